// Stand-in for the IM SDK (com.tencent.TIMElem): one part of a message.
package com.tencent;

public class TIMElem {
    final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
