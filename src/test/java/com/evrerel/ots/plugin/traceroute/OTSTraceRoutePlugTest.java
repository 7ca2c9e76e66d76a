package com.evrerel.ots.plugin.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    private final OTSTraceRoutePlug plug = new OTSTraceRoutePlug();

    @After
    public void tearDown() {
        plug.stopTask();
        plug.teardown4test();
    }

    @Test
    public void manualRunTracesEachAddress() throws Exception {
        run(manual("127.0.0.1", "127.0.0.2"));

        List<String> summary = plug.obtainSummaryReportInfo();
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
        assertTrue(plug.obtainFinalKPI().startsWith("127.0.0.2$127.0.0.2$1$"));
    }

    @Test
    public void unmarkedAndUnresolvableAddressesGiveFailureRows() throws Exception {
        run(manual("--", "no!such!host"));

        List<String> summary = plug.obtainSummaryReportInfo();
        assertEquals("--,--,--,--,--,--,失败,-330,200,--|summaryContent",
                summary.get(1).substring(summary.get(1).indexOf(',') + 1));
        String[] unresolvable = columns(summary.get(2));
        assertEquals("no!such!host", unresolvable[1]);
        assertEquals("失败", unresolvable[7]);
        assertEquals("1110", unresolvable[8]);
    }

    static Bundle manual(String... ips) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isManual", true);
        bundle.putStringArrayList("ip", new ArrayList<>(Arrays.asList(ips)));
        return bundle;
    }

    private static String[] columns(String row) {
        return row.substring(0, row.indexOf('|')).split(",", -1);
    }

    private String run(Bundle bundle) throws InterruptedException {
        String answer = plug.setup4test(null, bundle);
        plug.executeTest();
        waitForFinish();
        return answer;
    }

    private void waitForFinish() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!plug.isTestFinish()) {
            assertTrue("run did not finish", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

}
