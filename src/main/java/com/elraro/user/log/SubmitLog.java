/*
 * Builds string maps for sign-in and account events and hands them to SkyServerLogger as Action
 * logs at level 2 on one background thread. Account events go out under the name UserAccount with
 * scene, action, mode, from and info keys. The package sign-in report goes out under UserSignIn.
 * Every report is queued through runOnThread, so callers never wait on the upload or see it fail.
 */
package com.elraro.user.log;

import com.skyworth.framework.skysdk.ipc.SkyContext;
import com.skyworth.framework.skysdk.logger.SkyLogger;
import com.skyworth.framework.skysdk.logger.SkyServerLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SubmitLog {
	private static final int ACTION_LEVEL = 2;

	private static final SkyServerLogger.LOGTYPE TYPE_ACTION = SkyServerLogger.LOGTYPE.Action;
	private static final String TYPE_ACTION_NAME = "UserSignIn";
	private static final String TYPE_ACCOUNT_ACTION_NAME = "UserAccount";
	
	private static final String TAG = "TCUser-api-Log";
	private static final String productID = "";

	public static final String ACTION_ENTER = "enter";
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_LOGOFF = "logoff";
	public static final String ACTION_REGISTE = "registe";

	public static final String ACTION_CLICK_BIND_MOBILE = "click_bind_mobile";
	public static final String ACTION_CLICK_BIND_QQ = "click_bind_qq";
	public static final String ACTION_CLICK_UNBIND_QQ = "click_unbind_qq";
	public static final String ACTION_CLICK_PURCHASE = "click_purchase";
	public static final String ACTION_CLICK_ADDRESS = "click_address";
	public static final String ACTION_CLICK_BACK = "click_back";
	public static final String ACTION_CLICK_AUTHORIZE = "click_authorize";
	public static final String ACTION_CLICK_SET_PASSWORD = "click_set_password";
	public static final String ACTION_CLICK_LOGIN_COOCAA = "click_login_coocaa";

	public static final String ACTION_CLICK_SKIP = "click_skip";
	public static final String ACTION_CLICK_CONFIRM_SKIP = "click_confirm_skip";
	public static final String ACTION_CLICK_LOGOFF = "click_logoff";
	public static final String ACTION_RESULT_SUCCESS = "result_success";
	public static final String ACTION_RESULT_FAILED = "result_failed";
	public static final String ACTION_BIND_QQ_SUCCESS = "bind_qq_success";
	public static final String ACTION_UNBIND_QQ_SUCCESS = "unbind_qq_success";
	public static final String ACTION_BIND_MOBILE_SKIP = "bind_mobile_skip";
	public static final String ACTION_BIND_MOBILE_CONFLICT = "bind_mobile_conflict";

	// 普通账号登录模块（设置/个人中心）
	public static final String MODE_SETTING = "setting";

	// 账号中心
	public static final String MODE_CENTER = "account_center";

	// 安装引导登录模块
	public static final String MODE_GUIDE = "guide";

	/**
	 * 模块划分
	 */
	public enum AccountScene {
		MAIN,         // 设置之主界面
		CENTER,     // 账号中心界面
		LOGIN,        // 酷开、QQ登录界面
		REGISTE,      // 酷开注册界面
		LOGIN_GUIDE,  // 安装引导登录模块
		LOGGED_GUIDE, // 登录完成后引导模块
		BIND_MOBILE,// 绑定手机号界面
		SET_PASSWORD, // 账号密码设置模块界面
		BIND_QQ,	  // 绑定QQ界面
		INIT, //init阶段
	}

	/**
	 * Created lazily by runOnThread and not shut down anywhere here.
	 */
	private static ExecutorService executor;

	/**
	 * Sign-in report for a package: whether it has signed in and how many days it has run, queued
	 * without asking for an immediate upload.
	 */
	public static void addAction(String pkgName, boolean hasSignIn, int runningDays) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("package", pkgName);
		map.put("hasSignIn", String.valueOf(hasSignIn));
		map.put("runningDays", String.valueOf(runningDays));

		submit(TYPE_ACTION, TYPE_ACTION_NAME, ACTION_LEVEL, map, false);
	}


	/**
	 * Short form for plain clicks and results; mode, from and info are all sent as null.
	 */
	public static void addAction(AccountScene scene , String action) {
		addAction(scene , action ,null , null , null);
	}
	public static void addAction(AccountScene scene, String action, String mode, String from , String info) {
		Map<String, String> map = new HashMap<>();
		// The scene is sent by its enum constant name, for example LOGIN. A null scene throws
		// here, before anything is queued.
		map.put("scene", scene.toString());
		map.put("action", action);
		map.put("mode", mode);
		map.put("from",from);
		map.put("info",info);
		// The event is logged locally before it is queued, so debug output shows it even if the
		// upload later fails.
		SkyLogger.d(TAG , map.toString());

		submit(TYPE_ACTION, TYPE_ACCOUNT_ACTION_NAME, ACTION_LEVEL, map, false);
	}

	/**
	 * 触发埋点接口（在后台线程中上报）
	 *
	 * @param type
	 *            埋点类型：不同的日志埋点类型
	 * @param actionName
	 *            埋点别名
	 * @param level
	 *            埋点等级
	 * @param message
	 *            埋点内容：需要记录的信息内容,上报的数据
	 *            <p>
	 *            key value
	 * @param immediately
	 *            是否立即上报
	 */
	private static void submit(final SkyServerLogger.LOGTYPE type, final String actionName, final int level,
							   final Map<String, String> message, final boolean immediately) {
		// The task captures the map itself rather than a copy, so it should not be changed after
		// submitting.
		runOnThread(new Runnable() {

			@Override
			public void run() {
				try {
					SkyLogger.i(TAG, "submitAppLog >> " + message);
					SkyServerLogger.submitAppLog(SkyContext.context, productID, type,
							actionName, level, message, immediately);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Synchronized so that concurrent first calls create only one executor. Its single thread runs
	 * the reports in the order they were queued.
	 */
	private synchronized static void runOnThread(Runnable r) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}

		executor.execute(r);
	}
}
