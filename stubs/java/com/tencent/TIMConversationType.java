// Stand-in for the IM SDK (com.tencent.TIMConversationType).
package com.tencent;

public enum TIMConversationType {
    C2C, System
}
