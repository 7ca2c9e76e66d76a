/*
 * Fetches a url from a CTP address on its own thread. It encodes the address, requests it with
 * 5-second connect and read timeouts, and decodes the body of a 200 response. Callbacks run on
 * this thread in a fixed order: reBusinessProcess with the status code once a response arrives,
 * reTestProcess("2014") only when no url was obtained, then remoteUrlDownResult once.
 */
package com.evrerel.ots.plugin.traceroute.utils;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 向CTP服务器请求下载地址：业务状态码为HTTP状态码，请求失败时测试状态码为2014、结果为"failed"
 */
public class ServiceGetRemoteurlThread extends Thread {

    private static final int TIMEOUT_MS = 5000;

    private final String address;

    private final ServiceGetRemoteurlInterface callback;

    public ServiceGetRemoteurlThread(String address, ServiceGetRemoteurlInterface callback) {
        this.address = address;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(OTSCTPEncryptionUtil.encodeUrl(address)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            callback.reBusinessProcess(code + "");
            if (code == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    url = OTSCTPEncryptionUtil.decode(address, new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, a non-200 code or an empty decoded body leaves url empty. A refused
        // connection, for example, skips reBusinessProcess and ends here with failed.
        if (TextUtils.isEmpty(url)) {
            callback.reTestProcess("2014");
            url = "failed";
        }
        callback.remoteUrlDownResult(url);
    }

}
