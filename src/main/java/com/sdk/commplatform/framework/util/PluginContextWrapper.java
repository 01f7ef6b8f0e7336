/*
 * Wraps an Android context so that resources, assets and class loading come from a separately
 * supplied Resources object and ClassLoader, falling back to the base context when either is null.
 * The static builder reaches the framework's ContextImpl by reflection. It walks down to the
 * innermost base context and makes a new ContextImpl from it, either through a copy constructor or
 * through createAppContext with the base's main thread and package info. It then overwrites that
 * impl's mResources, wraps it in this class and sets the wrapper as the impl's outer context. Any
 * reflective failure is printed and gives a null result.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PluginContextWrapper extends ContextWrapper {

	/**
	 * Null means getResources and getAssets defer to the base context.
	 */
	private Resources mResource;
	/**
	 * Null means getClassLoader defers to the base context; only the three-argument constructor
	 * and setClassLoader set it.
	 */
	private ClassLoader mClassLoader;

	public PluginContextWrapper(Context base, Resources pluginResource) {
		super(base);
		this.mResource = pluginResource;
	}

	public PluginContextWrapper(final Context base,
			final Resources pluginResource, final ClassLoader classLoader) {
		super(base);
		mResource = pluginResource;
		this.mClassLoader = classLoader;
	}

	@Override
	public AssetManager getAssets() {
		return (mResource == null ? super.getAssets() : mResource.getAssets());
	}

	@Override
	public Resources getResources() {
		return (mResource == null ? super.getResources() : mResource);
	}

	@Override
	public ClassLoader getClassLoader() {
		return (mClassLoader != null ? mClassLoader : super.getClassLoader());
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.mClassLoader = classLoader;
	}

	// Unwraps nested ContextWrappers down to the innermost base context.
	private static Object getImpl(Context context) {
		// Stops at the first context that is not a ContextWrapper or whose base is null, so a
		// wrapper with no base is returned as it is.
		while (context instanceof ContextWrapper) {
			final Context baseContext = ((ContextWrapper) context)
					.getBaseContext();
			if (baseContext == null) {
				break;
			}

			context = baseContext;
		}
		return context;
	}

	/**
	 * Builds a second ContextImpl from the innermost context behind the given context, gives it res,
	 * and wraps it. Returns null if any reflective step fails. fragmentName is never read.
	 */
	public static Context constructContextWrapper(final Context context,
			final Resources res, final ClassLoader classLoader,
			final String fragmentName) {

		try {
			try {

				Class<?> contextImplClass = Class
						.forName("android.app.ContextImpl");
				Field mResourcesField = contextImplClass
						.getDeclaredField("mResources");
				mResourcesField.setAccessible(true);

				Object baseImpl;
				Object newImpl;
				final Class[] paramClass = new Class[] { Context.class };
				baseImpl = getImpl(context);

				try {
					// getConstructor only finds a public constructor taking a ContextImpl; when
					// there is none, the NoSuchMethodException branch below builds the impl
					// instead.
					Constructor<?> contextImplConstructor = contextImplClass
							.getConstructor(contextImplClass);

					newImpl = contextImplConstructor
							.newInstance(baseImpl);
				} catch (NoSuchMethodException e) {
					// No copy constructor available: create a fresh app context instead.
					final Class[] createAppContextParamClass = new Class[2];
					createAppContextParamClass[0] = Class
							.forName("android.app.ActivityThread");
					createAppContextParamClass[1] = Class
							.forName("android.app.LoadedApk");

					final Method createAppContextMethod = contextImplClass
							.getDeclaredMethod("createAppContext",
									createAppContextParamClass);

					final Field packageInfoField = contextImplClass
							.getDeclaredField("mPackageInfo");
					final Field mainThreadField = contextImplClass
							.getDeclaredField("mMainThread");

					packageInfoField.setAccessible(true);
					mainThreadField.setAccessible(true);
					createAppContextMethod.setAccessible(true);

					Object[] createAppContextParams = new Object[2];
					// Both arguments are read from the base impl's private fields, so the new
					// context gets the same main thread and package info as the base.
					createAppContextParams[0] = mainThreadField
							.get(baseImpl);
					createAppContextParams[1] = packageInfoField
							.get(baseImpl);

					// createAppContext is static, so the first argument to invoke is ignored.
					newImpl = createAppContextMethod.invoke(
							contextImplClass, createAppContextParams);

				}

				// Only the new impl gets res; the base impl and the caller's context keep their
				// own resources.
				mResourcesField.set(newImpl, res);

				// The two-argument constructor leaves mClassLoader null until a branch below sets
				// it.
				PluginContextWrapper wrapper = new PluginContextWrapper(
						(Context) newImpl, res);

				if (classLoader != null) {
					wrapper.setClassLoader(classLoader);

				} else {
					if (context != null) {
						wrapper.setClassLoader(classLoader);
					}
				}

				// The new impl's outer context is set to the wrapper, so the two point at each
				// other: the wrapper's base is the impl and the impl's outer context is the
				// wrapper.
				final Method setOuterContextMethod = contextImplClass
						.getDeclaredMethod("setOuterContext", paramClass);
				setOuterContextMethod.setAccessible(true);

				final Object[] setOuterContextParams = new Object[1];
				setOuterContextParams[0] = wrapper;

				setOuterContextMethod.invoke(newImpl,
						setOuterContextParams);

				return wrapper;
			} catch (final Exception e) {
				// Exceptions from any reflective step end up here, are printed, and the method
				// falls through to return null.
				e.printStackTrace();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
