/*
 * Static lists of detail and summary report rows that CreateReportInfo fills and clears.
 */
package com.evrerel.ots.plugin.traceroute;

import java.util.List;

/**
 * 报告数据：setup4test为每次测试新建两个列表，CreateReportInfo向其中添加记录
 */
public class Constance {

    public static List<String> detailReport;

    public static List<String> summaryReport;

}
