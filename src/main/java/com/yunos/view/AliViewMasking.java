/*
 * Shows an image under a black mask whose alpha follows IFocusChanged callbacks. When unfocused,
 * the mask's 0.2 alpha dims the image; when focused, the mask drops to 0 and the image shows at
 * full brightness. The three image setters hand their argument to the inner content view.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AliViewMasking extends FrameLayout implements IFocusChanged {
	
	
	private ImageView contentView,maskingView;
	
	private Context context;
	
	private static final float ALPHA_GET_FOCUS=0f;
	
	private static final float ALPHA_LOSE_FOCUS =0.2f;
	
	public AliViewMasking(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView();
	}

	public AliViewMasking(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public AliViewMasking(Context context) {
		super(context);
		this.context=context;
		initView();
	}

	private void initView(){
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		contentView=new ImageView(context);
		addView(contentView,lp);

		maskingView=new ImageView(context);
		maskingView.setBackgroundColor(Color.parseColor("#000000"));
		// The mask is added after the content, and a FrameLayout draws later children on top, so
		// the mask covers the image; both views share one set of MATCH_PARENT params.
		addView(maskingView,lp);
		maskingView.setAlpha(ALPHA_LOSE_FOCUS);
	}
	
	public void setImageResource(int resId){
		contentView.setImageResource(resId);
	}
	
	public void setImageDrawable(Drawable drawable){
		contentView.setImageDrawable(drawable);
	}
	
	public void setImageBitmap(Bitmap bitmap){
		contentView.setImageBitmap(bitmap);
	}
	
	@Override
	public void onFocused() {
		maskingView.setAlpha(ALPHA_GET_FOCUS);
	}

	@Override
	public void onUnFocused() {
		maskingView.setAlpha(ALPHA_LOSE_FOCUS);
	}
}
