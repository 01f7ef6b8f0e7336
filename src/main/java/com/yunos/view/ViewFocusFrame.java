/*
 * Draws a focus highlight as four edge bitmaps plus thin white lines around a rectangle, and
 * animates it as that rectangle changes. setFocusRect copies the current drawRect into srcRect,
 * stores an inset target in desRect, stamps animStart and sets isAnimPlaying. Each onDraw then
 * moves drawRect toward desRect and invalidates again until the move ends. setDrawFromMiddle
 * instead grows drawRect outward from a zero-width centre line. While the frame is still, the edge
 * alpha pulses through the handler's REFRESH message, and the same handler carries delayed show
 * and hide requests.
 */
package com.yunos.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.yunos.magicsquare.sdk.R;
import com.yunos.magicsquare.utility.AliLogUtil;

import java.util.Date;

/**
 * ViewFocusFrame.java 功能:
 * 
 * <pre>
 *    1、负责UI外包围框对象的创建，用作焦点框，直接放入到要显示出来的XML配置文件中就可以；
 *    2、当要使用焦点框时直接调用 setFocusRect(Rect rect)对焦点框的大小进行设定就可以；
 *    3、焦点框默认伸缩动画效果，可以通过setAnimOn(false)取消动画伸缩效果。
 * </pre>
 */
public class ViewFocusFrame extends View {

    private static final String TAG          		= "ViewFocusFrame";
    /**
     * Duration of the grow-from-middle animation, in milliseconds.
     */
    private static final int    enterTime       	= 600;
    public static final int     DEFAULT_DELAYED_TIME = 1000;
    /**
     * Static, so all instances share these offsets; setScreenRect overwrites them on every
     * construction (38 and 18 when DIV_W is 1).
     */
    private static int          outRectLength   	= 13;		//外边框偏移
    private static int          inRectLength    	= 12;		//内边框偏移
    /**
     * The edge bitmaps are static and shared by all instances; each new instance decodes them
     * again and replaces the previous ones.
     */
    private static Bitmap       image_t         	= null;
    private static Bitmap       image_b         	= null;
    private static Bitmap       image_l         	= null;
    private static Bitmap       image_r         	= null;

    private Paint               vPaint           = new Paint();

    Bitmap                      image_m;
    private Bitmap              mBitmap;
    // 设置最小的alpha值，焦点框渐变时的消失状态
    private static final int    MinAlpha         = 125;
    /**
     * Current edge alpha; updateAlpha moves it between MinAlpha and maxAlpha.
     */
    private int                 mAlpha           = MinAlpha;

    // srcRect---- 初始Rect
    // desRect---- 焦点框最终停留Rect
    // drawRect---- 动画过渡过程Rect
    private Rect                drawRect         = new Rect();
    /**
     * Where the current move started; updateRect interpolates from here toward desRect.
     */
    private Rect                srcRect          = new Rect();
    private Rect                tempsRect        = new Rect();
    private Rect                tempLeftRect     = new Rect();
    private Rect                tempdRect        = new Rect();
    private Rect                tempMiddRect     = new Rect();
    /**
     * Target rectangle of the current move; it is allocated in setScreenRect, so setFocusRect
     * depends on the constructor having run it.
     */
    private Rect                desRect;
    private Rect                viewRect;
    /**
     * Used only to size the initial desRect and viewRect, which reach 18 px past each edge of the
     * screen.
     */
    private int                 screen_width     = 1920;
    private int                 screen_height    = 1080;
    private int[]               location         = new int[2];
    private int                 width;

    // 动画过渡所需要的时间
    private long                animTimeTotal    = 300;
    /**
     * Wall-clock start of the current animation in milliseconds; both animation steps measure
     * elapsed time against it.
     */
    private long                animStart;

    // 动画执行的时间
    private long                timePassed       = 0;

    // 是否打开动画
    private boolean             isAnimOn         = true;

    // 动画是否正在执行
    private boolean             isAnimPlaying    = false;

    // 是否有效
    private boolean             isFocusVisible   = true;
    private OnAnimateEndListner mListner;

    private float               interpolatedTime;
    /**
     * Scale factors for the pixel offsets; at 1 they leave the offsets unchanged.
     */
    private float               DIV_W            = 1;
    private float               DIV_H            = 1;

    // 绘制偏移
    private int                 hOffset          = 0;
    private int                 wOffset          = 0;
    private int                 upheight         = 0;

    // 焦点框的发散效果 使用画笔
    private Paint               MiddlePaint      = new Paint();

    // 焦点框是否从中间移动位置
    private boolean             isdrawFromMiddle = false;

