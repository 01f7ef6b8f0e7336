/*
 * Shows a one-button prompt saying the network is disconnected. The button opens the system
 * network settings and then dismisses the prompt. getInstance keeps one instance in a static
 * field, and dismiss clears it, so the next getInstance builds a fresh dialog with the context it
 * is given.
 */
package com.yunos.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yunos.magicsquare.sdk.R;

/**
 * 网络提示框实现
 *
 */
public class AliNetworkPromptDialog {
    Context mContext;
    protected static final String TAG = "AliNetworkPromptDialog";
    /**
     * Holds the first context passed in until dismiss clears it.
     */
    private static AliNetworkPromptDialog mAliNetworkPromptDialog;
    AliSmartDialog dialog;
    public AliNetworkPromptDialog(final Context context) {
        this.mContext = context;
        dialog = new AliSmartDialog(context);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.NETWORK_SETTINGS");
                // Needed to start an activity from a context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                dismiss();
            }
        };
        dialog.setTitle(R.string.exchanged_result_network_disconnect_info);
        dialog.setSubTitle(R.string.exchanged_result_network_disconnect_tips);
        String buttonText = (String) mContext.getText(R.string.exchanged_result_network_disconnect_button);
        dialog.addItem(0, buttonText, listener);
        dialog.init();
    }

    public static AliNetworkPromptDialog getInstance(Context context) {
        if (mAliNetworkPromptDialog == null) {
            mAliNetworkPromptDialog = new AliNetworkPromptDialog(context);
        }
        return mAliNetworkPromptDialog;
    }

    /**
     * 显示提示框
     */
    public void show() {
        if (dialog != null) {
            dialog.showParent();
        }
    }

    /**
     * 取消提示框
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Dropping the cached instance makes the next getInstance build a new dialog.
        mAliNetworkPromptDialog = null;
    }

    /**
     * 设置模糊效果
     */
    public void setBlur(){
        dialog.setBlur();
    }
}
