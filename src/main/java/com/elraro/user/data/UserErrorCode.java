/*
 * Groups numeric error codes as static int fields: a general system error, an illegal auth token,
 * and account failures such as a wrong verification code, a duplicate or occupied phone number, a
 * wrong or short password, and third-party binding problems. Callers compare a received code
 * against these values.
 */
package com.elraro.user.data;

public class UserErrorCode {

    public static int SYSTEM_ERROR = 10001;
    public static int AUTH_TOKEN_ILLEGAL = 20122;

    public static int ACCOUNT_VALIDATE_CODE_ERROR = 20204;      // 验证码错误
    public static int ACCOUNT_MOBILE_DUPLICATE = 20209;
    public static int ACCOUNT_MOBILE_OCCUPY = 202091;           // 手机号已经被占用
    public static int ACCOUNT_USERNAME_NOTFOUND = 20214;        // 账户不存在
    public static int ACCOUNT_PASSWORD_WRONG = 20293;           // 账户或密码错误
    public static int ACCOUNT_PASSWORD_SHORT = 20294;           // 密码长度不对
    public static int ACCOUNT_MOBILE_FORMAT_WRONG = 20298;      // 手机格式错误
    public static int ACCOUNT_NO_PASSWORD = 20301;
    public static int ACCOUNT_BIND_EXTERNAL_ID = 20562;         // 此第三方账号已经被绑定
    public static int ACCOUNT_FAIL_GET_THIRD_INFO = 20564;      // 无法获取三方账户信息
    public static int ACCOUNT_FLAG_ILLEGAL = 20565;             // 账号标识无效
    public static int EXTERNAL_ID_ALREADY_BIND = 20566;         // 登录的第三方账号已经被绑定

}
