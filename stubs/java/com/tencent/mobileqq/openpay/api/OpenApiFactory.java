// Stand-in for QQ's open pay API factory (com.tencent.mobileqq.openpay.api.OpenApiFactory): QQ
// counts as installed when the package manager has it, supports "pay" from version code 1 on, and
// keeps each request it is handed in `requests` (its answer would come back to the app's callback
// scheme, which nothing answers here: the order stays unpaid).
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OpenApiFactory {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final List<PayApi> requests = new CopyOnWriteArrayList<>();

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                return qq() != null;
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                PackageInfo qq = qq();
                return qq != null && "pay".equals(api) && qq.versionCode >= 1;
            }

            // Unlike QQ's open pay API, this never opens QQ: it only logs and records the request,
            // and always reports true.
            @Override
            public boolean execApi(PayApi api) {
                System.out.println("QQ pay request: app " + api.appId + ", order " + api.serialNumber
                        + ", token " + api.tokenId + ", back to " + api.callbackScheme);
                requests.add(api);
                return true;
            }

            private PackageInfo qq() {
                try {
                    return context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
        };
    }
}
