/*
 * Acts as an Android Service that stands in for a service class loaded at run time through the
 * shared static class loader, and forwards lifecycle callbacks to it by reflection. On the first
 * onStartCommand, onBind or onRebind, initService reads the class name from the intent's
 * EXTRA_CLASS extra and builds a plugin context. launchTargetService then creates the instance,
 * gives it this proxy, the load path and that context, runs its onCreate and caches its
 * onStartCommand. onBind, onRebind, onUnbind, onDestroy and onCreate first check a cache keyed by
 * method name; on a miss they find the method with getDeclaredMethod, call it and cache it.
 * Reflective failures are printed and swallowed, so a callback then keeps its default result.
 */
package com.sdk.commplatform;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.Log;

import com.sdk.commplatform.framework.util.PluginContextWrapper;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 代理Service，通过反射将生命周期转发给动态加载的Service
 */
public class ProxyServicePlusA extends Service {

    private static final String TAG = "ProxyServicePlusA";
    /**
     * 代理Service来自外部
     */
    public static final int FROM_EXTERNAL = 1;
    /**
     * 代理Service来自内部
     */
    public static final int FROM_INTERNAL = 0;
    public static final String FROM = "extra.from";

    public static final String EXTRA_DEX_PATH = "extra.dex.path";
    public static final String EXTRA_CLASS = "extra.class";
    public static final String EXTRA_BUNDLE = "extra.bundle";

    /**
     * Shared by every proxy instance and assigned outside this class; loadTargetService loads
     * through mClassLoader, and createContext passes both values to PluginContextWrapper.
     */
    public static ClassLoader mClassLoader;
    public static Resources mResource;
    /**
     * 动态Service
     */
    private Service mRemoteService;

    private String mDexPath;
    /**
     * localClass and instance stay null until loading succeeds, and initService retries while
     * either is null. Lookup-path calls go to instance, while cached methods are invoked on
     * mRemoteService, which is the same object once the cast to Service succeeds.
     */
    private Class<?> localClass;
    private Object instance;

    /**
     * 动态上下文
     */
    private Context dynamicContext;
    /**
     * Service生命周期方法，key是方法名称，value为方法实体
     */
    private HashMap<String, Method> mServiceLifecycleMethods = new HashMap<String, Method>();

    private String mClass;

