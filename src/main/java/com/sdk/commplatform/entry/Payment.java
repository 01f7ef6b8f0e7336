/*
 * Plain order record that is filled through its setters and then passed to uniPayExt. Only
 * tradeNo, subject, amount and currency can be read back here; the other fields have setters
 * alone.
 */
package com.sdk.commplatform.entry;

/**
 * One order handed to Commplatform.uniPayExt. The amount is in yuan.
 */
public class Payment {
	private String tradeNo;
	private String productId;
	private String subject;
	/**
	 * A double, so a fractional amount such as 0.1 is stored only as a binary approximation.
	 */
	private double amount;
	private String desc;
	private String currency;
	private String note;
	private String thirdAppId;
	private String thirdAppName;
	private String thirdAppPkgname;
	/**
	 * Like every other string field, this stays null if its setter is never called.
	 */
	private String notifyURL;

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setThirdAppId(String thirdAppId) {
		this.thirdAppId = thirdAppId;
	}

	public void setThirdAppName(String thirdAppName) {
		this.thirdAppName = thirdAppName;
	}

	public void setThirdAppPkgname(String thirdAppPkgname) {
		this.thirdAppPkgname = thirdAppPkgname;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}
}
