/*
 * Bound service whose binder lets a client hand over a login token. setToken stores the token
 * under AccountLoginToken in the private preferences file named by XML_FILE_NAME.
 */
package cn.tellanor.client.aidl;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

public class ShareToken extends Service {
	public static String XML_FILE_NAME = "Cocos2dxPrefsFile";
	public static String AccountLoginToken = "UserProfile_AccountLoginToken";

	@Override
	public IBinder onBind(Intent intent) {
		return new IShareToken.Stub() {
			
			@Override
			public void setToken(String token) throws RemoteException {
				SharedPreferences prefs = 
				getSharedPreferences(XML_FILE_NAME,MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(AccountLoginToken, token);
				// commit writes synchronously, so the token is saved before setToken returns to
				// the caller.
				editor.commit();
			}
			
			@Override
			public String getToken() throws RemoteException {
				return "";
			}
		};
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