    // 焦点框的最大透明度
    private int                 maxAlpha         = 255;

    // 透明度渐变
    private boolean             upAlpha          = true;

    // 透明度渐变动画开关
    private boolean             isAlphaAnimatonOn    = true;

    // 第一次默认获取焦点
    private boolean             isFirstEnterView      = true;

    // 动画退出时候停留在中间部分，需要使用此标示
    private boolean             isStopMiddleDraw = false;

    Paint paint = new Paint();

    // 顶层部分显示与否
    private boolean isShowTopBitmap = false;

    // 动画插补开关
    int intpolator      = 0; 
    Interpolator mInterpolator    		= null;

    /**
     * Message codes for mhandler: a delayed show, a delayed hide, and the periodic redraw for the
     * alpha pulse.
     */
    private static final int    SHOWFOCUS        = 0;
    private static final int    HIDEFOCUS        = 1;
    private static final int    REFRESH          = 2;
    private View 				mTargetView;

    /**
     * A Handler built with no Looper binds to the thread that creates the view, so these callbacks
     * run on the UI thread.
     */
    private Handler             mhandler = new Handler() {
                                             @Override
                                             public void handleMessage(
                                            		 Message msg) {
                                                 super.handleMessage(msg);
                                                 if (msg.what == SHOWFOCUS) {
                                                     setFocusVisible(true);
                                                 }
                                                 if (msg.what == HIDEFOCUS) {
                                                     setFocusVisible(false);
                                                 }
                                                 if (msg.what == REFRESH) {
                                                     invalidate();
                                                 }
                                             }
                                         };

    /**
     * 构造函数
	*/
    public ViewFocusFrame(Context context) {
        super(context);
        initializeFocusFrame();
    }

    public ViewFocusFrame(Context context, AttributeSet attrs) {
        super(context,attrs);
		initializeFocusFrame();
    }

