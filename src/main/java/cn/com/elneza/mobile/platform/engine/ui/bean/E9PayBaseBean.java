/*
 * Empty type with no members; ResultList uses it as its element type.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

public class E9PayBaseBean{

}
