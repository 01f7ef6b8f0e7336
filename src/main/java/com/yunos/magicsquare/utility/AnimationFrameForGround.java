/*
 * Fades a FrameLayout's foreground drawable on focus changes: focus animates its alpha from
 * alphaFrom to alphaTo (51 to 0 by default), and unfocus reverses it. The constructor installs the
 * drawable and sets its starting alpha before binding the animator to it.
 */
package com.yunos.magicsquare.utility;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public class AnimationFrameForGround {

	private ObjectAnimator objectAnimator;
	private int alphaFrom = 51;
	private int alphaTo = 0;
	private FrameLayout targetLayout;
	
	public AnimationFrameForGround(FrameLayout targetLayout,Drawable forground) {
		objectAnimator = new ObjectAnimator();
		PropertyValuesHolder pvh = PropertyValuesHolder.ofInt("alpha", alphaFrom,alphaTo);
		objectAnimator.setValues(pvh);
		this.targetLayout = targetLayout;
		
		targetLayout.setForeground(forground);
		targetLayout.getForeground().setAlpha(alphaFrom);
		objectAnimator.setTarget(targetLayout.getForeground());
	}
	
	/**
	 * 设置前景透明度动画的起始值和结束值
	 */
	public void setAlphaValues(int from,int to){
		if (objectAnimator != null) {
			alphaFrom = from;
			alphaTo = to;
			// The drawable is reset right away so the new start value shows before the next focus
			// change.
			targetLayout.getForeground().setAlpha(alphaFrom);
			PropertyValuesHolder pvh = PropertyValuesHolder.ofInt("alpha", alphaFrom,alphaTo);
			objectAnimator.setValues(pvh);
		}
	}
	
    public void onFocusChange(boolean hasFocus){
        if(hasFocus){
        	onFocused();
        }else{
        	onUnFocused();
        }
    }
	

	
	private void onFocused(){
		objectAnimator.start();
	}
	
	private void onUnFocused(){
		objectAnimator.reverse();
	}
}
