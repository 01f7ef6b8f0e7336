package com.yunos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Focusable panel that scales and draws a selector when focused.
 *
 */
public class AliScaleViewPanel extends RelativeLayout implements View.OnClickListener {
    /**
     * tag name
     */
    private static final String TAG = "AliScaleViewPanel";

    /**
     * default constructor
     *
     * @param context
     * @param attrs   attribute
     */
    public AliScaleViewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "AliScaleViewPanel constructor");
        setClipToPadding(false);
        setFocusable(true);
    }

    // element of reference.
    private boolean mInitial;
    private Animation mEnlarger;
    private Animation mLessen;
    private ImageView mImage;    // image view
    private TextView marqueeText;//  marquee text

    // listener.
    private OnClickListener mOnClickListener;
    private OnFocusChangeListener mOnFocusChangeListener;

    // state.
    private boolean mAttach;

    // CHECKSTYLE:OFF
    NinePatchDrawable mSelector;
    // CHECKSTYLE:ON

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mAttach) {
            mAttach = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mInitial) {
            mInitial = true;
            // The scale animations are built after the first layout, because they depend on the
            // measured size, and they are not rebuilt if the size changes later.
            mEnlarger = getScaleAnim(true);
            mLessen = getScaleAnim(false);
        }
    }

    private AliScaleViewPanel scaleView;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
    }

    /**
     * Get scale image animation.
     *
     * @param enlarger zoom in or zoom out.
     * @return {@link Animation}
     */
    private Animation getScaleAnim(boolean enlarger) {
        final float curWidth = getMeasuredWidth();
        final float curHeight = getMeasuredHeight();
        // The panel grows by 10 pixels on each side, so a 200 pixel wide panel scales by 220 / 200
        // = 1.1.
        final int margin = Math.round(10.0f);

        final float fromXScale;
        final float fromYScale;
        final float toXScale;
        final float toYScale;
        final int duration;

        if (enlarger) {
            fromXScale = 1f;
            fromYScale = 1f;
            // If the measured width or height is zero, this division gives infinity.
            toXScale = (curWidth + (2 * margin)) / curWidth;
            toYScale = (curHeight + (2 * margin)) / curHeight;
            duration = 175;
        } else {
            fromXScale = (curWidth + (2 * margin)) / curWidth;
            fromYScale = (curHeight + (2 * margin)) / curHeight;
            toXScale = 1f;
            toYScale = 1f;
            duration = 125;
        }

        final ScaleAnimation animation = new ScaleAnimation(fromXScale, toXScale,
                fromYScale, toYScale, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the panel at its enlarged size once the zoom-in ends, until the
        // zoom-out is started.
        animation.setFillAfter(true);
        animation.setDuration(duration);
        return animation;
    }

    public void executeTo(boolean enlarger) {
        // Calling this before the first layout passes a null animation.
        startAnimation(enlarger ? mEnlarger : mLessen);
    }

    /**
     * Get image widget.
     *
     * @return image widget
     */
    public final ImageView getImageView() {
        return mImage;
    }

    /**
     * Register a callback to be invoked when this view is clicked.
     *
     * @param l The callback that will run
     */
    public void setOnclickListener(OnClickListener l) {
        mOnClickListener = l;
        setOnClickListener(this);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Stored, and passed to the base class, which reports the focus changes.
        mOnFocusChangeListener = l;
        super.setOnFocusChangeListener(l);
    }

    /**
     * inner function to handle onclick event
     */

    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
    }

    /**
     * Called when the focus state of a view has changed.
     *
     * @param focus    The new focus state of this item.
     * @param movement The direction of focus change.
     * @param rect     The previously focused
     */
    @Override
    protected void onFocusChanged(boolean focus, int movement, Rect rect) {
        if (focus) {
            Log.d(TAG, this + " onFocusChanged: focus:true: " + movement);
        } else {
            Log.d(TAG, this + " onFocusChanged: focus:false: " + movement);
        }

        super.onFocusChanged(focus, movement, rect);
    }

    /**
     * {@inheritDoc}
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int paddingBottom = getPaddingBottom();
        Log.d(TAG, "paddingBottom = :" + paddingBottom);
        if (hasFocus() && mSelector != null) {
            Log.d(TAG, "dispatchDraw");
            Rect rect = new Rect();
            mSelector.getPadding(rect);
            // The selector is drawn outside the panel bounds by its own nine-patch padding, which
            // works because clipping to padding is turned off in the constructor.
            mSelectorRect.set(-rect.left
                    , -rect.top,
                    getWidth() + rect.right
                    , getHeight() + rect.bottom - paddingBottom);
            mSelector.setBounds(mSelectorRect);
            mSelector.draw(canvas);
        } else if (marqueeText != null) {
            // TextColor .
            marqueeText.setTextColor(0xff888888);
        }
    }

    Rect mSelectorRect = new Rect();
}
