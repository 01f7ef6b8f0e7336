/*
 * Sends account login and registration events to SubmitLog under the LOGIN or REGISTE scene. Each
 * event is tagged with the login mode and entry package kept in static fields, so callers set
 * those first and then submit the result.
 */
package com.elraro.user.log;

import android.text.TextUtils;

/**
 * 用户账号相关的埋点<br>
 * 埋点格式：Action-UserAccount-2<br>
 */
public class SubmitAccountLog {


    //登录方式 Mode 取值
    // 选择登录
    // qq登录
    // 酷开登录


    public static final String CHOOSE_LOGIN = "choose_login";
    public static final String QQ_LOGIN = "qq_login";
    public static final String COOCAA_LOGIN = "coocaa_login";

    /**
     * Both submit methods share this value and nothing clears it, so a later event reuses the last
     * mode set; it is null if no mode was ever set.
     */
    private static String loginMode;
    public static void setLoginMode(String mode) {
        loginMode = mode;
    }

    //登录入口模块（包名），未设置时默认为设置模块

    private static final String PKG_SETTING = "com.elraro.setting";

    private static String loginFrom;
    public static void setLoginFrom(String from) { loginFrom = from; }
    /**
     * A null or empty source falls back to the settings package. For example, if setLoginFrom was
     * never called, from is com.elraro.setting.
     */
    private static String getLoginFrom() { return TextUtils.isEmpty(loginFrom) ? PKG_SETTING : loginFrom; }

    /**
     * @param accountInfo 登录之后获取到的userInfo
     */
    public static void submitLoginResult(String accountInfo){
        SubmitLog.addAction(SubmitLog.AccountScene.LOGIN
                ,SubmitLog.ACTION_LOGIN
                , loginMode
                , getLoginFrom()
                , accountInfo);
    }

    /**
     * @param accountInfo 注册之后获取到的userInfo
     */
    public static void submitRegisteResult(String accountInfo){
        SubmitLog.addAction(SubmitLog.AccountScene.REGISTE
                ,SubmitLog.ACTION_REGISTE
                , loginMode
                , getLoginFrom()
                , accountInfo);
    }


}
