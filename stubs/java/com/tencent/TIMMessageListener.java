// Stand-in for the IM SDK (com.tencent.TIMMessageListener): new messages for the logged-in user;
// returning true keeps them from the listeners added after this one.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
