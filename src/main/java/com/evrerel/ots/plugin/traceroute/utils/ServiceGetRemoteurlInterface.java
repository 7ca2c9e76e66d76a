/*
 * Callbacks through which ServiceGetRemoteurlThread reports the HTTP status, a failure code and
 * the resulting url.
 */
package com.evrerel.ots.plugin.traceroute.utils;

/**
 * ServiceGetRemoteurlThread的回调
 */
public interface ServiceGetRemoteurlInterface {

    /** CTP服务器返回的url，请求失败时为"failed" */
    void remoteUrlDownResult(String url);

    void reBusinessProcess(String business);

    void reTestProcess(String test);

}
