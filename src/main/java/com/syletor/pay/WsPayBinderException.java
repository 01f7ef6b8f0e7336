/*
 * Checked exception thrown when no payment service binder is available.
 */
package com.syletor.pay;

public class WsPayBinderException extends Exception{

	private static final long serialVersionUID = 1L;

	public WsPayBinderException(String msg) {
		super(msg);
	}
}
