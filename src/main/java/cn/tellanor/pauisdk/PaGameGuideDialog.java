/*
 * Shows a guide overlay as a full-screen transparent dialog: a background image inside a 16:9 box
 * centred on the screen, plus one touch target placed from ShadePic position data. If both
 * response coordinates are zero, tapping the target just closes the dialog. Otherwise the target's
 * touches are passed to the PA object as normalised points, with y measured from the bottom, and a
 * release closes the dialog. The box size found during layout is kept in fields and used later to
 * normalise the touch coordinates.
 */
package cn.tellanor.pauisdk;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.tellanor.pagloud.PA;
import cn.tellanor.pauisdk.Entity.ShadePic;
import cn.tellanor.pauisdk.utils.Utils;

import com.bumptech.glide.Glide;

public class PaGameGuideDialog extends Dialog {

    private ShadePic mShadePic = null;
    private PA mPa = null;

    private ImageView mDialogBk;
    private ImageView mTouchImg;

    private Context mContext;

    /**
     * Chooses whether the box's longer side is horizontal and which design size (1920x1080 or
     * 1080x1920) fixed response points are measured against.
     */
    private boolean mIsLandscape = false;

    /**
     * Offsets that centre the box on the screen; they are half the leftover space on each axis.
     */
    private int mLeftMargin = 0;
    private int mTopMargin = 0;

    /**
     * Pixel size of the box; touch coordinates are divided by these, so they must be set before
     * any touch can arrive.
     */
    private int mWidth;
    private int mHeight;

