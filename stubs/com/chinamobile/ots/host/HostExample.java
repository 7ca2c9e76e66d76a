/*
 * Stand-in for the host app that loads the plug-in: it builds the Bundle from its arguments and
 * drives OTSTraceRoutePlug through IPlugin, and does nothing more. Pressing Enter stops the run.
 * Arguments: [--en] address... for a manual run, or [--en] <task file> for an auto run.
 */
package com.chinamobile.ots.host;

import android.os.Bundle;
import android.text.TextUtils;

import com.chinamobile.ots.plugin.IPlugin;
import com.evrerel.ots.plugin.traceroute.OTSTraceRoutePlug;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HostExample {

    public static void main(String[] args) throws InterruptedException {
        ArrayList<String> addresses = new ArrayList<>(Arrays.asList(args));
        boolean english = addresses.remove("--en");
        Bundle bundle = new Bundle();
        if (addresses.size() == 1 && new File(addresses.get(0)).isFile()) {
            bundle.putBoolean("isManual", false);
            bundle.putString("taskItemParamPath", new File(addresses.get(0)).getAbsolutePath());
        } else {
            bundle.putBoolean("isManual", true);
            bundle.putStringArrayList("ip", addresses);
        }
        bundle.putString("OTSLanguageCode", english ? "en" : "zh");
        bundle.putString("uid", "uid_host");

        IPlugin plugin = new OTSTraceRoutePlug();
        String error = plugin.setup4test(null, bundle);
        if (!TextUtils.isEmpty(error)) {
            System.err.println("setup4test: " + error);
            return;
        }
        plugin.executeTest();
        Thread stopper = new Thread(() -> {
            try {
                if (System.in.read() >= 0) {
                    plugin.stopTask(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        stopper.setDaemon(true);
        stopper.start();

        int shown = 0;
        String progress = null;
        while (!plugin.isTestFinish()) {
            Thread.sleep(200);
            List<String> status = plugin.checkStatus2();
            for (; shown < status.size(); shown++) {
                System.out.println(status.get(shown).trim());
            }
            if (!TextUtils.equals(progress, plugin.obtainProgressKPI())) {
                progress = plugin.obtainProgressKPI();
                System.out.println("progress " + progress);
            }
        }
        System.out.println("== summary");
        plugin.obtainSummaryReportInfo().forEach(System.out::println);
        System.out.println("== detail");
        plugin.obtainDetailReportInfo().forEach(System.out::println);
        System.out.println("== final KPI: " + plugin.obtainFinalKPI());
        plugin.teardown4test();
    }

}
