/*
 * Draws an animated focus frame of stretched edge bitmaps and white lines around a target
 * rectangle on a host view's canvas, and repaints through that view's invalidate. The host must
 * call draw from its own drawing pass. setFocusRect saves the current frame as the start, sets the
 * target and starts a timed move; draw advances it through updateRect until it reaches the target,
 * then notifies the listener. setDrawFromMiddle instead widens the frame sideways from the
 * target's center, and both animations share the animStart clock. While nothing moves, draw pulses
 * the bitmap alpha and schedules its next repaint through a Handler message.
 */
package com.yunos.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Interpolator;

import com.yunos.magicsquare.interpolator.AliTweenInterpolator;
import com.yunos.magicsquare.sdk.R;

import java.util.Date;

public class FocusedPositionManager {

	// 显示 Focus
	private static final int SHOWFOCUS =  0x00;
	// 隐藏 Focus
	private static final int HIDEFOCUS = 0x01; 
	// 刷新 
	private static final int REFRESH = 0x02;
	// 默认的Focus延时
	public static final int DEFAULT_DELAYED_TIME = 1000;
	
	/**
	 * Duration in ms that divides elapsed time to give the middle-expansion progress.
	 */
	private static final int enterTime = 600;
	
	/**
	 * Edge thicknesses, reassigned in setScreenRect (38 and 18 at scale 1); being static, they are
	 * shared by all instances.
	 */
	private static int outRectLength = 13;
	private static int inRectLength = 12;
	
	/**
	 * The edge bitmaps, their paint and the pulse alpha are static, so setViewFocusBitmap or the
	 * pulse in one instance changes what every instance draws.
	 */
	private static Bitmap image_t = null;
	private static Bitmap image_b = null;
	private static Bitmap image_l = null;
	private static Bitmap image_r = null;
	private static Paint vPaint  = new Paint();
	
	/**
	 * The pulse runs between this floor and maxAlpha.
	 */
	private static final int MinAlpha = 125;
	private static int mAlpha = MinAlpha;
	
	private Rect drawRect = new Rect();
	/**
	 * Target of the frame; null until setScreenRect runs from the constructor, which setFocusRect
	 * and setDrawFromMiddle rely on.
	 */
	private Rect desRect;
	private Rect viewRect;
	/**
	 * Start of the current move; set equal to the drawn frame whenever an animation finishes or
	 * snaps.
	 */
	private Rect srcRect = new Rect();
	private Rect tempsRect = new Rect();
	private Rect tempLeftRect = new Rect();
	private Rect tempdRect = new Rect();
	private Rect tempMiddRect = new Rect();
	private int width;
	
	private int screen_width = 1920;
	private int screen_height = 1080;
	
	
	private int[] location=new int[2];  
	
	/**
	 * Length of a move in ms; updateRect divides elapsed time by it.
	 */
	private int animTimeTotal = 400;
	
	private long timePassed = 0;
	
	/**
	 * Wall-clock start in ms, shared by the move and the middle expansion, so starting either
	 * restarts the other's timing.
	 */
	private long animStart;
	private float interpolatedTime;
	
	private boolean isAnimOn = true;
	private boolean isAnimPlaying = false;
	private boolean isFocusVisible = true;
	private View mTargetView;
	
	/**
	 * Scale factors for the target insets and edge thicknesses; at 1 every value is used in pixels
	 * as written.
	 */
	private float DIV_W = 1; 
	private float DIV_H = 1;
	
	private int hOffset = 6; //边框图片对齐问题 
	private int wOffset = 6;
	
	
	
	private Paint MiddlePaint = new Paint();
	private int upheight = 0;
	private boolean isdrawFromMiddle = false;
	
	private int maxAlpha = 255;
	
	private boolean upAlpha = true;
	
	private boolean isAlphaAnimatonOn = true;
	
	private boolean isFirstEnterView = true;
	
	private OnAnimateEndListner mListner;
	
	private boolean isStopMiddleDraw = false;
	
	private View canvasView = null;
	
	Bitmap image_m;
	
	/***********************由坐标位置变形***********************/
	
	private int mCurrentFrame = 0;
	private int mFrameRate = 45;
	
	int intpolator = 0;
	
	Interpolator mInterpolator = null;
	
	public FocusedPositionManager( View view){
		
		canvasView = view;
		
		initializeFocusFrame();
	}
	
	public Paint getPaint(){
		return MiddlePaint;
	}
	
