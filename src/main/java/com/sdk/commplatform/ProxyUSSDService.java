package com.sdk.commplatform;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.sdk.commplatform.framework.util.PluginContextWrapper;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ProxyUSSDService extends Service {
	public static final String EXTRA_DEX_PATH = "extra.dex.path";
	public static final String EXTRA_CLASS = "extra.class";
	public static final String EXTRA_BUNDLE = "extra.bundle";
	public static final String FROM = "extra.from";
	public static final int FROM_INTERNAL = 0;
	public static final int FROM_EXTERNAL = 1;

	private static final String TAG = "ProxyUSSDService";
	private String mDexPath;

	private HashMap<String, Method> mServiceLifecircleMethods = new HashMap<String, Method>();
	private Class<?> localClass;
	private Object instance;
	private Service mRemoteService;
	public static ClassLoader mClassLoader;
	public static Resources mResource;
	private Context dynamicContext;

	private String mClass;

	private void getLocalClass(String cl) {
		try {
			localClass = mClassLoader.loadClass(cl);
			Constructor<?> localConstructor = localClass.getConstructor();
			instance = localConstructor.newInstance();
			setRemoteService(instance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void launchTargetService(String cl) {
		Log.d(TAG, "launchTargetService");
		try {
			getLocalClass(cl);
			Log.d(TAG, "instance = " + instance);

			Method setService = null;
			try {
				setService = localClass.getDeclaredMethod("setService",
						Service.class, String.class);
				setService.setAccessible(true);
				setService.invoke(instance, this, mDexPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setService = localClass.getDeclaredMethod("setDynamicContext",
						Context.class);
				setService.setAccessible(true);
				setService.invoke(instance, dynamicContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// onCreate ran before the plug-in class was loaded: forward it now.
				setService = localClass.getDeclaredMethod("onCreate");
				setService.setAccessible(true);
				setService.invoke(instance);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Method localMethod = null;
			try {
				localMethod = localClass.getDeclaredMethod("onStartCommand",
						new Class[] { Intent.class, Integer.TYPE,
								Integer.TYPE });
				localMethod.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			putMethod("onStartCommand", localMethod);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setRemoteService(Object service) {
		Log.d(TAG, "setRemoteService");

		try {
			mRemoteService = (Service) service;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.d(TAG, "onStartCommand");
		initService(intent);
		int result = Service.START_NOT_STICKY;
		Method mothod = getMethod("onStartCommand");
		if (mothod != null) {

			try {
				Log.d(TAG, "mRemoteService:" + mRemoteService);
				result = (Integer) mothod.invoke(mRemoteService, intent, flags,
						startId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private Context createContext(Context context) {
		Context newBase = PluginContextWrapper.constructContextWrapper(context,
				mResource, mClassLoader, "");
		return newBase;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		initService(intent);
		Method mothod = getMethod("onRebind");
		if (mothod != null) {

			try {
				mothod.invoke(mRemoteService, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				mothod = localClass.getDeclaredMethod("onRebind", Intent.class);
				mothod.setAccessible(true);
				mothod.invoke(instance, intent);
				putMethod("onRebind", mothod);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		boolean onUnbind = super.onUnbind(intent);
		Log.d(TAG, "onUnbind");
		Method mothod = getMethod("onUnbind");
		if (mothod != null) {

			try {
				onUnbind = (Boolean) mothod.invoke(mRemoteService, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				mothod = localClass.getDeclaredMethod("onUnbind",
						Intent.class);
				mothod.setAccessible(true);
				onUnbind = (Boolean) mothod.invoke(instance, intent);
				putMethod("onUnbind", mothod);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return onUnbind;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		Method mothod = getMethod("onDestroy");
		if (mothod != null) {

			try {
				mothod.invoke(mRemoteService);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				mothod = localClass.getDeclaredMethod("onDestroy");
				mothod.setAccessible(true);
				mothod.invoke(instance);
				putMethod("onDestroy", mothod);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		Method mothod = getMethod("onCreate");
		if (mothod != null) {

			try {
				mothod.invoke(mRemoteService);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (localClass != null) {
			try {
				mothod = localClass.getDeclaredMethod("onCreate");
				mothod.setAccessible(true);
				mothod.invoke(instance);
				putMethod("onCreate", mothod);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initService(Intent intent) {
		if (localClass == null || instance == null) {
			mClass = intent == null ? null : intent.getStringExtra(EXTRA_CLASS);
			if (null == mClassLoader) {
				try {
					Commplatform.getInstance().startCotext(
							this.getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mDexPath = SdkUtils.getSdkLoadPath();
			Log.d(TAG, "mClass=" + mClass + " mDexPath=" + mDexPath);

			dynamicContext = createContext(this);
			if (mClass != null) {
				launchTargetService(mClass);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		initService(intent);

		IBinder iBinder = null;
		Method mothod = getMethod("onBind");

		if (mothod != null) {

			try {
				iBinder = (IBinder) mothod.invoke(mRemoteService, intent);
				Log.d(TAG, "onBind != null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				mothod = localClass.getDeclaredMethod("onBind", Intent.class);
				mothod.setAccessible(true);
				Object object = mothod.invoke(instance, intent);
				if (object != null) {
					iBinder = (IBinder) object;
				}

				putMethod("onBind", mothod);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return iBinder;
	}

	private void putMethod(String mMethodKey, Method mMethod) {
		if (mServiceLifecircleMethods != null && mMethod != null
				&& !mServiceLifecircleMethods.containsKey(mMethodKey)) {
			mServiceLifecircleMethods.put(mMethodKey, mMethod);
		}
	}

	private Method getMethod(String mMethodKey) {
		Method mMethod = null;
		if (mServiceLifecircleMethods != null
				&& mServiceLifecircleMethods.containsKey(mMethodKey)) {
			mMethod = mServiceLifecircleMethods.get(mMethodKey);
		}
		return mMethod;
	}
}
