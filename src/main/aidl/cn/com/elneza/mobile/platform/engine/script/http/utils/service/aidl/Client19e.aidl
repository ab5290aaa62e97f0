package cn.com.elneza.mobile.platform.engine.script.http.utils.service.aidl;

interface Client19e {
    void heartbeatResult(String result);
    String getSessionId();
    String getUrl();
    String getAccessLogString();
}
