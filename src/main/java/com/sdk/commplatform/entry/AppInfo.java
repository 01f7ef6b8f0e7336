/*
 * Mutable holder for an app's string id, key, version-check level and a Context, with accessors
 * and a toString that prints all four.
 */
package com.sdk.commplatform.entry;

import android.content.Context;

public class AppInfo {
	/**
	 * Values meant for versionCheckStatus; the setter does not restrict input to these two.
	 */
	public static final int VERSION_CHECK_LEVEL_STRICT = 0; // 严格
	public static final int VERSION_CHECK_LEVEL_NORMAL = 1; // 正常
	/**
	 * Public, so it can be read or set directly as well as through setCtx and getCtx.
	 */
	public Context ctx;
	private String appId;
	private String appKey;

	private int versionCheckStatus;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public int getVersionCheckStatus() {
		return versionCheckStatus;
	}

	public void setVersionCheckStatus(int ndVersionCheckStatus) {
		this.versionCheckStatus = ndVersionCheckStatus;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public Context getCtx() {
		return ctx;
	}

	@Override
	public String toString() {
		return "AppInfo [ctx=" + ctx + ", appId=" + appId + ", appKey="
				+ appKey + ",versionCheckStatus=" + versionCheckStatus + "]";
	}
}
