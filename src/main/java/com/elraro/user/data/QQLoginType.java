package com.elraro.user.data;

/**
 * QQ登陆类型
 */

public enum QQLoginType {
	/**
	 * Ordinals follow this order. Append new values to keep existing ones stable.
	 */
	LOGIN,	//单纯使用qq登录
	BIND,	//绑定qq号
	LOGIN_FOR_PAY,	//因支付而使用qq登录
	BIND_FOR_PAY,	//因支付而绑定qq号
	VERIFY 	//QQ帐号验证
}
