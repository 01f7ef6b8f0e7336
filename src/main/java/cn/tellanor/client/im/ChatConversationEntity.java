/*
 * Holds one conversation row that is sent to native code as JSON: the peer id, display nickname
 * and avatar, unread count and newest message time. ImCore fills it from the messaging SDK, and
 * fastjson serializes it through its getters.
 */
package cn.tellanor.client.im;

public class ChatConversationEntity
{
    private String avatar;
    private String id;
    /**
     * The timestamp of the newest stored message, taken from TIMMessage.timestamp(). It is 0 when
     * the conversation has no messages.
     */
    private long lastmsgtime;
    private String nickname;
    private long unreadnum;

    public String getAvatar()
    {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUnreadnum() {
        return this.unreadnum;
    }

    public void setUnreadnum(long unreadnum) {
        this.unreadnum = unreadnum;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getLastmsgtime() {
        return this.lastmsgtime;
    }

    public void setLastmsgtime(long lastmsgtime) {
        this.lastmsgtime = lastmsgtime;
    }

    public String toString()
    {
        return "ChatConversationEntity{id='" + this.id + '\'' + ", nickname='" + this.nickname + '\'' + ", lastmsgtime=" + this.lastmsgtime + ", unreadnum=" + this.unreadnum + ", avatar='" + this.avatar + '\'' + '}';
    }
}
