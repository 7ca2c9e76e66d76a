/*
 * Mutable value object for one address's trace. Each field keeps its Java default (null, false or
 * 0) until its setter runs, and CreateReportInfo.addSummaryReport reads all eight fields into
 * summary columns.
 */
package com.evrerel.ots.plugin.traceroute.report;

import java.util.List;

/**
 * 一个地址的路由测试结果
 */
public class ReportInfo {

    private String time;

    private String address;

    private String target_ip;

    /**
     * Selects 成功 or 失败 for the result column.
     */
    private boolean success;

    private int jumpTimes;

    /**
     * Placed in the column headed 耗时(ms).
     */
    private long duration;

    /**
     * Hop addresses in order. Its size fills the node-count column and its entries, joined by ->,
     * fill the route column, so it must be set before a summary row is written.
     */
    private List<String> target_ips;

    private int timeOut;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTarget_ip() {
        return target_ip;
    }

    public void setTarget_ip(String target_ip) {
        this.target_ip = target_ip;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getJumpTimes() {
        return jumpTimes;
    }

    public void setJumpTimes(int jumpTimes) {
        this.jumpTimes = jumpTimes;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public List<String> getTarget_ips() {
        return target_ips;
    }

    public void setTarget_ips(List<String> target_ips) {
        this.target_ips = target_ips;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

}
