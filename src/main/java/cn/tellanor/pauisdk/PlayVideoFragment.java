/*
 * Plays an advert's video full screen inside the PaActivity host, with a bar of buttons that
 * slides in and out over it. InitView runs once per inflated view. It reads the activity's advert
 * entity, sizes views for landscape or portrait from the entity's video orientation, starts
 * playback and wires the buttons, whose sizes and positions come from the entity's button configs.
 * Playback ending, a player error, or 10 seconds with no first frame each send the activity to the
 * behind page; the error and timeout paths first set the entity's video button flag to 1 and store
 * the entity back on the activity. Touches, the first frame and the back key toggle the bar, while
 * the lifecycle callbacks save the position, resume playback and re-arm the timeout.
 */
package cn.tellanor.pauisdk;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.tellanor.pauisdk.Entity.AdvertButtonConfig;
import cn.tellanor.pauisdk.Entity.AdvertInfoEntity;
import cn.tellanor.pauisdk.Entity.ButtonConfigEntity;
import cn.tellanor.pauisdk.Entity.PaPageTypeEnum;
import cn.tellanor.pauisdk.utils.Utils;

import com.bumptech.glide.Glide;

public class PlayVideoFragment extends Fragment {
    private View mView = null;
    private VideoView mVideoView = null;

    private ImageView mGameIcon = null;
    private TextView mGameNameTv = null;
    private TextView mGameDetailTv = null;
    private ImageView mStartOrDownLoadBtn;
    private ImageView mTryStartGameBtn;
    private ImageView mPlayVideoBtn;
    private ConstraintLayout mButtonLayout = null;
    private AdvertInfoEntity mEntity = null;
    /**
     * Runs both the auto-hide and the timeout runnables, so removeCallbacks on it cancels either
     * one.
     */
    private Handler mHandler = new Handler();
    private StartGameLoadingDialog mLoadingDialog = null;
    /**
     * Set by the first-frame info event and cleared each time InitView arms the timeout. onResume
     * reads it to decide whether to show a loading dialog and re-arm the timeout.
     */
    private boolean mFirstFrameShown = false;

    /**
     * True from an animation's start to its end. ToggleBottomBtnLayout ignores calls while it is
     * set, and OnBackKey uses it to stop an animation that is running instead of leaving the page.
     */
    private boolean mAnimIsRun = false;

    public PlayVideoFragment() {
        Utils.Mylog("PlayVideoFragment.........");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept between calls. onDestroyView clears it, so the next onCreateView
        // inflates again and reruns InitView, which re-sends statistics point 7 and re-arms the
        // timeout.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_playvideo, container, false);
            InitView();
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        mView = null;
        super.onDestroyView();
    }


