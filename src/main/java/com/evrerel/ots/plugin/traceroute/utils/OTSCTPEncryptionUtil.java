/*
 * Scrambles text by Base64-encoding it, moving the first three characters to the end and adding
 * "=", and undoes that when decoding. encodeUrl appends the shared uid and a timestamp to a URL,
 * keeps a leading numeric-IP host prefix readable and scrambles the rest.
 */
package com.evrerel.ots.plugin.traceroute.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import com.evrerel.ots.plugin.domain.RouteConfiguration;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加解密工具
 */
public class OTSCTPEncryptionUtil {


    public static String encode(String strUrl, String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return encode(str);
    }

    public static String encodeUrl(String strUrl) {
        // The uid's underscores become "=" and the timestamp comes from format6.
        strUrl = strUrl + "&" + RouteConfiguration.uid.replace("_", "=") + "&" + "ts=" + format6(System.currentTimeMillis());
        String strIP = "";
        Pattern p = Pattern.compile("^http://(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(\\:(\\d{2,5})){0,1}/");
        // 创建 Matcher 对象
        Matcher m = p.matcher(strUrl);
        while (m.find()) {
            strIP = strIP + m.group();
        }
        strUrl = strUrl.replace(strIP, "");
        return strIP + encode(strUrl, strUrl);
    }

    public static String decode(String strUrl, String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Content holding "{" or "refused" is returned as it came in.
        if (!isEncryptionContent(str)) {
            return str;
        }
        return decode(str);
    }

    public static String decode(String content) {
        String str = content.trim();
        try {
            //去掉"="
            str = str.substring(0, str.length() - 1);
            String begin = str.substring(0, str.length() - 3).trim();
            String end = str.substring(str.length() - 3).trim();
            str = end + begin;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            str = new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            // 解码失败时返回原始内容
            str = content;
        }
        return str;
    }

    public static String encode(String str) {
        str = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
        str = str.replaceAll("\\*s|\t|\r|\n", "");

        // Example: "hello" encodes to "aGVsbG8=", so begin is "aGV", end is "sbG8=" and the result
        // is "sbG8=aGV=". Empty input gives "", so substring would throw.
        String begin = str.substring(0, 3).trim();
        String end = str.substring(3, str.length()).trim();
        str = end + begin + "=";
        return str;
    }


    @SuppressLint("SimpleDateFormat")
    public static String format6(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return format.format(time);
    }


    private static boolean isEncryptionContent(String str) {
        return !(str.contains("{") || str.contains("refused"));
    }

}
