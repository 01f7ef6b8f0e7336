/*
 * Shows a slideshow of bitmaps as a custom View, switching from one image to the next with a
 * downward wipe. A Timer fires every five seconds and posts message 0 to mhandler. mhandler picks
 * the next pair from mBitmapList, calls startSwitchBitmap and reports the new index to the
 * ISwitchViewIndex listener. startSwitchBitmap resets both destination rectangles, records the
 * start time and invalidates. Each onDraw then recomputes the rectangles from elapsed time in
 * updateRect, draws both bitmaps and invalidates again until the duration has passed; startPlay
 * and stopPlay own the timer, which window detach and attach pause and resume.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.yunos.magicsquare.utility.AliFileUtil;
import com.yunos.magicsquare.utility.AliLogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AliViewSwitcher extends View {
    private static final String TAG = "AliViewSwitcher";

    public interface OnAnimateEndListner {
        void onAnimateStart(); // 动画开始

        void onAnimateEnd(); // 动画结束
    }
    
    public interface ISwitchViewIndex {
        void onPlayViewIndex(int index); // 当前播报图片的索引
    }


    private Context mContext;

    /**
     * currentRect holds the part of the outgoing image still visible and nextRect the part of the
     * incoming one; the Src rectangles pick the matching rows of each bitmap.
     */
    private Rect currentRect = new Rect();
    private Rect nextRect = new Rect();
    private Rect currenSrcRect = new Rect();
    private Rect nextSrcRect = new Rect();

    /**
     * The wipe is computed for this size in pixels; startAnimation replaces it with the view's
     * size unless setImageWidth or setImageHeight has been called.
     */
    private int mWidth = 1920;
    private int mHeight = 1080;
    private int duration = 1000;
    private long animStart;
    private long timePassed = 0;

    private boolean isAnimPlaying = false;
    private boolean isVisablEnable = true;

    private boolean upAlpha = true;
    private boolean isFirstEnterView = true;
    private boolean isInitSize = false;
    private static final int maxAlpha = 255;
    private static final int MinAlpha = 125;
    private float interpolatedTime;
    private int width;

    /**
     * The paints and mAlpha are static, so every instance of this view shares them and their
     * alpha.
     */
    private static Paint currentPaint = new Paint();
    private static Paint nextPaint = new Paint();

    private static final int MODE_DOUBLE = 0;

    int intpolator = 0;
    private Interpolator mInterpolator = null;

    /**
     * Alpha of the outgoing image: reset to 255 when a wipe ends and lowered by 3 per frame during
     * one, never below 125.
     */
    private static int mAlpha = MinAlpha;

    private Bitmap image_current;// 当前图片
    private Bitmap image_next;// 下一个图片
    private Bitmap image_default_current;// 默认当前图片
    private Bitmap image_default_next;// 默认前景图片
    /**
     * Position in mBitmapList of the image switched in last, the same value passed to
     * onPlayViewIndex.
     */
    private int index = 0;
    ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    private ISwitchViewIndex mListner;
    
    public AliViewSwitcher(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    public AliViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    public AliViewSwitcher(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        /*
         * 设置默认图片
         */
        image_default_current = AliFileUtil.getBitmapFormSrc("image/a_gamec_bg.png");
        image_default_next = AliFileUtil.getBitmapFormSrc("image/a_guanmo.png");
        image_current = image_default_current;
        image_next = image_default_next;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isVisablEnable) {
            return;
        }

        // The first draw only fills the whole view with the current image, scaled through a null
        // source rectangle, before any wipe has set up the rectangles.
        if (image_current != null && isFirstEnterView) {
            currentRect.left = 0;
            currentRect.top = 0;
            currentRect.right = this.getWidth();
            currentRect.bottom = this.getHeight();

            canvas.drawBitmap(image_current, null, currentRect, currentPaint);
            isFirstEnterView = false;
        } else {
            if (isAnimPlaying) {
                updateRect();
            }
            // A missing or recycled incoming image ends the wipe at once and leaves the final
            // rectangles set, so nothing is drawn in this frame.
            if (image_next == null || image_next.isRecycled()) {
                isAnimPlaying = false;
                currentRect.set(0, mHeight, mWidth, mHeight);
                nextRect.set(0, 0, mWidth, mHeight);
                mAlpha = maxAlpha;
                return;
            }

            drawBitmapCanvas(canvas);

            // Requesting another frame while playing is what drives the animation; updateRect
            // clears the flag once the duration has passed.
            if (isAnimPlaying) {
                invalidate();
            }
            super.onDraw(canvas);
        }
    }

    private void drawBitmapCanvas(Canvas canvas) {
        // Source rows follow destination rows one to one, so with bitmaps of mWidth by mHeight the
        // images are revealed and cut, not scaled: the incoming image shows its top rows, the
        // outgoing one its bottom rows.
        nextSrcRect.set(0, 0, mWidth, nextRect.bottom);
        currenSrcRect.set(0, currentRect.top, mWidth, mHeight);

        if (image_current != null && !image_current.isRecycled()) {
            canvas.drawBitmap(image_current, currenSrcRect, currentRect, currentPaint);
        }
        if (image_next != null && !image_next.isRecycled()) {
            canvas.drawBitmap(image_next, nextSrcRect, nextRect, nextPaint);
        }
    }

    public void setInterpolator(Interpolator i) {
        mInterpolator = i;
    }

    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    protected void ensureInterpolator() {
        if (mInterpolator == null) {
            mInterpolator = new AccelerateDecelerateInterpolator();
        }
    }

    private void updateRect() {
        timePassed = new Date().getTime() - animStart;

        float fraction = timePassed / (float) duration;

        // At or past the end the outgoing rectangle is empty and the incoming one covers the whole
        // area.
        if (fraction >= 1) {
            isAnimPlaying = false;
            currentRect.set(0, mHeight, mWidth, mHeight);
            nextRect.set(0, 0, mWidth, mHeight);
            mAlpha = maxAlpha;
        } else {
            // With no interpolator set, progress is linear. For example, with duration 1000, 400
            // ms passed and height 1080, fraction is 0.4 and the boundary falls at row 432: the
            // incoming image fills rows 0 to 432, the outgoing one rows 432 to 1080.
            if (mInterpolator != null) {
                interpolatedTime = mInterpolator.getInterpolation(fraction);
            } else {
                interpolatedTime = fraction;
            }
            width = nextRect.right - nextRect.left;

            currentRect.set(0, (int) (interpolatedTime * mHeight), mWidth, mHeight);

            nextRect.set(0, 0, mWidth, (int) (interpolatedTime * mHeight));

            mAlpha -= 3;
            if (mAlpha < MinAlpha) {
                upAlpha = true;
                mAlpha = MinAlpha;
            }
            currentPaint.setAlpha(mAlpha);
        }

    }

    private void startAnimation() {

        // Setting either size marks it fixed, so neither is read from the view; the other keeps
        // its last value, 1920 by 1080 at first.
        if (!isInitSize) {
            mWidth = getWidth();
            mHeight = getHeight();
        }
        currentRect.left = 0;
        currentRect.top = 0;
        currentRect.right = mWidth;
        currentRect.bottom = mHeight;

        // The incoming rectangle starts empty and the outgoing one covers everything, matching
        // progress zero.
        nextRect.left = 0;
        nextRect.top = 0;
        nextRect.right = 0;
        nextRect.bottom = 0;

        timePassed = 0;
        animStart = new Date().getTime();

        beginAnimationFrames();
    }

    private void beginAnimationFrames() {

        isAnimPlaying = true;
        invalidate();
    }

    public void startSwitchBitmap(Bitmap img_current, Bitmap img_next) {

        // A null next image is only logged; onDraw then ends the wipe on its first frame.
        if (img_next == null) {
            AliLogUtil.d(TAG, "startSwitchBitmap bitmap == null");
        }

        image_current = img_current;
        image_next = img_next;
        startAnimation();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Any earlier timer is cancelled first, so only one timer runs. The first switch comes five
     * seconds after the call and then every five seconds. The task runs on the timer's thread and
     * only posts a message, so the switch and redraw happen on the handler's thread.
     */
    public void startPlay() {
        stopPlay();
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                mhandler.sendEmptyMessage(0);
            }
        };
        timer.schedule(task, 5000, 5000);
    }

    public void stopPlay() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A running timer stops with the window and starts again if the view is attached again.
        playOnAttach = timer != null;
        stopPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playOnAttach) {
            playOnAttach = false;
            startPlay();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so timer
     * messages are handled there.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case START_ANIMATION:
                    // 没有图片时不切换
                    if (mBitmapList.isEmpty()) {
                        break;
                    }

                    // Past the last pair it wraps from the last image to the first. With three
                    // images, index 0 shows 0 to 1, index 1 shows 1 to 2, and index 2 shows 2 to 0
                    // and resets to 0. With one image, that image switches to itself.
                    if (index > mBitmapList.size() - 2) {
                        index = 0;
                        startSwitchBitmap(mBitmapList.get(mBitmapList.size() - 1), mBitmapList.get(0));
                        if (mListner != null) {
                            mListner.onPlayViewIndex(0);
                        }
                    } else {
                        startSwitchBitmap(mBitmapList.get(index), mBitmapList.get(index + 1));
                        if (mListner != null) {
                            mListner.onPlayViewIndex(index + 1);
                        }
                        index++;
                    }

                    break;
                case STOP_ANIMATION:
                    break;
                default:
                    break;
            }
        }

    };
    Timer timer;
    TimerTask task;
    private boolean playOnAttach = false;
    protected static final int START_ANIMATION = 0;
    protected static final int STOP_ANIMATION = 1;

    public void updateImage(ArrayList<Bitmap> bitmapList) {
        updateImage(bitmapList, true);
    }

    public void updateImage(ArrayList<Bitmap> bitmapList, boolean isAnimationForever) {
        // Playback stops while the list is replaced and restarts afterwards, so the next switch
        // comes five seconds later.
        stopPlay();

        /*
         * 回收以前的图片
         */
        if (mBitmapList != null && mBitmapList.size() != 0) {
            // Recycles the old bitmaps before taking the new list, except those still shown and
            // those that the new list holds again.
            for (int i = 0; i < mBitmapList.size(); i++) {
                if (mBitmapList.get(i) != null && !mBitmapList.get(i).isRecycled() && !bitmapList.contains(mBitmapList.get(i))
                        && mBitmapList.get(i) != image_current && mBitmapList.get(i) != image_next) {
                    mBitmapList.get(i).recycle();
                    mBitmapList.set(i, null);
                }
            }
            mBitmapList.clear();
        }

        // index is not reset; if the new list is shorter, the wrap check in mhandler goes back to
        // the first image on the next switch.
        mBitmapList.addAll(bitmapList);

        startPlay();
    }

    public void updateImage(Bitmap currentBitmap, Bitmap nextBitmap) {
        updateImage(currentBitmap, nextBitmap, false);
    }

    /**
     * Switches one pair at once without touching the timer or mBitmapList.
     */
    public void updateImage(Bitmap currentBitmap, Bitmap nextBitmap, boolean isAnimationForever) {

        startSwitchBitmap(currentBitmap, nextBitmap);
    }

    /**
     * Replaces both the defaults and the pair currently shown, without requesting a redraw.
     */
    public void setDefaultIconBitmap(Bitmap image_current, Bitmap image_next) {
        this.image_default_current = image_current;
        this.image_current = image_current;
        this.image_default_next = image_next;
        this.image_next = image_next;
    }

    public void setImageWidth(int width) {
        mWidth = width;
        isInitSize = true;
    }

    public void setImageHeight(int height) {
        mHeight = height;
        isInitSize = true;
    }

    public void setISwitchViewIndex(ISwitchViewIndex listner) {
        mListner = listner;
    }
    
    public int getCurrentIndex() {
        return index;
    }
    
    /**
     * Returns the live list, so changes by the caller affect the slideshow.
     */
    public ArrayList<Bitmap> getBitmapList() {
        return mBitmapList;
    }

}
