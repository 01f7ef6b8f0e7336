// Stand-in for the IM SDK (com.tencent.TIMConversation): one user's conversation with a peer, its
// messages (oldest first) and unread count, kept in memory.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    private long unread;
    /** Shown in the owner's conversation list: from its first message until it is deleted. */
    boolean listed;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public void setReadMessage() {
        unread = 0;
    }

    /** Up to count messages older than last (from the newest when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        if (!TIMManager.getInstance().isLoggedIn(owner)) {
            cb.onError(TIMManager.NOT_LOGGED_IN, "not logged in");
            return;
        }
        cb.onSuccess(newest(messages.subList(0, last == null ? messages.size() : messages.indexOf(last)), count));
    }

    public List<TIMMessage> getLastMsgs(long count) {
        return newest(messages, count);
    }

    /** Sends as the owner: the message goes into this conversation and the peer's one with the owner. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager manager = TIMManager.getInstance();
        if (!manager.isLoggedIn(owner)) {
            msg.status = TIMMessageStatus.SendFail;
            cb.onError(TIMManager.NOT_LOGGED_IN, "not logged in");
        } else if (manager.blackList(peer).contains(owner)) {
            msg.status = TIMMessageStatus.SendFail;
            cb.onError(20007, "blacklisted by the peer");
        } else {
            add(msg.sentBy(owner), false);
            manager.conversation(peer, type, owner).add(msg.copy(), true);
            cb.onSuccess(msg);
        }
    }

    TIMMessage add(TIMMessage msg, boolean unread) {
        msg.conversation = this;
        msg.status = TIMMessageStatus.SendSucc;
        messages.add(msg);
        listed = true;
        if (unread) {
            this.unread++;
        }
        return msg;
    }

    private static List<TIMMessage> newest(List<TIMMessage> from, long count) {
        List<TIMMessage> out = new ArrayList<>();
        for (int i = from.size() - 1; i >= 0 && out.size() < count; i--) {
            out.add(from.get(i));
        }
        return out;
    }
}
