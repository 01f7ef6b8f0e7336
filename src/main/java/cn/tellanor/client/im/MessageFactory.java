/*
 * Maps a TIMMessage to a wrapper by its first element's type: Text and Face give a TextMessage,
 * and any other type gives null.
 */
package cn.tellanor.client.im;

import com.tencent.TIMMessage;

public class MessageFactory {

    private MessageFactory (){

    }

    public static Message getMessage(TIMMessage data) {
        Message message = null;

        switch (data.getElement(0).getType()) {
            case Text:
            case Face:
                message = new TextMessage(data);
                break;
        }
        return message;
    }
}
