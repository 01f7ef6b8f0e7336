/*
 * Supplies a black overlay sized to fill its parent that starts at 0.2 alpha and never takes
 * focus; the two public constants hold the focused and unfocused alphas, 0 and 0.2.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AliViewMask extends FrameLayout {

	
	public AliViewMask(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public AliViewMask(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public AliViewMask(Context context) {
		super(context);
		
		init();
	}

	private void init(){
		// Asks to fill the parent; a parent that adds this view with other layout params replaces
		// these.
		setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.parseColor("#000000"));
		setAlpha(ALPHA_LOSE_FOCUS);
		
		setFocusable(false);
	}
	
	public static final float ALPHA_GET_FOCUS=0f;
	
	public static final float ALPHA_LOSE_FOCUS =0.2f;
}
