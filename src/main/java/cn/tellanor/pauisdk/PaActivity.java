/*
 * Hosts one ad flow whose pages are fragments swapped inside R.id.painfo_layout. The pages are
 * front, video, game and behind. The AdvertInfoEntity from the "DATA" extra picks the first page
 * and each page's orientation, and the activity finishes if that extra is absent. ChangePage is
 * the single path for switching pages. It sets the requested orientation (0 is landscape, anything
 * else portrait) and commits a replacement. A page requested through ChangePagePostionFromGaming
 * is only stored, and is applied in onResumeFragments. Back-key presses during game or video go to
 * the current fragment, and touch events are forwarded to the registered listeners.
 */
package cn.tellanor.pauisdk;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.tellanor.pauisdk.Entity.AdvertInfoEntity;
import cn.tellanor.pauisdk.Entity.PaPageTypeEnum;
import cn.tellanor.pauisdk.utils.Constant;
import cn.tellanor.pauisdk.utils.Utils;

import java.util.ArrayList;

public class PaActivity extends FragmentActivity implements Constant {


    /**
     * Page settings read by ChangePage and ShowFirstPage, and by fragments through getAdvertInfo.
     */
    private AdvertInfoEntity mEntity = null;

    private PaPageTypeEnum mCurrentPage = PaPageTypeEnum.UNKNOW;
    /**
     * Only PLAYGAME and BEHINDPAGE are acted on when fragments resume; other values stay stored.
     */
    private PaPageTypeEnum mPendingPage = PaPageTypeEnum.UNKNOW;     //记录异常情况页面

    private FragmentTransaction mFragmentTransaction;
    private boolean mIsPause = false;
    /**
     * Always the fragment created by the latest ChangePage, so its class matches mCurrentPage.
     */
    private Fragment mCurrentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       System.loadLibrary("tellanor-pagloud");
        Window tWindow = getWindow();

        WindowManager.LayoutParams params = tWindow.getAttributes();

        // The whole systemUiVisibility value is replaced by this one flag.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        tWindow.setAttributes(params);

        mEntity = (AdvertInfoEntity) getIntent().getSerializableExtra("DATA");

        // A timeout of zero or below is replaced, so 0 or -5 becomes 20000.
        if (mEntity != null && mEntity.getBang_recover_timeout() <= 0) {
            mEntity.setBang_recover_timeout(20000);
        }

        // The content view must exist before ShowFirstPage, because the fragment is placed into
        // its container.
        setContentView(R.layout.activity_pa);

        if (mEntity != null) {
            ShowFirstPage();
        } else {
            finish();
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Applies a page stored by ChangePagePostionFromGaming once fragments have resumed. Resetting
     * to UNKNOW makes each request apply only once.
     */
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (mPendingPage == PaPageTypeEnum.PLAYGAME) {
            ChangePage(PaPageTypeEnum.PLAYGAME);
            mPendingPage = PaPageTypeEnum.UNKNOW;
        } else if (mPendingPage == PaPageTypeEnum.BEHINDPAGE) {
            ChangePage(PaPageTypeEnum.BEHINDPAGE);
            mPendingPage = PaPageTypeEnum.UNKNOW;
        }
    }


