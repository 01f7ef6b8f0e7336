// Stand-in for the IM SDK (com.tencent.TIMFriendshipManager): the logged-in user's profile and
// blacklist, and others' profiles, as TIMManager keeps them. Others' profiles come from the
// server: their answer arrives later, on the main thread.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Answers nickname, avatar and blacklist changes before the call returns, unlike the SDK, which
 * answers only after the server replies.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        TIMUserProfile self = self();
        if (self == null) {
            cb.onError(TIMManager.NOT_LOGGED_IN, "not logged in");
            return;
        }
        self.nickName = nickName;
        cb.onSuccess();
    }

    public void setFaceUrl(String faceUrl, TIMCallBack cb) {
        TIMUserProfile self = self();
        if (self == null) {
            cb.onError(TIMManager.NOT_LOGGED_IN, "not logged in");
            return;
        }
        self.faceUrl = faceUrl;
        cb.onSuccess();
    }

    public void getFriendsProfile(List<String> ids, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (self() == null) {
            cb.onError(TIMManager.NOT_LOGGED_IN, "not logged in");
            return;
        }
        final List<TIMUserProfile> list = new ArrayList<>();
        for (String id : ids) {
            list.add(TIMManager.getInstance().profile(id));
        }
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(list));
    }

    public void addBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        changeBlackList(ids, true, cb);
    }

    public void delBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        changeBlackList(ids, false, cb);
    }

    private void changeBlackList(List<String> ids, boolean add, TIMValueCallBack<List<TIMFriendResult>> cb) {
        TIMUserProfile self = self();
        if (self == null) {
            cb.onError(TIMManager.NOT_LOGGED_IN, "not logged in");
            return;
        }
        Set<String> blackList = TIMManager.getInstance().blackList(self.getIdentifier());
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : ids) {
            if (add) {
                blackList.add(id);
            } else {
                blackList.remove(id);
            }
            // Each result is empty here, unlike the SDK's, which carries the id and its outcome.
            results.add(new TIMFriendResult());
        }
        cb.onSuccess(results);
    }

    private TIMUserProfile self() {
        String user = TIMManager.getInstance().loginUser();
        return user == null ? null : TIMManager.getInstance().profile(user);
    }
}
