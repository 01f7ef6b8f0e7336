// Stand-in for the IM SDK (com.tencent.TIMUserStatusListener): the server ended the login.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
