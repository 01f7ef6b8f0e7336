/*
 * Holds one user's account and profile fields and converts them between a SkyData key-value
 * string, Java-serialized bytes and a single log line. serialize writes and copyFromSkyData reads
 * the same field-name keys, so text from toString is the input the String constructor and
 * deSerialize expect. The byte[] constructor reads a serialized UserInfo and copies its fields in.
 * join merges another record into this one and keeps current values wherever the incoming one is
 * blank.
 */
package com.elraro.user.data;

import com.skyworth.framework.skysdk.util.SkyData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Must stay unchanged for the byte[] constructor to read bytes written by Java serialization
     * of this class; a mismatch makes readObject throw InvalidClassException, which that
     * constructor catches, leaving every field at its default.
     */
    private static final long serialVersionUID = 3146399210793726658L;

    /**
     * 用户id
     */
    public String userId;

    /**
     * 帐号类型，固定0001代表轻客户端运营商帐（apk暂时也用0001），0002代表apk淘宝运营商帐号
     */
    public int operatorCode;

    public String email;

    /**
     * 用户密码
     */
    public String passWord;

    /**
     * 用户自动登录标示
     */
    public int autoLogin;

    /**
     * 用户头像地址
     */
    public String userIcon;

    /**
     * 生日
     */
    public String birthday;

    /**
     * 性别
     */
    public int sex;

    /**
     * 用户真实姓名
     */
    public String userRealName;

    /**
     * 用户昵称
     */
    public String userNickName;

    /**
     * session
     */
    public String session;

    /**
     * 用户所在地址
     */
    public String address;

    /**
     * 用户手机号码
     */
    public String telephoneNo;

    /**
     * 用户创建时间
     */
    public String userCreateDate;

    /**
     * 用户是否获取过标签
     */
    public String personalTab;

    /**
     * 个人签名
     */
    public String signature;

    /**
     * 身高
     */
    public String height;

    /**
     * 体重
     */
    public String weight;

    /**
     * 是否当前登录用户
     */
    public boolean isCurrent;

    public UserInfo() {

    }

    /**
     * Same result as new UserInfo().deSerialize(userStr).
     */
    public UserInfo(String userStr) {
        deSerialize(userStr);
    }

    /**
     * Any failure is caught below, whether from a null body, corrupt bytes or a different class,
     * so an Exception never leaves this constructor and the object keeps default values (null
     * strings, zero ints, false).
     */
    public UserInfo(byte[] body) {
        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(body);
            ObjectInputStream oi = new ObjectInputStream(bi) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only UserInfo's own class descriptor is accepted; any other class named in
                    // the stream fails with InvalidClassException before it is resolved. String
                    // field values are written as string records, not class descriptors, so they
                    // do not reach this check.
                    if (!UserInfo.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in UserInfo data");
                    }
                    return super.resolveClass(desc);
                }
            };
            // readObject yields a separate object, so each field is copied across one by one; a
            // field added to the class must also be copied here or it stays at its default.
            UserInfo data = (UserInfo) oi.readObject();
            this.autoLogin = data.autoLogin;
            this.birthday = data.birthday;
            this.email = data.email;
            this.operatorCode = data.operatorCode;
            this.passWord = data.passWord;
            this.session = data.session;
            this.sex = data.sex;
            this.userCreateDate = data.userCreateDate;
            this.userIcon = data.userIcon;
            this.userId = data.userId;
            this.userNickName = data.userNickName;
            this.userRealName = data.userRealName;
            this.address = data.address;
            this.telephoneNo = data.telephoneNo;
            this.personalTab = data.personalTab;
            this.signature = data.signature;
            this.height = data.height;
            this.weight = data.weight;
            this.isCurrent = data.isCurrent;

        } catch (Exception e) {
            // All fields keep their defaults, so a caller can only spot the failure by checking a
            // field such as userId for null.
            ULog.e("TCUser-api", "Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Writes all 19 fields of user, not of this, under keys equal to the field names, and returns
     * the SkyData text. passWord and session are included. A key renamed here but not in
     * copyFromSkyData is lost on reading back.
     */
    public String serialize(UserInfo user) {
        SkyData userData = new SkyData();
        userData.add("userId", user.userId);
        userData.add("operatorCode", user.operatorCode);
        userData.add("email", user.email);
        userData.add("passWord", user.passWord);
        userData.add("autoLogin", user.autoLogin);
        userData.add("userIcon", user.userIcon);
        userData.add("birthday", user.birthday);
        userData.add("sex", user.sex);
        userData.add("userRealName", user.userRealName);
        userData.add("userNickName", user.userNickName);
        userData.add("session", user.session);
        userData.add("userCreateDate", user.userCreateDate);
        userData.add("address", user.address);
        userData.add("telephoneNo", user.telephoneNo);
        userData.add("personalTab", user.personalTab);
        userData.add("signature", user.signature);
        userData.add("height", user.height);
        userData.add("weight", user.weight);
        userData.add("isCurrent", user.isCurrent);
        return userData.toString();
    }

    /**
     * Overwrites every field from the parsed text and returns this so the call can be chained.
     */
    public UserInfo deSerialize(String userStr) {
        SkyData data = new SkyData(userStr);
        copyFromSkyData(data);
        return this;
    }

    /**
     * Assigns all 19 fields, so nothing from the previous state survives; autoLogin, operatorCode
     * and sex are read as ints and isCurrent as a boolean.
     */
    private void copyFromSkyData(SkyData data) {
        this.autoLogin = data.getInt("autoLogin");
        this.birthday = data.getString("birthday");
        this.email = data.getString("email");
        this.operatorCode = data.getInt("operatorCode");
        this.passWord = data.getString("passWord");
        this.session = data.getString("session");
        this.sex = data.getInt("sex");
        this.userCreateDate = data.getString("userCreateDate");
        this.userIcon = data.getString("userIcon");
        this.userId = data.getString("userId");
        this.userNickName = data.getString("userNickName");
        this.userRealName = data.getString("userRealName");
        this.address = data.getString("address");
        this.telephoneNo = data.getString("telephoneNo");
        this.personalTab = data.getString("personalTab");
        this.signature = data.getString("signature");
        this.height = data.getString("height");
        this.weight = data.getString("weight");
        this.isCurrent = data.getBoolean("isCurrent");
    }

    /**
     * Returns null and changes nothing when user is null, otherwise returns this. Strings are
     * taken only when non-null and non-empty: this.userNickName "abc" with user.userNickName ""
     * stays "abc". operatorCode is taken only above 0. sex and isCurrent are always overwritten,
     * so user.sex 0 turns 2 into 0, and autoLogin is never touched.
     */
    public UserInfo join(UserInfo user) {
        if (user == null) return null;
        if (user.userId != null && !user.userId.equals(""))
            this.userId = user.userId;
        if (user.birthday != null && !user.birthday.equals(""))
            this.birthday = user.birthday;
        if (user.email != null && !user.email.equals(""))
            this.email = user.email;
        if (user.passWord != null && !user.passWord.equals(""))
            this.passWord = user.passWord;
        if (user.session != null && !user.session.equals(""))
            this.session = user.session;
        if (user.userIcon != null && !user.userIcon.equals(""))
            this.userIcon = user.userIcon;
        if (user.userRealName != null && !user.userRealName.equals(""))
            this.userRealName = user.userRealName;
        if (user.userNickName != null && !user.userNickName.equals(""))
            this.userNickName = user.userNickName;
        if (user.address != null && !user.address.equals(""))
            this.address = user.address;
        if (user.telephoneNo != null && !user.telephoneNo.equals(""))
            this.telephoneNo = user.telephoneNo;
        if (user.operatorCode > 0)
            this.operatorCode = user.operatorCode;
        if (user.userCreateDate != null && !user.userCreateDate.equals(""))
            this.userCreateDate = user.userCreateDate;
        if (user.personalTab != null && !user.personalTab.equals(""))
            this.personalTab = user.personalTab;
        if (user.signature != null && !user.signature.equals(""))
            this.signature = user.signature;
        if (user.height != null && !user.height.equals(""))
            this.height = user.height;
        if (user.weight != null && !user.weight.equals(""))
            this.weight = user.weight;
        this.sex = user.sex;
        this.isCurrent = user.isCurrent;
        return this;
    }

    /**
     * Same text as serialize(this), which the String constructor and deSerialize take as input.
     */
    public String toString() {
        return serialize(this);
    }

    /**
     * Leaves out passWord and session, so the line can go to a log.
     */
    public String toPrintString() {
        return "UserDBInfo [userId=" + userId + ", operatorCode=" + operatorCode + ", email=" + email + ", autoLogin=" + autoLogin + ", userIcon=" + userIcon + ", birthday=" + birthday + ", sex=" + sex + ", userRealName=" + userRealName + ", userNickName=" + userNickName + ", address=" + address + ", telephoneNo=" + telephoneNo + ", userCreateDate=" + userCreateDate + ", personalTab=" + personalTab
                + ", signature=" + signature + ", height=" + height + ", weight=" + weight + ", isCurrent=" + isCurrent + "]";
    }

    public byte[] getBytes() {
        return ByteUtil.getBytes(this);
    }

    /**
     * Builds a user from a fixed string through the String constructor and prints the form that
     * leaves out passWord and session.
     */
    public static void main(String[] args) {
        String usrStr = "H4sIAAAAAAAAAC2NwQrCMBBEv0goFpS6LAg9CdKD+APbZm2DabbsJqh/b4gOc5h3mJmzJT2NXtPi6INN0a4ajN/YQOLA2yKRB0F4sZ+XhCAbKyXRXhxjB9lYL5NErOnGFAZa+UeDn56VyK0+QimaRAp3GhGW/xyv5AMCOadsVkJOcpXZx/Jftx12+3Z/bA8teOuzKseEDwrGYH6OlLKWuy/ygtGBygAAAA==";
        UserInfo info = new UserInfo(usrStr);
        System.out.println(info.toPrintString());
    }
}
