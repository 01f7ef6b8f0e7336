/*
 * Bridges the Tencent IM SDK and native game code: static methods log in, send, mark read, delete
 * and blacklist, and SDK callbacks report back through the native methods declared near the end.
 * Login installs the refresh and message listeners, and a successful login then sets up offline
 * push and the status listener. Incoming text elements and stored history both carry JSON that is
 * parsed into ChatMessageEntity and passed to native as JSON arrays. Loading the conversation list
 * starts one asynchronous history fetch per non-system conversation, and each fetch makes its own
 * ConverstionAndHistory call, with isLast set for the last one started. AppActivity.s_AppActivity
 * supplies the Android context.
 */
package cn.tellanor.client.im;

import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import cn.tellanor.client.R;

import com.alibaba.fastjson.JSON;
import com.huawei.android.pushagent.api.PushManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMRefreshListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;

public class ImCore {

    public ImCore() {
    }

    /**
     * Upper bound on how many stored messages HandleConverstation loads per conversation for the
     * history sent to native.
     */
    private static final int GET_LAST_MSG_COUNT = 50;
    /**
     * Cleared at the start of each ImGetConversation pass.
     */
    private static List<ChatConversationEntity> chatConversations = new ArrayList();
    private static List<List<ChatMessageEntity>> chatMessageLists = new ArrayList();
    /**
     * Set from identifier on each Login call, before the login result is known.
     */
    private static String userid;

    /**
     * Login is asynchronous. On success, native gets LoginSuccess first, then offline push is
     * configured and the force-offline and signature-expiry listener is installed. On failure, the
     * SDK error code and text go to LoginError.
     */
    public static void Login(int sdkappid, String acctype, final String identifier, String usersign)
    {
        DEBUGLOG("JAVA IMLOGIN.....");
        // The listeners are set before login is requested, so callbacks raised during or right
        // after login have a handler.
        ImSetTimMessageListener();
        userid = identifier;
        TIMUser user = new TIMUser();

        user.setIdentifier(identifier);
        user.setAccountType(acctype);

        TIMManager.getInstance().login(sdkappid, user, usersign, new TIMCallBack()
        {
            public void onSuccess() {
                ImCore.LoginSuccess();
                ImCore.SetImOfflineSetting();
                ImCore.DEBUGLOG("LoginSuccess");
                ImCore.ImUserStatusChange();
            }

            public void onError(int i, String s) {
                ImCore.LoginError(i, s);
                ImCore.DEBUGLOG("LoginonError--" + i + "----" + s);
            }
        });
    }

