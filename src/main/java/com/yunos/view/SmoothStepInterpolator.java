/*
 * Eases animation progress as (x-1)^3 + 1, mapping 0 to 0 and 1 to 1, with 0.5 giving 0.875.
 */
package com.yunos.view;

import android.view.animation.Interpolator;

public class SmoothStepInterpolator implements Interpolator{

	float prevValue;

	public SmoothStepInterpolator() {
		prevValue = 0;
	}
	
	@Override
	public float getInterpolation(float x) {
		
		prevValue = easeOutCubic(x);
		return prevValue;
	}
	
	float easeOutCubic(float x) { return 1 * ((x = x / 1 - 1) * x * x + 0.5f) + 0.5f; }
}
