/*
 * Carries an engine error either as a plain message and cause, or as an EngineExceptionEnum
 * constant with a code and description. Only the constructors that take a constant fill the code
 * and description read by getErrorCode and getErrorMsg. The other constructors leave both null and
 * rely on the standard Exception message.
 */
package cn.com.elneza.mobile.platform.engine.exception;

public class EngineCommonException extends Exception
{
    private static final long serialVersionUID = 1L;
    /**
     * Set by the constructors that take a constant, or by setExinfo; setExinfo alone does not
     * update errorCode or errorInfo.
     */
    private EngineExceptionEnum mExinfo;

    public EngineExceptionEnum getExinfo()
    {
        return mExinfo;
    }

    public void setExinfo(EngineExceptionEnum exinfo)
    {
        this.mExinfo = exinfo;
    }
    
    private String errorCode;

    private String errorInfo;

    public EngineCommonException()
    {
    }
    
    public EngineCommonException(String errorInfo)
    {
        super(errorInfo);
    }
    
    public EngineCommonException(Throwable ex)
    {
        super(ex);
    }
    
    public EngineCommonException(String errorInfo, Throwable ex)
    {
        super(errorInfo, ex);
    }

    public EngineCommonException(EngineExceptionEnum exinfo)
    {
        this.mExinfo = exinfo;
        // exinfo must be non-null, because its getters are called directly.
        this.errorCode = exinfo.getCode();
        this.errorInfo = exinfo.getErrinfo();
    }

    /**
     * 自定义异常信息
     * 
     * @param exinfo
     * @param sysErrInfo
     */
    public EngineCommonException(EngineExceptionEnum exinfo, String sysErrInfo)
    {
        // The Exception message stays null, so the custom text is only reachable through
        // getErrorMsg.
        super();
        this.mExinfo = exinfo;
        this.errorCode = exinfo.getCode();
        this.errorInfo = sysErrInfo;
    }

    /**
     * 包装原始异常，错误码及描述取自异常枚举
     * @param ex
     * @param exinfo
     */
    public EngineCommonException(Throwable ex, EngineExceptionEnum exinfo)
    {
        // Keeps the wrapped exception as the cause, while the code and description come from the
        // constant.
        super(ex);
        this.mExinfo = exinfo;
        this.errorCode = exinfo.getCode();
        this.errorInfo = exinfo.getErrinfo();
    }

    /**
     * 错误码
     * @return
     */
    public String getErrorCode()
    {
        return this.errorCode;
    }
    
    /**
     * 错误描述
     * @return
     */
    public String getErrorMsg()
    {
        return this.errorInfo;
    }
}
