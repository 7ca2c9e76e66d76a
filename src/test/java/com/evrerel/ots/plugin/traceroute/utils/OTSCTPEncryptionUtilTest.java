/*
 * Checks the rules of OTSCTPEncryptionUtil. encode and decode round-trip a url. decode passes
 * through text that isn't encoded, such as JSON or an error message. encodeUrl keeps scheme, host
 * and port plain while encoding the path and query.
 */
package com.evrerel.ots.plugin.traceroute.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrerel.ots.plugin.domain.RouteConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OTSCTPEncryptionUtilTest {

    @Test
    public void encodingRules() {
        String url = "http://127.0.0.1/ctp/test.jpg";
        assertEquals(url, OTSCTPEncryptionUtil.decode("address", OTSCTPEncryptionUtil.encode(url)));
        assertEquals("{\"url\": 1}", OTSCTPEncryptionUtil.decode("address", "{\"url\": 1}"));
        assertEquals("connection refused", OTSCTPEncryptionUtil.decode("address", "connection refused"));

        // The uid set here appears as uid=42 in the decoded query, followed by a ts of four digits
        // and five _two-digit groups.
        RouteConfiguration.uid = "uid_42";
        String encoded = OTSCTPEncryptionUtil.encodeUrl("http://127.0.0.1:8089/getctphttpurl?a=1");
        String plainPart = "http://127.0.0.1:8089/";
        assertTrue(encoded.startsWith(plainPart));
        assertTrue(OTSCTPEncryptionUtil.decode(encoded.substring(plainPart.length()))
                .matches("getctphttpurl\\?a=1&uid=42&ts=\\d{4}(_\\d\\d){5}"));
    }

}
