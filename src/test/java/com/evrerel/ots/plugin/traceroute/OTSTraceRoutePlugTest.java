/*
 * Drives OTSTraceRoutePlug as a host would: setup4test, then executeTest, then polling
 * isTestFinish. Afterwards it checks the comma-separated report rows, status lines and KPI strings
 * the plug-in hands back. Most tests go through run or startAndStop, which share one polling loop
 * with a 60-second limit. tearDown stops and tears down the plug after each test, so the static
 * report lists start empty for the next one. Addresses are loopback IPs, placeholders, an
 * unresolvable name or a local CTP server.
 */
package com.evrerel.ots.plugin.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.TextUtils;

import com.chinamobile.ots.ctp.CtpServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives the plug-in as the host does, tracing loopback addresses only. Summary columns:
 * 0 time, 1 address, 2 target IP, 7 result, 8 business code, 9 test code.
 */
@RunWith(RobolectricTestRunner.class)
public class OTSTraceRoutePlugTest {

    /**
     * JUnit creates a new test object for each method, so every test gets a fresh plug-in.
     */
    private final OTSTraceRoutePlug plug = new OTSTraceRoutePlug();

    @After
    public void tearDown() {
        plug.stopTask();
        plug.teardown4test();
    }

    @Test
    public void manualRunTracesEachAddress() throws Exception {
        // An empty setup4test answer means the parameters were accepted.
        assertTrue(TextUtils.isEmpty(run(manual("127.0.0.1", "127.0.0.2"))));

        List<String> summary = plug.obtainSummaryReportInfo();
        // One header row plus one row per address, so 2 addresses give 3 rows.
        assertEquals(3, summary.size());
        assertTrue(summary.get(0).endsWith("|summaryHeader"));
        for (int i = 1; i <= 2; i++) {
            String[] row = columns(summary.get(i));
            assertEquals(11, row.length);
            assertEquals("127.0.0." + i, row[1]);
            assertEquals("127.0.0." + i, row[2]);
            assertEquals("成功", row[7]);
            assertEquals("200", row[8]);
        }
        assertTrue(plug.obtainDetailReportInfo().stream()
                .anyMatch(row -> row.endsWith(",127.0.0.2,1 127.0.0.2 ok,200,200|detailContent")));
        // The final KPI is $-separated and, as asserted, begins with the last address, its target
        // IP and then 1.
        assertTrue(plug.obtainFinalKPI().startsWith("127.0.0.2$127.0.0.2$1$"));
        assertTrue(statusContains("开始第2个地址的路由测试：127.0.0.2"));
    }

    @Test
    public void failingAddressesGetTheirOwnRows() throws Exception {
        // The four addresses give summary rows 1 to 4 in order, and the run goes on past both
        // failures to 127.0.0.2.
        run(manual("--", "127.0.0.1", "no!such!host", "127.0.0.2"));

        List<String> summary = plug.obtainSummaryReportInfo();
        // The time column is cut off because it varies. The rest is fixed for --: placeholders,
        // 失败, business code -330 and test code 200.
        assertEquals("--,--,--,--,--,--,失败,-330,200,--|summaryContent",
                summary.get(1).substring(summary.get(1).indexOf(',') + 1));
        String[] unresolvable = columns(summary.get(3));
        assertEquals("no!such!host", unresolvable[1]);
        assertNotEquals("127.0.0.1", unresolvable[2]);
        assertEquals("失败", unresolvable[7]);
        assertEquals("1110", unresolvable[8]);
        // The address after a failure still succeeds, so one failure doesn't end the run.
        String[] next = columns(summary.get(4));
        assertEquals("成功", next[7]);
        assertEquals("200", next[8]);
    }

