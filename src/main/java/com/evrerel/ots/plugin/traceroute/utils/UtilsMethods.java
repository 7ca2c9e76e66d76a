/*
 * Holds one static formatter that renders report times as year-month-day and hour:minute:second on
 * a 24-hour clock.
 */
package com.evrerel.ots.plugin.traceroute.utils;

import java.text.SimpleDateFormat;

public class UtilsMethods {

    /** 报告中的时间格式 */
    public static final SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

}
