/*
 * Runs a streamed trial of a game inside a fragment. InitPa fits the video surface to 16:9, places
 * a draggable download button and a countdown label, then starts a PA session on the surface
 * behind a loading dialog. Status 0 from the session marks the start of play: it reveals the
 * download button, shows the first guide picture and starts two timers, one ending the trial after
 * pa_timeout seconds and one ticking the countdown each second. Touches from the host activity are
 * normalized to the surface and forwarded to the session once every guide picture is dismissed.
 * Errors, the timeout, Back on the loading dialog, the exit dialog and an over-long pause all stop
 * the session and switch the activity to the behind page.
 */
package cn.tellanor.pauisdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tellanor.pagloud.AudioPlayer;
import cn.tellanor.pagloud.PA;
import cn.tellanor.pauisdk.Entity.AdvertButtonConfig;
import cn.tellanor.pauisdk.Entity.AdvertInfoEntity;
import cn.tellanor.pauisdk.Entity.ButtonConfigEntity;
import cn.tellanor.pauisdk.Entity.PaPageTypeEnum;
import cn.tellanor.pauisdk.Entity.ShadePic;
import cn.tellanor.pauisdk.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 试玩游戏界面
 */

public class PlayGameFragment extends Fragment implements PA.IPACallBack, DialogInterface.OnDismissListener, View.OnTouchListener {
    /**
     * Streaming session: started in InitPa, paused and resumed with the fragment lifecycle and
     * stopped in StopGame.
     */
    private PA _PA = new PA();
    private AudioPlayer _AudioPlayer = null;
    /**
     * Audio format reported by OnPaStart; it is stored here and not read elsewhere in this class.
     */
    private int _AudioChannels = 0;
    private int _AudioSampleRate = 0;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; delayed steps (auto
     * return, next guide, error teardown) are posted here so removeCallbacks can cancel them.
     */
    private Handler _Handler = new Handler();
    /**
     * Pixel size of the game surface after the 16:9 fit; touch positions are divided by these to
     * get 0..1 coordinates.
     */
    private int _Width = 0;
    private int _Height = 0;

    private ConstraintLayout mButtonLayout = null;
    private AdvertInfoEntity mEntity = null;
    private View mView = null;
    /**
     * Loading dialog that covers the surface until play starts; it is rebuilt in onResume and
     * cleared when dismissed after start.
     */
    private StartGameLoadingDialog mStartGameLoadingDialog = null;
    private TextView mCountTimeTv;
    /**
     * Seconds left in the trial, starting at pa_timeout and decreased once per tick of
     * TimeTvTimer.
     */
    private int mTryTime = 0;

    /**
     * Both timers are cancelled in StopGame, and a cancelled java.util.Timer rejects new tasks, so
     * each serves a single trial per fragment instance.
     */
    private Timer ShutDownTimer = new Timer();
    private Timer TimeTvTimer = new Timer();
    /**
     * Index of the guide picture now showing or next to show; touches are held back while it is
     * below the number of pictures.
     */
    private int mCurrentShadePicPostion = 0;
    private FrameLayout mRootLayout;
    private ImageView mDownloadBtn;

    /**
     * Offset of the centered game surface inside the screen, subtracted from raw touch positions
     * before normalizing.
     */
    private int mLeftMargin = 0;
    private int mTopMargin = 0;
    /**
     * Listener registered with PaActivity in InitPa to receive the activity's touch events.
     */
    private PaActivity.MyTouchListener mTouchListener = null;

    public PlayGameFragment() {
        // Required empty public constructor
        Utils.Mylog("PlayGameFragment.........");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is kept across calls, so InitPa and the session start run only when the view is
        // inflated fresh; because onDestroyView clears it, a later onCreateView starts everything
        // over.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_playgame, container, false);
            mEntity = ((PaActivity) getActivity()).getAdvertInfo();
            InitPa();
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view makes the next onCreateView inflate again and rerun InitPa.
        mView = null;
        super.onDestroyView();
    }

