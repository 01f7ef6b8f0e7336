package app.update;

/**
 * 更新回调
 */
public interface UpdateCallback {
	/**
	 * 获取更新信息
	 * 
	 * @param appUpdateInfo
	 *            更新信息
	 */
	public void onUpdateInfo(AppUpdateInfo appUpdateInfo);
}
