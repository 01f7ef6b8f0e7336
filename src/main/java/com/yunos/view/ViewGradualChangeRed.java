/*
 * Shows a focus background that cross-fades between two full-size layers. A gray layer at view
 * alpha 0.5 sits under a transparent layer. Gaining focus fades the gray out and turns the top
 * layer red, fading it in to 0.8; losing focus reverses both over the same 300 ms. Fill-after
 * keeps each layer at its end alpha between focus changes.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * ViewGradualChangeRed.java 焦点View，灰色渐变到红色的背景变化
 */
public class ViewGradualChangeRed extends FrameLayout {
    private Context mContext;
    private static long duration = 300;
    private static float alpha_05 = 0.5f;
    private static float alpha_08 = 0.8f;

    protected LinearLayout layoutBlackView;
    protected LinearLayout layoutRedView;

    private String grayColor = "#202020";
    private String redColor = "#d10000";

    public ViewGradualChangeRed(Context context) {
        super(context);
        mContext = context;

        initView();
    }

    public ViewGradualChangeRed(Context context, AttributeSet attrs) {
        super(context,attrs);
		mContext = context;
        initView();
    }

    private void initView() {
        // Added first, so the gray layer sits beneath the red one.
        FrameLayout.LayoutParams blackLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutBlackView = new LinearLayout(mContext);
        layoutBlackView.setBackgroundColor(Color.parseColor(grayColor));
        layoutBlackView.setAlpha(alpha_05);
        addView(layoutBlackView,blackLP);
        
        FrameLayout.LayoutParams redLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutRedView = new LinearLayout(mContext);
        // Stays transparent until the first focus, when onFocused paints it red.
        layoutRedView.setBackgroundColor(Color.TRANSPARENT);
        addView(layoutRedView,redLP);

        // Makes the layout focusable, so onFocusChanged runs and drives the fades.
        this.setFocusable(true);
    }

    public void onFocused() {
        AlphaAnimation aa0to08 = new AlphaAnimation(0.0f,alpha_08);
        aa0to08.setFillAfter(true);
        aa0to08.setDuration(duration);

        // The animation's alpha multiplies the gray layer's own 0.5, so 1 here is its usual 0.5.
        AlphaAnimation aa05to0 = new AlphaAnimation(1.0f,0.0f);
        aa05to0.setFillAfter(true);
        aa05to0.setDuration(duration);

        layoutBlackView.startAnimation(aa05to0);

        // redColor is parsed here on each focus, so setRedColor takes effect at the next focus.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        layoutRedView.setBackgroundColor(Color.parseColor(redColor));
        layoutRedView.startAnimation(aa0to08);
    }

    public void onUnFocused() {
        AlphaAnimation aa08to0 = new AlphaAnimation(alpha_08,0.0f);
        aa08to0.setFillAfter(true);
        aa08to0.setDuration(duration);

        // As with the gray fade-out, 1.0 here restores the layer's own 0.5 view alpha.
        AlphaAnimation aa0to05 = new AlphaAnimation(0.0f,1.0f);
        aa0to05.setFillAfter(true);
        aa0to05.setDuration(duration);

        // grayColor is parsed again here, so setGrayColor takes effect at the next loss of focus.
        layoutBlackView.setBackgroundColor(Color.parseColor(grayColor));

        layoutBlackView.startAnimation(aa0to05);
        layoutRedView.startAnimation(aa08to0);
    }

    /**
     * The superclass runs first so normal focus handling is kept; then the matching fade starts.
     */
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus){
            onFocused();
        } else {
            onUnFocused();
        }
    }

    /**
     * 灰色颜色设置
     *
     * @param grayColor
	*/
	public void setGrayColor(String grayColor) {
		this.grayColor = grayColor;
	}

    /**
     * 红颜色设置
     *
     * @param redColor
	*/
	public void setRedColor(String redColor) {
		this.redColor = redColor;
	}
    
}
