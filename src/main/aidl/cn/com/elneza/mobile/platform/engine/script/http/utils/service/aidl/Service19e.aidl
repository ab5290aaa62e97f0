package cn.com.elneza.mobile.platform.engine.script.http.utils.service.aidl;

interface Service19e {
    String requestPostHttpClient(String urlString, String paramPairsStr, String key, String sessionId, String accessLogString);
    String requestOparetorHttpClient(String urlString, String paramPairsStr);
    void test(String str);
    String requestStream(String urlString, String path, String stringBuffer);
    void registerClient(IBinder c);
    void startHeartbeat();
    void stopHeartbeat();
    int getRunState(String sessionid);
    void httpClientShutdown();
    void setSessionId(String sessionid);
    void saveLesatRequestSecessTiem(String str);
    void changeRunState(String result);
}
