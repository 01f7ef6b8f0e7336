/*
 * Wraps one TIMMessage for the chat code, exposing its sender, ownership, send failure and a
 * time-label flag, while subclasses supply getSummary and save. MessageFactory creates the
 * concrete wrapper, and ImCore reads getSummary as JSON text.
 */
package cn.tellanor.client.im;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

public abstract class Message {

    protected final String TAG = Message.class.getSimpleName();

    private boolean hasTime;

    TIMMessage message;
    private String desc;


    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public abstract void save();

    public void remove() {
        if (message != null) {
            message.remove();
        }
    }

    public abstract String getSummary();

    /**
     * 获取是否显示时间
     */
    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * 是否显示时间
     * @param pre 上一条消息
     */
    public void setHasTime(TIMMessage pre) {
        // A time label is shown for the first message, or when more than 5*60 seconds passed since
        // pre: 1000 then 1301 gives true, and 1000 then 1300 gives false.
        if(pre == null)
            hasTime = true;
        else
            hasTime = (message.timestamp() - pre.timestamp()) > 5*60;
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public String getSender() {
        return message.getSender() == null ? "" : message.getSender();
    }

    public String getDesc(){
        return desc;
    }

    public void setDesc(String desc){
        this.desc = desc;
    }
}
