package com.elraro.user.data;

/**
 * Result codes reported to callers, each operation with a success and a failure value. Some
 * failures are split out, such as the no-network cases, so callers can tell a missing network from
 * other errors.
 */
public enum UserOprateResult {
    LOGIN_SUCCESS, // 登录成功
    LOGIN_FAILED, // 登录失败
    CREATE_SUCCESS, // 创建用户成功
    CREATE_FAILED, // 创建用户失败
    DELETE_SUCCESS, // 删除用户成功
    DELETE_FAILED, // 删除用户失败
    UPDATE_SUCCESS, // 更新用户成功
    UPDATE_FAILED, // 更新用户失败
    SHARE_SUCCESS, // 端云分享学习成功
    SHARE_FAILED, // 端云分享学习失败
    COLLECT_SUCCESS, // 端云收藏成功
    COLLECT_FAILED, // 端云收藏失败
    UNCOLLECT_SUCCESS, // 取消收藏成功
    UNCOLLECT_FAILED, //  取消收藏失败
    DEL_RECORD_SUCCESS, // 删除端云学习记录成功
    DEL_RECORD_FAILED, // 删除端云学习记录失败
    CLEAR_COLLECT_SUCCESS, // 删除端云收藏记录成功
    CLEAR_COLLECT_FAILED, // 删除端云收藏记录失败
    /**
     * A separate value lets callers treat a missing network differently from other failures.
     */
    CLEAR_COLLECT_FAILED_WITHOUT_NET, // 删除端云收藏记录失败，无网络
    CLEAR_RECORD_SUCCESS, // 删除端云学习历史成功
    CLEAR_RECORD_FAILED, // 删除端云学习历史失败
    CLEAR_RECORD_FAILED_WITHOUT_NET, // 删除端云学习历史失败，无网络
    SHARE_UNSUPPORT, //分享功能暂不支持
    COLLECT_UNSUPPORT, //收藏功能不支持
    UNLOGIN, // 用户未登录
    PWD_ERROR, // 密码错误
    AUTO_LOGIN_FAILED, // 自动登录失败
}
