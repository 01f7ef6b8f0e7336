// Stand-in for Alibaba TV's SDK listeners (com.de.aligame.core.api.Listeners); no registry serves it.
package com.de.aligame.core.api;

/**
 * Callback interfaces only; AliTvSdk in this stub calls them directly.
 */
public class Listeners {

    public interface IInitListener {
        void onInitFinish();

        void onInitError(String errorMsg);
    }

    public interface IAuthListener {
        void onAuthSucess(int code);

        void onAuthError(int code, String msg);

        void onAuthCancel();

        void onLogout();
    }

    public interface IPayListener {
        void onError(String orderId, int code, String msg);

        void onCancel(String orderId, int code);

        void onSuccess(String orderId, int code);

        void onError(String code, String msg);
    }
}
