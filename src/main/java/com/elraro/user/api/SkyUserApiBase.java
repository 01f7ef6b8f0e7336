/*
 * Sends named commands to the user service over the framework IPC, using the single listener given
 * at construction for every call. Each call first builds a command URI; if building it fails, the
 * call is logged and skipped.
 */
package com.elraro.user.api;

import com.skyworth.framework.skysdk.ipc.SkyApplication;
import com.skyworth.framework.skysdk.ipc.SkyCmdURI;
import com.elraro.user.data.ULog;

import java.net.URISyntaxException;

public class SkyUserApiBase {
	public static final String TAG="TCUserApi";
	private SkyApplication.SkyCmdConnectorListener listener;
	public SkyUserApiBase( SkyApplication.SkyCmdConnectorListener listener ){
		this.listener = listener;
	}
	
	protected void sendCmd(String cmd , byte[] value ){
		SkyCmdURI uri = getUserUri( cmd );
		if( uri == null ){
			ULog.e(TAG, "sendCmd(), uri is null" );
		} else {
			// sendCommand returns nothing here, so callers get no reply; execCmd below returns the
			// service's bytes.
			SkyApplication.getApplication().sendCommand(listener, uri, value);
		}
	}
	
	protected byte[] execCmd(String cmd , byte[] value ){
		SkyCmdURI uri = getUserUri( cmd );
		byte[] res = null;
		if( uri == null ){
			ULog.e(TAG, "execCmd(), uri is null" );
		} else {
			res = SkyApplication.getApplication().execCommand(listener, uri, value);
		}
		return res;
	}
	
	private SkyCmdURI getUserUri(String cmd){
		SkyCmdURI uri = null;
		try {
			// The command name is appended without encoding, so characters that are invalid in a
			// URI make construction throw, and the method then returns null.
			uri = new SkyCmdURI( "elraro://com.elraro.user/com.elraro.user.UserService?cmd="+cmd);
		} catch (URISyntaxException e) {
			ULog.e( TAG, "URISyntaxException = "+e.getMessage() );
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			ULog.e( TAG, "SkyCmdPathErrorException = "+e.getMessage() );
		}
		
		return uri;
	}
}