    /**
     * Installs one listener for the two session-ending events. Each is forwarded to native with no
     * further handling here, and a forced logout also shows a long toast on
     * AppActivity.s_AppActivity.
     */
    public static void ImUserStatusChange()
    {
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            public void onForceOffline() {
                Toast.makeText(AppActivity.s_AppActivity, "您被踢下线了", Toast.LENGTH_LONG).show();
                ImCore.OnForceOffline();
            }

            public void onUserSigExpired()
            {
                ImCore.UserSigExpired();
            }
        });
    }

    /**
     * Installs the two SDK listeners that push changes to native. Conversation refreshes become
     * history fetches, and new text messages become a MessageJson call followed by a full
     * conversation reload.
     */
    public static void ImSetTimMessageListener()
    {
        TIMManager.getInstance().setRefreshListener(new TIMRefreshListener() {
            public void onRefresh() {
            }

            public void onRefreshConversation(List<TIMConversation> conversations) {

                // System conversations are dropped first, so the last remaining user conversation
                // gets isLast=true rather than a system one. For example, [C2C a, System, C2C b]
                // gives b as the last.
                List<TIMConversation> conversationList = new ArrayList();
                TIMConversation conversation;
                for (int i = 0; i < conversations.size(); i++) {

                    conversation = conversations.get(i);
                      if (conversation.getType() != TIMConversationType.System) {
                        conversationList.add(conversation);
                    }
                }

                for (int i1 = 0; i1 < conversationList.size(); i1++) {
                    conversation = conversationList.get(i1);
                    if (conversation.getType() == TIMConversationType.System) {
                        continue;
                    }
                    if (i1 == conversationList.size() - 1)
                        ImCore.HandleConverstation(conversation, true);
                    else
                        ImCore.HandleConverstation(conversation, false);
                }



            }
        });
        TIMManager.getInstance().addMessageListener(new TIMMessageListener()
        {
            // Only Text elements are handled, and each must hold JSON matching ChatMessageEntity;
            // a message with two text elements gives two entities. After parsing, the sender,
            // isSelf as 1 or 0, the SDK timestamp and send_status 0 replace whatever the JSON
            // carried. Other element types are skipped.
            public boolean onNewMessages(List<TIMMessage> list) {
                // Collects the parsed messages of the whole batch, sent once after it.
                List received = new ArrayList();
                for (int i = 0; i < list.size();i++) {
                    TIMMessage message = list.get(i);
                    String senderId = message.getSender();
                    ImCore.DEBUGLOG(message.getElementCount() + "  sender.....==>" + senderId);


                    for (int j = 0; j < message.getElementCount();j++) {
                        TIMElem elem = message.getElement(j);
                        TIMElemType type = elem.getType();
                        ImCore.DEBUGLOG(type.name() + "  TIMElemType==>" + type);
                        if (type == TIMElemType.Text) {
                            TIMTextElem textElem = (TIMTextElem)elem;
                            try {
                                ChatMessageEntity chatMessageEntity = JSON.parseObject(textElem.getText(),ChatMessageEntity.class);
                                // Filed under the peer, the sender, as the history path does.
                                chatMessageEntity.setConversation(senderId);
                                chatMessageEntity.setIsSelf(message.isSelf()?1:0);
                                chatMessageEntity.setTimestamp(message.timestamp());
                                chatMessageEntity.setSend_status(0);
                                received.add(chatMessageEntity);
                                String jsonStr = JSON.toJSONString(chatMessageEntity);
                                ImCore.DEBUGLOG("sender==>" + senderId +"  TEXT="+textElem.getText() +"jsonStr==>"+jsonStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("ZQ", "ERROR===>" + e.toString());
                            }
                        }
                    }
                }
                    ImCore.DEBUGLOG("收到消息条数"+"========================>" +received.size());
                    // The native callback and the conversation refresh run once for the batch
                    // when anything has been collected.
                    if (received.size() > 0)
                    {
                        String jsonStr = JSON.toJSONString(received);
                        ImCore.MessageJson(jsonStr);
                        // ImGetConversation then re-sends every conversation with its unread count
                        // and history, so one batch starts one fetch per user conversation.
                        ImCore.ImGetConversation();
                        ImCore.DEBUGLOG("jsonStr===" + jsonStr);
                    }
                return false;
            }
        });
    }

    /**
     * Rebuilds the conversation list from the SDK's local store by index, skipping system
     * conversations, and starts one history fetch per remaining conversation.
     */
    public static void  ImGetConversation()
    {
        long cnt = TIMManager.getInstance().getConversationCount();
        DEBUGLOG("get conversation. cnt: " + cnt);
        int userConversationCount = 0;
        DEBUGLOG("ImGetConversation  Before");
        List<TIMConversation> conversationList = new ArrayList<>();
        int i = 0;
        // cnt is a long, so i is widened for the comparison. A count of 0 skips the loop and leads
        // straight to ClearConverstationList.
        while (i < cnt) {
            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
            if (conversation.getType() == TIMConversationType.System) {
                DEBUGLOG( "CountConverstation: "+"TIMConversationType.System  " + userConversationCount);
            }
            else {
                conversationList.add(conversation);
                userConversationCount++;
            }
            i++;

        }
        DEBUGLOG("ImGetConversation  End");
        DEBUGLOG("CountConverstation: " + userConversationCount);
        chatConversations.clear();
        // With no user conversations, native is told to clear its list, and no
        // ConverstionAndHistory call follows because nothing is fetched.
        if (conversationList.size() == 0) {
            ClearConverstationList();
            return;
        }
        for (int i1 = 0; i1 < conversationList.size(); i1++)
        {
            TIMConversation conversation = conversationList.get(i1);
            // isLast marks the last fetch started: with 3 conversations, only index 2 gets true.
            if (i1 == conversationList.size() - 1)
                HandleConverstation(conversation, true);
            else
                HandleConverstation(conversation, false);

        }

    }

    public static void HandleConverstation(final TIMConversation conversation, final boolean isLast)
    {
        // Loads up to GET_LAST_MSG_COUNT messages; results arrive asynchronously, so the isLast
        // callbacks can finish out of order.
        conversation.getMessage(GET_LAST_MSG_COUNT, null, new TIMValueCallBack<List<TIMMessage>>()
        {
            // Errors are only logged, and no ConverstionAndHistory call is made for this
            // conversation. If this fetch carried isLast=true, native gets no call with that flag
            // in this pass.
            public void onError(int i, String s) {
                ImCore.DEBUGLOG("获取会话错误=" + s);
            }

            public void onSuccess(List<TIMMessage> timMessages) {
                GetConverstionChatHistory(conversation, timMessages, isLast);
            }
        });
    }

    /**
     * Builds one ChatConversationEntity for the conversation (peer id, unread count, newest
     * message time, and nickname and avatar from profiles) plus its parsed text history. It sends
     * both as JSON arrays through ConverstionAndHistory once every profile lookup it started has
     * finished.
     */
    public static void GetConverstionChatHistory(final TIMConversation conversation, List<TIMMessage> timMessages, final boolean isLast)
    {
        // getLastMsgs(1) supplies just the newest stored message, whose timestamp becomes
        // lastmsgtime; an empty result gives 0.
        List<TIMMessage> lastMsgList = conversation.getLastMsgs(1L);
        // This local list shadows the static cache and always holds exactly one entry, so position
        // is always 0.
        List<ChatConversationEntity> chatConversations = new ArrayList();
        // Parsed text messages, in the order timMessages lists them.
        List<ChatMessageEntity> history = new ArrayList<ChatMessageEntity>();
        final ChatConversationEntity conversationEntity = new ChatConversationEntity();
        conversationEntity.setUnreadnum(conversation.getUnreadMessageNum());
        conversationEntity.setId(conversation.getPeer());
        chatConversations.add(conversationEntity);
        if (lastMsgList.size() > 0)
        {
            Message lastMsg = MessageFactory.getMessage(lastMsgList.get(0));
            conversationEntity.setLastmsgtime(lastMsg.getMessage().timestamp());
        }
        else
        {
            conversationEntity.setLastmsgtime(0L);
        }
        DEBUGLOG("ID===" + conversation.getPeer() + " MessageSize=>" + timMessages.size());
        int position = chatConversations.size() - 1;
        // Counts this loop and each profile lookup it starts; the last to finish sends the
        // conversation to native, so a looked-up nickname and avatar are in it.
        final int[] waiting = {1};
        final Runnable sendWhenDone = new Runnable()
        {
            public void run()
            {
                // Pre-decrement: only the call that brings the count to 0 sends, and every earlier
                // call just decrements. With no lookups, the run after the loop takes 1 to 0 and
                // sends at once on the calling thread.
                if (--waiting[0] == 0)
                    ConverstionAndHistory(JSON.toJSONString(chatConversations), JSON.toJSONString(history), isLast);
            }
        };
        for (int j = 0; j < timMessages.size(); j++)
        {
            // A message sent by the peer carries the peer's nickname directly. Every other
            // message, including the user's own, starts a profile lookup for the peer, so 50 own
            // messages mean 50 lookups for the same id.
            if ((timMessages.get(j).getSenderProfile() != null) && (conversation.getPeer().equals(timMessages.get(j).getSenderProfile().getIdentifier())))
            {
                ChatConversationEntity row = chatConversations.get(position);
                row.setNickname(timMessages.get(j).getSenderProfile().getNickName());

                chatConversations.set(position, row);

            }
            else
            {
                List<String> ids = new ArrayList<String>();
                ids.add(conversation.getPeer());
                // The count is raised before the request, so a callback that finishes quickly
                // cannot bring it to 0 while the loop is still starting lookups.
                waiting[0]++;
                TIMFriendshipManager.getInstance().getFriendsProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>()
                {
                    // A failed lookup still counts down, so the send is not held back, and the row
                    // keeps whatever nickname it already had.
                    public void onError(int i, String s)
                    {
                        sendWhenDone.run();
                    }

                    public void onSuccess(List<TIMUserProfile> timUserProfiles)
                    {
                        if (timUserProfiles.size() > 0)
                        {
                            ChatConversationEntity row = chatConversations.get(position);
                            // An empty nickname or face URL keeps the earlier value instead of
                            // blanking it. The first profile is used because only one id was asked
                            // for.
                            if (!timUserProfiles.get(0).getNickName().isEmpty()) {
                                row.setNickname(timUserProfiles.get(0).getNickName());
                            }
                            if (!timUserProfiles.get(0).getFaceUrl().isEmpty()) {
                                row.setAvatar(timUserProfiles.get(0).getFaceUrl());
                            }

                            chatConversations.set(position, row);
                        }
                        sendWhenDone.run();
                    }
                });
            }
            // MessageFactory returns null unless the first element is Text or Face, and instanceof
            // is false for null, so those messages add nothing to the history.
            Message message = MessageFactory.getMessage(timMessages.get(j));
            if ((message instanceof TextMessage))
            {
                if ((message instanceof TextMessage)) {
                    ChatMessageEntity chatMessageEntity = new ChatMessageEntity();
                    try
                    {
                            // The summary is read as the JSON form of a ChatMessageEntity, and the
                            // fields set next replace parsed values with SDK data. Any exception
                            // drops just this message, with nothing logged.
                            chatMessageEntity = JSON.parseObject(message.getSummary(),ChatMessageEntity.class);
                        chatMessageEntity.setConversation(conversation.getPeer());
                        // Message.getSender gives an empty string when the SDK sender is null.
                        chatMessageEntity.setFrom(message.getSender());
                        chatMessageEntity.setIsSelf(message.isSelf() ? 1 : 0);
                        chatMessageEntity.setSend_status(0);
                        chatMessageEntity.setTimestamp(message.getMessage().timestamp());
                        history.add(chatMessageEntity);
                        DEBUGLOG("chatMessageEntity=?" + chatMessageEntity.toString());

                    }
                    catch (Exception e)
                    {
                    }
                }
                DEBUGLOG("接收消息=>" + conversation.getUnreadMessageNum() + "  type=" + conversation.getType() + "  peer=" + conversation.getPeer() + "  isSelf=>" + timMessages.get(j).isSelf() + " message==?" + message.getSummary());


            }
        }
        // Releases the loop's own share of the counter. Example: with three messages, two not from
        // the peer, the count rises to 3 and this call makes it 2. The two profile callbacks then
        // take it to 1 and 0, and the second of them sends.
        sendWhenDone.run();

        DEBUGLOG("ImGetConversation  GetMessage End");
    }


    /**
     * On failure, the SDK code and text go to LogOutError; on success, nothing is sent to native.
     */
    public static void ImLogout()
    {
        TIMManager.getInstance().logout(new TIMCallBack()
        {
            public void onError(int i, String s) {
                ImCore.LogOutError(i, s);
            }

            public void onSuccess() {
            }
        });
    }

    /**
     * Sets the logged-in user's own profile nickname. The result is only logged, and native is not
     * told.
     */
    public static void ImSetSelfNickName(String nickname) {
        TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack()
        {
            public void onError(int i, String s) {
                ImCore.DEBUGLOG("ImSetSelfNickName=" + s);
            }

            public void onSuccess() {
                ImCore.DEBUGLOG("ImSetSelfNickName=onSuccess");
            }
        });
    }

    /**
     * Works like ImSetSelfNickName, but for the profile face URL.
     */
    public static void ImSetSelfAvatar(String avatar) {
        TIMFriendshipManager.getInstance().setFaceUrl(avatar, new TIMCallBack()
        {
            public void onError(int i, String s) {
                ImCore.DEBUGLOG("ImSetSelfAvatar=" + s);
            }

            public void onSuccess() {
                ImCore.DEBUGLOG("ImSetSelfAvatar=onSuccess");
            }
        });
    }

    /**
     * Sends message as one text element to the one-to-one conversation with id. timeflag is not
     * sent: it is echoed back in UpdateSendMsgStatus so native can match the result to its pending
     * message. Success passes code 0 and empty text; failure passes the SDK code and text.
     */
    public static void ImSendMessageToUser(final String id, String message, final String timeflag) {
        DEBUGLOG("消息接收方=>" + id + "   " + message);

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);

        Message textMessage = new TextMessage(message);

        conversation.sendMessage(textMessage.getMessage(), new TIMValueCallBack<TIMMessage>()
        {
            public void onError(int i, String s) {
                ImCore.UpdateSendMsgStatus(timeflag, i, s);
                ImCore.DEBUGLOG("sendMessage ERROR=" + i + "---" + s);



            }

            public void onSuccess(TIMMessage timMessage) {
                ImCore.UpdateSendMsgStatus(timeflag, 0, "");
                ImCore.DEBUGLOG("sendMessage onSuccess");


            }
        });
    }

    public static void DEBUGLOG(String str) {
        Log.i("ZQ", str);
    }

    /**
     * These are implemented in native code and resolved through JNI; the Java side only calls
     * them. They take only strings, ints or booleans, and lists travel as JSON text.
     */
    public native static void LoginSuccess();

    public native static void LoginError(int code, String text);

    /**
     * conversations is a JSON array holding one ChatConversationEntity, and history is a JSON
     * array of ChatMessageEntity. isLast is true for the last fetch started in a pass.
     */
    public native static void ConverstionAndHistory(String conversations, String history, boolean isLast);

    /**
     * json is the array of messages collected from one incoming batch.
     */
    public native static void MessageJson(String json);

    public native static void LogOutError(int code, String text);

    public native static void ClearConverstationList();

    public native static void OnForceOffline();

    public native static void UserSigExpired();

    public native static void UpdateSendMsgStatus(String timeflag, int code, String text);

    /**
     * Marks the one-to-one conversation with id as read in the SDK.
     */
    public static void SetReadConverstation(String id) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        conversation.setReadMessage();
    }

    /**
     * When the blacklist add succeeds, the one-to-one conversation and its local messages are
     * deleted too. Failures are ignored, and then the conversation stays.
     */
    public static void AddToBlackList(final String id) {
        List<String> ids = new ArrayList<String>();
        ids.add(id);
        TIMFriendshipManager.getInstance().addBlackList(ids, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, id);
            }
        });
    }

    /**
     * Removes id from the blacklist. No result reaches native, and a conversation deleted when
     * blocking is not restored.
     */
    public static void RemoveByBlackList(final String id) {
        List<String> ids = new ArrayList<String>();
        ids.add(id);
        TIMFriendshipManager.getInstance().delBlackList(ids, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {

            }
        });
    }

    /**
     * Deletes the one-to-one conversation with id; native is not notified.
     */
    public static void DelConverstationById(final String id) {
        TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, id);
    }


    /**
     * Does nothing without an activity. Otherwise it turns on offline push and disables the SDK
     * crash report, and in the main process alone it also registers vendor push and installs the
     * notification rewrite below.
     */
    private static void SetImOfflineSetting() {
        if (AppActivity.s_AppActivity == null) {
            return;
        }

        TIMOfflinePushSettings offlineConfig = new TIMOfflinePushSettings();
        offlineConfig.setEnabled(true); //开启离线推送
        TIMManager.getInstance().configOfflinePushSettings(offlineConfig);
        TIMManager.getInstance().disableCrashReport();
        boolean isMainProcess = MsfSdkUtils.isMainProcess(AppActivity.s_AppActivity);
        //等于true的时候，说明当前处于主进程

        Log.i("ZQ", "flag===>" + isMainProcess);
        if (isMainProcess) {
            registerPush();

            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {

                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Only notifications whose group receive option is ReceiveAndNotify are shown;
                    // others pass without doNotify.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        String contentStr = notification.getContent();

                        try {
                            // Push content is the same ChatMessageEntity JSON. Text shows its
                            // text, Voice shows a fixed voice-message string, and any other type
                            // shows a generic new-message string. A parse failure or missing type
                            // throws into the empty catch, and then no notification is shown.
                            ChatMessageEntity chatmessageEntity = JSON.parseObject(contentStr, ChatMessageEntity.class);
                            if (chatmessageEntity.getType().equals("Text")) {
                                notification.setContent(chatmessageEntity.getText());
                            } else if (chatmessageEntity.getType().equals("Voice")) {
                                notification.setContent(AppActivity.s_AppActivity.getString(R.string.chat_voice_message_notifaction_lab));
                            } else {
                                notification.setContent(AppActivity.s_AppActivity.getString(R.string.chat_new_message_notifaction_lab));
                            }
                            //消息的内容就是PUSH的内容
                            notification.doNotify(AppActivity.s_AppActivity, R.drawable.icon);
                        } catch (Exception e) {

                        }
                    }
                }
            });

        }

    }

    /**
     * The manufacturer is checked without regard to case, and Locale.ENGLISH keeps toLowerCase
     * independent of the device language. Xiaomi devices register with MiPush, Huawei devices
     * request a push token, and others register nothing.
     */
    private static void registerPush() {
        if (AppActivity.s_AppActivity == null) {
            return;
        }
        String vendor = Build.MANUFACTURER;
        if (vendor.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            //请将应用信息换为自己的
            MiPushClient.registerPush(AppActivity.s_AppActivity, "MIPUSH_APP_ID", "MIPUSH_APP_KEY");
        } else if (vendor.toLowerCase(Locale.ENGLISH).contains("huawei")) {
            PushManager.requestToken(AppActivity.s_AppActivity);
        }
    }


}
