/*
 * Animates a title and subtitle TextView pair on focus changes. On focus the title slides up to
 * translationY -30 and its background color animates while the subtitle slides from 30 to 0 and
 * fades in. On unfocus a mirror set plays and both views drop to half alpha. Four AnimatorSets are
 * built once in the constructor and reused. setFirstEnter(true) makes the next onFocused play the
 * entry set and clear the flag. onUnFocusedEnter sets the initial unfocused look by hiding the
 * subtitle and sliding the title into place.
 */
package com.yunos.magicsquare.utility;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yunos.view.IFocusChanged;

public class AnimationDoubleTitle implements IFocusChanged {
	
	private static final float alpha_text = 1.0f;
	/**
	 * Pixel offset shared by all translationY animators: the focused title rests at -30, the
	 * hidden subtitle at 30, and both rest at 0 otherwise.
	 */
	private static final int pos_y_text = 30;
	private static final long duration = 300;
	private TextView titleTextView,subTitleTextView;
	/**
	 * Starts false, so onFocused plays the normal set until a caller sets it with
	 * setFirstEnter(true).
	 */
	private boolean isFirstEnter = false;
	private int colorFrom = 0x80202020;
	private int colorTo = 0xCDD10000;
	
	private AnimatorSet mAnimatorOnFocus = new AnimatorSet();
	private AnimatorSet mAnimatorOnUnFocus = new AnimatorSet();
	
	/**
	 * The focus entry set is built with the same values as mAnimatorOnFocus; the unfocus entry set
	 * only moves the title.
	 */
	private AnimatorSet mAnimatorOnFocusEnter = new AnimatorSet();
	private AnimatorSet mAnimatorOnUnFocusEnter = new AnimatorSet();
	
	public AnimationDoubleTitle(Context context,TextView view,TextView subView){
		
		titleTextView = view;
		subTitleTextView = subView;
		
		initAnimationProperty();
	}
	
	void initAnimationProperty(){
		
		ObjectAnimator titleTextAnimation_Y = ObjectAnimator.ofFloat(titleTextView,"translationY",0,-pos_y_text);

		ObjectAnimator titleTextAnimation_Color = new ObjectAnimator();
		PropertyValuesHolder pvh = PropertyValuesHolder.ofInt("backgroundColor",colorFrom,colorTo);
		titleTextAnimation_Color.setValues(pvh);
		titleTextAnimation_Color.setEvaluator(new ArgbEvaluator());
		titleTextAnimation_Color.setTarget(titleTextView);
		
		ObjectAnimator subTitleTextView_Y = ObjectAnimator.ofFloat(subTitleTextView,"translationY",pos_y_text,0);
		ObjectAnimator subTitleTextView_Alpha = ObjectAnimator.ofFloat(subTitleTextView, "alpha", 0.0f,alpha_text);
		
		// setDuration on the set applies 300 ms to every child, so the four animators start and
		// finish together.
		mAnimatorOnFocus.playTogether(titleTextAnimation_Y,titleTextAnimation_Color,subTitleTextView_Y,subTitleTextView_Alpha);
		mAnimatorOnFocus.setDuration(duration);
		
		//==================
		ObjectAnimator titleTextAnimation_Y1 = ObjectAnimator.ofFloat(titleTextView,"translationY",-pos_y_text,0);
		ObjectAnimator titleTextAnimation_Color1 = new ObjectAnimator();
		PropertyValuesHolder pvh1 = PropertyValuesHolder.ofInt("backgroundColor",colorTo,colorFrom);
		titleTextAnimation_Color1.setValues(pvh1);
		titleTextAnimation_Color1.setEvaluator(new ArgbEvaluator());
		titleTextAnimation_Color1.setTarget(titleTextView);
		
		ObjectAnimator subTitleTextView_Y1 = ObjectAnimator.ofFloat(subTitleTextView,"translationY",0,pos_y_text);
		ObjectAnimator subTitleTextView_Alpha1 = ObjectAnimator.ofFloat(subTitleTextView, "alpha", alpha_text,0.0f);
		
		mAnimatorOnUnFocus.playTogether(titleTextAnimation_Y1,titleTextAnimation_Color1,subTitleTextView_Y1,subTitleTextView_Alpha1);
		mAnimatorOnUnFocus.setDuration(duration);
		
		//==================
		
		ObjectAnimator titleTextAnimation_Y2 = ObjectAnimator.ofFloat(titleTextView,"translationY",0,-pos_y_text);
		ObjectAnimator titleTextAnimation_Color2 = new ObjectAnimator();
		PropertyValuesHolder pvh2 = PropertyValuesHolder.ofInt("backgroundColor",colorFrom,colorTo);
		titleTextAnimation_Color2.setValues(pvh2);
		titleTextAnimation_Color2.setEvaluator(new ArgbEvaluator());
		titleTextAnimation_Color2.setTarget(titleTextView);
		
		ObjectAnimator subTitleTextView_Y2 = ObjectAnimator.ofFloat(subTitleTextView,"translationY",pos_y_text,0);
		ObjectAnimator subTitleTextView_Alpha2 = ObjectAnimator.ofFloat(subTitleTextView, "alpha", 0.0f,alpha_text);
		
		mAnimatorOnFocusEnter.playTogether(titleTextAnimation_Y2,titleTextAnimation_Color2,subTitleTextView_Y2,subTitleTextView_Alpha2);
		mAnimatorOnFocusEnter.setDuration(duration);
		
		//==================
		
		ObjectAnimator titleTextAnimation_Y3 = ObjectAnimator.ofFloat(titleTextView,"translationY",pos_y_text,0);
		
		// Only the title moves here: it slides up from 30 px below its resting place to 0, and the
		// subtitle is not animated.
		mAnimatorOnUnFocusEnter.playTogether(titleTextAnimation_Y3);
		mAnimatorOnUnFocusEnter.setDuration(duration);
	}
	
