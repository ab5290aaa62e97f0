/*
 * Enumerates return kinds for HTTP handling, with login as its only constant.
 */
package cn.com.elneza.mobile.platform.engine.script.http.utils;

public enum HttpReturnType {
    login
}
