/*
 * Draws a horizontal progress bar from two images: the progress image fills the part from the left
 * edge to the current fraction, and the background image covers the rest. Text, if set, is drawn
 * centred on top. setProgress stores the value and invalidates the view. onDraw takes the view
 * size on its first pass, updateRect turns progress into pixel rectangles (optionally eased by an
 * interpolator), and drawBitmapCanvas paints them. The Paint objects are static and shared by
 * every instance, and each new instance re-applies the same colours in init.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * @Description: 滚动的图片
 * 
 */
public class AliHorizontalProgress extends View {

	@SuppressWarnings("unused")
	private static final String TAG = "AliHorizontalProgress";
	protected static final int START_ANIMATION = 0;
	protected static final int STOP_ANIMATION = 1;
	/**
	 * Shared by all instances. curRectPaint and nextPaint are never coloured, so they keep Paint's
	 * default black.
	 */
	private static Paint currentPaint = new Paint();
	private static Paint nextPaint = new Paint();
	private static Paint curRectPaint = new Paint();
	private static Paint nextRectPaint = new Paint();
	private static Paint textPaint = new Paint();
	private Rect currentRect = new Rect();
	private Rect nextRect = new Rect();
	private Rect currenSrcRect = new Rect();
	private Rect nextSrcRect = new Rect();
	private Rect textRect = new Rect();

	/**
	 * Filled from the view size on the first onDraw, which overwrites any earlier setImageWidth or
	 * setImageHeight. Later resizes of the view are not picked up.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	private int maxProgress = 100;
	private int mProgress;
	private String mProgressText;
	private float interpolatedTime;
	private boolean isVisablEnable = true;
	private boolean upAlpha = true;
	private boolean isFirstEnter = true;
	private int width;
	int intpolator = 0;
	private Interpolator mInterpolator = null;
	ArrayList<Bitmap> mBitmap = new ArrayList<Bitmap>();
	private Bitmap image_current;
	private Bitmap image_next;
	private Object paint;
	private Context mContext;

	public AliHorizontalProgress(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AliHorizontalProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public AliHorizontalProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public void setProgressBackground(int resId) {
		// Drawn in the part not yet filled. A missing or recycled bitmap falls back to a plain
		// rectangle.
		image_current = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	public void setProgressImage(int resId) {
		// Drawn in the filled left part. A missing or recycled bitmap falls back to a red
		// rectangle.
		image_next = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	private void init() {

		currentPaint.setColor(Color.BLACK);
		
		nextRectPaint.setColor(Color.RED);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(32);
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isVisablEnable) {
			if (isFirstEnter) {

				// Clearing the flag first means the size is captured only once per view instance.
				isFirstEnter = false;

				mWidth = getWidth();
				mHeight = getHeight();

				currentRect.left = 0;
				currentRect.top = 0;
				currentRect.right = mWidth;
				currentRect.bottom = mHeight;

				nextRect.left = 0;
				nextRect.top = 0;
				nextRect.right = 0;
				nextRect.bottom = 0;
			}

			updateRect();
			drawBitmapCanvas(canvas);
			
			super.onDraw(canvas);
		}
	};

	private void drawBitmapCanvas(Canvas canvas) {

		// Example: with mWidth 400 at 25%, nextRect spans 0..100, so the progress image shows its
		// right-hand slice 300..400 and appears to slide in from the left. The background shows
		// its own slice 100..400 in place.
		nextSrcRect.set(mWidth - nextRect.right, 0, mWidth, mHeight);
		currenSrcRect.set(currentRect.left, 0, mWidth, mHeight);

		if (image_current != null && !image_current.isRecycled()) {
			canvas.drawBitmap(image_current, currenSrcRect, currentRect, currentPaint);
		} else {
			canvas.drawRect(currentRect, curRectPaint);
		}
		if (image_next != null && !image_next.isRecycled()) {
			canvas.drawBitmap(image_next, nextSrcRect, nextRect, nextPaint);
		} else {
			canvas.drawRect(nextRect, nextRectPaint);
		}
		/* 画文字 */
		if (mProgressText != null) {

			textPaint.getTextBounds(mProgressText, 0, mProgressText.length(), textRect);

			// Text bounds are measured from the baseline, so centerY is negative. Subtracting it
			// moves the baseline down until the text sits vertically centred.
			int x = (this.getWidth() / 2) - textRect.centerX();
			int y = (this.getHeight() / 2) - textRect.centerY();

			canvas.drawText(mProgressText, x, y, textPaint);
		}
	}


	public interface OnAnimateEndListner {
		public void onAnimateEnd();

		public void onAnimateStart();
	}

	public void setInterpolator(Interpolator i) {
		mInterpolator = i;
	}

	public Interpolator getInterpolator() {
		return mInterpolator;
	}

	protected void ensureInterpolator() {
		if (mInterpolator == null) {
			mInterpolator = new AccelerateDecelerateInterpolator();
		}
	}

	public void setProgress(int value) {
		// Stores the raw value, so values above the maximum are kept. updateRect treats any
		// fraction of 1 or more as full.
		mProgress = value;
		if(mProgress > maxProgress){
			value = maxProgress;
		}
		invalidate();
	}

	/**
	 * @Description: 按当前进度计算已完成部分与未完成部分的绘制区域
	 */
	private void updateRect() {
        // The float cast prevents integer division. With maxProgress 0 and a positive progress the
        // fraction is infinity, and the bar draws as full.
        float fraction=(float)mProgress/maxProgress;
        if(fraction>=1){
            // Full bar: currentRect has zero height and the progress image covers the whole view.
            currentRect.set(0, mHeight, mWidth, mHeight);
            nextRect.set(0, 0, mWidth, mHeight);
        }else{
		// Example with no interpolator: mWidth 400 and fraction 0.5 give a background area of
		// 200..400 and a progress area of 0..200.
		if (mInterpolator != null)
			interpolatedTime = mInterpolator.getInterpolation(fraction);
		else 
		    interpolatedTime = fraction;
		width = nextRect.right - nextRect.left;

		//把整个前半部分拼装起来
		currentRect.set((int) (interpolatedTime * mWidth), 0, mWidth, mHeight);
		
		//把整个后半部分拼装起来
		nextRect.set(0, 0, (int) (interpolatedTime * mWidth), mHeight);
        }
	}

	public interface ISwitchViewIndex {
		public void onPlayViewIndex(int index);
	}

	public void setMaxProgress(int maxValue) {
		// Does not invalidate, so the new maximum shows on the next redraw.
		this.maxProgress = maxValue;
	}

	
	public void setImageWidth(int width){
		this.mWidth = width;
	}
	
	public void setImageHeight(int height){
		this.mHeight = height;
	}
	
	/**
	 * 
	 * @Description: 设置显示进度文字。 文字只显示再中间
	 * @param text
	 */
	public void setText(String text) {
		// Does not invalidate, so the text appears on the next redraw. null hides it.
		this.mProgressText = text;
	}

	public int getMax() {
		return this.maxProgress;
	}

}
