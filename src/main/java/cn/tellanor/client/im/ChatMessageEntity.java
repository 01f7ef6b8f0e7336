package cn.tellanor.client.im;

import com.alibaba.fastjson.JSON;

/**
 * One chat message as the native side sends and reads it in JSON: the message text is this JSON,
 * and the bean getters and setters are what fastjson uses.
 */
public class ChatMessageEntity
{
    private String conversation;
    private String from;
    /**
     * A flag kept as an int, as the native side's JSON carries it.
     */
    private int isSelf;
    /**
     * 0 once the message is sent or received.
     */
    private int send_status;
    private String text;
    private long timestamp;
    /**
     * "Text", "Voice", ...
     */
    private String type;

    public String getConversation() {
        return this.conversation;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public String getFrom() {
        return this.from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getIsSelf() {
        return this.isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * The underscore stays because fastjson takes the key send_status from this getter's name.
     */
    public int getSend_status() {
        return this.send_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // fastjson builds the JSON from the bean getters, so renaming a getter renames its key in
        // what the native side reads.
        return JSON.toJSONString(this);
    }
}