    private void loadTargetService(String className) {
        try {
            localClass = mClassLoader.loadClass(className);
            // Needs a public no-argument constructor. Any failure here, including a null
            // mClassLoader, is caught below, so a later initService call tries again.
            Constructor<?> constructor = localClass.getConstructor();
            instance = constructor.newInstance();
            setRemoteService(instance);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launch target service.
     *
     * @param serviceClsName the service cls name
     */
    @TargetApi(14)
    protected void launchTargetService(String serviceClsName) {
        Log.d(TAG, "launchTargetService");
        try {
            loadTargetService(serviceClsName);
            Log.d(TAG, "instance = " + instance);
            Method method;
            Method onStartCommand = null;
            // Each step has its own try, so a plugin without setService or setDynamicContext is
            // still created and started. getDeclaredMethod finds only methods the plugin class
            // declares itself, not inherited ones.
            try {
                //得到setService方法，该方法的作用用来设置动态service
                method = localClass.getDeclaredMethod("setService", new Class[]{Service.class, String.class});
                //设置取消Java的安全检查
                method.setAccessible(true);
                //调用setService方法，该方法的作用用来设置动态service
                method.invoke(instance, new Object[]{this, mDexPath});//将 sdk 的加载路径传递过去
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                //得到setDynamicContext方法，该方法的作用用来设置动态的上下文
                method = localClass.getDeclaredMethod("setDynamicContext", new Class[]{Context.class});
                //设置取消Java的安全检查
                method.setAccessible(true);
                //调用setDynamicContext方法，该方法的作用用来设置动态的上下文
                method.invoke(instance, new Object[]{dynamicContext});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after setService and setDynamicContext, so the plugin already holds the
            // proxy and context when its onCreate executes. The method is not cached.
            try {
                //代理的onCreate运行时插件类尚未加载，加载后在此调用动态Service的onCreate方法
                method = localClass.getDeclaredMethod("onCreate");
                method.setAccessible(true);
                method.invoke(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the plugin class does not declare onStartCommand itself, the variable stays null,
            // putMethod ignores it, and the proxy keeps returning its default.
            try {
                //得到动态Service的onStartCommand方法
                onStartCommand = localClass.getDeclaredMethod("onStartCommand", new Class[]{Intent.class, int.class, int.class});
                onStartCommand.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //缓存onStartCommand方法
            putMethod("onStartCommand", onStartCommand);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets remote service.
     *
     * @param service the plug-in's service
     */
    protected void setRemoteService(Object service) {
        Log.d(TAG, "setRemoteService");
        try {
            // On a failed cast mRemoteService stays null, and invoking a cached method on null
            // throws; each callback catches that.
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

        final Method method = getMethod("onStartCommand");
        // Replaced only by a successful plugin call. For example, a plugin returning START_STICKY
        // (1) makes this return 1, while a missing or failing method leaves START_NOT_STICKY (2).
        int result = START_NOT_STICKY;
        if (method != null) {
            try {
                Log.d(TAG, "mRemoteService:" + mRemoteService);
                result = (Integer) method.invoke(mRemoteService, intent, flags, startId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private Context createContext(Context proxyService) {
        return PluginContextWrapper.constructContextWrapper(proxyService, mResource, mClassLoader, "");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        initService(intent);
        final Method method = getMethod("onRebind");
        if (method != null) {
            try {
                method.invoke(mRemoteService, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On a cache miss this looks the method up, calls it and caches it, so later rebinds
            // skip the lookup. If localClass is still null, the lookup throws and the exception is
            // swallowed.
            try {
                //得到动态Service的onRebind方法
                final Method paramMethod = localClass.getDeclaredMethod("onRebind", new Class[]{Intent.class});
                //设置取消Java的安全检查
                paramMethod.setAccessible(true);
                paramMethod.invoke(instance, new Object[]{intent});
                //cache onrebind
                putMethod("onRebind", paramMethod);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // This starts from the base Service result (false) and keeps it if the plugin call fails.
        // A true from the plugin asks the system to call onRebind on the next bind.
        boolean result = super.onUnbind(intent);
        Log.d(TAG, "onUnbind");
        final Method method = getMethod("onUnbind");
        if (method != null) {
            try {
                result = (Boolean) method.invoke(mRemoteService, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Unlike onBind and onRebind, no initService call comes first, so this relies on the
            // plugin already being loaded.
            try {
                //得到动态Service的onUnbind方法
                final Method paramMethod = localClass.getDeclaredMethod("onUnbind", new Class[]{Intent.class});
                //设置取消Java的安全检查
                paramMethod.setAccessible(true);
                result = (Boolean) paramMethod.invoke(instance, new Object[]{intent});
                //cache onUnbind
                putMethod("onUnbind", paramMethod);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // onDestroy is cached only after its first call, so this usually takes the lookup path.
        final Method method = getMethod("onDestroy");
        if (method != null) {
            try {
                method.invoke(mRemoteService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                //得到动态Service的onDestroy方法
                final Method paramMethod = localClass.getDeclaredMethod("onDestroy");
                //设置取消Java的安全检查
                paramMethod.setAccessible(true);
                paramMethod.invoke(instance);
                //cache onDestroy
                putMethod("onDestroy", paramMethod);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // In a fresh instance the cache is empty and localClass is null, so neither branch reaches
        // the plugin; its onCreate is called from launchTargetService instead.
        final Method method = getMethod("onCreate");
        if (method != null) {
            try {
                method.invoke(mRemoteService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (localClass != null) {
            try {
                //得到动态Service的onCreate方法
                final Method paramMethod = localClass.getDeclaredMethod("onCreate");
                //设置取消Java的安全检查
                paramMethod.setAccessible(true);
                paramMethod.invoke(instance);
                //cache oncreate
                putMethod("onCreate", paramMethod);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initService(Intent intent) {//服务启动时,通过反射调用动态代码
        // Loading happens once per proxy instance. After a successful load, later EXTRA_CLASS
        // values are ignored; after a failure, the next callback tries again.
        if (localClass == null || instance == null) {
            mClass = intent == null ? null : intent.getStringExtra(EXTRA_CLASS);//需要代理的sdk里的Service类名，系统重启的粘性服务无intent
            // This is the only attempt in this class to get the shared loader ready. If
            // mClassLoader is still null afterwards, loadTargetService throws inside its try and
            // nothing is launched.
            if (mClassLoader == null) {
                try {
                    Commplatform.getInstance().startCotext(this.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mDexPath = SdkUtils.getSdkLoadPath();//加载 sdk JAR 的路径
            Log.d(TAG, "mClass=" + mClass + " mDexPath=" + mDexPath);
            //创建使用插件资源和类加载器的上下文
            dynamicContext = this.createContext(this);
            // Without a class name nothing is loaded and the guard stays open. For example, a
            // sticky restart with a null intent loads nothing until a later start or bind carries
            // EXTRA_CLASS.
            if (mClass != null) {
                launchTargetService(mClass);
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        initService(intent);
        IBinder result = null;
        final Method method = getMethod("onBind");
        if (method != null) {
            try {
                result = (IBinder) method.invoke(mRemoteService, intent);
                Log.d(TAG, "onBind != null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A non-null result is cast to IBinder; any other type throws inside the try and
            // leaves result null, so the bind gets no binder.
            try {
                //得到动态Service的onBind方法
                final Method paramMethod = localClass.getDeclaredMethod("onBind", new Class[]{Intent.class});
                //设置取消Java的安全检查
                paramMethod.setAccessible(true);
                final Object returnObject = paramMethod.invoke(instance, new Object[]{intent});
                if (returnObject != null) {
                    result = (IBinder) returnObject;
                }
                //cache onbind
                putMethod("onBind", paramMethod);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void putMethod(String key, Method value) {
        if (null != mServiceLifecycleMethods) {
            // The first value stored for a key is kept and null values are ignored, so a key stays
            // absent until a lookup succeeds.
            if (null != value && !mServiceLifecycleMethods.containsKey(key)) {
                mServiceLifecycleMethods.put(key, value);
            }
        }
    }

    /**
     * Returns null for any name not yet cached, which sends callers to their lookup path or
     * default result.
     */
    private Method getMethod(String key) {
        if (null != mServiceLifecycleMethods && mServiceLifecycleMethods.containsKey(key)) {
            return mServiceLifecycleMethods.get(key);
        }
        return null;
    }

}
