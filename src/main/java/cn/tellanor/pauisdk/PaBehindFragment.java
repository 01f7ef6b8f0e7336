/*
 * Builds the back page of an advert: a fragment whose views are filled in and placed from the
 * advert data held by the host PaActivity, which it casts to. onCreateView inflates the layout
 * once and calls InitView, which loads the background, icon and texts with Glide and then sizes
 * and places up to three buttons from the download, trial and video button sizes. Button positions
 * depend on one another, so the trial and video blocks may move the download button after it has
 * been placed. Clicks either start or download the app, or ask the activity to switch pages, and
 * each path records a statistics point tagged "BehindPage".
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

public class PaBehindFragment extends Fragment {

    /**
     * Cached root view: kept across onCreateView calls so the layout is built and filled only once
     * per view lifecycle, and cleared in onDestroyView.
     */
    private View mView=null;

    private ImageView mPaInfoBk=null;
    private ImageView mGameIcon=null;

    private TextView mGameNameTv=null;
    private TextView mGameDetailTv=null;

    private ConstraintLayout mButtonLayout=null;

    private ImageView  mStartOrDownLoadBtn=null;

    private ImageView  mTryStartGameBtn=null;

    private ImageView  mPlayVideoBtn=null;

    /**
     * Advert data read from PaActivity in InitView; the click listeners read it again each time
     * they fire, so it must stay set while the view exists.
     */
    private  AdvertInfoEntity mEntity=null;

    public PaBehindFragment() {
     Utils.Mylog("PaBehindFragment.........");

    }

    /**
     * Inflates and sets up the view only when none is cached; otherwise it returns the existing
     * view unchanged, without calling InitView again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (null==mView)
        {
            mView=inflater.inflate(R.layout.fragment_pa, container, false);
            InitView();
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the cached view here makes the next onCreateView inflate a fresh layout and run
        // InitView again, instead of returning views detached from the destroyed hierarchy.
        mView=null;
        super.onDestroyView();
    }

    /**
     * Needs mView to be inflated first, and needs the host activity to be a PaActivity, because
     * the cast below fails for any other activity. If the entity is null, only the background and
     * button layout are looked up and nothing is filled in.
     */
    private void InitView()
    {
        mPaInfoBk=mView.findViewById(R.id.img_advert_bk);
        mButtonLayout=mView.findViewById(R.id.ButtonLayout);
        mEntity=((PaActivity)getActivity()).getAdvertInfo();
        Utils.Mylog("mEntity==>"+mEntity);
        if (null!=mEntity)
        {
            boolean IsLandscape=false;
            // An orientation value of 0 means landscape; any other value gives the portrait layout
            // and the vertical background image.
            if (mEntity.getBehindPageOrientationTemp()==0)
            {
                IsLandscape=true;
            }else
            {
                IsLandscape=false;
            }

            // Vertical centre line shared by all three buttons in design units. Each bottom margin
            // below is this centre minus half the button height, e.g. landscape with height 80
            // gives 109-40=69 before Utils.GetDisplaySize scales it. Odd heights truncate: 81/2 is
            // 40.
            int buttonCentreY=IsLandscape?109:95;
            Utils.SetViewFullWith169(getActivity(),mPaInfoBk,IsLandscape);
            Utils.SetViewFullWith169(getActivity(),mButtonLayout,IsLandscape);
            Glide.with(this).load(IsLandscape?mEntity.getBehind_page_image():mEntity.getBehind_page_image_vertical()).into(mPaInfoBk);

            mGameIcon=mButtonLayout.findViewById(R.id.app_icon);
            Utils.FitSizeWith1080(getActivity(),mGameIcon,138,138);
            ConstraintLayout.LayoutParams GameIconLayoutParams=(ConstraintLayout.LayoutParams)mGameIcon.getLayoutParams();
            GameIconLayoutParams.bottomMargin=(int) Utils.GetDisplaySize(getActivity(),IsLandscape?41:169);
            GameIconLayoutParams.leftMargin=(int)Utils.GetDisplaySize(getActivity(),50);
            mGameIcon.setLayoutParams(GameIconLayoutParams);
            Glide.with(this).load(mEntity.getApp_icon()).into(mGameIcon);

            mGameNameTv=mButtonLayout.findViewById(R.id.frontpage_gamename_tv);
            mGameNameTv.setText(mEntity.getName());
            ConstraintLayout.LayoutParams GameNameLayoutParams=(ConstraintLayout.LayoutParams) mGameNameTv.getLayoutParams();
            GameNameLayoutParams.leftMargin=(int)Utils.GetDisplaySize(getActivity(),22);
            Utils.FitTextFontSize(getActivity(),36,mGameNameTv);
            mGameNameTv.setLayoutParams(GameNameLayoutParams);


            mGameDetailTv=mButtonLayout.findViewById(R.id.frontpage_gamedetail_tv);
            mGameDetailTv.setText(mEntity.getShort_description());
            ConstraintLayout.LayoutParams GameDetailLayoutParams=(ConstraintLayout.LayoutParams) mGameDetailTv.getLayoutParams();
            GameDetailLayoutParams.topMargin=(int)Utils.GetDisplaySize(getActivity(),22);
            GameDetailLayoutParams.leftMargin=(int)Utils.GetDisplaySize(getActivity(),22);
            GameDetailLayoutParams.width=(int)Utils.GetDisplaySize(getActivity(),IsLandscape?692:838);
            Utils.FitTextFontSize(getActivity(),30,mGameDetailTv);
            mGameDetailTv.setLayoutParams(GameDetailLayoutParams);

            mStartOrDownLoadBtn=mButtonLayout.findViewById(R.id.down_or_start_btn);
            mTryStartGameBtn=mButtonLayout.findViewById(R.id.try_game_btn);
            // A flag value of exactly 1 shows the button; any other value hides it with GONE. The
            // later layout branches read these visibilities, so these two lines must run before
            // them.
            mTryStartGameBtn.setVisibility(mEntity.getBtn_params().getTrail().getS()==1?View.VISIBLE:View.GONE);
            mPlayVideoBtn=mButtonLayout.findViewById(R.id.play_video_btn);
            mPlayVideoBtn.setVisibility(mEntity.getBtn_params().getVideo().getS()==1?View.VISIBLE:View.GONE);

            ConstraintLayout.LayoutParams downParams=(ConstraintLayout.LayoutParams) mStartOrDownLoadBtn.getLayoutParams();
            downParams.bottomMargin=(int)Utils.GetDisplaySize(getActivity(),buttonCentreY-mEntity.getBtn_params().getDownload().getH()/2);
            // Starting right margin for the download button: 171 or 162 minus half its width. In
            // landscape it stays at 171 whatever the other buttons do. In portrait it is changed
            // below, depending on which of the other two buttons are visible.
            downParams.rightMargin=(int)Utils.GetDisplaySize(getActivity(),(IsLandscape?171:162)-mEntity.getBtn_params().getDownload().getW()/2);
            if (!IsLandscape)
            {
                if ((mTryStartGameBtn.getVisibility()==View.VISIBLE)&&(mPlayVideoBtn.getVisibility()==View.VISIBLE) )
                {

                }else if ((mTryStartGameBtn.getVisibility()==View.GONE)||(mPlayVideoBtn.getVisibility()==View.GONE) )
                {
                    // In portrait with at least one other button hidden, the centre moves to 222.
                    // If both are hidden it stays there; if only one is hidden, the trial or video
                    // block later overrides it with 322.
                    downParams.rightMargin=(int)Utils.GetDisplaySize(getActivity(),222-mEntity.getBtn_params().getDownload().getW()/2);
                }


            }
            downParams.width=(int)Utils.GetDisplaySize(getActivity(),mEntity.getBtn_params().getDownload().getW());
            downParams.height=(int)Utils.GetDisplaySize(getActivity(),mEntity.getBtn_params().getDownload().getH());
            mStartOrDownLoadBtn.setLayoutParams(downParams);

            // Chooses the button image in priority order: installed app gives the start image, a
            // completed download gives the install image, and otherwise the download image is
            // used.
            if (Utils.CheckAppPackageExist(getActivity(),mEntity.getPackage_name()))
            {
                //需要启动游戏
                Glide.with(this).load(mEntity.getStart_game_img_btn()).into(mStartOrDownLoadBtn);
            }else
            {
                if (Utils.DownloadSuccess(getActivity(),mEntity.getDownload_url()))
                {
                    //需要安装游戏
                    Glide.with(this).load(mEntity.getInstall_img_btn()).into(mStartOrDownLoadBtn);

                }else
                {
                    //需要下载游戏
                    Glide.with(this).load(mEntity.getDownload_img_btn()).into(mStartOrDownLoadBtn);
                }
            }
            mStartOrDownLoadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // State is checked again when the button is clicked, not taken from when the
                    // image was chosen, so an install or a download that finishes in between is
                    // handled. Only the start path and the fresh-download path record a statistics
                    // point, with codes 4 and 1.
                    if (Utils.CheckAppPackageExist(getActivity(),mEntity.getPackage_name()))
                    {
                        Utils.Mylog("安装过游戏那么直接启动游戏");
                     Utils.StartApp(getActivity(),mEntity.getPackage_name());
                        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(),mEntity.getId(),mEntity.getPa_game_id(),4,"BehindPage");
                    }else
                    {
                        // Once a download has finished, the same NativeDownFunction is called
                        // again without a statistics point.
                        if (Utils.DownloadSuccess(getActivity(),mEntity.getDownload_url()))
                        {
                            Utils.Mylog("下载成功显示安装 下载方法内部有判断如果下载成功了并且文件存在那么就直接安装");
                            Utils.NativeDownFunction(getActivity(),mEntity.getDownload_url());
                        }else
                        {
                            Utils.Mylog("显示下载");
                            RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(),mEntity.getId(),mEntity.getPa_game_id(),1,"BehindPage");
                            Utils.NativeDownFunction(getActivity(),mEntity.getDownload_url());

                        }
                    }
                }
            });

            // The layout params are read even when the trial button is hidden, but they are only
            // changed and applied inside the visible branch.
            ConstraintLayout.LayoutParams TryStartGameParams=(ConstraintLayout.LayoutParams) mTryStartGameBtn.getLayoutParams();

            if (mTryStartGameBtn.getVisibility()==View.VISIBLE)
            {
                TryStartGameParams.bottomMargin=(int)Utils.GetDisplaySize(getActivity(),buttonCentreY-mEntity.getBtn_params().getTrail().getH()/2);
                // Landscape centre for the trial button is 458; in portrait the branch below
                // replaces it.
                TryStartGameParams.rightMargin=(int)Utils.GetDisplaySize(getActivity(),458-mEntity.getBtn_params().getTrail().getW()/2);

                TryStartGameParams.width=(int)Utils.GetDisplaySize(getActivity(),mEntity.getBtn_params().getTrail().getW());
                TryStartGameParams.height=(int)Utils.GetDisplaySize(getActivity(),mEntity.getBtn_params().getTrail().getH());

                if (!IsLandscape)
                {
                    if (mPlayVideoBtn.getVisibility()==View.VISIBLE)
                    {
                        // In portrait, the trial button sits at 542 when the video button is also
                        // shown, and at 760 when it is alone.
                        TryStartGameParams.rightMargin=(int)Utils.GetDisplaySize(getActivity(),542-mEntity.getBtn_params().getTrail().getW()/2);

                    }else
                    {
                        TryStartGameParams.rightMargin=(int)Utils.GetDisplaySize(getActivity(),760-mEntity.getBtn_params().getTrail().getW()/2);

                        ConstraintLayout.LayoutParams TempdownParams=(ConstraintLayout.LayoutParams) mStartOrDownLoadBtn.getLayoutParams();
                        // This branch only runs in portrait, so the expression gives 322 here. It
                        // shifts the download button to pair with a lone trial button, overriding
                        // the 222 set earlier.
                        TempdownParams.rightMargin=(int)Utils.GetDisplaySize(getActivity(),(IsLandscape?171:322)-mEntity.getBtn_params().getDownload().getW()/2);
                        mStartOrDownLoadBtn.setLayoutParams(TempdownParams);
                    }
                }


                mTryStartGameBtn.setLayoutParams(TryStartGameParams);
                Glide.with(this).load(mEntity.getTrail_img_btn()).into(mTryStartGameBtn);
                mTryStartGameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records a statistics point with code 8, then asks the host activity to
                        // switch to the play-game page.
                        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(),mEntity.getId(),mEntity.getPa_game_id(),8,"BehindPage");

                        ((PaActivity)getActivity()).ChangePage(PaPageTypeEnum.PLAYGAME);
                    }
                });
            }


            if (mPlayVideoBtn.getVisibility()==View.VISIBLE)
            {
                ConstraintLayout.LayoutParams PlayVideoParams=(ConstraintLayout.LayoutParams) mPlayVideoBtn.getLayoutParams();
                PlayVideoParams.bottomMargin=(int)Utils.GetDisplaySize(getActivity(),buttonCentreY-mEntity.getBtn_params().getVideo().getH()/2);
                // Landscape centre for the video button: 458 when the trial button is hidden,
                // otherwise 744 so it sits beside the trial button at 458.
                PlayVideoParams.rightMargin=(int)Utils.GetDisplaySize(getActivity(),(mTryStartGameBtn.getVisibility()==View.GONE?458:744)-mEntity.getBtn_params().getVideo().getW()/2);

                PlayVideoParams.width=(int)Utils.GetDisplaySize(getActivity(),mEntity.getBtn_params().getVideo().getW());
                PlayVideoParams.height=(int)Utils.GetDisplaySize(getActivity(),mEntity.getBtn_params().getVideo().getH());

                if (!IsLandscape)
                {

                    // In portrait with the trial button hidden, the video button takes the 760
                    // slot. The download button is moved to 322 in the same way as in the
                    // trial-only case.
                    if (mTryStartGameBtn.getVisibility()==View.GONE)
                    {
                        PlayVideoParams.rightMargin=(int)Utils.GetDisplaySize(getActivity(),760-mEntity.getBtn_params().getVideo().getW()/2);

                        ConstraintLayout.LayoutParams TempdownParams=(ConstraintLayout.LayoutParams) mStartOrDownLoadBtn.getLayoutParams();
                        TempdownParams.rightMargin=(int)Utils.GetDisplaySize(getActivity(),(IsLandscape?171:322)-mEntity.getBtn_params().getDownload().getW()/2);
                        mStartOrDownLoadBtn.setLayoutParams(TempdownParams);
                    }else
                    {
                        // In portrait with all three buttons shown, the video button goes furthest
                        // out at 919, after trial at 542 and download at 162.
                        PlayVideoParams.rightMargin=(int)Utils.GetDisplaySize(getActivity(),919-mEntity.getBtn_params().getVideo().getW()/2);

                    }



                }


                mPlayVideoBtn.setLayoutParams(PlayVideoParams);
                Glide.with(this).load(mEntity.getVideo_img_btn()).into(mPlayVideoBtn);
                mPlayVideoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records a statistics point with code 9, then asks the host activity to
                        // switch to the play-video page.
                        RequestPaUtil.StatisticsPaSdkPoint(mEntity.getTrack_id(),mEntity.getId(),mEntity.getPa_game_id(),9,"BehindPage");
                        ((PaActivity)getActivity()).ChangePage(PaPageTypeEnum.PLAYVIDEO);
                    }
                });
            }

        }
    }
}
