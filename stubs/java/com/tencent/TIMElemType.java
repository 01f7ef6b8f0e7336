// Stand-in for the IM SDK (com.tencent.TIMElemType).
package com.tencent;

public enum TIMElemType {
    Text, Face
}