	/**
	 * Created without a Looper, so it binds to the Looper of the thread that constructs the
	 * manager, and delayed show, hide and refresh messages run there.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			if(msg.what == SHOWFOCUS ){
				
				setFocusVisible(true);
			}
			if(msg.what == HIDEFOCUS ){
				
				setFocusVisible(false);
			}
			
			if(msg.what == REFRESH){
				
				invalidate();
			}
			
		}
	};
	
	/**
	 * Loads bitmaps, then the default interpolator, then the rects; canvasView is already set, so
	 * the invalidate at the end reaches the host.
	 */
	private void initializeFocusFrame(){
	
		setViewFocusBitmap(canvasView.getResources(), R.drawable.alisdk_focus_up, R.drawable.alisdk_focus_down, R.drawable.alisdk_focus_left, R.drawable.alisdk_focus_right);

		ensureInterpolator();
		
		setScreenRect();
	}
	
	// 设置焦点边框上、下、左、右四张图片
	public void setViewFocusBitmap(Resources res,int img_t,int img_b,int img_l,int img_r){
		
		image_t = BitmapFactory.decodeResource(res , img_t);
		image_b = BitmapFactory.decodeResource(res , img_b);
		
		image_l = BitmapFactory.decodeResource(res , img_l);
		image_r = BitmapFactory.decodeResource(res , img_r);
		
	}
	
	private void setScreenRect(){
		
		// At scale 1 this gives 38 and 18, so both rects start as the 1920x1080 screen grown by 18
		// on each side: (-18, -18, 1938, 1098).
		outRectLength = (int) (38*DIV_W) ; 
		inRectLength = (int) (18*DIV_W);
		
		desRect = new Rect(0-inRectLength ,0-inRectLength ,screen_width + inRectLength ,screen_height + inRectLength);
		viewRect = new Rect(0-inRectLength ,0-inRectLength ,screen_width + inRectLength ,screen_height + inRectLength);
		
		invalidate();
	}
	
	/**
	 * 为了进入屏幕中间时做调整大小动画的重置
	 * */
	public void reSetAnimation(){
		
		// Stopping a running expansion sets isStopMiddleDraw, so the next draw replaces the
		// half-widened frame with the move's position.
		if(isdrawFromMiddle){
			
			isStopMiddleDraw = true;
			isdrawFromMiddle = false;
		}
		
		mAlpha = MinAlpha;
		upAlpha = true;
	}
	
	/**设置动画顺序一*/
	public void setDrawFromMiddle(boolean isMiddle){
		
		// Acts only on a change; it starts from a zero-width strip at the target's center. For
		// left 0 and right 401, the strip is 200 to 201, since integer halving rounds down.
		if(isdrawFromMiddle != isMiddle ){
			isdrawFromMiddle = isMiddle;
			int leftSmall = desRect.left + (desRect.right - desRect.left)/2; 
			int rightSmall = desRect.right - (desRect.right - desRect.left)/2; 
			drawRect.set(leftSmall, desRect.top, rightSmall, desRect.bottom);
			//重置播放时间
			timePassed=0;
			animStart = System.currentTimeMillis();
		}
		
	}
	
	/**边框由中间向两边展开*/
	private void startDrawFromMiddle(){
		
		timePassed = System.currentTimeMillis() - animStart;
		
		// The half-width grows by width * progress, so the full width is reached at progress = 0.5
		// (300 ms of the 600 ms enterTime).
		double progress = (double)timePassed / enterTime;
		
		if(progress >= 1.0){
			
			isdrawFromMiddle = false;
			drawRect.set(desRect);
			srcRect.set(drawRect);
			
			return;
		}
		
		// Example: width 400 at 150 ms gives progress 0.25, so left = desRect.left + 100 and right
		// = desRect.left + 300.
		width = desRect.right - desRect.left ;
		
		int left = (int) (desRect.left + ( width/2.0f - width * progress));
		int right = (int) (desRect.left + (width/2.0f + width * progress));
		
		// Ends within 5 px of full width, so truncating to int cannot leave the frame a pixel or
		// two short.
		if(right - left > width -5){
			isdrawFromMiddle = false;
			drawRect.set(desRect);
			srcRect.set(drawRect);
			
			return;
		}
		drawRect.set(left, desRect.top, right, desRect.bottom);
		
	}
	