    /**
     * Posted 5000 ms after a slide-in ends. Because the bar is visible by then, the toggle it
     * calls slides the bar back out.
     */
    private Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            ToggleBottomBtnLayout();
        }
    };

    /**
     * Posted 10000 ms after InitView, and again on each resume before the first frame (a pause
     * removes it). If no first frame is rendered by then, the video button's flag is set to 1, the
     * entity is stored back on the activity, and the activity leaves for the behind page. The
     * first-frame branch of the info listener removes this callback.
     */
    private Runnable mTimeoutRunable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                // The dialog may not exist yet if no resume has created it, so both the null check
                // and the showing check guard the dismiss.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                Toast.makeText(getActivity(), "视频播放失败!", Toast.LENGTH_SHORT).show();
                // The video button config is changed in place on the shared entity and then set
                // back, so later pages that read the entity see flag 1.
                ButtonConfigEntity ButtonConfig = mEntity.getBtn_params();
                AdvertButtonConfig btnConfig = ButtonConfig.getVideo();
                btnConfig.setS(1);
                ButtonConfig.setVideo(btnConfig);
                mEntity.setBtn_params(ButtonConfig);
                ((PaActivity) getActivity()).setAdvertInfoEntity(mEntity);
                ((PaActivity) getActivity()).ChangePage(PaPageTypeEnum.BEHINDPAGE);
            }
        }
    };


    /**
     * Slides the bar in when it is hidden and out when it is shown. A slide-in schedules the
     * auto-hide; a slide-out cancels it and hides the bar only after the animation ends.
     */
    private void ToggleBottomBtnLayout() {
        boolean wasVisible;
        FragmentActivity activity = getActivity();
        try {
            // Animations are loaded from the activity's resources, so a detached fragment does
            // nothing.
            if (activity == null)
                return;
            wasVisible= (mButtonLayout.getVisibility() == View.VISIBLE) ?  true : false;
            // A call during a running animation is dropped rather than queued. For example, a tap
            // during the slide-in leaves the bar shown, and the auto-hide still fires 5 seconds
            // after it ends.
            if (mAnimIsRun) {
                Utils.Mylog("mAnimIsRun...." + mAnimIsRun);
            } else {
                // The bar is made visible even when sliding out, because it must stay visible
                // while the out animation plays. onAnimationEnd sets GONE afterwards.
                mButtonLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), wasVisible ? R.anim.pa_video_bottom_out : R.anim.pa_video_bottom_in);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mAnimIsRun = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // wasVisible is captured before the animation starts. A slide-in therefore
                        // schedules the auto-hide, and a slide-out cancels any pending one before
                        // hiding the bar.
                        if (!wasVisible)
                            mHandler.postDelayed(mAutoHideRunnable, 5000);
                        else {
                            mHandler.removeCallbacks(mAutoHideRunnable);
                            mButtonLayout.setVisibility(View.GONE);
                            mButtonLayout.clearAnimation();
                        }
                        mAnimIsRun = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }
                });
                mButtonLayout.startAnimation(animation);

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Called by the host on the back key; it needs onCreateView to have set mButtonLayout. The
     * first press shows the bar, and a press while it is shown and idle leaves for the behind
     * page.
     */
    public void OnBackKey() {
        Utils.Mylog("OnBackKey=======================");
        if (mButtonLayout.getVisibility() == View.GONE) {
            ToggleBottomBtnLayout();
        } else {
            // Clearing the running animation keeps the page, so a back press during a slide never
            // navigates.
            if (mAnimIsRun)
                mButtonLayout.clearAnimation();
            else
                ((PaActivity) getActivity()).ChangePage(PaPageTypeEnum.BEHINDPAGE);
        }
    }

    private void InitView() {
        // The entity comes from the host activity, so the fragment must be attached to a
        // PaActivity before its view is created.
        mEntity = ((PaActivity) getActivity()).getAdvertInfo();
        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(), mEntity.getPa_game_id(), 7, "");
        final FrameLayout bottomRootLayout = mView.findViewById(R.id.bottom_layout_root);
        mVideoView = mView.findViewById(R.id.videoview);

        mButtonLayout = mView.findViewById(R.id.ButtonLayout);
        // The bar starts hidden; the first-frame event shows it later.
        mButtonLayout.setVisibility(View.GONE);
        // Returning true on every other action, ACTION_DOWN included, keeps the gesture with this
        // listener so that the matching up event arrives and toggles the bar.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    Utils.Mylog("ToggleBottomBtnLayout   Toucn");
                    ToggleBottomBtnLayout();
                    return false;
                }
                return true;
            }
        });
        ButtonConfigEntity ButtonConfig = mEntity.getBtn_params();
        AdvertButtonConfig btnConfig = ButtonConfig.getVideo();
        // The video button flag is reset to 0 when playback starts. The timeout and error paths
        // set it to 1, and the entity is stored back on the activity in both cases.
        btnConfig.setS(0);
        ButtonConfig.setVideo(btnConfig);
        mEntity.setBtn_params(ButtonConfig);
        ((PaActivity) getActivity()).setAdvertInfoEntity(mEntity);
        Utils.Mylog("mEntity==>" + mEntity.toString());
        if (mEntity != null) {
            // Orientation 0 means landscape. Every later margin picks a landscape or portrait base
            // from this flag, with a button centre height of 109 or 95.
            final boolean isLandscape = (mEntity.getVideo_orientation() == 0) ? true : false;
            int buttonCentreY = (isLandscape) ? 109 : 95;

            Utils.SetViewFullWith169(getActivity(), bottomRootLayout, isLandscape);
            Utils.SetViewFullWith169(getActivity(), mVideoView, isLandscape);
            Utils.SetViewFullWith169(getActivity(), mButtonLayout, isLandscape);
            ViewGroup.LayoutParams ButtonLayoutParams = mButtonLayout.getLayoutParams();
            // The bar height is 220 in landscape and 348 in portrait before Utils.GetDisplaySize
            // converts it.
            ButtonLayoutParams.height = (int) Utils.GetDisplaySize(getActivity(), (isLandscape) ? 220 : 348);
            mButtonLayout.setLayoutParams(ButtonLayoutParams);

            mVideoView.setVideoURI(Uri.parse(mEntity.getVideo_url()));
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Utils.Mylog("视频 播放完成...........");
                    ((PaActivity) getActivity()).ChangePage(PaPageTypeEnum.BEHINDPAGE);
                }
            });

            // Handles the error like the timeout: toast, dismiss the dialog, set the video flag to
            // 1, store the entity and go to the behind page. Returning false lets VideoView go on
            // with its own error handling.
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    Utils.Mylog("视频 setOnErrorListener...........");
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "视频播放失败!", Toast.LENGTH_SHORT).show();
                        if (mLoadingDialog != null && mLoadingDialog.isShowing())
                            mLoadingDialog.dismiss();
                        ButtonConfigEntity ButtonConfig = mEntity.getBtn_params();
                        AdvertButtonConfig btnConfig = ButtonConfig.getVideo();
                        btnConfig.setS(1);
                        ButtonConfig.setVideo(btnConfig);
                        mEntity.setBtn_params(ButtonConfig);
                        ((PaActivity) getActivity()).setAdvertInfoEntity(mEntity);
                        ((PaActivity) getActivity()).ChangePage(PaPageTypeEnum.BEHINDPAGE);
                    }
                    return false;
                }
            });

            // MEDIA_INFO_VIDEO_RENDERING_START exists only from API 17. Below that no info
            // listener is set, and only the error, the completion or the timeout ends the wait.
            if (Build.VERSION.SDK_INT>=17) {
                mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int i1) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            Utils.Mylog("MEDIA_INFO_BUFFERING_START....");
                        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            Utils.Mylog("第一帧来了....");
                            // The dialog is dismissed only if the player is already playing. The
                            // first frame also cancels the timeout and slides the bar in, which
                            // then auto-hides after 5 seconds.
                            if (mLoadingDialog.isShowing() && mediaPlayer.isPlaying())
                                mLoadingDialog.dismiss();
                            mFirstFrameShown = true;
                            mHandler.removeCallbacks(mTimeoutRunable);
                            ToggleBottomBtnLayout();
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            Utils.Mylog("缓冲结束...");
                        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            Utils.Mylog("MEDIA_INFO_VIDEO_RENDERING_START....");
                        }
                        return false;
                    }
                });
            }


            // Playback starts here on view creation. onResume later seeks to the saved position,
            // which is 0 the first time, and calls start again.
            mVideoView.start();

            mGameIcon = mButtonLayout.findViewById(R.id.app_icon);
            Utils.FitSizeWith1080(getActivity(), mGameIcon, 138, 138);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mGameIcon.getLayoutParams();
            // The icon's bottom margin is 41 in landscape and 169 in portrait. Its left margin is
            // 50 in both.
            params.bottomMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape) ? 41 : 169);
            params.leftMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape) ? 50 : 50);
            mGameIcon.setLayoutParams(params);
            Glide.with(this).load(mEntity.getApp_icon()).into(mGameIcon);


            mGameNameTv = mButtonLayout.findViewById(R.id.frontpage_gamename_tv);
            mGameNameTv.setText(mEntity.getName());
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) mGameNameTv.getLayoutParams();
            params2.leftMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape) ? 22 : 22);
            Utils.FitTextFontSize(getActivity(), 36, mGameNameTv);
            mGameNameTv.setLayoutParams(params2);


            mGameDetailTv = mButtonLayout.findViewById(R.id.frontpage_gamedetail_tv);
            mGameDetailTv.setText(mEntity.getShort_description());
            ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) mGameDetailTv.getLayoutParams();
            params3.topMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape) ? 22 : 22);
            params3.leftMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape) ? 22 : 22);
            params3.width = (int) Utils.GetDisplaySize(getActivity(), (isLandscape) ? 692 : 838);
            Utils.FitTextFontSize(getActivity(), 30, mGameDetailTv);
            mGameDetailTv.setLayoutParams(params3);


            mStartOrDownLoadBtn = mButtonLayout.findViewById(R.id.down_or_start_btn);
            mTryStartGameBtn = mButtonLayout.findViewById(R.id.try_game_btn);
            // The try-game button shows only when the trial config flag equals 1.
            mTryStartGameBtn.setVisibility((mEntity.getBtn_params().getTrail().getS() == 1) ? View.VISIBLE : View.GONE);
            mPlayVideoBtn = mButtonLayout.findViewById(R.id.play_video_btn);
            // Both sides of this comparison are the same constant, so the play-video button is set
            // to GONE.
            mPlayVideoBtn.setVisibility(PaPageTypeEnum.PLAYVIDEO == PaPageTypeEnum.PLAYVIDEO ? View.GONE : View.VISIBLE);


            ConstraintLayout.LayoutParams downParams = (ConstraintLayout.LayoutParams) mStartOrDownLoadBtn.getLayoutParams();
            // Each button is centred on buttonCentreY and on an x offset from the right edge, by
            // subtracting half its size. For example, a landscape download button with h 80 and w
            // 240 gets a bottom margin of 109 - 40 = 69 and a right margin of 171 - 120 = 51,
            // before scaling. Integer division drops the half unit of an odd size.
            downParams.bottomMargin = (int) Utils.GetDisplaySize(getActivity(), (buttonCentreY - mEntity.getBtn_params().getDownload().getH() / 2));
            downParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), ((isLandscape ? 171 : 162) - mEntity.getBtn_params().getDownload().getW() / 2));
            /**
             * 竖屏只显示两个的情况
             * */
            if (!isLandscape && !(mTryStartGameBtn.getVisibility() == View.VISIBLE && mPlayVideoBtn.getVisibility() == View.VISIBLE) && (mTryStartGameBtn.getVisibility() == View.GONE || mPlayVideoBtn.getVisibility() == View.GONE)) {
                Utils.Mylog("显示两个...");
                // In portrait with at least one of the other two buttons hidden, the download
                // button moves to centre 222.
                downParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), (222 - mEntity.getBtn_params().getDownload().getW() / 2));

            }
            downParams.width = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getDownload().getW());
            downParams.height = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getDownload().getH());
            mStartOrDownLoadBtn.setLayoutParams(downParams);
            // The button image follows the install state: start image if the package exists,
            // install image if the download finished, otherwise download image. The click handler
            // repeats the same checks at click time, so it acts on the current state rather than
            // the one shown.
            if (Utils.CheckAppPackageExist(getActivity(), mEntity.getPackage_name())) {
                Glide.with(this).load(mEntity.getStart_game_img_btn()).into(mStartOrDownLoadBtn);
            } else {
                if (Utils.DownloadSuccess(getActivity(), mEntity.getDownload_url())) {
                    Glide.with(this).load(mEntity.getInstall_img_btn()).into(mStartOrDownLoadBtn);
                } else
                    Glide.with(this).load(mEntity.getDownload_img_btn()).into(mStartOrDownLoadBtn);
            }

            mStartOrDownLoadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.CheckAppPackageExist(getActivity(), mEntity.getPackage_name())) {
                        Utils.Mylog("安装过游戏那么直接启动游戏");
                        Utils.StartApp(getActivity(), mEntity.getPackage_name());
                        // Statistics point 4 is sent on launching the game and point 1 on starting
                        // a download. Installing a finished download sends no point.
                        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(), mEntity.getPa_game_id(), 4, "VideoLayer");

                    } else {
                        if (Utils.DownloadSuccess(getActivity(), mEntity.getDownload_url())) {
                            Utils.Mylog("下载成功显示安装 下载方法内部有判断如果下载成功了并且文件存在那么就直接安装");
                            Utils.NativeDownFunction(getActivity(), mEntity.getDownload_url());

                        } else {
                            Utils.Mylog("显示下载");
                            RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(), mEntity.getPa_game_id(), 1, "VideoLayer");
                            Utils.NativeDownFunction(getActivity(), mEntity.getDownload_url());
                        }
                    }

                }
            });
            /**
             * 竖屏下只显示下载和运行时  开始游戏按钮在中间
             * */
            if (mTryStartGameBtn.getVisibility() == View.VISIBLE) {
                // In landscape the try button is centred at 458. In portrait it is at 760 when the
                // video button is hidden, and the download button then moves to 322; otherwise it
                // is at 542. With trail w 200 in portrait and no video button, the right margin is
                // 760 - 100 = 660.
                ConstraintLayout.LayoutParams startParams = (ConstraintLayout.LayoutParams) mTryStartGameBtn.getLayoutParams();
                startParams.bottomMargin = (int) Utils.GetDisplaySize(getActivity(), (buttonCentreY - mEntity.getBtn_params().getTrail().getH() / 2));
                startParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), ((isLandscape ? 458 : 458) - mEntity.getBtn_params().getTrail().getW() / 2));
                startParams.width = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getTrail().getW());
                startParams.height = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getTrail().getH());

                if (!isLandscape) {
                    if (mPlayVideoBtn.getVisibility() == View.GONE ) {
                        startParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape ? 760 : 760 - mEntity.getBtn_params().getTrail().getW() / 2));
                        ConstraintLayout.LayoutParams TempdownParams = (ConstraintLayout.LayoutParams) mStartOrDownLoadBtn.getLayoutParams();
                        TempdownParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), ((isLandscape ? 171 : 322) - mEntity.getBtn_params().getDownload().getW() / 2));
                        mStartOrDownLoadBtn.setLayoutParams(TempdownParams);
                    } else {
                        startParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape ? 458 : 542 - mEntity.getBtn_params().getTrail().getW() / 2));
                    }
                }

                mTryStartGameBtn.setLayoutParams(startParams);
                Glide.with(this).load(mEntity.getTrail_img_btn()).into(mTryStartGameBtn);
                mTryStartGameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Statistics point 8 is sent before the host switches to the game page.
                        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(), mEntity.getPa_game_id(), 8, "VideoLayer");
                        ((PaActivity) getActivity()).ChangePage(PaPageTypeEnum.PLAYGAME);

                    }
                });
            }
            /**
             * 竖屏下只显示下载和看视频时  下载按钮在中间
             * */

            if (mPlayVideoBtn.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams PlayVideoParams = (ConstraintLayout.LayoutParams) mPlayVideoBtn.getLayoutParams();
                PlayVideoParams.bottomMargin = (int) Utils.GetDisplaySize(getActivity(), (buttonCentreY - mEntity.getBtn_params().getVideo().getH() / 2));
                // The video button centre is 458 without the try button and 744 with it. Portrait
                // overrides this with 760, moving the download button to 322, or 919.
                PlayVideoParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), (((mTryStartGameBtn.getVisibility() == View.GONE) ? 458 : 744) - mEntity.getBtn_params().getVideo().getW() / 2));
                PlayVideoParams.width = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getVideo().getW());
                PlayVideoParams.height = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getVideo().getH());
                if (!isLandscape) {
                    if (mTryStartGameBtn.getVisibility() == View.GONE) {
                        PlayVideoParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape ? 760 : 760 - mEntity.getBtn_params().getVideo().getW() / 2));
                        ConstraintLayout.LayoutParams TempdownParams = (ConstraintLayout.LayoutParams) mStartOrDownLoadBtn.getLayoutParams();
                        TempdownParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), ((isLandscape ? 171 : 322) - mEntity.getBtn_params().getDownload().getW() / 2));
                        mStartOrDownLoadBtn.setLayoutParams(TempdownParams);
                    }else{
                        PlayVideoParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape ? 919 : 919 - mEntity.getBtn_params().getVideo().getW() / 2));
                    }
                }
                mPlayVideoBtn.setLayoutParams(PlayVideoParams);
                Glide.with(this).load(mEntity.getVideo_img_btn()).into(mPlayVideoBtn);
                mPlayVideoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((PaActivity) getActivity()).ChangePage(PaPageTypeEnum.PLAYVIDEO);
                    }
                });

            }
        }
        // This is armed after start(), once per InitView. The first-frame callback removes it;
        // onPause removes it too and onResume arms it again until the first frame is shown.
        mFirstFrameShown = false;
        // Once posted, it also runs if the fragment is not paused before 10000 ms pass and the
        // first frame has not come.
        mHandler.postDelayed(mTimeoutRunable, 10000);
    }

    /**
     * Playback position in milliseconds, saved on pause and sought to on resume; 0 until the first
     * pause.
     */
    private int   mVideoPosition=0;
    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null){
            mVideoPosition= mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        // Removing the timeout on pause keeps a backgrounded fragment from leaving the page.
        // onResume re-arms it only while no first frame has been shown.
        mHandler.removeCallbacks(mTimeoutRunable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            // Until the first frame is shown, a new loading dialog is created on every resume and
            // replaces the previous reference, which is closed first, so the listeners always
            // dismiss the most recent one. After it, no first-frame event would close a new one.
            if (mLoadingDialog != null && mLoadingDialog.isShowing())
                mLoadingDialog.dismiss();
            if (!mFirstFrameShown) {
                mLoadingDialog = new StartGameLoadingDialog(getActivity(), mEntity, true);
                // The dialog is shown only where the info listener is registered, since the
                // first-frame event is what dismisses it during normal playback.
                if (Build.VERSION.SDK_INT>=17&&!mLoadingDialog.isShowing())
                    mLoadingDialog.show();
                mHandler.removeCallbacks(mTimeoutRunable);
                mHandler.postDelayed(mTimeoutRunable, 10000);
            }
            // Seeking before start resumes from the saved point. For example, a pause at 12345 ms
            // continues there, and the first resume seeks to 0.
            mVideoView.seekTo(mVideoPosition);
            mVideoView.start();
        }
    }
}
