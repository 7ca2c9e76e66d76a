/*
 * Holds the settings for a route test as plain getter and setter pairs, plus one static uid shared
 * by every instance and read when URLs are encoded.
 */
package com.evrerel.ots.plugin.domain;

import java.util.ArrayList;

/**
 * 路由测试配置
 *
 */

public class RouteConfiguration {
    // 从core传过来的
    public static String uid = "";
    /**
     * Null until setUrl is called; getUrl and setUrl read and write this list, not url0s.
     */
    private ArrayList<String> urls;
    // 网站列表（全部）
    private ArrayList<String> url0s;
    // 超时设置
    private String timeOut = "1";
    /**
     * Stays 0 unless setRepeat is called.
     */
    private int repeat;
    /**
     * Stored as text, as timeOut is; the getters hand back the string with no parsing.
     */
    private String maxHop = "30";

    // 任务间隔设置
    private int taskinterval = 0;
    // 是否进行扩展路由测试
    private boolean isExtTraceRoute = false;

    public ArrayList<String> getUrl0s() {
        return url0s;
    }

    public void setUrl0s(ArrayList<String> url0s) {
        this.url0s = url0s;
    }

    public boolean isExtTraceRoute() {
        return isExtTraceRoute;
    }

    public void setExtTraceRoute(boolean isExtTraceRoute) {
        this.isExtTraceRoute = isExtTraceRoute;
    }

    public int getTaskinterval() {
        return taskinterval;
    }

    public void setTaskinterval(int taskinterval) {
        this.taskinterval = taskinterval;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public ArrayList<String> getUrl() {
        return urls;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getUrl.
     */
    public void setUrl(ArrayList<String> urlList) {
        this.urls = urlList;
    }

    public String getMaxHop() {
        return maxHop;
    }

    public void setMaxHop(String maxHop) {
        this.maxHop = maxHop;
    }

}
