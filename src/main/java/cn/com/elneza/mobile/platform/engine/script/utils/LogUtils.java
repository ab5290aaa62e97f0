/*
 * Every info and error overload has an empty body, so calls here discard their messages and
 * produce no output.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

public class LogUtils {
	private static String logInfo = "19eLogInfo"; 
	private static String logError = "19eLogError";
	public static void info(String msg) {
	}
	public static void error(String msg) {
	}
	public static void info(String tag, String msg) {
	}
}
