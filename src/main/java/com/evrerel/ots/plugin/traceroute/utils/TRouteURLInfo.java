/*
 * Mutable pair of url0 and urlList. Both start null, and the list is stored and returned as the
 * caller's own instance.
 */
package com.evrerel.ots.plugin.traceroute.utils;

import java.util.ArrayList;

/**
 * 扩展路由测试的一组地址：组名及其地址列表
 */
public class TRouteURLInfo {

    private String url0;

    private ArrayList<String> urlList;

    public String getUrl0() {
        return url0;
    }

    public void setUrl0(String url0) {
        this.url0 = url0;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(ArrayList<String> urlList) {
        this.urlList = urlList;
    }

}
