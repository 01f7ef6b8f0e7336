/*
 * Reports the stages of account initialization as INIT-scene SubmitLog actions: network check,
 * token authorization, QQ info update and account login. Each add method packs its arguments into
 * a string map. add then stamps the current date and sends the map's text as the event info, with
 * mode and source left null.
 */
package com.elraro.user.log;

import com.skyworth.framework.skysdk.util.SkyJSONUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SubmitInitLog {

	/** 检测局域网广域网 */
	public static final String STAGE_CHECK_WAN = "check_wan";
	/** 授权酷开token */
	public static final String STAGE_AUTH_TOKEN = "auth_token";
	/** 更新QQ信息 */
	public static final String STAGE_UPDATE_INFO = "update_qq_info";
	/** 登录酷开账号 */
	public static final String STAGE_LOGIN_COOCAA = "login_coocaa";
	
	/** 
	 * 网络检测阶段
	 */
	public static void addCheckWan(String stage, boolean isLanConnect, boolean isWanConnect, int retry) {
		// Example: addCheckWan(s, true, false, 2) sends check_stage, is_lan_connect=true,
		// is_wan_connect=false and number_of_retry=2, plus date. HashMap gives the keys no fixed
		// order.
		Map<String, String> map = new HashMap<String, String>();
		map.put("check_stage", stage);
		map.put("is_lan_connect", String.valueOf(isLanConnect));
		map.put("is_wan_connect", String.valueOf(isWanConnect));
		map.put("number_of_retry", String.valueOf(retry));
		add(STAGE_CHECK_WAN, map);
	}
	
	/** 
	 * 授权酷开token阶段
	 */
	public static void addAuth(boolean isAutoAuth, String stage, boolean isWanConnect, int retry, boolean authResult) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("auto_auth", String.valueOf(isAutoAuth));
		map.put("auth_stage", stage);
		map.put("is_wan_connect", String.valueOf(isWanConnect));
		map.put("number_of_retry", String.valueOf(retry));
		map.put("auth_result", String.valueOf(authResult));
		add(STAGE_AUTH_TOKEN, map);
	}
	
	/** 
	 * QQ信息更新阶段
	 */
	public static void addUpdate(boolean isAutoAuth, boolean result) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("auto_auth", String.valueOf(isAutoAuth));
		map.put("update_result", String.valueOf(result));
		add(STAGE_UPDATE_INFO, map);
	}
	
	/** 
	 * 登录酷开阶段
	 */
	public static void addLoginCoocaa(String stage, boolean isAutoLogin, boolean result, int retry, String msg) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("login_stage", stage);
		map.put("auto_login", String.valueOf(isAutoLogin));
		map.put("login_result", String.valueOf(result));
		map.put("number_of_retry", String.valueOf(retry));
		// msg is stored as given, so a null message becomes a null value in the map.
		map.put("error_message", msg);
		add(STAGE_LOGIN_COOCAA, map);
	}
	
	public static void add(String stage, Map<String, String> map) {
	    // A null map is replaced with an empty one, so the date is still reported.
	    if(map == null) 
	        map = new HashMap<String, String>();
		map.put("date", new Date().toString());
		// The stage names the action, and the map's toString text, shaped like {key=value, ...},
		// becomes the info field.
		SubmitLog.addAction(SubmitLog.AccountScene.INIT, stage, null, null, map.toString());
	}

	/**
	 * JSON-printable snapshot of a network check. Only the three-argument constructor stamps the
	 * date; the empty constructor leaves it null.
	 */
	public static class InitInfo{
	    public String date;
        public boolean isLanConnect;
        public boolean isWanConnect;
        public int numberOfRetry;
        
        public InitInfo() {
        }
        public InitInfo(boolean isLanConnect, boolean isWanConnect, int numberOfRetry) {
            this.isLanConnect = isLanConnect;
            this.isWanConnect = isWanConnect;
            this.numberOfRetry = numberOfRetry;
            this.date = new Date().toString();
        }
	    
        @Override
        public String toString() {
            return SkyJSONUtil.getInstance().compile(this);
        }
        
	}
}
