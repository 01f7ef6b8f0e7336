/*
 * Serializable holder for one payment order: seller order code, price as a float, product name,
 * quantity and note. The setters accept any value; WsPay.verifyOrder enforces the limits on code,
 * name, price and quantity before the order is sent.
 */
package com.syletor.pay;

import java.io.Serializable;

/**
 * 订单信息
 */
public class WsPayOrder implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 订单号
	 */
	private String sellerOrderCode;
	/**
	 * 订单金额
	 */
	private float price;
	/**
	 * 商品名称
	 */
	private String proName;
	/**
	 * 商品个数
	 */
	private int proNum;
	/**
	 * 备注
	 */
	private String note;
	public String getSellerOrderCode() {
		return sellerOrderCode;
	}
	public void setSellerOrderCode(String orderNum) {
		this.sellerOrderCode = orderNum;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float money) {
		this.price = money;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String shopName) {
		this.proName = shopName;
	}
	public int getProNum() {
		return proNum;
	}
	public void setProNum(int proNum) {
		this.proNum = proNum;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// The labels differ from the field names: orderNum, money, shopName, shopCount and extra.
		return "Order [orderNum=" + sellerOrderCode + ", money=" + price
				+ ", shopName=" + proName + ", shopCount=" + proNum
				+ ", extra=" + note + "]";
	}
	
	
	
}
