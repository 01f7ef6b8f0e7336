/*
 * Shows a full-screen, untitled loading dialog over an advert's start image, sized for landscape
 * or portrait, with a progress bar that a timer keeps cycling until the dialog stops. The
 * orientation comes from the entity's video orientation or its game orientation, depending on the
 * mode chosen at construction.
 */
package cn.tellanor.pauisdk;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.tellanor.pauisdk.Entity.AdvertInfoEntity;
import cn.tellanor.pauisdk.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

public class StartGameLoadingDialog  extends Dialog {

    private ProgressBar mProgressBar;
    private TextView mTipsTv;
    private ImageView  mLoadingBk;
    private AdvertInfoEntity mAdvertInfoEntity;
    private boolean mIsVideo = false;
    private Context mContext;
    private Timer mTimer;
    /**
     * Builds the dialog in image mode, so InitView reads pa_game_orientation.
     */
    public StartGameLoadingDialog(@NonNull Context context, AdvertInfoEntity advertInfoEntity) {
        super(context,R.style.CostomStyle);
        mIsVideo = false;
        mAdvertInfoEntity = advertInfoEntity;
        mContext = context;
    }

    /**
     * With isvideo true, InitView reads video_orientation and replaces the tips text with a short
     * loading message.
     */
    public StartGameLoadingDialog(@NonNull Context context, AdvertInfoEntity advertInfoEntity,boolean isvideo) {
        super(context, R.style.CostomStyle);
        mContext = context;
        mAdvertInfoEntity = advertInfoEntity;
        mIsVideo = isvideo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loadinggame);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
        InitView(  mContext);
    }


    /**
     * Orientation code 0 means landscape and any other value portrait. For example, video mode
     * with video_orientation 1 loads start_game_image_vertical, uses a 740-unit bar 558 units up
     * and puts the text 589 units up; landscape uses 900, 112 and 142 instead.
     */
    private void  InitView(Context context ){
        boolean isLandscape = true;
        if(mIsVideo){
            if(mAdvertInfoEntity.getVideo_orientation() ==0){
                isLandscape = true;
            }else{
                isLandscape = false;
            }
        }else{
            if(mAdvertInfoEntity.getPa_game_orientation() ==0){
                isLandscape = true;
            }else{
                isLandscape = false;
            }
         }
        setContentView(R.layout.dialog_loadinggame);
        mLoadingBk = findViewById(R.id.loading_game_dialog_bk);
        Glide.with(context)
                .load(isLandscape? mAdvertInfoEntity.getStart_game_image():mAdvertInfoEntity.getStart_game_image_vertical())
                .into(mLoadingBk);
        Utils.SetViewFullWith169( context,  mLoadingBk, isLandscape);
        mProgressBar = findViewById(R.id.loading_game_progressBar) ;
        FrameLayout.LayoutParams progressLayoutParams = (FrameLayout.LayoutParams)mProgressBar.getLayoutParams();
        progressLayoutParams.bottomMargin =   (int)Utils.GetDisplaySize(context, isLandscape ? 112 : 558);
        progressLayoutParams.width = (int)Utils.GetDisplaySize(context, isLandscape ? 900 : 740);
        progressLayoutParams.height = (int)Utils.GetDisplaySize(context, 12);
        mProgressBar.setLayoutParams(progressLayoutParams);
        
        mTipsTv = findViewById(R.id.loading_game_tips_tv);
        // The advert name is shown in this text and sized by the font fit below; in video mode the
        // text is then replaced.
        mTipsTv.setText(String.format("正在为您连接云手机，启动%s试玩",mAdvertInfoEntity.getName()));
        FrameLayout.LayoutParams TextLayoutParams = (FrameLayout.LayoutParams)mTipsTv.getLayoutParams();
        TextLayoutParams.bottomMargin =  (int)Utils.GetDisplaySize(context, isLandscape?142:589);
        mTipsTv.setLayoutParams(TextLayoutParams);

        Utils.FitTextFontSize (context,30, mTipsTv );
        if(mIsVideo) mTipsTv.setText("加载中...");
        // Ticks every 150 ms after a 150 ms delay, on the Timer's own thread, until onStop cancels
        // it.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                UpdateProgressBar();
            }
        },150,150);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The progress timer ends with the dialog; no caller shows a dismissed one again.
        mTimer.cancel();
    }

    /**
     * Advances 5 per tick and wraps to 0 once past 100. From 0 it reaches 100 after 20 ticks,
     * about 3 s, and the next tick resets it, so the bar loops without tracking any real progress.
     * Ticks while the dialog is hidden change nothing.
     */
    private void UpdateProgressBar(){
        if(isShowing()) {
            int progress = mProgressBar.getProgress() + 5;
            if(progress>100) progress = 0;
            mProgressBar.setProgress(progress);
        }
    }
}
