/*
 * Appends comma-joined rows to the Constance lists, each row ending in a |tag. createReportHeader
 * adds one header per list, addDetailReport and addSummaryReport add content rows, and reset
 * empties both. Both lists must exist before any call. Values are joined as they are, so a comma
 * inside one shifts every later column.
 */
package com.evrerel.ots.plugin.traceroute.report;

import com.evrerel.ots.plugin.traceroute.Constance;

/**
 * 生成报告记录。汇总记录与插件为"--"/"N/A"地址写的失败记录同为11列：
 * 时间,地址,目标IP,跳数,耗时,超时,路由节点数,结果,业务状态码,测试状态码,路由
 */
public class CreateReportInfo {

    /** 路由中各节点的分隔符，不能是逗号 */
    private static final String ROUTE_SEPARATOR = "->";

    public static void createReportHeader() {
        Constance.summaryReport.add("时间,地址,目标IP,跳数,耗时(ms),超时,路由节点数,结果,业务状态码,测试状态码,路由|summaryHeader");
        Constance.detailReport.add("时间,地址,返回结果,业务状态码,测试状态码|detailHeader");
    }

    public static void addDetailReport(String time, String address, String result,
            String businessProcess, String testProcess) {
        Constance.detailReport.add(time + "," + address + "," + result + ","
                + businessProcess + "," + testProcess + "|detailContent");
    }

    public static void addSummaryReport(ReportInfo reportInfo, String businessProcess,
            String testProcess) {
        // Node count and route both come from target_ips: hops [a, b] give 2 and a->b.
        Constance.summaryReport.add(reportInfo.getTime() + "," + reportInfo.getAddress() + ","
                + reportInfo.getTarget_ip() + "," + reportInfo.getJumpTimes() + ","
                + reportInfo.getDuration() + "," + reportInfo.getTimeOut() + ","
                + reportInfo.getTarget_ips().size() + "," + (reportInfo.isSuccess() ? "成功" : "失败") + ","
                + businessProcess + "," + testProcess + ","
                + String.join(ROUTE_SEPARATOR, reportInfo.getTarget_ips()) + "|summaryContent");
    }

    public static void reset() {
        Constance.detailReport.clear();
        Constance.summaryReport.clear();
    }

}
