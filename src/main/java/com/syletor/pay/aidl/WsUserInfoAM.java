/*
 * Parcelable carrier for a user from the pay service: uid, token id, an extra string and a string
 * map. writeToParcel and the Parcel constructor must use the same order: uid, tokenId, ext, then
 * the map as a Serializable. If the order differs, values are read into the wrong fields. Android
 * uses CREATOR to rebuild the object through that constructor.
 */
package com.syletor.pay.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The pay service's user, as it comes over IWsCallbackUid.
 */
public class WsUserInfoAM implements Parcelable {
    private String uid;
    private String tokenId;
    private String ext;
    private HashMap<String, String> dataMap;

    public WsUserInfoAM(String uid, String tokenId, String ext, HashMap<String, String> dataMap) {
        this.uid = uid;
        this.tokenId = tokenId;
        this.ext = ext;
        this.dataMap = dataMap;
    }

    @SuppressWarnings("unchecked")
    protected WsUserInfoAM(Parcel in) {
        // readSerializable returns Object, hence the unchecked cast. A null map that was written
        // comes back as null.
        this(in.readString(), in.readString(), in.readString(), (HashMap<String, String>) in.readSerializable());
    }

    public String getUid() {
        return uid;
    }

    public String getTokrnId() {
        return tokenId;
    }

    public String getExt() {
        return ext;
    }

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(tokenId);
        dest.writeString(ext);
        dest.writeSerializable(dataMap);
    }

    public static final Creator<WsUserInfoAM> CREATOR = new Creator<WsUserInfoAM>() {
        @Override
        public WsUserInfoAM createFromParcel(Parcel in) {
            return new WsUserInfoAM(in);
        }

        @Override
        public WsUserInfoAM[] newArray(int size) {
            return new WsUserInfoAM[size];
        }
    };

    @Override
    public String toString() {
        return "WsUserInfoAM [uid=" + uid + ", tokenId=" + tokenId + ", ext=" + ext + ", dataMap=" + dataMap + "]";
    }
}
