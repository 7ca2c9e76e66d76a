/*
 * Stand-in for the CTP server, which can't be had here. It listens on 127.0.0.1 at the port given
 * on its command line and answers every address request with the URL of a test file on the host
 * that the request reached, encoded as OTSCTPEncryptionUtil.decode expects.
 */
package com.chinamobile.ots.ctp;

import com.evrerel.ots.plugin.traceroute.utils.OTSCTPEncryptionUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CtpServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("CTP stand-in: give the plug-in http://127.0.0.1:" + args[0] + "/getctphttpurl");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String url = "http://" + exchange.getLocalAddress().getAddress().getHostAddress() + "/ctp/test.jpg";
            byte[] body = OTSCTPEncryptionUtil.encode(url).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

}