	/*图片贴或线框*/
	public void draw(Canvas canvas){

		if(!isFocusVisible){
			return;
		}
		
		// A target given as a View is located only here, at draw time, in window coordinates.
		// setFocusRect marks a move as playing, so the branch below already advances it in this
		// same pass.
		if(isFirstEnterView && mTargetView != null){

			mTargetView.getLocationInWindow(location);
			viewRect.set(location[0] ,location[1],
					location[0] + mTargetView.getWidth(),
					location[1] + mTargetView.getHeight());
			
			setFocusRect(viewRect);
			
			isFirstEnterView = false;
		}
		
		// Expansion takes priority: a move flagged at the same time waits until the expansion
		// ends. With animations off, expansion does not advance here.
		if(isdrawFromMiddle){
			
			if(isAnimOn){
				startDrawFromMiddle();
			}
		}else if(isAnimPlaying){
			
			if(isAnimOn){
				updateRect();
			}else{
				// With animations off, a move snaps straight to the target and onAnimateEnd is not
				// called.
				drawRect.set(desRect);
				srcRect.set(drawRect);
				isAnimPlaying = false;
			}
		}
		
		if(isdrawFromMiddle){
			// If the frame is already wider than the target, expansion could only narrow it, so
			// both animations stop and the frame snaps to the target.
			if(drawRect.right - drawRect.left > desRect.right - desRect.left ){
				isdrawFromMiddle = false;
				isAnimPlaying = false;
				drawRect.set(desRect);
				srcRect.set(drawRect);
			}
		}
		
		/**重置Focus动画*/
		if(isStopMiddleDraw){
			
			// Set by reSetAnimation: the half-widened frame is recomputed from srcRect and desRect
			// in this pass, or set to the target when animations are off.
			if(isAnimOn){
				updateRect();
			}else{
				drawRect.set(desRect);
				srcRect.set(drawRect);
				isAnimPlaying = false;
			}
			
			isStopMiddleDraw = false;
		}
		
		this.drawBitmapCanvas(canvas);
		
		// Keeps redrawing every frame while a move runs. When idle, the alpha pulse instead
		// redraws about every 40 ms through REFRESH.
		if(isdrawFromMiddle){
			invalidate();
			
		}else if(isAnimPlaying){
			invalidate();
			
		}else if(isAlphaAnimatonOn){
			
			updateAlpha();
			// Removing first keeps at most one REFRESH pending, so repeated draws do not stack
			// faster repaints.
			mhandler.removeMessages(REFRESH);
			mhandler.sendEmptyMessageDelayed(REFRESH, 40);
		}
		
	}
	
	/**
	 * Draws a band along the top and another along the bottom of drawRect. Each band stretches
	 * image_t and image_b across the full width, with a 4 px white line between them, and caps its
	 * ends with 30 px wide image_l and image_r. A null source rect draws each whole bitmap scaled
	 * into its destination.
	 */
	private void drawBitmapCanvas(Canvas canvas) {
		
		int zoomk =  0;//缩放边框厚度系数
		int zoomt = 0;
		
		int aabb =  0;
		
		tempsRect.set(aabb + zoomk, aabb + zoomt, 100 + zoomk, outRectLength + inRectLength + zoomt);
		tempLeftRect.set( 0 , aabb + zoomk, 100+zoomk , outRectLength+inRectLength +zoomt);
		
		
		/***********************trueUp***********************/
		tempdRect.set(drawRect.left+zoomk , drawRect.top - outRectLength - hOffset +8 -zoomt,
						drawRect.right +zoomk , drawRect.top +inRectLength -hOffset+ 8 -zoomt);
		canvas.drawBitmap(image_t, null, tempdRect, vPaint);

		// At the default thicknesses the top image_t spans top-36 to top+20, so upheight is 56; it
		// sizes the lower image_t below.
		upheight = tempdRect.bottom - tempdRect.top;
		
		tempdRect.set(drawRect.left+zoomk , drawRect.top+ inRectLength - hOffset - 30 -zoomt, 
						drawRect.right +zoomk, drawRect.top+inRectLength -hOffset -10-zoomt);
		canvas.drawBitmap(image_b, null, tempdRect, vPaint);
		
		//中间连线
		tempMiddRect.set(drawRect.left+zoomk , drawRect.top+ inRectLength - hOffset - 24 -zoomt,
			drawRect.right +zoomk, drawRect.top + inRectLength -hOffset -20 -zoomt);
		
		// Color and alpha are reset on every draw, so changes a caller makes to these through
		// getPaint do not persist; the lines ignore the alpha pulse.
		MiddlePaint.setColor(Color.WHITE);
		MiddlePaint.setAlpha(185);
		canvas.drawRect(tempMiddRect, MiddlePaint);
		
		// The top caps span top-38 to top+12 vertically, just outside the left and right edges.
		tempdRect.set(drawRect.left+zoomk -30, drawRect.top+ inRectLength - wOffset - 50 -zoomt,
											drawRect.left +zoomk, drawRect.top + inRectLength -hOffset);
		canvas.drawBitmap(image_l, null, tempdRect, vPaint);
		
		tempdRect.set(drawRect.right+zoomk , drawRect.top +inRectLength - wOffset - 50 -zoomt,
											drawRect.right +zoomk+ 30, drawRect.top + inRectLength -hOffset);
		canvas.drawBitmap(image_r, null, tempdRect, vPaint);
		
		
		/***********************downTrue***********************/
		tempdRect.set(drawRect.left+zoomk , drawRect.bottom - inRectLength + hOffset+5 +zoomt,
				drawRect.right +zoomk, drawRect.bottom - inRectLength + hOffset + upheight -10 + zoomt);
		// With upheight 56 this lower image_t spans bottom-7 to bottom+34.
		canvas.drawBitmap(image_t, null, tempdRect, vPaint);
		
		tempdRect.set(drawRect.left+zoomk , drawRect.bottom - inRectLength + hOffset-3 +zoomt,
				drawRect.right +zoomk, drawRect.bottom + outRectLength + hOffset-15 + zoomt);
		canvas.drawBitmap(image_b, null, tempdRect, vPaint);
		
		tempMiddRect.set(drawRect.left + zoomk ,drawRect.bottom - inRectLength + hOffset+20 + zoomt, 
				drawRect.right +zoomk, drawRect.bottom - inRectLength + hOffset + 24 +zoomt);
		canvas.drawRect(tempMiddRect, MiddlePaint);
		
		tempdRect.set(drawRect.left+zoomk -30, drawRect.bottom - inRectLength + hOffset+10 +zoomt, 
				drawRect.left +zoomk, drawRect.bottom - inRectLength + hOffset + 42 + zoomt);
		canvas.drawBitmap(image_l, null, tempdRect, vPaint);
		
		tempdRect.set(drawRect.right + zoomk , drawRect.bottom - inRectLength + hOffset + 10 +zoomt,
				drawRect.right +zoomk + 30, drawRect.bottom - inRectLength + hOffset + 42 + zoomt);
		canvas.drawBitmap(image_r, null, tempdRect, vPaint);
		
		
	}

