/*
 * Carries a running-days count and a sign-in flag, starting at 0 and false, as a serializable
 * value whose toString prints both.
 */
package com.elraro.user.data;

import java.io.Serializable;

public class UserSignInData implements Serializable {

    private static final long serialVersionUID = 3846695345433817968L;

    /**
     * 运营天数
     */
    public int runningDays = 0;
    /**
     * 是否已签到
     */
    public boolean hasSignIn = false;

    @Override
    public String toString() {
        return "UserSignInData [runningDays=" + runningDays
                + ", hasSignIn=" + hasSignIn + "]";
    }

}
