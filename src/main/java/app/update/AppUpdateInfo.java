/*
 * Turns a server JSON reply into app update details, keeping them only when the reply's status is
 * zero, it has a non-empty download address, and its version code is higher than the installed
 * app's. Otherwise the fields keep their defaults, so a zero version code and null strings mean no
 * update was recorded.
 */
package app.update;

import android.content.Context;

import org.json.JSONObject;

import xa.qwe.utils.AppUtils;
import xa.qwe.utils.JsonUtils;
import xa.qwe.utils.StringUtils;
import xa.qwe.utils.LogUtils;

/**
 * App更新信息
 */
public class AppUpdateInfo {
	/**
	 * 版本号
	 */
	private int versionCode;
	/**
	 * 版本名称
	 */
	private String versionName;
	/**
	 * 更新提示语
	 */
	private String updateTips;
	/**
	 * 下载地址
	 */
	private String url;

	public AppUpdateInfo(Context context, String json) {
		try {
			if (!StringUtils.isEmpty(json)) {
				JSONObject jsonObjectResult = JsonUtils.toJsonObject(json);
				// A missing "c" key defaults to 0, so the reply is treated as a success.
				if (jsonObjectResult != null && (0 == JsonUtils.getInt(jsonObjectResult, "c", 0))) {
					JSONObject jsonObjectContent = JsonUtils.getJsonObject(jsonObjectResult, "d", null);
					if (jsonObjectContent != null) {
						// The key is "url"; the version keys below are "vc" and "vn", and the tips
						// key is "tips".
						String newUrl = JsonUtils.getString(jsonObjectContent, "u".trim() + "rl", null);
						if (!StringUtils.isEmpty(newUrl)) {
							// A missing version code defaults to 0.
							int newVersionCode = JsonUtils.getInt(jsonObjectContent, "v".trim() + "c", 0);
							// 仅当服务端版本号高于当前安装版本时才记录更新信息
							if(newVersionCode > AppUtils.getVersionCode(context)){
								String newVersionName = JsonUtils.getString(jsonObjectContent, "v".trim() + "n", null);
								String newUpdateTips = JsonUtils.getString(jsonObjectContent, "ti".trim() + "ps", null);
								// All reads finish before these setters run, so the four fields
								// are either all set or all left at their defaults.
								setUpdateTips(newUpdateTips);
								setUrl(newUrl);
								setVersionCode(newVersionCode);
								setVersionName(newVersionName);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			// Any failure, including one from parsing or from reading the installed version, is
			// logged and swallowed, so the constructor never throws.
			LogUtils.logException(e);
		}
	}

	/**
	 * 设置版本号
	 * 
	 * @param versionCode
	 *            版本号
	 */
	void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * 设置版本名称
	 * 
	 * @param versionName
	 *            版本名称
	 */
	void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * 设置更新提示语
	 * 
	 * @param updateTips
	 *            更新提示语
	 */
	void setUpdateTips(String updateTips) {
		this.updateTips = updateTips;
	}

	/**
	 * 设置下载地址
	 * 
	 * @param url
	 *            下载地址
	 */
	void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取更新提示语
	 * 
	 * @return 更新提示语
	 */
	public String getUpdateTips() {
		return updateTips;
	}

	/**
	 * 获取下载地址
	 * 
	 * @return 下载地址
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 版本号
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * 获取版本名称
	 * 
	 * @return 版本名称
	 */
	public String getVersionName() {
		return versionName;
	}
}