	/**
	 * A triangle wave in steps of 6. From 125 it takes 22 calls to pass 255 and clamp, then 22
	 * more to drop below 125 and clamp. At one call per 40 ms refresh, a full cycle lasts roughly
	 * 1.8 s.
	 */
	private void updateAlpha(){
		if(upAlpha){
			mAlpha += 6;
			if(mAlpha > maxAlpha){
				upAlpha = false;
				mAlpha = maxAlpha;
			}
		}else{
			mAlpha -= 6;
			if(mAlpha < MinAlpha){
				upAlpha = true;
				mAlpha = MinAlpha;
			}
		}
		
		vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		vPaint.setAlpha(mAlpha);
		
	}
		
	/* 动画相关  start 由边框位置变化控制*/
	public void setInterpolator(Interpolator i) {
		mInterpolator = i;
	}

	public Interpolator getInterpolator() {
		return mInterpolator;
	}
	
	/**
	 * Only fills in the default when none is set; setting null later makes updateRect fall back to
	 * linear progress.
	 */
	protected void ensureInterpolator() {
		if (mInterpolator == null) {
			mInterpolator = AliTweenInterpolator.SCROLL_INTERPOLATOR;
		}
	}
	
	/*计算边框由srcRect到desRect的坐标*/
	private void updateRect(){
		
		// Progress comes from wall-clock time, so a move lasts animTimeTotal however often frames
		// are drawn.
		timePassed = System.currentTimeMillis() - animStart;
		
		float progress = (float)timePassed / (float)animTimeTotal;
		
		if(progress >= 1.0){
			
			isAnimPlaying = false;
			drawRect.set(desRect);
			srcRect.set(drawRect);
			
			// Completion snaps the frame exactly onto the target before notifying, so the listener
			// sees the final position.
			if(mListner != null){
				
				mListner.onAnimateEnd();
			}
			
			return;
		}
		
		if (mInterpolator != null) {
			interpolatedTime = mInterpolator.getInterpolation(progress);
		} else {
			interpolatedTime = progress;
		}
		
		width = desRect.right - desRect.left;
		
		// Each edge moves by the eased fraction of its distance. Example: src.left 100, des.left
		// 300 and eased time 0.5 give nl = 100 and left = 200.
		int nl = (int) (interpolatedTime * (desRect.left - srcRect.left));
		int nt = (int) (interpolatedTime * (desRect.top - srcRect.top));
		int nr = (int) (interpolatedTime * (desRect.right - srcRect.right));
		int nb = (int) (interpolatedTime * (desRect.bottom - srcRect.bottom));
		
		drawRect.set(srcRect.left + nl, srcRect.top + nt, 
				srcRect.right + nr, srcRect.bottom + nb);
		
	}
	
