/*
 * Shared string constants; appId is fetched once from SkyUserApi.getAppId when this class is first
 * initialized, not on each access.
 */
package com.elraro.user.account;

import com.elraro.user.api.SkyUserApi;

public class TencentDefines {
	public static final String appId = SkyUserApi.getAppId();
	public static final String pt = "swco";
	public static final String guid = "0";
	public static final String VIDEO_DEMOIN = "tv.t002.ottcn.com";
	public static final String NotTxTV = "0";
}
