/*
 * User details returned by the payment service's uid query. They hold a message plus the uid,
 * token, JSON extension text and an extra string map taken from the AIDL model.
 */
package com.syletor.pay;

import com.syletor.pay.aidl.WsUserInfoAM;

import java.util.HashMap;

/**
 * 获取uid对象
 */
public class WsUserInfo {
	private String uid;// 用户id
	private String tokenId;// 令牌id
	// 扩展字段 JSON 格式
	private String jsonExt;
	// 扩展自定义字段
	private HashMap<String,String> exDataMap;
	private String msg;
	public WsUserInfo(String msg,WsUserInfoAM model){
		this.msg=msg;
		// With a null model only msg is set and the other fields stay null. The extension map is
		// the model's own map, not a copy.
		if(model!=null){
			uid=model.getUid();
			tokenId=model.getTokrnId();
			jsonExt=model.getExt();
			exDataMap=model.getDataMap();
		}
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getTokenId() {
		return tokenId;
	}
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	public HashMap<String, String> getExDataMap() {
		return exDataMap;
	}
	public void setExDataMap(HashMap<String, String> exDataMap) {
		this.exDataMap = exDataMap;
	}
	public String getJsonExt() {
		return jsonExt;
	}
	public void setJsonExt(String jsonExt) {
		this.jsonExt = jsonExt;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}


	@Override
	public String toString() {
		return "WsUserInfo [msg=" + msg + ", uid=" + uid + ", tokenId=" + tokenId + ", jsonExt=" + jsonExt
				+ ", exDataMap=" + exDataMap+ "]";
	}


}