	@Override
	public void onFocused() {
		
		if (isFirstEnter) {
			onFocusedEnter();
			isFirstEnter = false;
		}else {
			
			// The subtitle must be made visible before fading in, because onUnFocusedEnter may
			// have left it INVISIBLE.
			subTitleTextView.setVisibility(View.VISIBLE);
			mAnimatorOnFocus.start();
			titleTextView.setAlpha(alpha_text);
			subTitleTextView.setAlpha(alpha_text);
		}
	}

	@Override
	public void onUnFocused() {

		mAnimatorOnUnFocus.start();
		
		// The title has no alpha animator in any set, so this 0.5 is its resting unfocused alpha
		// until the next focus sets it back to 1.
		final float alphaNoFocus = 0.5f;
		titleTextView.setAlpha(alphaNoFocus);
		subTitleTextView.setAlpha(alphaNoFocus);
	}
	
	public void setTitleValue(String title){
		titleTextView.setText(title);
		
	}
	
	public void setSubTitleValue(String subTitle){
		subTitleTextView.setText(subTitle);
	}
	

	/**
	 * 首次进入时获得焦点的动画
	 */
	public void onFocusedEnter(){
		subTitleTextView.setVisibility(View.VISIBLE);
		mAnimatorOnFocusEnter.start();
		titleTextView.setAlpha(alpha_text);
		subTitleTextView.setAlpha(alpha_text);
	}
	
	/**
	 * 首次进入时未获得焦点的状态：隐藏副标题并播放标题动画
	 */
	public void onUnFocusedEnter(){
		// INVISIBLE rather than GONE keeps the subtitle's space in the layout, so the title does
		// not shift when it reappears.
		subTitleTextView.setVisibility(View.INVISIBLE);
		
		final float alphaNoFocus = 0.5f;
		titleTextView.setAlpha(alphaNoFocus);
		subTitleTextView.setAlpha(alphaNoFocus);

		mAnimatorOnUnFocusEnter.start();
		
	}

	public void setFirstEnter(boolean isFirstEnter) {
		this.isFirstEnter = isFirstEnter;
	}
	
	public void setTextSize(float f){
		titleTextView.setTextSize(f);
	}
	
	public void setSubTitleTextSize(float f){
		subTitleTextView.setTextSize(f);
	}
	
	/**
	 * getTextSize reports pixels while setTextSize(float) takes scaled sp units, so a value read
	 * here and passed back in can come out larger on scaled displays.
	 */
	public float getTextSize(){
		return titleTextView.getTextSize();
	}

	public float getSubTitleTextSize(){
		return subTitleTextView.getTextSize();

	}
	
	public CharSequence getSubTitleText(){
		return subTitleTextView.getText();

	}
}
