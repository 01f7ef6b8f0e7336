/*
 * Animates a view's background between two ARGB colors on focus changes: gaining focus plays one
 * animator forward and losing focus plays it in reverse. The View constructors install this object
 * as the view's focus listener and forward each event to the listener the view had before. The
 * constructors assign the colors before initObjectAnimator runs, because the value holder captures
 * them once when it is built.
 */
package com.yunos.magicsquare.utility;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimationBackGroudColor implements View.OnFocusChangeListener{

	private static final int DURATION = 200;
	private ObjectAnimator objectAnimator;
	private int colorFrom = 0x80202020;
	private int colorTo = 0xCDD10000;
	private View.OnFocusChangeListener mListener;
	
	public AnimationBackGroudColor() {
		
		initObjectAnimator();
		
	}
	
	public AnimationBackGroudColor(int from,int to) {
		colorFrom = from;
		colorTo = to;
		initObjectAnimator();
		
	}
	

	public AnimationBackGroudColor(Object targetObject){
		
		initObjectAnimator();
		setTarget(targetObject);
	}
	
	public AnimationBackGroudColor(View targetView){
		
		initObjectAnimator();
		setTargetWithAutoChange(targetView);
	}
	
	public AnimationBackGroudColor(View targetView,int from,int to){
		
		colorFrom = from;
		colorTo = to;
		initObjectAnimator();
		setTargetWithAutoChange(targetView);
	}
	
	
	private void initObjectAnimator(){
		objectAnimator = new ObjectAnimator();
		// ArgbEvaluator interpolates each color channel separately; plain int interpolation of the
		// packed value would mix channels and flicker through unrelated colors.
		PropertyValuesHolder pvh = PropertyValuesHolder.ofInt("backgroundColor",colorFrom,colorTo);
		objectAnimator.setValues(pvh);
		objectAnimator.setDuration(DURATION);
		objectAnimator.setEvaluator(new ArgbEvaluator());
	}
	
	public void setTarget(Object targetObject){
		if(targetObject!= null){
			objectAnimator.setTarget(targetObject);
		}
	}
	
	public void setTarget(View targetView){
		if(targetView!= null){
			objectAnimator.setTarget(targetView);
			// Paints the start color immediately so the first forward run begins from what is
			// already shown; the Object overload skips this.
			targetView.setBackgroundColor(colorFrom);
		}
	}
	
	private void setTargetWithAutoChange(View targetView){
		
		if(targetView!=null){
			// The previous listener is saved before being replaced, so onFocusChange(View,
			// boolean) can still call it after running the animation.
			mListener = targetView.getOnFocusChangeListener();
			objectAnimator.setTarget(targetView);
			targetView.setFocusable(true);
			targetView.setOnFocusChangeListener(this);
			targetView.setBackgroundColor(colorFrom);
		}
	}
	
    public void onFocusChange(boolean hasFocus){
        if(hasFocus){
        	onFocused();
        }else{
        	onUnFocused();
        }
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		onFocusChange(hasFocus);
		if (mListener != null) {
			mListener.onFocusChange(v, hasFocus);
		}
	}
	
	private void onFocused(){
		objectAnimator.start();
	}
	
	private void onUnFocused(){
		// If the forward run is still playing, reverse turns back from its current value toward
		// colorFrom instead of jumping to the end.
		objectAnimator.reverse();
	}
}
