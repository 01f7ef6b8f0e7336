/*
 * Builds the front page of an advert for a game from the AdvertInfoEntity supplied by the host
 * PaActivity. It shows a 16:9 background and an icon, name and short description, plus up to three
 * image buttons: start/download, trial and video. Layout sizes come from fixed design numbers
 * scaled through Utils. Each button's margins are worked out so that its centre lands on a fixed
 * point measured from the bottom-right corner, and the trial and video visibility flags decide
 * which points are used. Clicks report a numbered statistics point through RequestPaUtil, then
 * start or download the app or ask PaActivity to switch page.
 */
package cn.tellanor.pauisdk;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tellanor.pauisdk.Entity.AdvertInfoEntity;
import cn.tellanor.pauisdk.Entity.PaPageTypeEnum;
import cn.tellanor.pauisdk.utils.Utils;

import com.bumptech.glide.Glide;

public class PaFrontFragment extends Fragment {

    /**
     * Cached root view; onCreateView inflates and initialises only while this is null, so InitView
     * runs once per view lifecycle.
     */
    private View mView = null;
    private ImageView mPaInfoBk = null;
    private ImageView mGameIcon = null;
    private TextView mGameNameTv = null;
    private TextView mGameDetailTv = null;
    private ImageView mStartOrDownLoadBtn;
    private ImageView mTryStartGameBtn;
    private ImageView mPlayVideoBtn;
    private ConstraintLayout mButtonLayout = null;

    private AdvertInfoEntity mEntity = null;

    public PaFrontFragment() {
        Utils.Mylog("PaFrontFragment.........");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later onCreateView call before onDestroyView returns the same already-bound view
        // without inflating again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_pa, container, false);
            InitView();
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the cache makes the next onCreateView inflate a fresh layout and run InitView
        // again.
        mView = null;
        super.onDestroyView();
    }

    private void InitView() {
        mPaInfoBk = mView.findViewById(R.id.img_advert_bk);
        mButtonLayout = mView.findViewById(R.id.ButtonLayout);
        // The host must be a PaActivity or this cast throws; if it returns null, the block below
        // is skipped and the inflated layout is left with no images, text or click handlers.
        mEntity = ((PaActivity) getActivity()).getAdvertInfo();
        Utils.Mylog("mEntity==>" + mEntity);

        if (mEntity != null) {
            // Only orientation 0 counts as landscape; any other value uses the portrait numbers
            // below.
            boolean isLandscape = mEntity.getFront_page_orientation() == 0 ? true : false;

            Utils.Mylog("isLandscape-----------------"+isLandscape);

            Utils.SetViewFullWith169(getActivity(), mPaInfoBk, isLandscape);
            Utils.SetViewFullWith169(getActivity(), mButtonLayout, isLandscape);

            Glide.with(this).load(mEntity.getFront_page_image()).into(mPaInfoBk);

            mGameIcon = mButtonLayout.findViewById(R.id.app_icon);

            // The icon is 138 by 138 in the 1080-based design size; its bottom margin then depends
            // on orientation (41 landscape, 169 portrait).
            Utils.FitSizeWith1080(getActivity(), mGameIcon, 138, 138);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mGameIcon.getLayoutParams();
            if (isLandscape) {
                params.bottomMargin = (int) Utils.GetDisplaySize(getActivity(), 41);
            } else {
                params.bottomMargin = (int) Utils.GetDisplaySize(getActivity(), 169);
            }

            params.leftMargin = (int) Utils.GetDisplaySize(getActivity(), 50);
            mGameIcon.setLayoutParams(params);
            Glide.with(this).load(mEntity.getApp_icon()).into(mGameIcon);

            mGameNameTv = mButtonLayout.findViewById(R.id.frontpage_gamename_tv);
            mGameNameTv.setText(mEntity.getName());
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) mGameNameTv.getLayoutParams();
            params2.leftMargin = (int) Utils.GetDisplaySize(getActivity(), 22);
            Utils.FitTextFontSize(getActivity(), 36, mGameNameTv);
            mGameNameTv.setLayoutParams(params2);

            mGameDetailTv = mButtonLayout.findViewById(R.id.frontpage_gamedetail_tv);
            mGameDetailTv.setText(mEntity.getShort_description());

            ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) mGameDetailTv.getLayoutParams();
            params3.topMargin = (int) Utils.GetDisplaySize(getActivity(), 22);
            params3.leftMargin = (int) Utils.GetDisplaySize(getActivity(), 22);
            if (isLandscape) {
                params3.width = (int) Utils.GetDisplaySize(getActivity(), 692);
            } else {
                params3.width = (int) Utils.GetDisplaySize(getActivity(), 838);
            }
            Utils.FitTextFontSize(getActivity(), 30, mGameDetailTv);