    @Override
    protected void onPause() {

        if (mPendingPage == PaPageTypeEnum.PLAYGAME) {
            mIsPause = true;
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed during the game, so only onKeyUp acts on it.
        if (mCurrentPage == PaPageTypeEnum.PLAYGAME) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The game case casts without a check, relying on ChangePage to have created a
        // PlayGameFragment for PLAYGAME. The video case falls through to the default handling if
        // the fragment is of another class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mCurrentPage == PaPageTypeEnum.PLAYGAME) {
                ((PlayGameFragment) mCurrentFragment).ShowExitAlertDialog();
                return true;
            } else if (mCurrentPage == PaPageTypeEnum.PLAYVIDEO) {
                if (mCurrentFragment instanceof PlayVideoFragment) {
                    ((PlayVideoFragment) mCurrentFragment).OnBackKey();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("PaActivity", "onConfigurationChanged....");
        super.onConfigurationChanged(newConfig);
    }

    //手动返回游戏页面
    public void ChangePagePostionFromGaming(PaPageTypeEnum type) {
        // Nothing changes on screen here. The page is switched at the next onResumeFragments, and
        // only for PLAYGAME or BEHINDPAGE.
        mPendingPage = type;
    }

    /**
     * Does nothing if type is already current. Example: going from video with video_orientation 1
     * to BEHINDPAGE stores 1 as the behind page orientation, so the behind page opens in portrait.
     * From UNKNOW, the stored behind orientation keeps its earlier value.
     */
    public void ChangePage(PaPageTypeEnum type) {

        if (mCurrentPage != type) {


            // The behind page reuses the orientation of the page it replaces. This must be
            // captured before mCurrentPage is overwritten.
            if (type == PaPageTypeEnum.BEHINDPAGE) {
                if (mCurrentPage == PaPageTypeEnum.PLAYVIDEO) {
                    mEntity.setBehindPageOrientationTemp(mEntity.getVideo_orientation());
                } else if (mCurrentPage == PaPageTypeEnum.PLAYGAME) {
                    mEntity.setBehindPageOrientationTemp(mEntity.getPa_game_orientation());
                } else if (mCurrentPage == PaPageTypeEnum.FRONTPAGE) {
                    mEntity.setBehindPageOrientationTemp(mEntity.getFront_page_orientation());
                }
            }


            mCurrentPage = type;
            Utils.Mylog("mCurrentPage===" + mCurrentPage);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.painfo_layout);
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            switch (type) {
                case FRONTPAGE:
                    if (mEntity.getFront_page_orientation() == 0) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        Utils.Mylog("竖屏...................");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    fragment = new PaFrontFragment();
                    break;
                case PLAYVIDEO:
                    if (mEntity.getVideo_orientation() == 0) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    fragment = new PlayVideoFragment();
                    break;
                case PLAYGAME:
                    if (mEntity.getPa_game_orientation() == 0) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    fragment = new PlayGameFragment();
                    break;
                case BEHINDPAGE:
                    if (mEntity.getBehindPageOrientationTemp() == 0) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    fragment = new PaBehindFragment();
                    break;
            }
            mCurrentFragment = fragment;
            Utils.Mylog("getRequestedOrientation()===" + getRequestedOrientation());
            mFragmentTransaction.replace(R.id.painfo_layout, fragment);
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commit() schedules the replacement rather than applying it at once. It throws if
            // called after the activity's state has been saved.
            mFragmentTransaction.commit();
        }
    }


    /**
     * The front page is always committed first. When advert_pa_type is 1, the second call is a
     * no-op because the page is unchanged. Otherwise the front page is replaced at once by the
     * game page if can_use_pa is 1, or by the video page.
     */
    private void ShowFirstPage() {

        ChangePage(PaPageTypeEnum.FRONTPAGE);

        if (mEntity.getAdvert_pa_type() == 1) {
            ChangePage(PaPageTypeEnum.FRONTPAGE);
        } else {

            if (mEntity.getCan_use_pa() == 1) {

                ChangePage(PaPageTypeEnum.PLAYGAME);
            } else {

                ChangePage(PaPageTypeEnum.PLAYVIDEO);
            }

        }

    }


    public AdvertInfoEntity getAdvertInfo() {
        return mEntity;
    }

    public void setAdvertInfoEntity(AdvertInfoEntity mEntity) {
        this.mEntity = mEntity;
    }


    /**
     * Duplicates are allowed, and remove drops one occurrence per call.
     */
    private ArrayList<MyTouchListener> myTouchListeners
            = new ArrayList<MyTouchListener>();

    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(
            MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Every listener sees each event before the default handling. A listener must not register
        // or unregister during its callback, because the list is being iterated.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        // Listener callbacks return nothing, so the result is always that of the default handling.
        return super.onTouchEvent(ev);
    }

    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }
}
