package cn.tellanor.client.aidl;

// The login-token store that ShareToken serves to sibling apps of the same signature.
interface IShareToken {
    void setToken(String token);
    String getToken();
}
