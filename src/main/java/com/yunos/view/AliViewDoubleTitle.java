/*
 * Draws a title strip and a subtitle line that animate between an idle look and a focused look
 * when IFocusChanged callbacks arrive. When idle, both texts sit at half alpha, the subtitle is
 * hidden and the strip has the colorFrom background. When focused, the title slides up 30 px while
 * its background blends to colorTo, and the subtitle slides up from 30 px below and fades in. The
 * four animator sets are built once at construction and reused; isFirstEnter sends the first focus
 * to onFocusedEnter, and init() resets it. Focus also switches both texts to an endless marquee,
 * and losing focus returns them to end ellipsis.
 */
package com.yunos.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AliViewDoubleTitle extends FrameLayout implements IFocusChanged {
	
	private static final String TAG="AliViewDoubleTitle";

	private AliScrollTextView titleTextView;

	private AliScrollTextView subTitleTextView;

	/**
	 * True until the first onFocused; init() sets it back.
	 */
	private boolean isFirstEnter=true;
	
	private static final float alpha_text=1;
	
	/**
	 * ARGB background of the title strip when idle; colorTo is the focused background.
	 */
	private int colorFrom=0x80202020;
	
	private int colorTo=0xCDD10000;
	
	private Context context;
	
	private AnimatorSet mAnimatorOnFocus=new AnimatorSet();
	
	private AnimatorSet mAnimatorOnUnFocus=new AnimatorSet();
	
	private AnimatorSet mAnimatorOnFocusEnter=new AnimatorSet();
	
	private AnimatorSet mAnimatorOnUnFocusEnter=new AnimatorSet();
	
	/**
	 * Vertical slide distance in pixels, shared by every animator.
	 */
	private static final int pos_y_text=30;
	
	private static final long duration=300;//ms

	/**
	 * Multiplier for the sizes set in initView; it is read only there, during construction, so
	 * changing it later leaves the built views unchanged.
	 */
	int sizeScale=1;
	
	public AliViewDoubleTitle(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	
	public AliViewDoubleTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public AliViewDoubleTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView();
	}
	
	private void initView(){

		// Example with sizeScale 1: a 120 px strip with a 30 px top margin, 22 sp title text, and
		// 20 px left and 10 px top padding.
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,sizeScale*120);
		lp.setMargins(0, 30, 0, 0);
		titleTextView=new AliScrollTextView(context);
		titleTextView.setTextColor(Color.parseColor("#ffffff"));
		titleTextView.setTextSize(sizeScale*22);
		titleTextView.setPadding(sizeScale*20, sizeScale*10, 0, 0);
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setBackgroundColor(colorFrom);


		
		addView(titleTextView,lp);

		
		LayoutParams lp_sub=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		subTitleTextView=new AliScrollTextView(context);
		subTitleTextView.setTextColor(Color.parseColor("#ffffff"));
		subTitleTextView.setTextSize(sizeScale*14);
		// Both children start at the top of the frame, so this 52 px top padding is what lowers
		// the subtitle text under the title.
		subTitleTextView.setPadding(sizeScale*20, sizeScale*52, 0, 0);
		subTitleTextView.setVisibility(View.INVISIBLE);
		subTitleTextView.setSingleLine(true);
		subTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
		addView(subTitleTextView,lp_sub);

		titleTextView.setAlpha(0.5f);
		subTitleTextView.setAlpha(0.5f);
		
		initAnimationProperty();
	}
	
	/**
	 * The sets are built once, and each start replays them from these fixed values rather than
	 * from the view's current position.
	 */
	void initAnimationProperty(){
//		animator on focus
		ObjectAnimator titleTextAnimation_Y =ObjectAnimator.ofFloat(titleTextView, "translationY", 
				new float[]{0,-pos_y_text});
		
		ObjectAnimator titleTextAnimation_Color =new ObjectAnimator();
		PropertyValuesHolder pvh = PropertyValuesHolder.ofInt(
				"backgroundColor", colorFrom, colorTo);

		titleTextAnimation_Color.setValues(pvh);

		// ArgbEvaluator blends each colour channel separately; interpolating the packed int as a
		// plain number would pass through unrelated colours.
		titleTextAnimation_Color.setEvaluator(new ArgbEvaluator());
		
		titleTextAnimation_Color.setTarget(titleTextView);

		ObjectAnimator subTitleTextView_Y =ObjectAnimator.ofFloat(subTitleTextView, "translationY", 
				new float[]{pos_y_text,0});
		ObjectAnimator subTitleTextView_Alpha =ObjectAnimator.ofFloat(subTitleTextView, "alpha", 
				new float[]{0, 1});
		
		mAnimatorOnFocus.playTogether(titleTextAnimation_Y,titleTextAnimation_Color,
					subTitleTextView_Y,subTitleTextView_Alpha);

		mAnimatorOnFocus.setDuration(duration);
	  
//		animator on unfocus
		ObjectAnimator titleTextAnimation_Y1 =ObjectAnimator.ofFloat(titleTextView, "translationY", 
				new float[]{-pos_y_text,0});

		ObjectAnimator titleTextAnimation_Color1 =new ObjectAnimator();
		PropertyValuesHolder pvh1 = PropertyValuesHolder.ofInt(
				"backgroundColor", colorTo, colorFrom);
		titleTextAnimation_Color1.setValues(pvh1);
		titleTextAnimation_Color1.setEvaluator(new ArgbEvaluator());
		titleTextAnimation_Color1.setTarget(titleTextView);


		ObjectAnimator subTitleTextView_Y1 =ObjectAnimator.ofFloat(subTitleTextView, "translationY", 
				new float[]{0,pos_y_text});
		ObjectAnimator subTitleTextView_Alpha1 =ObjectAnimator.ofFloat(subTitleTextView, "alpha", 
				new float[]{1, 0});
		
		mAnimatorOnUnFocus.playTogether(titleTextAnimation_Y1,titleTextAnimation_Color1,
				subTitleTextView_Y1,subTitleTextView_Alpha1);
		mAnimatorOnUnFocus.setDuration(duration);
		
//		animator enter and focus
		ObjectAnimator titleTextAnimation_Y2 =ObjectAnimator.ofFloat(titleTextView, "translationY", 
				new float[]{0,-pos_y_text});

		ObjectAnimator titleTextAnimation_Color2 =new ObjectAnimator();
		PropertyValuesHolder pvh2 = PropertyValuesHolder.ofInt(
				"backgroundColor", colorFrom, colorTo);
		titleTextAnimation_Color2.setValues(pvh2);
		titleTextAnimation_Color2.setEvaluator(new ArgbEvaluator());
		titleTextAnimation_Color2.setTarget(titleTextView);

		ObjectAnimator subTitleTextView_Y2 =ObjectAnimator.ofFloat(subTitleTextView, "translationY", 
				new float[]{pos_y_text,0});
		ObjectAnimator subTitleTextView_Alpha2 =ObjectAnimator.ofFloat(subTitleTextView, "alpha", 
				new float[]{0, 1});

		mAnimatorOnFocusEnter.playTogether(titleTextAnimation_Y2,titleTextAnimation_Color2,
				subTitleTextView_Y2,subTitleTextView_Alpha2);

		mAnimatorOnFocusEnter.setDuration(duration);
		
		
		// Moves the title from +30 to 0, so it settles into place from below with no colour
		// change.
		ObjectAnimator titleTextAnimation_Y3 =ObjectAnimator.ofFloat(titleTextView, "translationY", 
				new float[]{pos_y_text,0});

		mAnimatorOnUnFocusEnter.playTogether(titleTextAnimation_Y3);
		mAnimatorOnUnFocusEnter.setDuration(duration);
		
	}
	
	@Override
	public void onFocused() {
		titleTextView.setSingleLine();
	    // A repeat limit of -1 makes the marquee scroll forever while the view is focused.
	    titleTextView.setMarqueeRepeatLimit(-1);
	    titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    
	    subTitleTextView.setSingleLine();
	    subTitleTextView.setMarqueeRepeatLimit(-1);
	    subTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	     
		// The first focus runs the enter set, which animates the same values as mAnimatorOnFocus.
		if (isFirstEnter) {
			onFocusedEnter();
			isFirstEnter=false;
		}else {
			subTitleTextView.setVisibility(View.VISIBLE);
			mAnimatorOnFocus.start();
			titleTextView.setAlpha(alpha_text);
			subTitleTextView.setAlpha(alpha_text);
		}

	}

	@Override
	public void onUnFocused() {
	    // Switching back to END ellipsis stops the marquee.
	    titleTextView.setEllipsize(TextUtils.TruncateAt.END);
	    
	    subTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
	    
		// Reverses the focus values: the title moves from -30 back to 0, and the subtitle moves to
		// +30 while fading to 0.
		mAnimatorOnUnFocus.start();
		titleTextView.setAlpha(0.5f);
		subTitleTextView.setAlpha(0.5f);
		
	}

	public void setTitleValue(String title) {
		titleTextView.setText(title);
	}
	
	public void setSubTitleValue(String subTitle){
		
		// A null subtitle clears the text and hides the view with GONE; onFocused sets it VISIBLE
		// again, with nothing left to show.
		if (null==subTitle) {
			subTitleTextView.setText(null);
			subTitleTextView.setVisibility(View.GONE);
		}else {
			subTitleTextView.setText(subTitle);
		}	
	}

	public void onFocusedEnter() {	
		subTitleTextView.setVisibility(View.VISIBLE);
		mAnimatorOnFocusEnter.start();
		titleTextView.setAlpha(alpha_text);
		subTitleTextView.setAlpha(alpha_text);
	}

	
	/**
	 * Puts the view in its idle look and runs mAnimatorOnUnFocusEnter; isFirstEnter is left
	 * untouched.
	 */
	public void onUnFocusedEnter() {
		subTitleTextView.setVisibility(View.INVISIBLE);
		titleTextView.setAlpha(0.5f);
		subTitleTextView.setAlpha(0.5f);
		mAnimatorOnUnFocusEnter.start();
	}

	
	/**
	 * Makes the next onFocused play the enter animation again.
	 */
	public void init() {
		isFirstEnter=true;
	}
	
	public void setTextSize(float f){
		titleTextView.setTextSize(f);
	}
	
	public void setSubTitleTextSize(float f){
		subTitleTextView.setTextSize(f);
	}
	
	/**
	 * Returns pixels, as TextView.getTextSize does, while setTextSize takes sp, so passing the
	 * result back into setTextSize enlarges the text whenever the scaled density is above 1.
	 */
	public float getTextSize(){
		return titleTextView.getTextSize();
	}
	public float getSubTitleTextSize(){
		return subTitleTextView.getTextSize();
	}

	public CharSequence getSubTitleText() {
		return subTitleTextView.getText();
	}
}
