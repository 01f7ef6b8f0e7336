// Stand-in for the IM SDK (com.tencent.TIMGroupReceiveMessageOpt); no registry serves the SDK.
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify
}