    @Test
    public void autoRunTracesTheAddressFileBesideTheTaskFile() throws Exception {
        // The task file names ips.txt by a relative path, which the plug-in has to resolve against
        // the task file's own folder.
        File dir = Files.createTempDirectory("task").toFile();
        Files.write(new File(dir, "ips.txt").toPath(), "127.0.0.1\n127.0.0.2\n".getBytes());
        File task = new File(dir, "task.json");
        // The elapsed-time assertion below expects at least 3000 ms, that is 1500 ms of
        // taskinterval for each of the 2 addresses.
        Files.write(task.toPath(), ("{\"taskitempara\": {\"filename\": \"ips.txt\", \"timeout\": \"2\","
                + " \"metric\": \"3\", \"taskinterval\": 1500}}").getBytes());
        Bundle bundle = new Bundle();
        bundle.putString("taskItemParamPath", task.getPath());
        long start = System.currentTimeMillis();
        run(bundle);

        assertTrue(System.currentTimeMillis() - start >= 3000);
        List<String> summary = plug.obtainSummaryReportInfo();
        assertEquals(3, summary.size());
        assertEquals("127.0.0.2", columns(summary.get(2))[2]);
        // The timeout from the task file must appear in a status line.
        assertTrue(statusContains("超时：2"));

        Bundle inline = new Bundle();
        // The same task JSON can come inline under taskItemParam, here with an absolute filename.
        inline.putString("taskItemParam", "{\"taskitempara\": {\"filename\": \""
                + new File(dir, "ips.txt").getAbsolutePath() + "\"}}");
        run(inline);
        assertEquals("127.0.0.2", columns(plug.obtainSummaryReportInfo().get(2))[2]);
    }

    @Test
    public void taskWithoutAddressesFallsBackToTheDefaultHost() throws Exception {
        Bundle noParameters = new Bundle();
        noParameters.putString("taskItemParam", "{\"timeout\": \"1\"}");
        // A taskItemParam without a taskitempara object is still accepted.
        assertTrue(TextUtils.isEmpty(plug.setup4test(null, noParameters)));

        Bundle emptyExtended = new Bundle();
        // An extended run with an empty addr list still yields one row, for the default host, and
        // this test expects that row to fail.
        emptyExtended.putString("taskItemParam", "{\"taskitempara\": {\"isExtTraceRoute\": true, \"addr\": []}}");
        run(emptyExtended);
        String[] row = columns(plug.obtainSummaryReportInfo().get(1));
        assertEquals("www.baidu.com", row[1]);
        assertEquals("失败", row[7]);
    }

    @Test
    public void extendedRunNamesRowsByGroup() throws Exception {
        Bundle bundle = new Bundle();
        // Two groups, loop with two addresses and local with one, give 1 header plus 3 rows.
        // Column 1 holds the group name and column 2 the address traced.
        bundle.putString("taskItemParam", "{\"taskitempara\": {\"isExtTraceRoute\": true, \"addr\":"
                + " [{\"loop\": [\"127.0.0.1\", \"127.0.0.2\"]}, {\"local\": [\"localhost\"]}]}}");
        run(bundle);

        List<String> summary = plug.obtainSummaryReportInfo();
        assertEquals(4, summary.size());
        assertEquals("loop", columns(summary.get(1))[1]);
        assertEquals("127.0.0.2", columns(summary.get(2))[2]);
        assertEquals("local", columns(summary.get(3))[1]);
        // localhost resolves to a loopback address, so its trace succeeds.
        assertEquals("成功", columns(summary.get(3))[7]);
    }

    @Test
    public void stopEndsTheRun() throws Exception {
        // Stopping with reason 0 during the first trace leaves only the header and that trace's
        // row, whose business code must be 1171.
        startAndStop(plug, 0);
        List<String> summary = plug.obtainSummaryReportInfo();
        assertEquals(2, summary.size());
        assertEquals("1171", columns(summary.get(1))[8]);

        // A second instance covers the no-argument stopTask. It is torn down in finally because
        // tearDown only handles plug.
        OTSTraceRoutePlug other = new OTSTraceRoutePlug();
        try {
            startAndStop(other, null);
            assertEquals(2, other.obtainSummaryReportInfo().size());
        } finally {
            other.teardown4test();
        }
    }

    @Test
    public void reportsHandEachRowOverOnceAndTeardownClears() throws Exception {
        run(manual("127.0.0.1"));

        // Rows are handed over once: the first call gets the header and one row, and the next call
        // gets none.
        assertEquals(2, plug.obtainSummaryReportInfo().size());
        assertEquals(0, plug.obtainSummaryReportInfo().size());
        // The detail list keeps its header and one row until teardown4test clears it. After that,
        // checkStatus2 gives null.
        assertEquals(2, Constance.detailReport.size());
        plug.teardown4test();
        assertTrue(Constance.detailReport.isEmpty());
        assertNull(plug.checkStatus2());
    }

