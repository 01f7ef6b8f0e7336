package cn.tellanor.client.im;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * A text message; its summary is its text, which the native side writes as ChatMessageEntity JSON.
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * A new outgoing message whose one element holds the text.
     */
    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    /** Nothing to keep: the SDK stores sent and received messages itself. */
    @Override
    public void save() {
    }

    @Override
    public String getSummary() {
        StringBuilder summary = new StringBuilder();
        // The text elements are joined in order and other elements add nothing, so a message
        // without text gives "".
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Text) {
                summary.append(((TIMTextElem) elem).getText());
            }
        }
        return summary.toString();
    }
}