	private void updateRect2() {
		if(mCurrentFrame==0){//该方法保护机制
			drawRect.set(srcRect);
		}
        if (mCurrentFrame >= mFrameRate) {
        	
        	isAnimPlaying = false;
        	
        	drawRect.set(desRect);
			srcRect.set(drawRect);
			
			if(mListner != null){
				mListner.onAnimateEnd();
			}
			
        } else {
    		float coef = (float)mCurrentFrame/(float)mFrameRate;
            coef = mInterpolator.getInterpolation(coef);

            drawRect.left += (desRect.left - drawRect.left) * coef;
			drawRect.right += (desRect.right - drawRect.right) * coef;
			drawRect.top += (desRect.top - drawRect.top) * coef;
			drawRect.bottom += (desRect.bottom - drawRect.bottom) * coef;
			
			++mCurrentFrame;
        }
	}
	/* 动画相关  end*/
	public void setFocusRect(Rect rect){
		
		// The rect's edges are read here, so later changes to the caller's Rect have no effect.
		setFocusRect(rect.left,rect.top,rect.right,rect.bottom);
	}
	
	public void setFocusRect(int  left,int  top,int  right,int  bottom){
		

		// Each new target restarts the alpha pulse from its floor.
		mAlpha = MinAlpha;
		upAlpha = true;
		// Starting from the drawn frame, not the old target, lets an interrupted move continue
		// from where it shows. Before any draw, drawRect is empty at (0,0), so the first move
		// grows from there.
		srcRect.set(drawRect);
		
		/** 动画的边框位置*/
		desRect.set((int)(left + 0 * DIV_W ), (int)(top + 5* DIV_H), (int)(right - 0* DIV_W ), (int)(bottom -9*DIV_H));
		// Example: target (100,100,300,200) becomes desRect (100,105,300,191), top inset by 5 and
		// bottom by 9 at scale 1.
		timePassed = 0;
		animStart =  new Date().getTime();
		
		mCurrentFrame = 0;
		
		startFocus();
	}
	
	
	public void setFocusRect(View v){
		
		// Null is ignored and keeps the previous target view.
		if(v != null){
			
			isFirstEnterView = true;
			
			mTargetView = v;
		}
	}
	
	/**
	 * onAnimateStart fires before the first frame of the move is drawn.
	 */
	private void startFocus(){
		
		isAnimPlaying = true;
		
		if(mListner != null){
			mListner.onAnimateStart();
		}
		
		invalidate();
	}
	
	public long getAnimTimeTotal() {
		return animTimeTotal;
	}
	
	public void setAnimTimeTotal(int time){
		animTimeTotal = time;
	}

	public boolean isAnimOn() {
		return isAnimOn;
	}

	/**
	 * When off, moves snap to their target and the middle expansion does not advance.
	 */
	public void setAnimOn(boolean isAnimOn) {
		this.isAnimOn = isAnimOn;
	}
	
	public void setFocusVisible(boolean isVisible){
		
		isFocusVisible = isVisible;
		invalidate();
	}
	
	public void setFocusVisible(boolean isVisible, int delayedtimeMills){

		// Negative delays act as zero. Earlier show or hide messages are not cancelled, so each
		// one still fires in delay order.
		if(delayedtimeMills < 0){
			delayedtimeMills = 0;
		}
		
		if(isVisible){
			
			mhandler.sendEmptyMessageDelayed(SHOWFOCUS, delayedtimeMills);
		}else{
			
			mhandler.sendEmptyMessageDelayed(HIDEFOCUS, delayedtimeMills);
			
		}
		
	}
	
	public void setAnimateEndListner(OnAnimateEndListner listner){
		
		mListner = listner;
	}
	
	
	/**
	 * Each repaint request goes through the host view given to the constructor.
	 */
	public void invalidate(){
		
		if(canvasView != null){
			
			canvasView.invalidate();
		}
	}
	
	/**
	 * onAnimateStart comes from startFocus and onAnimateEnd from updateRect when a timed move
	 * completes.
	 */
	public interface OnAnimateEndListner{
		void onAnimateEnd();
		void onAnimateStart();
	}
}