    @Test
    public void liveFiguresFollowTheRunInTheGivenLanguage() throws Exception {
        Bundle bundle = manual("127.0.0.1", "127.0.0.2");
        // Language en and repeat 2. The assertions pin the English status lines and the KPI
        // strings this produces.
        bundle.putString("OTSLanguageCode", "en");
        bundle.putInt("repeat", 2);
        run(bundle);

        assertTrue(statusContains("Start traceroute of address 2: 127.0.0.2"));
        assertTrue(statusContains("Traceroute result: 1 127.0.0.2 ok"));
        assertTrue(statusContains("Repeat: 2, success rate: 50%"));
        assertEquals("2:2", plug.obtainProgressKPI());
        assertEquals("1", plug.obtainSectionKPI());
    }

    @Test
    public void ctpAddressTracesTheAnsweredHostOrFallsBack() throws Exception {
        // One address reaches a CTP server on a free port. The other uses a second free port where
        // nothing listens, so that request fails.
        HttpServer ctp = CtpServer.start(freePort());
        try {
            String answering = "http://127.0.0.1:" + ctp.getAddress().getPort() + "/getctphttpurl";
            run(manual(answering, "http://127.0.0.1:" + freePort() + "/getctphttpurl"));
        } finally {
            ctp.stop(0);
        }

        assertTrue(statusContains("CTP服务器返回的URL：http://127.0.0.1/ctp/test.jpg"));
        assertTrue(statusContains("从CTP服务器获取下载链接失败"));
        List<String> summary = plug.obtainSummaryReportInfo();
        String[] answered = columns(summary.get(1));
        assertEquals("127.0.0.1", answered[2]);
        assertEquals("成功", answered[7]);
        // For a CTP address the test code column holds 200 on success and 2014 when no url came
        // back, as ServiceGetRemoteurlThread reports. The failed row falls back to the default
        // host.
        assertEquals("200", answered[9]);
        String[] failed = columns(summary.get(2));
        assertEquals("www.baidu.com", failed[1]);
        assertEquals("2014", failed[9]);
    }

    /**
     * Binding port 0 lets the OS pick a free loopback port. The socket closes at once, so the port
     * is free but not reserved.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * Builds a manual-run Bundle with isManual true and the addresses, in order, under ip.
     */
    static Bundle manual(String... ips) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isManual", true);
        bundle.putStringArrayList("ip", new ArrayList<>(Arrays.asList(ips)));
        return bundle;
    }

    /**
     * Drops the |tag and splits with limit -1 so trailing empty columns are kept. For example,
     * a,b,|t gives 3 columns with the last one empty, where a plain split gives 2.
     */
    private static String[] columns(String row) {
        return row.substring(0, row.indexOf('|')).split(",", -1);
    }

    /**
     * Searches every status line so far. checkStatus2 is non-null only until teardown4test.
     */
    private boolean statusContains(String text) {
        return plug.checkStatus2().stream().anyMatch(line -> line.contains(text));
    }

    /**
     * Returns setup4test's answer only after the run has finished, so callers can check both.
     */
    private String run(Bundle bundle) throws InterruptedException {
        String answer = plug.setup4test(null, bundle);
        plug.executeTest();
        waitForFinish(plug);
        return answer;
    }

    /** Stops the run once its first trace has started; a null reason calls stopTask(). */
    private static void startAndStop(OTSTraceRoutePlug plugin, Integer reason) throws InterruptedException {
        plugin.setup4test(null, manual("127.0.0.1", "127.0.0.2"));
        plugin.executeTest();
        // Waits for at least two status lines, so the stop lands while a trace is running rather
        // than before executeTest has begun.
        waitUntil(() -> plugin.checkStatus2().size() >= 2);
        if (reason == null) {
            plugin.stopTask();
        } else {
            plugin.stopTask(reason);
        }
        waitForFinish(plugin);
    }

    private static void waitForFinish(OTSTraceRoutePlug plugin) throws InterruptedException {
        waitUntil(plugin::isTestFinish);
    }

    /**
     * Polls every 5 ms and fails after 60 seconds, so a run that never finishes can't hang the
     * suite.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

}
