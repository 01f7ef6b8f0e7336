/*
 * Client-side API for the account service: each method packs its argument into bytes, runs a named
 * command through the base class's IPC helpers, and decodes the reply into a string, boolean, map,
 * list or UserInfo. loginByType goes out through sendCmd and gets no reply, while the query
 * methods use execCmd and return null when no bytes come back. The static helpers read a system
 * property and open the account settings screen without needing an instance.
 */
package com.elraro.user.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.skyworth.framework.skysdk.ipc.SkyApplication;
import com.skyworth.framework.skysdk.logger.SkyLogger;
import com.skyworth.framework.skysdk.properties.SkyGeneralProperties;
import com.skyworth.framework.skysdk.util.SkyJSONUtil;
import com.skyworth.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.data.ByteUtil;
import com.elraro.user.data.ULog;
import com.elraro.user.data.UserCmdDefine;
import com.elraro.user.data.UserInfo;

import java.util.List;
import java.util.Map;

public class SkyUserApi extends SkyUserApiBase {
	public final static String TAG="TCUser-api";
	
	public final static String USER_UI_PACKAGE = "com.elraro.user.ui";
	public final static String USER_UI_TARGET = USER_UI_PACKAGE+"/com.elraro.user.ui.AccountActivity";
	
	private static final String BONUS_POINT_KEY = "SUPPORT_BONUS_POINT";
	
	public static enum AccountType{
		coocaa,
		qq,
	};
	
	public static String getAppId(){
		return "YOUR_QQ_APP_ID";
	}
	
	/**
	 * Any exception while reading the property is printed, and the method then reports false.
	 */
	public static boolean supportBonusPoint(){
		boolean support = false;
		
		try{
			support = SkyGeneralProperties.getBoolProperty(BONUS_POINT_KEY);
		} catch (Exception e){
			e.printStackTrace();
		}
		
		SkyLogger.i(TAG, "support bonus point = "+support);
		
		return support;
	}
	
	public void loginByType(AccountType type){
		ULog.i(TAG, "loginByType, type = "+type);
		if( type != null ){
			// The enum value is serialized whole as the payload; a null type sends no command at
			// all.
			sendCmd(UserCmdDefine.ThirdAccountCmd.THIRD_ACCOUNT_LOGIN.toString(), SkyObjectByteSerialzie.toBytes(type));
		}
	}
	
	public static void showAccountManager( Context context ){
		showAccountManager( context, false );
	}
	
	public static void showAccountManager( Context context, boolean needFinish ){
		if( context == null ){
			ULog.e(TAG, "showAccountManager, context is null , return...");
		} else {
			Intent intent = new Intent();
			intent.setAction("android.settings.ADD_ACCOUNT_SETTINGS");
			intent.putExtra("pkgName",context.getPackageName());
			intent.putExtra("needFinish",needFinish);
			// NEW_TASK is needed because the context may not be an Activity, and Android refuses
			// startActivity from such a context without it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public String getToken(String key){
		ULog.i(TAG, "getToken, type = "+key);
		byte[] bytes = null;
		// An empty or null key sends a null payload rather than zero bytes.
		if(!TextUtils.isEmpty(key)){
			bytes = key.getBytes();
		}
		byte[] tokenBytes = execCmd("com.elraro.user.account_get_token", bytes);
		return ByteUtil.getStringFromBytes(tokenBytes);
	}
	
	public boolean hasLogin(){
		byte[] byteResult = execCmd("com.elraro.user.account_has_login", null);
		boolean result = ByteUtil.getBoolFromByte(byteResult);
		ULog.i(TAG, "hasLogic, result = "+result);
		return result;
	}
	
	public Map<String,Object> getAccoutInfo(){
		return getAccoutInfo(null);
	}
	
	@SuppressWarnings("unchecked")
	private Map<String,Object> getAccoutInfo(AccountType type){
		// The public overload passes null, so the query goes out with no payload.
		byte[] byteType = type == null ? null : SkyObjectByteSerialzie.toBytes(type);
		byte[] byteResult = execCmd("com.elraro.user.account_get_info", byteType);
		Map<String,Object> info = null;
		if( byteResult != null ){
			info = SkyObjectByteSerialzie.toObject(byteResult, Map.class);
		}
		return info;
	}
	
	public List<Object> getAccountList(){
		List<Object> info = null;
		byte[] byteResult = execCmd("com.elraro.user.account_get_info_list", null);
		if( byteResult != null ){
			// The bytes are turned into text with the platform default charset before JSON
			// parsing.
			info = SkyJSONUtil.getInstance().parseArray(new String(byteResult),Object.class);
		}
		return info;
	}
	
	public String getSession(){
		byte[] byteResult = execCmd("com.elraro.user.get_session", null);
		String session = null;
		if( byteResult != null ){
			// Same default-charset decoding; a null reply yields null, and the log records only
			// whether a session exists.
			session = new String(byteResult);
		}
		ULog.i(TAG, "getSession, has session = "+(session != null));
		return session;
	}
	
	public UserInfo getCurUserInfo(){
		byte[] byteResult = execCmd( "com.elraro.user.user_info", null );
		UserInfo info = null;
		if( byteResult != null ){
			// A null reply gives null rather than an empty UserInfo.
			info = new UserInfo( byteResult );
			ULog.i(TAG, "info = "+info.toPrintString());
		}
		return info;
	}
	
	public SkyUserApi(SkyApplication.SkyCmdConnectorListener listener) {
		super(listener);
	}
}