            mGameDetailTv.setLayoutParams(params3);

            mStartOrDownLoadBtn = mButtonLayout.findViewById(R.id.down_or_start_btn);
            mTryStartGameBtn = mButtonLayout.findViewById(R.id.try_game_btn);
            // The trial and video buttons are shown only when their flag s equals 1; any other
            // value hides them with GONE, which the placement code below checks.
            mTryStartGameBtn.setVisibility(mEntity.getBtn_params().getTrail().getS() == 1 ? View.VISIBLE : View.GONE);
            mPlayVideoBtn = mButtonLayout.findViewById(R.id.play_video_btn);
            mPlayVideoBtn.setVisibility(mEntity.getBtn_params().getVideo().getS() == 1 ? View.VISIBLE : View.GONE);

            // Vertical centre of the button row in design units above the bottom edge: 109 in
            // landscape, 95 in portrait.
            int buttonCentreY = 0;
            if (isLandscape) {
                //横屏
                buttonCentreY = 109;
            } else {
                //竖屏
                buttonCentreY = 95;
            }

            ConstraintLayout.LayoutParams downParams = (ConstraintLayout.LayoutParams) mStartOrDownLoadBtn.getLayoutParams();
            // Subtracting half the size centres the button on the target point: in landscape with
            // a download button 200 wide and 80 high, rightMargin = 171 - 100 = 71 and
            // bottomMargin = 109 - 40 = 69, both then scaled by GetDisplaySize.
            downParams.bottomMargin = (int) Utils.GetDisplaySize(getActivity(), buttonCentreY - mEntity.getBtn_params().getDownload().getH() / 2);
            downParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape ? 171 : 162) - mEntity.getBtn_params().getDownload().getW() / 2);

               // Portrait only: with both trial and video visible, the download centre stays at
               // 162; otherwise it moves to 222. When exactly one of them is visible, the trial or
               // video block below resets it to 322, so 222 remains only when neither is shown.
               if (!isLandscape) {
                if (mTryStartGameBtn.getVisibility() == View.VISIBLE && mPlayVideoBtn.getVisibility() == View.VISIBLE) {
                    //如果试玩和视频按钮显示
                } else if (mTryStartGameBtn.getVisibility() != View.GONE && mPlayVideoBtn.getVisibility() != View.GONE) {
                } else {
                    Utils.Mylog("显示两个...");
                    downParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), 222 - mEntity.getBtn_params().getDownload().getW() / 2);
                }
            }
            // Width and height come straight from the download button parameters and use the same
            // design units as the margins.
            downParams.width = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getDownload().getW());
            downParams.height = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getDownload().getH());
            mStartOrDownLoadBtn.setLayoutParams(downParams);

            // The first image is chosen by state, in this order: app installed shows the start
            // image, a finished download shows the install image, anything else shows the download
            // image.
            if (Utils.CheckAppPackageExist(getActivity(), mEntity.getPackage_name())) {
                Glide.with(this).load(mEntity.getStart_game_img_btn()).into(mStartOrDownLoadBtn);
            } else if (Utils.DownloadSuccess(getActivity(), mEntity.getDownload_url())) {
                Glide.with(this).load(mEntity.getInstall_img_btn()).into(mStartOrDownLoadBtn);
            } else {
                Glide.with(this).load(mEntity.getDownload_img_btn()).into(mStartOrDownLoadBtn);
            }

            // The listener checks installed and downloaded state again at click time, so an
            // install or download that finishes after layout still gets the right action even
            // though the button image was set earlier.
            mStartOrDownLoadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.CheckAppPackageExist(getActivity(), mEntity.getPackage_name())) {
                        //安装过游戏那么直接启动游戏
                        Utils.Mylog("安装过游戏那么直接启动游戏");
                        Utils.StartApp(getActivity(), mEntity.getPackage_name());
                        // Point 4 is reported when an installed game is launched; the
                        // finished-download branch reports nothing, and a new download reports
                        // point 1.
                        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(),
                                mEntity.getPa_game_id(), 4, "FrontPage");
                    } else if (Utils.DownloadSuccess(getActivity(), mEntity.getDownload_url())) {
                        Utils.Mylog("下载成功显示安装 下载方法内部有判断如果下载成功了并且文件存在那么就直接安装");
                        Utils.NativeDownFunction(getActivity(), mEntity.getDownload_url());
                    } else {
                        Utils.Mylog("显示下载");
                        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(), mEntity.getPa_game_id(),
                                1, "FrontPage");
                        Utils.NativeDownFunction(getActivity(), mEntity.getDownload_url());
                    }
                }
            });

            // Runs after the download button has been placed so that, in portrait, it can shift
            // that button when the video button is hidden.
            if (mTryStartGameBtn.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams startParams = (ConstraintLayout.LayoutParams) mTryStartGameBtn.getLayoutParams();
                startParams.bottomMargin = (int) Utils.GetDisplaySize(getActivity(), buttonCentreY - mEntity.getBtn_params().getTrail().getH() / 2);
                // Landscape trial centre is 458 from the right edge; in portrait it is 760 when it
                // is the only extra button and 542 beside the video button.
                startParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), 458 - mEntity.getBtn_params().getTrail().getW() / 2);

                startParams.width = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getTrail().getW());
                startParams.height = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getTrail().getH());
                if (!isLandscape) {
                    if (mPlayVideoBtn.getVisibility() == View.GONE) {
                        startParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), 760 - mEntity.getBtn_params().getTrail().getW() / 2);

                        ConstraintLayout.LayoutParams TempdownParams  = (ConstraintLayout.LayoutParams) mStartOrDownLoadBtn.getLayoutParams();
                        TempdownParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape ? 171 : 322) - mEntity.getBtn_params().getDownload().getW() / 2);
                        mStartOrDownLoadBtn.setLayoutParams(TempdownParams);
                    } else {
                        startParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), 542 - mEntity.getBtn_params().getTrail().getW() / 2);
                    }
                }
                mTryStartGameBtn.setLayoutParams(startParams);
                Glide.with(this).load(mEntity.getTrail_img_btn()).into(mTryStartGameBtn);
                mTryStartGameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Point 8 is sent before the host switches to the PLAYGAME page.
                        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(),
                                mEntity.getPa_game_id(), 8, "FrontPage");
                        ((PaActivity) getActivity()).ChangePage(PaPageTypeEnum.PLAYGAME);
                    }
                });
            }

            // Landscape video centre is 458 when no trial button is shown and 744 next to it; in
            // portrait it is 760 alone and 919 beside the trial button.
            if (mPlayVideoBtn.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams PlayVideoParams = (ConstraintLayout.LayoutParams) mPlayVideoBtn.getLayoutParams();
                PlayVideoParams.bottomMargin = (int) Utils.GetDisplaySize(getActivity(), buttonCentreY - mEntity.getBtn_params().getVideo().getH() / 2);
                PlayVideoParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), (mTryStartGameBtn.getVisibility() == View.GONE ? 458 : 744) - mEntity.getBtn_params().getVideo().getW() / 2);
                PlayVideoParams.width = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getVideo().getW());
                PlayVideoParams.height = (int) Utils.GetDisplaySize(getActivity(), mEntity.getBtn_params().getVideo().getH());

                if (!isLandscape) {
                    if (mTryStartGameBtn.getVisibility() == View.GONE) {
                        PlayVideoParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), 760 - mEntity.getBtn_params().getVideo().getW() / 2);

                        ConstraintLayout.LayoutParams TempdownParams  = (ConstraintLayout.LayoutParams) mStartOrDownLoadBtn.getLayoutParams();
                        // Same download shift as in the trial block; since this runs only in
                        // portrait, the ternary always gives 322.
                        TempdownParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), (isLandscape ? 171 : 322) - mEntity.getBtn_params().getDownload().getW() / 2);
                        mStartOrDownLoadBtn.setLayoutParams(TempdownParams);
                    } else {
                        PlayVideoParams.rightMargin = (int) Utils.GetDisplaySize(getActivity(), 919 - mEntity.getBtn_params().getVideo().getW() / 2);
                    }
                }
                mPlayVideoBtn.setLayoutParams(PlayVideoParams);
                Glide.with(this).load(mEntity.getVideo_img_btn()).into(mPlayVideoBtn);
                mPlayVideoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Point 9 is sent before the host switches to the PLAYVIDEO page.
                        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(), mEntity.getId(),
                                mEntity.getPa_game_id(), 9, "FrontPage");
                        ((PaActivity) getActivity()).ChangePage(PaPageTypeEnum.PLAYVIDEO);
                    }
                });
            }



        }
    }
}
