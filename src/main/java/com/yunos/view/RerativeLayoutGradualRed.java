/*
 * A focusable RelativeLayout with two full-size overlay layers: a gray one at half opacity, and
 * above it a red one that starts transparent. Focus changes run 300 ms cross-fades. Gaining focus
 * fades the gray out and the red in to 0.8, losing focus reverses this, and fill-after holds each
 * layer at its end alpha.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class RerativeLayoutGradualRed extends RelativeLayout {
	
	private static long duration = 300;
	private static float alpha_05 = 0.5f;
	private static float alpha_08 = 0.8f;
	
	private String grayColor = "#202020";
	private String redColor = "#d10000";
	
	protected LinearLayout layoutBlackView;
	protected LinearLayout layoutRedView;

	private Context mContext;
	
	public RerativeLayoutGradualRed(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public RerativeLayoutGradualRed(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	private void initView() {
		
		LayoutParams blackLP;
		LayoutParams redLP;
		
		blackLP = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		layoutBlackView = new LinearLayout(mContext);
		layoutBlackView.setBackgroundColor(Color.parseColor(grayColor));
		layoutBlackView.setAlpha(alpha_05);
		addView(layoutBlackView, blackLP);

		// Added after the gray layer, so the red layer draws above it.
		redLP = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		layoutRedView = new LinearLayout(mContext);
		layoutRedView.setBackgroundColor(Color.TRANSPARENT);
		addView(layoutRedView, redLP);
		
		// Without focusability onFocusChanged never runs, and neither fade would play.
		setFocusable(true);
	}
	
	public void onFocused() {

		AlphaAnimation aa0to08 = new AlphaAnimation(0.0f, alpha_08);
		aa0to08.setFillAfter(true);
		aa0to08.setDuration(duration);
		
		// The animation's alpha multiplies the gray layer's own 0.5, so 1 here is its usual 0.5.
		AlphaAnimation aa05to0 = new AlphaAnimation(1.0f, 0.0f);
		aa05to0.setFillAfter(true);
		aa05to0.setDuration(duration);
		
		layoutBlackView.startAnimation(aa05to0);

		// The red color is parsed at each focus gain, so setRedColor takes effect on the next
		// gain. A string Color.parseColor cannot read throws IllegalArgumentException here.
		layoutRedView.setBackgroundColor(Color.parseColor(redColor));
		layoutRedView.startAnimation(aa0to08);
	}
	
	public void onUnFocused() {
		
		AlphaAnimation aa08to0 = new AlphaAnimation(alpha_08, 0.0f);
		aa08to0.setFillAfter(true);
		aa08to0.setDuration(duration);
		
		AlphaAnimation aa0to05 = new AlphaAnimation(0.0f, 1.0f);
		aa0to05.setFillAfter(true);
		aa0to05.setDuration(duration);
		
		// The gray color is re-parsed on focus loss, so setGrayColor changes nothing until the
		// first loss after the call.
		layoutBlackView.setBackgroundColor(Color.parseColor(grayColor));
		
		layoutBlackView.startAnimation(aa0to05);
		layoutRedView.startAnimation(aa08to0);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
		if(gainFocus) {
			onFocused();
		}else {
			onUnFocused();
		}
	}
	
	public void setGrayColor(String grayColor) {
		this.grayColor = grayColor;
	}
	
	public void setRedColor(String redColor) {
		this.redColor = redColor;
	}
}
