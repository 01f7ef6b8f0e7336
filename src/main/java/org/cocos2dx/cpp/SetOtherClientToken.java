/*
 * Passes this app's saved login token to other installed apps whose package names contain
 * "cn.tellanor" and whose signatures match. putDataToApp scans installed packages and binds to
 * each qualifying app's ShareToken service. When a binding connects, the shared connection reads
 * the token from SharedPreferences and sends it through the IShareToken interface. UnBindService
 * releases that one connection.
 */
package org.cocos2dx.cpp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import cn.tellanor.client.aidl.IShareToken;
import cn.tellanor.client.aidl.ShareToken;

import java.util.List;

public class SetOtherClientToken {
	
	private Context mContext;
	private IShareToken mIShareToken;
	private ShareTokenConnection mConnection;
	private static SetOtherClientToken sInstance = null;
	public SetOtherClientToken(Context ctx) {
		this.mContext = ctx;				
	}
	
	/**
	 * Created lazily; the Context from the first call is kept and contexts passed later are
	 * ignored.
	 */
	public static SetOtherClientToken getInstances(Context ctx) {
		if(sInstance == null) {
			sInstance = new SetOtherClientToken(ctx);
		}
		return sInstance;
	}
	
	public void putDataToApp() {
		// This flag also lists packages that were uninstalled but kept their data.
		List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);		
		for (PackageInfo info : packageInfos) {
			String packageName = info.packageName;
			// Only other installed packages whose names contain "cn.tellanor" are tried. initService
			// repeats the checks and also requires a matching signature.
			if (packageName.contains("cn.tellanor")) {
				if (!packageName.equals(mContext.getPackageName())) {
					initService(mContext, packageName);
				}
			}
		}
	}
	
	private void initService(Context ctx,String packagename){
		if(!packagename.equals(ctx.getPackageName()) && packagename.contains("cn.tellanor")
				&& ctx.getPackageManager().checkSignatures(ctx.getPackageName(), packagename) == PackageManager.SIGNATURE_MATCH){
			try {
				// One connection object serves every bound package, so each connect runs the same
				// token push.
				if(mConnection == null)
					mConnection = new ShareTokenConnection();
				Intent i = new Intent("cn.tellanor.client.sharetoken");			
				i.setClassName(packagename, "cn.tellanor.client.aidl.ShareToken");
				/**
				 * 传递给服务端要绑定成功的时候返回一个IBinder对象给客户端
				 */
				ctx.bindService(i, mConnection, Context.BIND_AUTO_CREATE);					
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void UnBindService() {
		if(mConnection != null)
			mContext.unbindService(mConnection);
	}
	
	class ShareTokenConnection implements ServiceConnection { 

		@Override
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			mIShareToken = IShareToken.Stub.asInterface(boundService);
			try {
				SharedPreferences mySharedPreferences = mContext.getSharedPreferences(ShareToken.XML_FILE_NAME, Context.MODE_PRIVATE); 
				String newToken = mySharedPreferences.getString(ShareToken.AccountLoginToken, "");           
				// An empty or absent token is not sent.
				if(!"".equals(newToken))
					mIShareToken.setToken(newToken);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// mIShareToken holds the most recently connected service and is cleared when a service
			// disconnects.
			mIShareToken = null;
		}
	}
}
