// Stand-in for the IM SDK (com.tencent.TIMMessage): a message with its parts, as one conversation
// holds it; the sender's and the receiver's conversations each hold a copy with the same id.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private static int lastId;
    private final List<TIMElem> elems = new ArrayList<>();
    private String sender;
    private String msgId;
    private long time;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;

    public void addElement(TIMElem elem) {
        elems.add(elem);
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    public String getMsgId() {
        return msgId;
    }

    /** Seconds since 1970, set when the message is sent. */
    public long timestamp() {
        return time;
    }

    /** True for a message the conversation's owner sent, or one not sent yet. */
    public boolean isSelf() {
        return sender == null || sender.equals(conversation.owner);
    }

    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : TIMManager.getInstance().profile(sender);
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean remove() {
        return conversation != null && conversation.messages.remove(this);
    }

    /** Marks the message as sent now by sender, with a new id. */
    TIMMessage sentBy(String sender) {
        this.sender = sender;
        msgId = "msg-" + ++lastId;
        time = System.currentTimeMillis() / 1000;
        return this;
    }

    TIMMessage copy() {
        TIMMessage copy = new TIMMessage();
        copy.elems.addAll(elems);
        copy.sender = sender;
        copy.msgId = msgId;
        copy.time = time;
        return copy;
    }
}