    public ViewFocusFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
		initializeFocusFrame();
    }

    /* 初始化显示背景 */
	private void initializeFocusFrame() {
		setViewFocusBitmap(getContext().getResources(), R.drawable.alisdk_focus_up,
				R.drawable.alisdk_focus_down, R.drawable.alisdk_focus_left, R.drawable.alisdk_focus_right);

        setScreenRect();
        // DST_ATOP is set on this paint, but no draw call shown here uses it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

    /**
     * 设置焦点框的背景
     *
     * @param res 资源
     * @param img_t:焦点框的上边位图
     * @param img_b:焦点框的下边位图
     * @param img_l:焦点框的左边位图
     * @param img_r:焦点框的右边位图
	*/
    public void setViewFocusBitmap(Resources res, int img_t, int img_b,
            int img_l, int img_r) {

        image_t = BitmapFactory.decodeResource(res, img_t);
        image_b = BitmapFactory.decodeResource(res, img_b);
        image_l = BitmapFactory.decodeResource(res, img_l);
        image_r = BitmapFactory.decodeResource(res, img_r);
    }

    /**
     * 設置矩形的大小
     */
    private void setScreenRect() {
        // With DIV_W at 1 this gives 38 and 18. The initial desRect is then (-18, -18, 1938,
        // 1098), so the frame sits just outside the screen until a real target is set.
        outRectLength = (int) (38 * DIV_W);
        inRectLength = (int) (18 * DIV_W);

        desRect = new Rect(-inRectLength, -inRectLength, screen_width
                + inRectLength, screen_height + inRectLength);
        viewRect = new Rect(-inRectLength, -inRectLength, screen_width
                + inRectLength, screen_height + inRectLength);

        invalidate();
    }

    /**
     * If a grow-from-middle is running, it is replaced by one regular updateRect step on the next
     * draw. The alpha pulse restarts from its minimum.
     */
    public void reSetAnimation() {
        // 复位透明度动画
        if (isdrawFromMiddle) {
            isStopMiddleDraw = true;
            isdrawFromMiddle = false;
        }

        mAlpha = MinAlpha;
        upAlpha = true;
    }

    /**
     * @param isdrawFromMiddle 布尔类型变量
     */
    public void setDrawFromMiddle(boolean isdrawFromMiddle) {
        this.isdrawFromMiddle = isdrawFromMiddle;

        // Both edges land on the centre, giving a zero-width rectangle. For left 100 and right
        // 400, left = 250 and right = 400 - 150 = 250. For width 301, they come out as 250 and
        // 251.
        int left = desRect.left + (desRect.right - desRect.left) / 2;
        int right = desRect.right - (desRect.right - desRect.left) / 2;
        drawRect.set(left, desRect.top, right, desRect.bottom);
        timePassed = 0;
        animStart = (new Date()).getTime();
    }

    public void startdrawFromMiddle() {
        // Progress runs over enterTime. For example, 150 ms gives 0.25.
        timePassed = (new Date()).getTime() - animStart;
        double progress = timePassed / (double) enterTime;

        if (progress >= 1) {
            isdrawFromMiddle = false;
            drawRect.set(desRect);
            srcRect.set(drawRect);
        } else {
            width = (desRect.right - desRect.left);

            // The edges move apart by width times progress on each side. So for width 300 at
            // progress 0.25, left = L+75 and right = L+225. The frame is already full width at
            // progress 0.5.
            int left = (int) (desRect.left + (width / 2.0f - (float) width * progress));
            int right = (int) (desRect.left + (width / 2.0f + (float) width
                    * progress));

            // 在动画执行时候，有可能动画结束的过程
            if (right - left > width - 5) {
                drawRect.set(desRect);
                srcRect.set(drawRect);
                isdrawFromMiddle = false;
            } else {
                drawRect.set(left, desRect.top, right, desRect.bottom);
            }
        }

    }

    protected void onDraw(Canvas canvas) {
        // When hidden, nothing is drawn, nothing is invalidated and no REFRESH is scheduled, so
        // the frame stays idle until setFocusVisible(true).
        if (isFocusVisible) {
        	/** 增加默认获取焦点 */
        	if(isFirstEnterView && mTargetView != null){
        		mTargetView.getLocationInWindow(location);
        		viewRect.set(location[0],location[1], location[0]+mTargetView.getWidth(),location[1]+mTargetView.getHeight());
        		setFocusRect(viewRect);
        		isFirstEnterView = false;
        	}
            if (isdrawFromMiddle) {
                if (isAnimOn) {
                    startdrawFromMiddle();
                }
            } else {
                // When nothing is animating, drawRect keeps its last value.
                if (!isAnimPlaying) {
                } else {
                    if (isAnimOn) {
                        updateRect();
                    } else {
                        drawRect.set(desRect);
                        srcRect.set(drawRect);
                        isAnimPlaying = false;
                    }
                }
            }

            // Ends a grow-from-middle that has passed the target width, so it cannot overshoot.
            if (isdrawFromMiddle
                    && (drawRect.right - drawRect.left) > (desRect.right - desRect.left)) {
                isdrawFromMiddle = false;
                isAnimPlaying = false;
                drawRect.set(desRect);
                srcRect.set(drawRect);
            }

            // Set by reSetAnimation. It advances the regular move once (or snaps when animation is
            // off), then clears itself.
            if (isStopMiddleDraw) {
                if (isAnimOn) {
                    updateRect();
                } else {
                    drawRect.set(desRect);
                    srcRect.set(drawRect);
                    isAnimPlaying = false;
                }
                isStopMiddleDraw = false;
            }

            drawBitmapCanvas(canvas);
            
            // Any running animation asks for the next frame straight away. When idle, the alpha
            // pulse steps once and schedules a redraw 40 ms later (25 per second). The pending
            // REFRESH is removed first so only one is ever queued.
            if (isdrawFromMiddle) {
                invalidate();
            } else {
                if (isAnimPlaying) {
                    invalidate();
                } else {
                    if (isAlphaAnimatonOn) {
                        updateAlpha();
                        mhandler.removeMessages(REFRESH);
                        mhandler.sendEmptyMessageDelayed(REFRESH, 1000 / 25);
                    }
                }
            }
            super.onDraw(canvas);
        }
    }

	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	// 顶层部分显示与否的控制
    public void setIsShowTopBitmap(boolean bool) {
        this.isShowTopBitmap = bool;
    }

    // 绘制4个位图，并且实时进行位移与alpha控制
    private void drawBitmapCanvas(Canvas canvas) {
        // 焦点框的上边栏位图==start==
		tempsRect.set(0, 0, 100, outRectLength + inRectLength);
		tempLeftRect.set(0, 0, 100, outRectLength + inRectLength);
		tempdRect.set(drawRect.left + 0, drawRect.top - outRectLength - hOffset + 8,
				drawRect.right + 0, drawRect.top + inRectLength - hOffset + 8);
        // vPaint carries the pulsing alpha from updateAlpha, so all edge bitmaps fade together.
        canvas.drawBitmap(image_t, null, tempdRect, vPaint);
        upheight = tempdRect.bottom - tempdRect.top;
        // 焦点框的上边栏位图==end==

        // 焦点框的下边框==start==
		tempdRect.set(drawRect.left + 0, drawRect.top + inRectLength - hOffset - 30,
				drawRect.right + 0, drawRect.top + inRectLength - hOffset - 10);

        canvas.drawBitmap(image_b, null, tempdRect, vPaint);
        // 焦点框的下边框==end==

		tempMiddRect.set(drawRect.left + 0, drawRect.top + inRectLength - hOffset - 24,
				drawRect.right + 0, drawRect.top + inRectLength - hOffset - 20);
        // The white lines use a fixed alpha of 185 and do not pulse.
        MiddlePaint.setColor(Color.WHITE);
        MiddlePaint.setAlpha(185);
        canvas.drawRect(tempMiddRect, MiddlePaint);

		// The left and right side pieces span T-32 to T+18, just outside drawRect's left and right
		// edges.
		tempdRect.set(drawRect.left + 0 - 30, drawRect.top + inRectLength - wOffset - 50,
				drawRect.left + 0, drawRect.top + inRectLength - hOffset);

        // 控制透明度渐变代码
        canvas.drawBitmap(image_l, null, tempdRect, vPaint);
		tempdRect.set(drawRect.right + 0, drawRect.top + inRectLength - wOffset - 50,
				drawRect.right + 30, drawRect.top + inRectLength - hOffset);

        // 控制透明度渐变代码
        canvas.drawBitmap(image_r, null, tempdRect, vPaint);

        // 焦点框的下边栏位图==start==
        tempdRect.set(drawRect.left + 0, drawRect.bottom - inRectLength + hOffset + 5,
                drawRect.right + 0, drawRect.bottom - inRectLength + hOffset
                        + upheight - 10);
        canvas.drawBitmap(image_t, null, tempdRect, vPaint);
        // 焦点框的下边栏位图==end==

        // 焦点框的上边框==start==
        tempdRect.set(drawRect.left + 0, drawRect.bottom - inRectLength
                + hOffset - 3, drawRect.right + 0, drawRect.bottom
                + outRectLength + hOffset - 15);
        canvas.drawBitmap(image_b, null, tempdRect, vPaint);
        // 焦点框的上边框==end==

        tempMiddRect.set(drawRect.left + 0, drawRect.bottom - inRectLength
                + hOffset + 20, drawRect.right + 0, drawRect.bottom
                - inRectLength + hOffset + 24);
        canvas.drawRect(tempMiddRect, MiddlePaint);

        tempdRect.set(drawRect.left + 0 - 30, drawRect.bottom - inRectLength
                + hOffset + 10, drawRect.left + 0, drawRect.bottom
                - inRectLength + hOffset + 42);
        canvas.drawBitmap(image_l, null, tempdRect, vPaint);
        tempdRect.set(drawRect.right + 0, drawRect.bottom - inRectLength
                + hOffset + 10, drawRect.right + 30, drawRect.bottom
                - inRectLength + hOffset + 42);
        canvas.drawBitmap(image_r, null, tempdRect, vPaint);
    }

    // 控制焦点框在围绕一条边角起始角度时候的透明度渐变的效果
    private void updateAlpha() {
        // Alpha steps by 6 per call and reverses at the ends. From 125 it passes 255 after 22
        // steps (257) and is clamped to 255. Going down, 255 - 132 = 123 is clamped to 125. At 40
        // ms per step, each half of the cycle takes about 0.9 s.
        if (upAlpha) {
            mAlpha += 6;
            if (mAlpha > maxAlpha) {
                upAlpha = false;
                mAlpha = maxAlpha;
            }
        } else {
            mAlpha -= 6;

            if (mAlpha < MinAlpha) {
                upAlpha = true;
                mAlpha = MinAlpha;
            }
        }

        // 设置Alpha值，每次递增或递减6
        vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        vPaint.setAlpha(mAlpha);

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
    /**
     * Progress is elapsed time over animTimeTotal (300 ms by default). Unless an interpolator is
     * set, the move is linear. At 150 ms, with srcRect.left 0 and desRect.left 100, nl = 50 and
     * the left edge is at 50. On finishing, it snaps to desRect, makes that the new start, and
     * notifies the listener.
     */
    private void updateRect() {
        timePassed = (new Date()).getTime() - animStart;
        float progress = (float) timePassed / (float) animTimeTotal;

        if (progress >= 1) {
            isAnimPlaying = false;
            drawRect.set(desRect);
            srcRect.set(drawRect);
            if (mListner != null) {
                mListner.onAnimateEnd();
            }
        } else {
            if (mInterpolator != null) {
                interpolatedTime = mInterpolator.getInterpolation(progress);
            } else {
                interpolatedTime = progress;
            }
            // resize conresponding to the width and height
            width = (desRect.right - desRect.left);
            // Each edge is interpolated on its own, so the frame can move and resize at the same
            // time.
            int nl = (int) (interpolatedTime * (desRect.left - srcRect.left));
            int nt = (int) (interpolatedTime * (desRect.top - srcRect.top));
            int nr = (int) (interpolatedTime * (desRect.right - srcRect.right));
            int nb = (int) (interpolatedTime * (desRect.bottom - srcRect.bottom));
            drawRect.set(srcRect.left + nl, srcRect.top + nt, srcRect.right
                    + nr, srcRect.bottom + nb);
        }
    }

    private void viewFocusLog() {
        AliLogUtil.e(TAG, "srcRect.left  == " + srcRect.left
                + " srcRect. right == " + srcRect.right);

        AliLogUtil.e(TAG, "desRect.left  == " + desRect.left
                + " desRect. right == " + desRect.right);

        AliLogUtil.e(TAG, "drawRect.left  == " + drawRect.left
                + " drawRect. right == " + drawRect.right);
    }

    public void setFocusRect(Rect rect) {
        setFocusRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * 外界调用
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
	*/
    public void setFocusRect(int left, int top, int right, int bottom) {

        // A new target restarts the alpha pulse from its minimum.
        mAlpha = MinAlpha;
        upAlpha = true;

        // The new move starts from wherever the frame is drawn now, even part way through an
        // earlier move.
        srcRect.set(drawRect);
        // The target is inset 5 px at the top and 9 px at the bottom, with no horizontal inset.
        // For example, (100, 200, 400, 300) becomes (100, 205, 400, 291).
        desRect.set((int) (left + DIV_W * 0), (int) (top + DIV_H * 5),
                (int) (right - DIV_W * 0), (int) (bottom - DIV_H * 9));
        timePassed = 0;
        animStart = (new Date()).getTime();
        startFocus();
    }
    
    /**
     * Only records the view. Its bounds are read and the move starts on the next onDraw. A null
     * view is ignored.
     */
    public void setFocusRect(View view){
    	if(view != null){
    		isFirstEnterView = true;
    		mTargetView = view;
    	}
    }

    private void startFocus() {
        // onDraw picks up this flag on the next frame and calls updateRect.
        isAnimPlaying = true;
        if (mListner != null) {
            mListner.onAnimateStart();
        }
        invalidate();
    }

    public long getAnimTimeTotal() {
        return animTimeTotal;
    }

    public void setAnimTimeTotal(long time) {
        animTimeTotal = time;
    }

    /**
     * 焦点框的动画效果开关 true = 打开 false = 关闭
     *
     * @return
	*/
    public boolean isAnimOn() {
        return isAnimOn;
    }

    /**
     * 焦点框的动画效果开关 true = 打开 false = 关闭
     *
     * @param isAnimOn
	*/
    public void setAnimOn(boolean isAnimOn) {
        this.isAnimOn = isAnimOn;
    }
    
    /**
     * 焦点框是否显示，外界接口。true=显示，false=隐藏
     *
     * @param isVisible
	*/
    public void setFocusVisible(boolean isVisible) {
        // Cancels any pending delayed show or hide, so a stale delayed message cannot override
        // this direct call.
        mhandler.removeMessages(SHOWFOCUS);
        mhandler.removeMessages(HIDEFOCUS);
        this.isFocusVisible = isVisible;
        invalidate();
    }
    
    /**
     * 焦点框是否显示，带延迟，外界接口。true=显示，false=隐藏
     *
     * @param isVisible 布尔类型变量
     * @param delayedtimeMills 单位毫秒
	*/
    public void setFocusVisible(boolean isVisible, int delayedtimeMills) {
    	// Negative delays are clamped to 0. Any earlier pending show or hide is cancelled, so only
    	// the latest request takes effect.
    	if(delayedtimeMills < 0) delayedtimeMills = 0;
    	mhandler.removeMessages(SHOWFOCUS);
    	mhandler.removeMessages(HIDEFOCUS);
    	if(isVisible){
    		mhandler.sendEmptyMessageDelayed(SHOWFOCUS, delayedtimeMills);
    	} else {
    		mhandler.sendEmptyMessageDelayed(HIDEFOCUS, delayedtimeMills);
    	}
    }

    public void setAnimateEndListner(OnAnimateEndListner m) {
        mListner = m;
    }

    public interface OnAnimateEndListner {
        void onAnimateStart();

        void onAnimateEnd();
    }

}
