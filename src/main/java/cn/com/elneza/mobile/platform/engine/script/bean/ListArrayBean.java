/*
 * An empty class with no fields or methods, so it holds no state.
 */
package cn.com.elneza.mobile.platform.engine.script.bean;

public class ListArrayBean {
}
