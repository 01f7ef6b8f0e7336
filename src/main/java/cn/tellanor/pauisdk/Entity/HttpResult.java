package cn.tellanor.pauisdk.Entity;

/** An HTTP reply: its status code and body. */
public class HttpResult {
    /**
     * Both values are fixed at construction; there are no setters.
     */
    private int code;
    private String resultStr;

    public HttpResult(int code, String resultStr) {
        this.code = code;
        this.resultStr = resultStr;
    }

    public int getCode() {
        return code;
    }

    public String getResultStr() {
        return resultStr;
    }
}