    public PaGameGuideDialog(@NonNull Context context, PA pa, ShadePic shadepic, boolean islandscape) {
        super(context, R.style.CostomStyle);
        mPa = pa;
        mContext = context;
        mShadePic = shadepic;
        mIsLandscape = islandscape;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_guide_dialog);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Outside taps do not close the dialog; only the target's click or a release inside the
        // touch listener dismisses it.
        setCanceledOnTouchOutside(false);
        InitDialog(mContext);
    }

    private void InitDialog(Context ctx) {
        FrameLayout rootLayout = findViewById(R.id.guide_dialog_rootlayout);
        Utils.SetViewFullWith169(ctx, rootLayout, mIsLandscape);

        mDialogBk = findViewById(R.id.guide_dialog_bk);
        Utils.SetViewFullWith169(ctx, mDialogBk, mIsLandscape);
        Glide.with(ctx).load(mShadePic.getImg_url()).into(mDialogBk);

        // Reads the shared static size from Utils, so it has to come after the SetViewFullWith169
        // calls above.
        int tW = Utils.mFullSizeWith169.getWidth();
        int tH = Utils.mFullSizeWith169.getHeight();
        FrameLayout.LayoutParams tDialogBkLayoutParams = (FrameLayout.LayoutParams) mDialogBk.getLayoutParams();

        // The box's longer side goes horizontal in landscape and vertical in portrait, whatever
        // the orientation the stored size had.
        tDialogBkLayoutParams.width = mIsLandscape ? Math.max(tW, tH) : Math.min(tW, tH);
        tDialogBkLayoutParams.height = mIsLandscape ? Math.min(tW, tH) : Math.max(tW, tH);

        mDialogBk.setLayoutParams(tDialogBkLayoutParams);

        mWidth = tDialogBkLayoutParams.width;
        mHeight = tDialogBkLayoutParams.height;

        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        int screenWidth = 0;
        int screenHeight = 0;
        if (mIsLandscape) {
            screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        } else {
            screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        }

        if (mIsLandscape) {
            screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
        } else {
            screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        }

        // Example: a landscape screen of 2340x1080 with a 1920x1080 box gives leftMargin 210 and
        // topMargin 0; a box larger than the screen would give negative margins.
        mLeftMargin = (screenWidth - mWidth) / 2;
        mTopMargin = (screenHeight - mHeight) / 2;


        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        rootLayoutParams.topMargin = mTopMargin;
        rootLayoutParams.leftMargin = mLeftMargin;
        rootLayoutParams.width = tDialogBkLayoutParams.width;
        rootLayoutParams.height = tDialogBkLayoutParams.height;
        rootLayout.setLayoutParams(rootLayoutParams);

        mTouchImg = findViewById(R.id.guide_dialog_btn);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTouchImg.getLayoutParams();
        // The target's size and start position are design units scaled by GetDisplaySize; the
        // width comes from getWeight.
        params.width = (int) Utils.GetDisplaySize(ctx, mShadePic.getPosition().getWeight());
        params.height = (int) Utils.GetDisplaySize(ctx, mShadePic.getPosition().getHeight());
        params.leftMargin = (int) Utils.GetDisplaySize(ctx, mShadePic.getPosition().getStart_x());
        params.topMargin = (int) Utils.GetDisplaySize(ctx, mShadePic.getPosition().getStart_y());


        mTouchImg.setLayoutParams(params);
        // The target's offset inside the box is captured so that touch coordinates, which are
        // local to the target, can be turned into box coordinates.
        final int tLeftMargin = params.leftMargin;
        final int tTopMargin = params.topMargin;
        // A target becomes a plain close button only when both response coordinates are 0; if only
        // one is 0, or either is negative, the touch listener forwards the real touch positions.
        if (mShadePic.getPosition().getResponse_x() == 0 && mShadePic.getPosition().getResponse_y() == 0) {
            mTouchImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            mTouchImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // The masked action decides press, release or move, for any pointer.
                    int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                    // 按下或抬起
                    if (action == MotionEvent.ACTION_POINTER_DOWN
                            || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {

                        PA.TouchPoint touchPoint = new PA.TouchPoint();

                        touchPoint.index = motionEvent.getPointerId(motionEvent.getActionIndex());
                        // Event types sent to PA: 8 for any press, 9 for any release and 10 for
                        // move.
                        touchPoint.type = 8;
                        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
                            touchPoint.type = 9;
                        }

                        // Example: a tap 50 px into a target whose left margin is 910 inside a box
                        // 1920 wide gives x = 960 / 1920 = 0.5; y is flipped so that 0 is the
                        // bottom of the box.
                        touchPoint.x = (motionEvent.getX() + tLeftMargin) / mWidth;
                        touchPoint.y = 1.0f - (motionEvent.getY() + tTopMargin) / mHeight;

                        //当响应区域坐标不为0 拟制 点
                        if (mShadePic.getPosition().getResponse_x() > 0 && mShadePic.getPosition().getResponse_y() > 0) {
                            // Example: response_x 960 in landscape gives 960 / 1920 = 0.5, so each
                            // touch is sent at this one fixed point instead of where the finger
                            // actually is.
                            touchPoint.x = 1.0f * mShadePic.getPosition().getResponse_x() / (mIsLandscape ? 1920 : 1080);
                            touchPoint.y = 1.0f - 1.0f * mShadePic.getPosition().getResponse_y() / (mIsLandscape ? 1080 : 1920);
                        }
                        Log.e("ZQ","   SendTouch...."+touchPoint.x+"     "+touchPoint.y);

                        mPa.SendTouchPoint(touchPoint);

                        // Closing happens only after the release has been sent, so PA gets a
                        // matching up event for the press it received.
                        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
                            dismiss();
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        // ACTION_MOVE carries no pointer index bits, so the raw compare matches
                        // it; one move event covers every pointer, so a type 10 point is sent for
                        // each pointer id.
                        int tCount = motionEvent.getPointerCount();
                        for (int index = 0; index < tCount; index++) {
                            PA.TouchPoint touchPointMove = new PA.TouchPoint();
                            touchPointMove.index = motionEvent.getPointerId(index);
                            touchPointMove.type = 10;
                            touchPointMove.x = (motionEvent.getX(index) + tLeftMargin) / mWidth;
                            touchPointMove.y = 1.0f - (motionEvent.getY(index) + tTopMargin) / mHeight;
                            Utils.Mylog("motionEvent.getX(index)=====" + motionEvent.getX(index));

                            //当响应区域坐标不为0 拟制 点
                            if (mShadePic.getPosition().getResponse_x() > 0 && mShadePic.getPosition().getResponse_y() > 0) {
                                touchPointMove.x = 1.0f * mShadePic.getPosition().getResponse_x() / (mIsLandscape ? 1920 : 1080);
                                touchPointMove.y = 1.0f - 1.0f * mShadePic.getPosition().getResponse_y() / (mIsLandscape ? 1080 : 1920);
                            }

                            mPa.SendTouchPoint(touchPointMove);
                        }

                    }
                    // Returning true consumes every event on the target, so it never gets an
                    // ordinary click in this mode.
                    return true;
                }
            });
        }

    }

}
