package com.sdk.commplatform.entry;

/**
 * What a pay answers with, besides its result code: the order it was for.
 */
public class PayResult {
	/**
	 * Null until set.
	 */
	private String tradeNo;

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
}
