package cn.tellanor.pauisdk.Interface;

/** The host's answer to RequestPaUtil.RequestAdvertInfo. */
public interface RequestPaInfoCallback {
    void RequestSuccess(int paid);

    /**
     * A failure carries a code as well as the paid the request was for.
     */
    void RequestFail(int code, int paid);
}
