// Stand-in for the IM SDK (com.tencent.TIMUser): the account that logs in.
package com.tencent;

public class TIMUser {
    String identifier;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Ignored here, unlike the IM SDK's TIMUser, which keeps the account type for login.
     */
    public void setAccountType(String accountType) {
    }
}
