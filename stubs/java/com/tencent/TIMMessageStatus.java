// Stand-in for the IM SDK (com.tencent.TIMMessageStatus).
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail
}
