// Stand-in for the IM SDK (com.tencent.TIMRefreshListener): the user's conversations were synced.
package com.tencent;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
