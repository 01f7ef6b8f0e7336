// Stand-in for QQ's open pay API (com.tencent.mobileqq.openpay.api.IOpenApi); no registry serves it.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {

    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);

    boolean execApi(PayApi api);
}
