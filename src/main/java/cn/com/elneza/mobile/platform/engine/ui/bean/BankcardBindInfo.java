/*
 * Carries a real-name status as text and three binding codes as Integer, which stay null when
 * unset, so unboxing them to int throws NullPointerException.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

public class BankcardBindInfo {

    public String realnamestatus; //0:未实名 1:已实名

    public Integer namestatus; //0:未绑定1:已绑定

    public Integer certcodestatus; //0:未绑定1:已绑定

    public Integer certaddrstatus; //0:未绑定1:已绑定

}