    private void InitPa() {
        mRootLayout = mView.findViewById(R.id.root_layout);
        mCountTimeTv = (TextView) mView.findViewById(R.id.time_tv);
        Utils.FitTextFontSize(getActivity(),30, mCountTimeTv);
        mEntity = ((PaActivity) getActivity()).getAdvertInfo();
        SurfaceView tSurfaceView = mView.findViewById(R.id.game_display_layer);
        // Orientation 0 is treated as landscape throughout; the surface and the drag layer get the
        // same 16:9 fit, so button margins and touch math share one frame.
        Utils.SetViewFullWith169(getActivity(), tSurfaceView, mEntity.getPa_game_orientation() == 0);

        FrameLayout.LayoutParams tSurfaceViewParams = (FrameLayout.LayoutParams) tSurfaceView.getLayoutParams();
        FrameLayout tBtnMoveLayout = mView.findViewById(R.id.movebtn_layout);
        Utils.SetViewFullWith169(getActivity(), tBtnMoveLayout, mEntity.getPa_game_orientation() == 0);

        // Read after the fit, so these are the fitted sizes rather than the layout values.
        _Width = tSurfaceViewParams.width;
        _Height = tSurfaceViewParams.height;
        //上面更改后按钮获取的横竖屏不是android设备真正的横竖屏（和源游戏获取手机横竖屏一致）
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int screenWidth;
        // Takes the long side as width in landscape and the short side in portrait, regardless of
        // how the device is held.
        if (mEntity.getPa_game_orientation() == 0) {  //横屏
            screenWidth = Math.max(width, height);
        } else {
            screenWidth = Math.min(width, height);
        }
        int screenHeight;
        if (mEntity.getPa_game_orientation() == 0) {  //横屏
            screenHeight = Math.min(width, height);
        } else {
            screenHeight = Math.max(width, height);
        }

        // Example: a 2340x1080 landscape screen with a 1920x1080 surface gives mLeftMargin
        // (2340-1920)/2 = 210 and mTopMargin 0.
        mLeftMargin = (screenWidth - _Width)/2;
        mTopMargin = (screenHeight - _Height)/2;
        Log.e("ZQ", "mLeftMargin="+mLeftMargin+"   screenWidth="+screenWidth+"     _Width="+_Width);

        //下载按钮：根据适配1080的基础像素设置宽高和位置
        mDownloadBtn = mView.findViewById(R.id.gameing_download_btn);
        Glide.with(getActivity()).load(mEntity.getGaming_download_img_btn()).into(mDownloadBtn);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDownloadBtn.getLayoutParams();
        // Button size is the entity's base width and height scaled by GetDisplaySize.
        params.width = (int) Utils.GetDisplaySize(getActivity(), mEntity.getGaming_download_img_width());
        params.height = (int) Utils.GetDisplaySize(getActivity(), mEntity.getGaming_download_img_height());

        ViewGroup.LayoutParams FullSize;
        // Download positions form two rows of three, 1 to 3 on top and 4 to 6 at the bottom; 2 and
        // 5 are centered, 3 and 6 sit 50 scaled units from the right edge, and any other value
        // keeps this 50-unit left inset.
        int DownBtnX = (int) Utils.GetDisplaySize(getActivity(), 50);
        FullSize = Utils.getFullSizeWith1080(getActivity());
        if (mEntity.getDownload_position() == 2 || mEntity.getDownload_position() == 5) {
            int FullSizeWith;
            if (mEntity.getPa_game_orientation() == 0) {
                FullSizeWith = Math.max(FullSize.width, FullSize.height);
                // Centered: half the full width minus half the scaled button width, e.g. 1920/2 -
                // 300/2 = 810 when the scaled width is 300.
                DownBtnX = (FullSizeWith / 2) - ((int) Utils.GetDisplaySize(getActivity(), mEntity.getGaming_download_img_width()) / 2);
            } else {
                FullSizeWith = Math.min(FullSize.width, FullSize.height);
                DownBtnX = (FullSizeWith / 2) - ((int) Utils.GetDisplaySize(getActivity(), mEntity.getGaming_download_img_width()) / 2);
            }
        } else if (mEntity.getDownload_position() == 3 || mEntity.getDownload_position() == 6) {
            int FullSizeWith;
            if (mEntity.getPa_game_orientation() == 0) {
                FullSizeWith = Math.max(FullSize.width, FullSize.height);
                // Right aligned: full width minus the 50-unit margin minus the button width, so
                // the right edge of the button ends 50 units from the edge.
                DownBtnX = FullSizeWith - (int) Utils.GetDisplaySize(getActivity(), 50) - (int) Utils.GetDisplaySize(getActivity(), mEntity.getGaming_download_img_width());
            } else {
                FullSizeWith = Math.min(FullSize.width, FullSize.height);
                DownBtnX = FullSizeWith - (int) Utils.GetDisplaySize(getActivity(), 50) - (int) Utils.GetDisplaySize(getActivity(), mEntity.getGaming_download_img_width());
            }
        }
        params.leftMargin = DownBtnX;

        int DownBtnY = (int) Utils.GetDisplaySize(getActivity(), 40);
        // Positions above 3 are the bottom row: the top margin leaves the button height plus 40
        // units above the bottom edge; the top row keeps a 40-unit top margin.
        if (mEntity.getDownload_position() > 3) {
            int FullSizeHeight;
            if (mEntity.getPa_game_orientation() == 0) {
                FullSizeHeight = Math.min(FullSize.width, FullSize.height);
                // Height and margin are added before scaling, so a single scale call covers both.
                DownBtnY = FullSizeHeight - (int) Utils.GetDisplaySize(getActivity(), mEntity.getGaming_download_img_height() + 40);
            } else {
                FullSizeHeight = Math.max(FullSize.width, FullSize.height);
                DownBtnY = FullSizeHeight - (int) Utils.GetDisplaySize(getActivity(), mEntity.getGaming_download_img_height() + 40);
            }
        }
        params.topMargin = DownBtnY;
        mDownloadBtn.setLayoutParams(params);
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press that moved the button more than 20 px counts as a drag (set in onTouch)
                // and does nothing. Otherwise an installed game is launched and reported, a
                // finished download goes to NativeDownFunction, and in the last case a download
                // point is reported before NativeDownFunction starts the download.
                if(!mDragged){
                    if (Utils.CheckAppPackageExist(getActivity(), mEntity.getPackage_name())) {
                        Utils.Mylog("安装过游戏那么直接启动游戏");
                        Utils.StartApp(getActivity(), mEntity.getPackage_name());
                        //打开app上报
                        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(), mEntity.getPa_game_id(), 4, "FrontPage");
                    } else if (Utils.DownloadSuccess(getActivity(), mEntity.getDownload_url())) {
                        Utils.Mylog("下载成功显示安装 下载方法内部有判断如果下载成功了并且文件存在那么就直接安装");
                        Utils.NativeDownFunction(getActivity(), mEntity.getDownload_url());
                    } else {
                        Utils.Mylog("显示下载");
                        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(), mEntity.getPa_game_id(), 1, "FrontPage");
                        Utils.NativeDownFunction(getActivity(), mEntity.getDownload_url());
                    }
                }
            }
        });
        // onTouch drags both overlays; it returns false for the download button so this click
        // listener still fires.
        mDownloadBtn.setOnTouchListener(this);
        mCountTimeTv.setOnTouchListener(this);

        // The label starts at the full trial length and becomes visible once ShowTimeLayout counts
        // down to countdown_time.
        mTryTime = mEntity.getPa_timeout();
        mCountTimeTv.setText(String.format("还可以试玩%d秒", mTryTime));
        FrameLayout.LayoutParams TimeTvParams = (FrameLayout.LayoutParams) mCountTimeTv.getLayoutParams();
        TimeTvParams.height = (int) Utils.GetDisplaySize(getActivity(), 58);
        // When both overlays share a position, the label is stacked on the button: it is measured
        // unconstrained to get its natural width, then right aligned against the surface width,
        // centered on the button, or left at the button's X.
        if (mEntity.getDownload_position() == mEntity.getCountdown_position()) {
            int tTempX = DownBtnX;
            int unspecifiedWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int unspecifiedHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mCountTimeTv.measure(unspecifiedWidth, unspecifiedHeight);
            if (mEntity.getCountdown_position() == 3 || mEntity.getCountdown_position() == 6) {
                tTempX =  _Width - (int) Utils.GetDisplaySize(getActivity(), 50) - mCountTimeTv.getMeasuredWidth();
            } else if (mEntity.getCountdown_position() == 2 || mEntity.getCountdown_position() == 5) {
                // Button center minus half the label, e.g. a button at 810 that is 300 wide with a
                // 260-wide label gives 150 + 810 - 130 = 830.
                tTempX = params.width/2 + DownBtnX - (mCountTimeTv.getMeasuredWidth()/2);
            }
            TimeTvParams.leftMargin = tTempX;
            int labelHeight = (int) Utils.GetDisplaySize(getActivity(), 58);
            // Top-row buttons get the label just under them (button Y plus scaled button height);
            // bottom-row buttons get it one label height (58 scaled units) above.
            TimeTvParams.topMargin = DownBtnY + (mEntity.getDownload_position() <= 3 ? (int) Utils.GetDisplaySize(getActivity(), mEntity.getGaming_download_img_height()) : labelHeight * -1);
        } else {
            // Separate positions follow the same grid as the button, with the label's width taken
            // as 259 scaled units and its height as 58.
            int TimeTvX = (int) Utils.GetDisplaySize(getActivity(), 50);
            if (mEntity.getCountdown_position() == 2 || mEntity.getCountdown_position() == 5) {
                int FullSizeWith;
                if (mEntity.getPa_game_orientation() == 0) {
                    FullSizeWith = Math.max(FullSize.width, FullSize.height);
                    TimeTvX = (FullSizeWith / 2) - ((int) Utils.GetDisplaySize(getActivity(), 259) / 2);
                } else {
                    FullSizeWith = Math.min(FullSize.width, FullSize.height);
                    TimeTvX = (FullSizeWith / 2) - ((int) Utils.GetDisplaySize(getActivity(), 259) / 2);
                }
            } else if (mEntity.getCountdown_position() == 3 || mEntity.getCountdown_position() == 6) {
                int FullSizeWith;
                if (mEntity.getPa_game_orientation() == 0) {
                    FullSizeWith = Math.max(FullSize.width, FullSize.height);
                    TimeTvX = FullSizeWith - (int) Utils.GetDisplaySize(getActivity(), 50) - (int) Utils.GetDisplaySize(getActivity(), 259);
                } else {
                    FullSizeWith = Math.min(FullSize.width, FullSize.height);
                    TimeTvX = FullSizeWith - (int) Utils.GetDisplaySize(getActivity(), 50) - (int) Utils.GetDisplaySize(getActivity(), 259);
                }
            }
            TimeTvParams.leftMargin = TimeTvX;
            int TimeTvY = (int) Utils.GetDisplaySize(getActivity(), 40);
            if (mEntity.getCountdown_position() > 3) {
                int FullSizeHeight;
                if (mEntity.getPa_game_orientation() == 0) {
                    FullSizeHeight = Math.min(FullSize.width, FullSize.height);
                    TimeTvY = FullSizeHeight - (int) Utils.GetDisplaySize(getActivity(), 58 + 40);
                } else {
                    FullSizeHeight = Math.max(FullSize.width, FullSize.height);
                    TimeTvY = FullSizeHeight - (int) Utils.GetDisplaySize(getActivity(), 58 + 40);
                }
            }
            TimeTvParams.topMargin = TimeTvY;
        }
        mCountTimeTv.setLayoutParams(TimeTvParams);

        //添加外部Touch监听器
        mTouchListener = new PaActivity.MyTouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                // Down and up events send only the pointer that changed, typed 8 for down and 9
                // for up; move events send every active pointer as type 10.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch(action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        PA.TouchPoint touchPoint = new PA.TouchPoint();
                        touchPoint.index = event.getPointerId(event.getActionIndex());
                        touchPoint.type = 8;
                        if(action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
                            touchPoint.type = 9;
                        }
                        // x runs 0..1 left to right across the surface, and y is flipped so 0 is
                        // the bottom. Example: with margins 210 and 0 and a 1920x1080 surface, a
                        // touch at (1170, 540) becomes (0.5, 0.5).
                        touchPoint.x = (event.getX(event.getActionIndex()) - mLeftMargin) / _Width;
                        touchPoint.y = 1.0f - (event.getY(event.getActionIndex()) - mTopMargin) / _Height;
                        // Touches are dropped while guide pictures remain: with three pictures,
                        // positions 0 to 2 block and 3 lets them through; an empty list never
                        // blocks.
                        if(mCurrentShadePicPostion <= mEntity.getShade_setting().size()-1 && mEntity.getShade_setting().size()!=0){
                            Log.e("ZQ", "11 不能发送touch..................."+mCurrentShadePicPostion);
                        }else{
                            _PA.SendTouchPoint(touchPoint);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int tCount = event.getPointerCount();
                        for (int index = 0; index < tCount; index++) {
                            PA.TouchPoint touchPointMove = new PA.TouchPoint();
                            touchPointMove.index = event.getPointerId(index);
                            touchPointMove.type = 10;
                            touchPointMove.x = (event.getX(index) - mLeftMargin) / _Width;
                            touchPointMove.y = 1.0f - (event.getY(index) - mTopMargin) / _Height;
                            if(mCurrentShadePicPostion <= mEntity.getShade_setting().size()-1  && mEntity.getShade_setting().size()!=0){
                                Log.e("ZQ", "不能发送touch..................."+mCurrentShadePicPostion);
                            }else{
                                _PA.SendTouchPoint(touchPointMove);
                            }
                        }
                        break;
                }
            }
        };
        ((PaActivity) getActivity()).registerMyTouchListener(mTouchListener);

        // The config object is shared through RequestPaUtil and is changed in place before the
        // start.
        PA.Config tConfig = RequestPaUtil.tConfig;
        tConfig.traceLog = 1;

        tConfig.glsAddr = mEntity.getAdvert_pa_information().getGls_addr();
        tConfig.glsPort = mEntity.getAdvert_pa_information().getGls_port();
        tConfig.notifyURL = mEntity.getAdvert_pa_information().getNotify_url();
        int GameID = mEntity.getPa_game_id();
        // A game id of zero or less never starts a session and goes straight to the behind page,
        // as does a non-zero result from Start.
        if (GameID <= 0) {
            Utils.Mylog("PA-Demo 启动游戏ID错误 " + GameID);
            ToBehindPage();
        } else {
            int ec = _PA.Start(getActivity(), tConfig, mEntity.getTrack_id(), GameID, 1000, this, tSurfaceView.getHolder().getSurface());
            if (ec != 0) {
                Utils.Mylog("PA-Demo 启动游戏失败,错误码 " + ec);
                ToBehindPage();
            } else {
                // The loading dialog stays up until OnPaStatus reports status 0 or the game stops.
                if (mStartGameLoadingDialog == null) {
                    mStartGameLoadingDialog = new StartGameLoadingDialog(getActivity(), mEntity);
                    mStartGameLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                            // Back is consumed on both key down and key up; only up stops the
                            // game, closes any guide dialog and leaves.
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                                    mStartGameLoadingDialog.dismiss();
                                    StopGame();
                                    if (mCurrentGuideDialog != null && mCurrentGuideDialog.isShowing()) {
                                        // The empty dismiss listener replaces the fragment's own,
                                        // so closing the guide here does not advance
                                        // mCurrentShadePicPostion or post the next guide.
                                        mCurrentGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {

                                            }
                                        });
                                        mCurrentGuideDialog.dismiss();
                                    }
                                    ToBehindPage();
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                }
                mStartGameLoadingDialog.show();
            }
        }
    }

    /**
     * Called from the timer thread; the decrement and text update run on the UI thread. Example:
     * pa_timeout 60 and countdown_time 10 makes the label visible from the tick that leaves 10
     * seconds.
     */
    private void ShowTimeLayout() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTryTime--;
                    if (mTryTime <= mEntity.getCountdown_time()) {
                        mCountTimeTv.setVisibility(View.VISIBLE);
                    }
                    mCountTimeTv.setText(String.format("还可以试玩%d秒", mTryTime));
                }
            });
        }
    }

    private void ToBehindPage() {
        // After a pause the activity moves with ChangePagePostionFromGaming, otherwise with
        // ChangePage; clearing the flag makes the choice apply once.
        if (mPauseFlag) {
            mPauseFlag = false;
            ((PaActivity) getActivity()).ChangePagePostionFromGaming(PaPageTypeEnum.BEHINDPAGE);
        } else {
            ((PaActivity) getActivity()).ChangePage(PaPageTypeEnum.BEHINDPAGE);
        }
    }

    /**
     * Posted by onPause and removed by onResume or onDestroy, so it runs only if the fragment
     * stays paused for bang_recover_timeout milliseconds. It tears down the session and guides and
     * uses the paused-path page change directly.
     */
    private Runnable mAutoToBehind = new Runnable() {
        @Override
        public void run() {
            Utils.Mylog("自动切到后置页...............................................");
            mPauseFlag = false;
            StopGame();
            if (mCurrentGuideDialog != null && mCurrentGuideDialog.isShowing()) {
                mCurrentGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
                mCurrentGuideDialog.dismiss();
            }
            _Handler.removeCallbacks(mGuideDialogRunable);
            ((PaActivity) getActivity()).ChangePagePostionFromGaming(PaPageTypeEnum.BEHINDPAGE);
        }
    };

    /**
     * Set in onPause and cleared by onResume, ToBehindPage and mAutoToBehind; it tells onResume to
     * restore the session and ToBehindPage which page change to use.
     */
    private boolean mPauseFlag = false;

    @Override
    public void onPause() {
        super.onPause();
        mPauseFlag = true;
        _PA.Pause();
        // The delay is bang_recover_timeout, in milliseconds as postDelayed takes it.
        _Handler.postDelayed(mAutoToBehind, mEntity.getBang_recover_timeout());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows onPause does work, so the first onResume after creation
        // leaves the session alone.
        if (mPauseFlag) {
            mPauseFlag = false;
            _Handler.removeCallbacks(mAutoToBehind);
            // A loading dialog still showing from before the pause is closed before its
            // reference is replaced.
            if (mStartGameLoadingDialog != null && mStartGameLoadingDialog.isShowing()) {
                mStartGameLoadingDialog.dismiss();
            }
            // A fresh loading dialog covers the game until the next status 0, with the same Back
            // handling as in InitPa.
            mStartGameLoadingDialog = new StartGameLoadingDialog(getActivity(), mEntity);
            mStartGameLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            mStartGameLoadingDialog.dismiss();
                            StopGame();
                            if (mCurrentGuideDialog != null && mCurrentGuideDialog.isShowing()) {
                                mCurrentGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {

                                    }
                                });
                                mCurrentGuideDialog.dismiss();
                            }
                            ToBehindPage();
                        }
                        return true;
                    }
                    return false;
                }
            });
            mStartGameLoadingDialog.show();
            _PA.Resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the activity from forwarding touches to this fragment, and the
        // pending auto return is dropped too.
        if (mTouchListener != null) {
            ((PaActivity) getActivity()).unRegisterMyTouchListener(mTouchListener);
        }
        _Handler.removeCallbacks(mAutoToBehind);
    }

    @Override
    public void OnPaError(int tCode) {
        // Message text comes from matchErrorMessage; e.g. code 42 falls through to the default
        // text that embeds the number.
        String text = "IPACallBack OnError[Code:" + tCode + "]\n" + matchErrorMessage(tCode);
        Utils.Mylog(text);
        // Teardown is posted to _Handler and skipped when the fragment has no activity, since
        // ToBehindPage casts getActivity().
        _Handler.post(new Runnable() {
            @Override
            public void run() {
                //停止游戏
                if (getActivity() != null) {
                    StopGame();
                    if (mCurrentGuideDialog != null && mCurrentGuideDialog.isShowing()) {
                        mCurrentGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

                            }
                        });
                        mCurrentGuideDialog.dismiss();
                    }
                    _Handler.removeCallbacks(mGuideDialogRunable);
                    ToBehindPage();
                }

            }
        });
    }

    /**
     * Guards the guide and timer setup, so later status 0 reports, such as after a resume, only
     * refresh the button config and the loading dialog.
     */
    private boolean mFirestShowGuide = true;  //判断是否第一次显示引导
    /**
     * Guide dialog now shown; cleared once the last picture is dismissed, and stop paths silence
     * its dismiss listener before closing it.
     */
    private PaGameGuideDialog mCurrentGuideDialog = null;

    @Override
    public void OnPaStatus(int status, Object o) {
        Utils.Mylog("IPACallBack OnStatus[Status:" + status + "]");

        // Status 0 marks the start of play; other statuses are only logged.
        if (status == 0) {
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    //显示下载按钮
                    mDownloadBtn.setVisibility(View.VISIBLE);
                    //试玩开始后更新按钮配置并同步到Activity
                    ButtonConfigEntity ButtonConfig = mEntity.getBtn_params();
                    AdvertButtonConfig btnConfig = ButtonConfig.getTrail();
                    // The trail button config gets S set to 0, and the entity is pushed back to
                    // the activity so other pages see the change.
                    btnConfig.setS(0);
                    ButtonConfig.setTrail(btnConfig);
                    mEntity.setBtn_params(ButtonConfig);
                    ((PaActivity) getActivity()).setAdvertInfoEntity(mEntity);

                    if (mStartGameLoadingDialog != null && mStartGameLoadingDialog.isShowing()) {
                        mStartGameLoadingDialog.dismiss();
                        mStartGameLoadingDialog = null;
                    }
                    if (mFirestShowGuide) {
                        mFirestShowGuide = false;
                        if (mEntity.getShade_setting().size() > 0) {
                            // Shows the picture at mCurrentShadePicPostion (0 on the first start);
                            // its dismissal calls onDismiss, which chains the remaining pictures.
                            if (mCurrentShadePicPostion < mEntity.getShade_setting().size()) {
                                PaGameGuideDialog dialog = new PaGameGuideDialog(getActivity(), _PA, (ShadePic) mEntity.getShade_setting().get(mCurrentShadePicPostion), mEntity.getPa_game_orientation() == 0);
                                dialog.setOnDismissListener(PlayGameFragment.this);
                                dialog.show();
                                mCurrentGuideDialog = dialog;
                            }
                        }
                        // The trial ends pa_timeout seconds after play starts, e.g. 60 gives a
                        // 60000 ms delay; the countdown timer first fires after 1 s and then
                        // repeats every second.
                        ShutDownTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                //试玩时间到，停止游戏
                                if (getActivity() != null) {
                                    // Runs on the Timer's own thread rather than through _Handler.
                                    StopGame();
                                    if (mCurrentGuideDialog != null && mCurrentGuideDialog.isShowing()) {
                                        mCurrentGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {

                                            }
                                        });
                                        mCurrentGuideDialog.dismiss();
                                    }
                                    _Handler.removeCallbacks(mGuideDialogRunable);
                                    ToBehindPage();
                                }

                            }
                        }, mEntity.getPa_timeout() * 1000);
                        //显示倒计时
                        TimeTvTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    ShowTimeLayout();
                                }
                            }
                        }, 1000, 1000);
                    }
                }
            });

        }
    }

    @Override
    public void OnPaStart(int tAudioChannels, int tAudioSampleRate, int tVideoWidth, int tVideoHeight, int tVideoFPS, String trackID) {
        Utils.Mylog("IPACallBack OnStart[AudioChannel:" + tAudioChannels + ", AudioSampleRate:" + tAudioSampleRate + "]");

        // The audio format is kept; video size, frame rate and track id are not stored.
        _AudioChannels = tAudioChannels;
        _AudioSampleRate = tAudioSampleRate;
    }

    @Override
    public void OnPaStop() {
    }

    /**
     * Shared teardown for every exit path. Both timers are cancelled first so no tick or timeout
     * runs after the stop; an exception from any step is printed instead of thrown, which skips
     * the steps after it.
     */
    public void StopGame() {
        try {
            TimeTvTimer.cancel();
            ShutDownTimer.cancel();

            if (_AudioPlayer != null) {
                _AudioPlayer.Stop();
                _AudioPlayer = null;
            }
            _PA.Stop();
            if (mStartGameLoadingDialog != null && mStartGameLoadingDialog.isShowing()) {
                mStartGameLoadingDialog.dismiss();
                mStartGameLoadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 0 to 13 have fixed messages; any other code returns the default text with the code
     * appended.
     */
    private String matchErrorMessage(int tCode) {
        return tCode == 0 ? "成功" :
                tCode == 1 ? "参数无效" :
                        tCode == 2 ? "未初始化" :
                                tCode == 3 ? "初始化失败" :
                                        tCode == 4 ? "正在运行中" :
                                                tCode == 5 ? "连接分配服务器失败" :
                                                        tCode == 6 ? "请求游戏服务器失败" :
                                                                tCode == 7 ? "连接游戏服务器失败" :
                                                                        tCode == 8 ? "登录游戏服务器失败" :
                                                                                tCode == 9 ? "被游戏服务器踢出" :
                                                                                        tCode == 10 ? "被分配服务器踢出" :
                                                                                                tCode == 11 ? "未知错误" :
                                                                                                        tCode == 12 ? "初始化视频解码器失败" :
                                                                                                                tCode == 13 ? "初始化音频解码器失败" :
                                                                                                                        "未知错误[" + tCode + "]";


    }


    /**
     * Shows the guide picture at mCurrentShadePicPostion; onDismiss posts it after the previous
     * picture's interval. Back on this guide opens the exit dialog instead of closing it.
     */
    private Runnable mGuideDialogRunable = new Runnable() {
        @Override
        public void run() {
            try {
                if (getActivity() != null) {
                    PaGameGuideDialog dialog = new PaGameGuideDialog(getActivity(), _PA, mEntity.getShade_setting().get(mCurrentShadePicPostion), mEntity.getPa_game_orientation() == 0);
                    dialog.setOnDismissListener(PlayGameFragment.this);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                            // Back is consumed on both down and up so the guide stays; only up
                            // shows the exit dialog.
                            boolean consumed = false;
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                consumed = true;
                                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                                    ShowExitAlertDialog();
                                }
                            }
                            return consumed;
                        }
                    });
                    dialog.show();
                    mCurrentGuideDialog = dialog;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs when a guide dialog closes with this fragment as listener. Example with three pictures:
     * closing 0 moves to 1 and posts the next guide after picture 0's next_interval_time; closing
     * 2 clears mCurrentGuideDialog and moves to 3, which ends the chain and unblocks touches.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        int closedIndex = mCurrentShadePicPostion;
        if (closedIndex == mEntity.getShade_setting().size() - 1) {  //为末尾
            mCurrentGuideDialog = null;
        }
        mCurrentShadePicPostion++;
        if (mCurrentShadePicPostion < mEntity.getShade_setting().size()) {
            _Handler.postDelayed(mGuideDialogRunable, mEntity.getShade_setting().get(closedIndex).getNext_interval_time());
        }

    }

    private AlertDialog.Builder mExitDialogBuilder = null;

    /**
     * mExitDialogBuilder also marks the dialog as open: while it is non-null a second call does
     * nothing, and it is reset on cancel, on the positive button and on the negative button.
     */
    public void ShowExitAlertDialog() {
        Utils.Mylog(" (mExitDialogBuilder==null)==" + (mExitDialogBuilder == null));
        if (mExitDialogBuilder == null) {
            mExitDialogBuilder = new AlertDialog.Builder(getActivity());
            mExitDialogBuilder.setMessage("体验还不错？下载到手机继续玩吧！");
            // The positive slot only resets the builder reference so the dialog can be opened
            // again.
            mExitDialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mExitDialogBuilder = null;
                }
            });
            // The negative slot runs the same launch, install or download choice as the download
            // button click.
            mExitDialogBuilder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (getActivity() != null) {
                        mExitDialogBuilder = null;
                        if (Utils.CheckAppPackageExist(getActivity(), mEntity.getPackage_name())) {
                            Utils.Mylog("安装过游戏那么直接启动游戏");
                            Utils.StartApp(getActivity(), mEntity.getPackage_name());
                            //打开app上报
                            RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(), mEntity.getPa_game_id(), 4, "FrontPage");
                        } else if (Utils.DownloadSuccess(getActivity(), mEntity.getDownload_url())) {
                            Utils.Mylog("下载成功显示安装 下载方法内部有判断如果下载成功了并且文件存在那么就直接安装");
                            Utils.NativeDownFunction(getActivity(), mEntity.getDownload_url());
                        } else {
                            Utils.Mylog("显示下载");
                            RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(), mEntity.getPa_game_id(), 1, "FrontPage");
                            Utils.NativeDownFunction(getActivity(), mEntity.getDownload_url());

                        }
                    }
                }
            });
            // The neutral slot closes the guide without advancing the chain, stops the game and
            // leaves while still attached.
            mExitDialogBuilder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (mCurrentGuideDialog != null && mCurrentGuideDialog.isShowing()) {
                        mCurrentGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

                            }
                        });
                        mCurrentGuideDialog.dismiss();
                    }
                    StopGame();
                    if (getActivity() != null)
                        ToBehindPage();
                }
            });
            mExitDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mExitDialogBuilder = null;
                }
            });

            // A builder holds one cancel listener, so this logging one is the one in effect.
            mExitDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    Utils.Mylog("setOnCancelListener...");
                    mExitDialogBuilder = null;
                }
            });
            try {
                // Back is swallowed, so the dialog closes only through its buttons.
                mExitDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        return keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK ? true : false;
                    }
                });
                mExitDialogBuilder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drag state lives in single fields shared by both overlay views.
     */
    private int mTouchOffsetX = 0;
    private int mTouchOffsetY = 0;
    private int mDownX;
    private int mDownY;
    private boolean mDragged = false;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw screen coordinates keep the offset valid while the view itself moves under the
        // finger.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int newLeft;
        int newTop;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mDragged = false;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Offset from the finger to the view's top-left corner, kept for the whole drag so
                // the view does not jump to the finger.
                mTouchOffsetX = x - params.leftMargin;
                mTouchOffsetY = y - params.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                newLeft = x - mTouchOffsetX;
                newTop = y - mTouchOffsetY;
                boolean isLandscape = mEntity.getPa_game_orientation() == 0;      //游戏横竖屏参数
                int width;
                int height;
                if (isLandscape) {
                    // Bounds come from the 16:9 full size in Utils, with the long side as width in
                    // landscape.
                    width = Math.max(Utils.mFullSizeWith169.getHeight(), Utils.mFullSizeWith169.getWidth());
                    height = Math.min(Utils.mFullSizeWith169.getHeight(), Utils.mFullSizeWith169.getWidth());
                } else {
                    width = Math.min(Utils.mFullSizeWith169.getHeight(), Utils.mFullSizeWith169.getWidth());
                    height = Math.max(Utils.mFullSizeWith169.getHeight(), Utils.mFullSizeWith169.getWidth());
                }
                // 移动超过20像素才算拖动，不触发点击
                mDragged = (Math.abs(x - mDownX) > 20 || Math.abs(y - mDownY) > 20);
                // A move that would put the view at or past any edge is ignored, leaving the view
                // at its last position.
                if (newLeft > 0 && newTop > 0 && newLeft < width - view.getWidth() && newTop < height - view.getHeight()) {
                    layoutParams.leftMargin = newLeft;
                    layoutParams.topMargin = newTop;
                    view.setLayoutParams(layoutParams);
                    mRootLayout.invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        // false for the download button lets its click listener run on up; true for the label
        // consumes the gesture.
        if(view == mDownloadBtn){
            return false;
        }else{
            return true;
        }
    }
}
