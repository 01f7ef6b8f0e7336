/*
 * Loads classes from an SDK dex or apk through one process-wide loader, created on the first
 * request with the caller's class loader as its parent.
 */
package com.sdk.commplatform.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

public class SdkClassLoader extends DexClassLoader {

	private static final String TAG = "SdkClassLoader";
	/**
	 * Shared instance; only getClassLoader creates it, and it holds the class lock while doing so.
	 */
	private static SdkClassLoader loader = null;

	SdkClassLoader(String dexPath, String optimizedDirectory,
			String libraryPath, ClassLoader parent) {
		super(dexPath, optimizedDirectory, libraryPath, parent);
	}

	// Parent-first lookup, falling back to this loader's own dex.
	@SuppressLint("NewApi")
	@Override
	protected Class<?> loadClass(String className, boolean resolve)
			throws ClassNotFoundException {
		Class<?> clazz = this.findLoadedClass(className);

		if (clazz == null) {
			try {
				// A miss in the parent is swallowed so the search can go on in this loader's own
				// dex; if findClass also misses, its ClassNotFoundException reaches the caller.
				clazz = getParent().loadClass(className);
			} catch (ClassNotFoundException e) {
			}

			if (clazz == null) {
				clazz = findClass(className);
			}
		}
		return clazz;
	}

	public static synchronized SdkClassLoader getClassLoader(Context context,
			String sdkPath) {
		// Only the first call's sdkPath is used; later calls return that same loader whatever path
		// they pass.
		if (loader == null) {
			// The optimized output directory is derived from the same path by
			// FileUtil.getFilePath, and no native library path is given.
			loader = new SdkClassLoader(sdkPath, FileUtil.getFilePath(sdkPath),
					null, context.getClassLoader());
			Log.i(TAG, "loader == null");
		} else {
			Log.i(TAG, "loader != null");
		}
		return loader;
	}
}
