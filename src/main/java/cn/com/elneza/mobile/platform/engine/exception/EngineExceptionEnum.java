/*
 * Each constant pairs an error code with a Chinese description. EngineCommonException copies both
 * through getCode and getErrinfo when it is built from a constant.
 */
package cn.com.elneza.mobile.platform.engine.exception;

public enum EngineExceptionEnum {
    SYSTEM("WD90130001", "系统异常"),
    PROPERTY_URL("WD90130002", "配置文件配置错误，缺少【ENGINE_SERVICE_URL】属性，属性为共通服务器地址url！"),
    REQUEST_TIMEOUT("WD90130003", "访问远程服务器超时"),
    SERVICE_EXCEPTION("WD90130004", "服务器端异常，具体信息参照errorInfo属性");

    private final String code;
    private final String errinfo;

    EngineExceptionEnum(String code, String errinfo)
    {
        this.code = code;
        this.errinfo = errinfo;
    }

    public String getCode()
    {
        return code;
    }

    public String getErrinfo()
    {
        return errinfo;
    }
}
