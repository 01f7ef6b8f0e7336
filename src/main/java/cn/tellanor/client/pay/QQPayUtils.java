/*
 * Starts a QQ wallet payment through the mobile QQ open-pay SDK, and the constructor does the
 * whole job. It first checks that mobile QQ is installed and supports the "pay" API, showing a
 * toast and stopping if either check fails. Otherwise it fills a PayApi request with the order,
 * token, nonce and signature the caller passes in, and sends it only if the request passes
 * checkParams. signApi can compute an HMAC-SHA1 signature locally from APP_KEY, but the
 * constructor never calls it; it uses the sign and signType it was given.
 */
package cn.tellanor.client.pay;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.tellanor.client.R;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class QQPayUtils {

    public static final String APP_ID = "YOUR_QQ_APP_ID";
    public static final String APP_KEY = "YOUR_QQ_APP_KEY";
    // 支持跳转手Q的pay scheme
    private final String callbackScheme = "mqqopenpay" + APP_ID;

    /**
     * Set as the first step of the constructor and kept by the instance; signApi does not use it.
     */
    IOpenApi openApi;

    public QQPayUtils(Context ctx,String appid,String bargainorId,String orderid,String tokenid,String sign,String signType,String nonce) {
        // 1.创建IOpenApi接口实例
        openApi = OpenApiFactory.getInstance(ctx, appid);
        Log.i("ZQ","QQPayUtils");

        // 判断手机是否安装手Q
        boolean isInstalled = openApi.isMobileQQInstalled();
        // Returning here still leaves a constructed object, but no request is sent and the caller
        // gets no signal other than the toast.
        if (!isInstalled) {
            Toast.makeText(ctx, R.string.qq_not_install_tips, Toast.LENGTH_LONG).show();
            return;
        }

        // 判断手Q是否支持api调用
        boolean isSupportApi = openApi.isMobileQQSupportApi("pay");
        if (!isSupportApi) {
            Toast.makeText(ctx, R.string.qq_not_support_pay_tips, Toast.LENGTH_LONG).show();
            return;
        }
        Log.i("ZQ","QQPayUtils 1");
        // 2.请求支付api
        PayApi params = new PayApi();
        params.appId = appid;// 应用id
        params.serialNumber = orderid;// 商户订单号
        // callbackScheme is built from the APP_ID constant, not from the appid argument used just
        // above.
        params.callbackScheme = callbackScheme;// 应用的调用scheme，被手Q回带参数
        params.tokenId = tokenid;
        params.pubAcc = "";
        params.pubAccHint = "";
        params.nonce = nonce;// 随机字符串
        // Whole seconds, truncated: for example 1234567 ms becomes 1234.
        params.timeStamp = System.currentTimeMillis()/1000;// 时间戳,单位秒
        params.bargainorId = bargainorId;
        Log.i("ZQ","sign="+sign);
        Log.i("ZQ","signType="+signType);
        params.sig = sign;
        params.sigType = signType;
        Log.i("ZQ","QQPayUtils ="+params.checkParams());
        // When the check fails, nothing is sent and no toast is shown; only the log line above
        // records the false result.
        if (params.checkParams())
            openApi.execApi(params);
    }

    // 用应用秘钥对支付参数做HMAC-SHA1签名
    public void signApi(PayApi api) throws Exception {
        // Joins the five fields as key=value pairs separated by '&', in alphabetical key order,
        // and signs that string. The result goes into api.sig and api.sigType rather than being
        // returned.
        StringBuilder str = new StringBuilder();
        str.append("appId=").append(api.appId);
        str.append("&bargainorId=").append(api.bargainorId);
        str.append("&nonce=").append(api.nonce);
        // pubAcc is always signed as empty, which matches the empty pubAcc the constructor sets.
        str.append("&pubAcc=").append("");
        str.append("&tokenId=").append(api.tokenId);

        // The HMAC key is APP_KEY with a trailing '&' added.
        byte[] byteKey = (APP_KEY + "&").getBytes("UTF-8");
        SecretKey sKey = new SecretKeySpec(byteKey, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(sKey);

        byte[] byteSrc = str.toString().getBytes("UTF-8");
        // NO_WRAP keeps the digest on one line. The 20-byte SHA1 MAC always encodes to 28 Base64
        // characters.
        api.sig = Base64.encodeToString(mac.doFinal(byteSrc), Base64.NO_WRAP);
        api.sigType = "HMAC-SHA1";
        Log.i("ZQ","api.sig====>"+api.sig);
    }

}
