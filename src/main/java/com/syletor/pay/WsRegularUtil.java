/*
 * Whole-string check for letters, digits, underscore, pipe and hyphen.
 */
package com.syletor.pay;

/**
 * 正则表达式验证工具类
 */
public class WsRegularUtil {

	public static boolean matchString(String name) {
		String regex = "^[a-z0-9A-Z_|-]+$";// 字符串
		return name.matches(regex);
	}
}
