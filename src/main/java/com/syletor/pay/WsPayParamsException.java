/*
 * Checked exception thrown when init is missing or an order breaks a limit.
 */
package com.syletor.pay;

public class WsPayParamsException extends Exception {

	private static final long serialVersionUID = 1L;

	public WsPayParamsException(String msg) {
		super(msg);
	}
}
