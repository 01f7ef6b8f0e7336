// Stand-in for the IM SDK's client (com.tencent.TIMManager); no registry serves the SDK. The
// server's side is kept here in memory too: profiles (the users), each user's conversations with
// their messages, blacklists and expired signatures. deliver, kickOffline, expireUserSig and
// pushOffline are what the server and the push service would send to this device.
package com.tencent;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMManager {
    static final int NOT_LOGGED_IN = 6014;
    private static final TIMManager INSTANCE = new TIMManager();
    private TIMOfflinePushSettings offlinePushSettings;
    private TIMOfflinePushListener offlinePushListener;
    private TIMUserStatusListener userStatusListener;
    private TIMRefreshListener refreshListener;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private String loginUser;
    private String loginSig;

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    private final Set<String> expiredSigs = new HashSet<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Starts this process's client: nobody logged in, no listeners. */
    public void init(Context context) {
        loginUser = null;
        offlinePushSettings = null;
        offlinePushListener = null;
        userStatusListener = null;
        refreshListener = null;
        messageListeners.clear();
    }

    /**
     * Does nothing here, unlike the IM SDK, where it turns off the SDK's crash reporting.
     */
    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public void disableCrashReport() {
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /** Refuses an empty id or signature and an expired signature; then syncs the user's conversations. */
    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
        if (user.identifier == null || user.identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            cb.onError(6017, "invalid parameters");
            return;
        }
        if (expiredSigs.contains(userSig)) {
            cb.onError(70001, "usersig expired");
            return;
        }
        loginUser = user.identifier;
        loginSig = userSig;
        profile(loginUser);
        cb.onSuccess();
        if (refreshListener != null) {
            refreshListener.onRefresh();
            refreshListener.onRefreshConversation(listed());
        }
    }

    public void logout(TIMCallBack cb) {
        if (loginUser == null) {
            cb.onError(NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        cb.onSuccess();
    }

    public long getConversationCount() {
        return listed().size();
    }

    public TIMConversation getConversationByIndex(long index) {
        return listed().get((int) index);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(loginUser, type, peer);
    }

    /** Takes the conversation off the list; its messages stay and show again with the next one. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = getConversation(type, peer);
        boolean was = conversation.listed;
        conversation.listed = false;
        return was;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        TIMConversation conversation = getConversation(type, peer);
        conversation.messages.clear();
        conversation.setReadMessage();
        return deleteConversation(type, peer);
    }

    /**
     * Server: texts from sender reach receiver's conversation and, when receiver is logged in, its
     * message listeners as one batch; dropped when receiver has blacklisted sender.
     */
    public void deliver(TIMConversationType type, String sender, String receiver, String... texts) {
        if (blackList(receiver).contains(sender)) {
            return;
        }
        TIMConversation conversation = conversation(receiver, type, sender);
        List<TIMMessage> batch = new ArrayList<>();
        for (String text : texts) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            TIMMessage msg = new TIMMessage();
            msg.addElement(elem);
            batch.add(conversation.add(msg.sentBy(sender), true));
        }
        if (isLoggedIn(receiver)) {
            for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
                if (listener.onNewMessages(batch)) {
                    break;
                }
            }
        }
    }

    /** Server: the account logged in elsewhere, so this device is put offline. */
    public void kickOffline() {
        if (loginUser != null) {
            loginUser = null;
            if (userStatusListener != null) {
                userStatusListener.onForceOffline();
            }
        }
    }

    /** Server: the login's signature expired; it is put offline and the signature refused from now on. */
    public void expireUserSig() {
        if (loginUser != null) {
            loginUser = null;
            expiredSigs.add(loginSig);
            if (userStatusListener != null) {
                userStatusListener.onUserSigExpired();
            }
        }
    }

    /** Push service: a message arrived while the app was away; shown when offline push is on. */
    public void pushOffline(String content) {
        if (offlinePushSettings != null && offlinePushSettings.isEnabled() && offlinePushListener != null) {
            offlinePushListener.handleNotification(
                    new TIMOfflinePushNotification(content, TIMGroupReceiveMessageOpt.ReceiveAndNotify));
        }
    }

    String loginUser() {
        return loginUser;
    }

    boolean isLoggedIn(String user) {
        return user != null && user.equals(loginUser);
    }

    TIMUserProfile profile(String user) {
        return profiles.computeIfAbsent(user, TIMUserProfile::new);
    }

    Set<String> blackList(String user) {
        return blackLists.computeIfAbsent(user, u -> new HashSet<>());
    }

    TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        return conversations.computeIfAbsent(owner, o -> new LinkedHashMap<>())
                .computeIfAbsent(type + "/" + peer, k -> new TIMConversation(owner, type, peer));
    }

    /** The logged-in user's conversation list, in the order they were started. */
    private List<TIMConversation> listed() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : conversations.computeIfAbsent(loginUser, o -> new LinkedHashMap<>()).values()) {
            if (conversation.listed) {
                list.add(conversation);
            }
        }
        return list;
    }
}
