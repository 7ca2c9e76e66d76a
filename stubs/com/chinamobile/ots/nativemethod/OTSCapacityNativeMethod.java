/*
 * Stand-in for the host's native capability library, which can't be had here. runT runs Debian's
 * traceroute and hands each hop line to the plug-in's TraceRouteTaskInfo, ending every trace with
 * "<hop> <address> ok" (destination reached), "0" (not reached) or "-1" (traceroute failed).
 */
package com.chinamobile.ots.nativemethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

public class OTSCapacityNativeMethod {

    private static final String TASK_INFO = "com.evrerel.ots.plugin.traceroute.utils.TraceRouteTaskInfo";

    /**
     * Runs "command -n waitFlag timeout -m maxHop address"; a command that can't be started throws.
     */
    public void runT(String command, String waitFlag, String timeout, String address, String maxHop,
            String threadId, ClassLoader classLoader) {
        ClassLoader loader = classLoader != null ? classLoader : OTSCapacityNativeMethod.class.getClassLoader();
        Process process;
        try {
            process = new ProcessBuilder(command, "-n", waitFlag, timeout, "-m", maxHop, address)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        } catch (IOException e) {
            throw new IllegalStateException(command + " can't be run", e);
        }
        String last = "0";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            // header: "traceroute to <address> (<ip>), ..."
            String header = reader.readLine();
            String destination = header == null ? null : header.substring(header.indexOf('(') + 1, header.indexOf(')'));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] tokens = line.trim().split("\\s+");
                if (Arrays.asList(tokens).contains(destination)) {
                    last = tokens[0] + " " + destination + " ok";
                } else if (!line.trim().isEmpty()) {
                    hand(loader, line.trim());
                }
            }
            if (process.waitFor() != 0) {
                last = "-1";
            }
        } catch (IOException | InterruptedException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            last = "-1";
        }
        hand(loader, last);
    }

    private static void hand(ClassLoader loader, String line) {
        try {
            Class<?> taskInfo = Class.forName(TASK_INFO, true, loader);
            Object instance = taskInfo.getMethod("getInstance").invoke(null);
            taskInfo.getMethod("setExcueteResult", String.class).invoke(instance, line);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

}
