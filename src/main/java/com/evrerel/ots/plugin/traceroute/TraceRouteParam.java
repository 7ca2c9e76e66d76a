/*
 * Carries the IP address of a manual test, set through setIp.
 */
package com.evrerel.ots.plugin.traceroute;

/**
 * 手动测试参数
 */
public class TraceRouteParam {

    private String ip;

    public void setIp(String ip) {
        this.ip = ip;
    }

}
