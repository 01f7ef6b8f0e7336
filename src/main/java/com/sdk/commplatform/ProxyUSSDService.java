/*
 * Hosts a service class loaded at runtime through the static mClassLoader and forwards Android
 * service lifecycle callbacks to it by reflection. On the first onStartCommand, onBind or
 * onRebind, initService reads the class name from the intent, builds a wrapped context, and calls
 * launchTargetService. That method instantiates the class, hands it this proxy, the SDK load path
 * and the wrapped context, and calls its onCreate. Reflected methods are cached by name in
 * mServiceLifecycleMethods, and each callback looks a method up on the loaded class only when the
 * cache lacks it. Every reflective failure is printed and swallowed, so a callback falls back to
 * its default result.
 */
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

	/**
	 * Maps a lifecycle method name to its reflected Method; putMethod keeps only the first entry
	 * stored for each name.
	 */
	private HashMap<String, Method> mServiceLifecycleMethods = new HashMap<String, Method>();
	private Class<?> localClass;
	private Object instance;
	private Service mRemoteService;
	/**
	 * Static, so every proxy instance shares this loader and mResource; initService asks the
	 * platform to start its context while the loader is still null.
	 */
	public static ClassLoader mClassLoader;
	public static Resources mResource;
	private Context dynamicContext;

	private String mClass;

	/**
	 * Needs mClassLoader set and a public no-argument constructor; any failure is printed, leaving
	 * localClass or instance null or partly set.
	 */
	private void loadTargetService(String className) {
		try {
			localClass = mClassLoader.loadClass(className);
			Constructor<?> constructor = localClass.getConstructor();
			instance = constructor.newInstance();
			setRemoteService(instance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void launchTargetService(String className) {
		Log.d(TAG, "launchTargetService");
		try {
			loadTargetService(className);
			Log.d(TAG, "instance = " + instance);

			Method method = null;
			try {
				// getDeclaredMethod searches only the loaded class itself, not its superclasses,
				// so these methods must be declared there.
				method = localClass.getDeclaredMethod("setService",
						Service.class, String.class);
				method.setAccessible(true);
				method.invoke(instance, this, mDexPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				method = localClass.getDeclaredMethod("setDynamicContext",
						Context.class);
				method.setAccessible(true);
				method.invoke(instance, dynamicContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// onCreate ran before the plug-in class was loaded: forward it now.
				method = localClass.getDeclaredMethod("onCreate");
				method.setAccessible(true);
				method.invoke(instance);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only looked up and cached here, not invoked; the proxy's onStartCommand invokes it
			// once initService returns.
			Method onStartCommand = null;
			try {
				onStartCommand = localClass.getDeclaredMethod("onStartCommand",
						new Class[] { Intent.class, Integer.TYPE,
								Integer.TYPE });
				onStartCommand.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			putMethod("onStartCommand", onStartCommand);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the object is not a Service, the cast fails, the exception is printed, and mRemoteService
	 * keeps its previous value.
	 */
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
		Method method = getMethod("onStartCommand");
		if (method != null) {

			try {
				Log.d(TAG, "mRemoteService:" + mRemoteService);
				result = (Integer) method.invoke(mRemoteService, intent, flags,
						startId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Wraps the given context with the shared mResource and mClassLoader so the target resolves
	 * resources and classes through them.
	 */
	private Context createContext(Context context) {
		return PluginContextWrapper.constructContextWrapper(context,
				mResource, mClassLoader, "");
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		initService(intent);
		Method method = getMethod("onRebind");
		if (method != null) {

			try {
				method.invoke(mRemoteService, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				method = localClass.getDeclaredMethod("onRebind", Intent.class);
				method.setAccessible(true);
				method.invoke(instance, intent);
				putMethod("onRebind", method);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		boolean onUnbind = super.onUnbind(intent);
		Log.d(TAG, "onUnbind");
		Method method = getMethod("onUnbind");
		if (method != null) {

			try {
				onUnbind = (Boolean) method.invoke(mRemoteService, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				method = localClass.getDeclaredMethod("onUnbind",
						Intent.class);
				method.setAccessible(true);
				onUnbind = (Boolean) method.invoke(instance, intent);
				putMethod("onUnbind", method);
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
		Method method = getMethod("onDestroy");
		if (method != null) {

			try {
				method.invoke(mRemoteService);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				method = localClass.getDeclaredMethod("onDestroy");
				method.setAccessible(true);
				method.invoke(instance);
				putMethod("onDestroy", method);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		Method method = getMethod("onCreate");
		if (method != null) {

			try {
				method.invoke(mRemoteService);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (localClass != null) {
			try {
				method = localClass.getDeclaredMethod("onCreate");
				method.setAccessible(true);
				method.invoke(instance);
				putMethod("onCreate", method);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Acts only while the class or instance is missing, so later calls after a successful load do
	 * nothing. A null intent or missing extra leaves mClass null: the path and context are still
	 * set, but nothing is loaded.
	 */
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
		Method method = getMethod("onBind");

		if (method != null) {

			try {
				iBinder = (IBinder) method.invoke(mRemoteService, intent);
				Log.d(TAG, "onBind != null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				method = localClass.getDeclaredMethod("onBind", Intent.class);
				method.setAccessible(true);
				Object object = method.invoke(instance, intent);
				if (object != null) {
					iBinder = (IBinder) object;
				}

				putMethod("onBind", method);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return iBinder;
	}

	/**
	 * Ignores null methods, and a key already present is never overwritten.
	 */
	private void putMethod(String key, Method method) {
		if (mServiceLifecycleMethods != null && method != null
				&& !mServiceLifecycleMethods.containsKey(key)) {
			mServiceLifecycleMethods.put(key, method);
		}
	}

	/**
	 * Null means not cached, which callers take as the cue to look the method up themselves.
	 */
	private Method getMethod(String key) {
		Method method = null;
		if (mServiceLifecycleMethods != null
				&& mServiceLifecycleMethods.containsKey(key)) {
			method = mServiceLifecycleMethods.get(key);
		}
		return method;
	}
}
