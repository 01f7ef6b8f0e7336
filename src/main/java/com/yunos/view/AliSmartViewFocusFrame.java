/*
 * Draws an animated decorative frame around whichever view currently has focus in this view's
 * window. Each onDraw asks the root view for the focused view, and updateRect turns its position
 * into a target rect desRect in this view's coordinates. drawRect is then eased from srcRect
 * toward desRect over timeTotal milliseconds; while the focused view itself slides on screen, a
 * chasing rule decides per axis whether the target follows it. Four shared static bitmaps are
 * stretched around drawRect with a pulsing alpha. Redraws keep coming from computeScroll until
 * five seconds after the last key event or focus change.
 */
package com.yunos.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.yunos.magicsquare.interpolator.AliTweenInterpolator;
import com.yunos.magicsquare.sdk.R;
import com.yunos.magicsquare.utility.AliLogUtil;

import java.util.Date;

/**
 * Expects to be laid over the focusable content so its own coordinates can frame any focused view.
 */
public class AliSmartViewFocusFrame extends View implements View.OnKeyListener {
	public static final int DEFAULT_DELAYED_TIME = 1000;
	private static final String TAG = "AliSmartViewFocusFrame";
	/**
	 * Message codes for mhandler, used by the delayed setFocusVisible.
	 */
	private static final int SHOWFOCUS = 0;
	private static final int HIDEFOCUS = 1;
	/**
	 * Floor of the alpha pulse; the white middle lines use MinAlpha + 60 = 185.
	 */
	private static final int MinAlpha = 125;

	/**
	 * These are static, so every instance's setScreenRect overwrites them for all instances: 38
	 * and 18 while DIV_W is 1.
	 */
	private static int outRectLength = 13;
	private static int inRectLength = 12;

	/**
	 * Shared by all instances and decoded only while null, so the first resources loaded are kept
	 * for good.
	 */
	private static Bitmap image_t = null, image_b = null, image_l = null,
			image_r = null;

	/**
	 * vPaint and mAlpha are shared, so every visible frame instance advances the same pulse in
	 * updateAlpha.
	 */
	private static Paint vPaint = new Paint();
	private static int mAlpha = MinAlpha; // 全局变量，只初始化一次

	private Context mContext;

	// 绘制当前位置
	private Rect drawRect = new Rect(), srcRect = new Rect();
	// 要绘制到的位置
	private Rect desRect;
	// 动画起始时间
	private long animStart;
	private Rect mTempRect = new Rect();

	private Rect initDestRect = new Rect();

	/**
	 * Screen rect of the focused view as seen on the previous frame; the next frame subtracts it
	 * to measure how far the view moved.
	 */
	private Rect destScreenRect = new Rect();
	private Rect initDestScreenRect =  new Rect();
	private Rect srcScreenRect = new Rect();

	private Rect tempsRect = new Rect();
	private Rect tempLeftRect = new Rect();
	private Rect tempdRect = new Rect();
	private Rect tempMiddRect = new Rect();
	/**
	 * Used only for the initial rects in setScreenRect, before any focus is known.
	 */
	private int screen_width = 1920;
	private int screen_height = 1080;
	int screenCenterX = screen_width / 2;
	int screenCenterY = screen_height / 2;

	private int[] location = new int[2];
	private View mTargetView;

	private long animTimeTotal = 600L;
	private long timePassed = 0L;
	private long timeTotal;

	private boolean isAnimOn = true;
	private boolean isAnimPlaying = false;
	private boolean isFocusVisible = true;

	/**
	 * Scale factors applied to lengths and insets; at 1 every length equals its base value.
	 */
	private float DIV_W = 1;
	private float DIV_H = 1;
	private int hOffset = 0;
	private int wOffset = 0;


	private Paint MiddlePaint = new Paint();
	private int upheight = 0;
	private boolean isdrawFromMiddle = false;
	private int maxAlpha = 255;
	private boolean upAlpha = true;
	private boolean isSetView = false;

	/**
	 * When true, computeScroll stops scheduling redraws; keyEventOver sets it 5 s after the last
	 * key event or focus change.
	 */
	boolean iskeyEventOver = false;
	boolean DEBUG = false;
	Interpolator mInterpolator = AliTweenInterpolator.SCROLL_INTERPOLATOR;
	Runnable keyEventOver = new Runnable() {

		@Override
		public void run() {
			iskeyEventOver = true;
		}
	};

	private boolean isStopDraw = false;
	/**
	 * Duration in milliseconds of the grow-from-middle effect.
	 */
	private int enterTime = 300;

	private Rect viewRect;
	private OnAnimateEndListner mListner;
	private int width;

	private Rect focusViewRect = new Rect();

	private Rect rootViewRect = new Rect();
	private long lastMovingTime;
	/**
	 * Per axis, true makes the target follow the moving focused view; false keeps the target
	 * centred on the frame's current position on that axis.
	 */
	boolean chasingFocusX = true;
	boolean chasingFocusY = true;
	int totalDistanceX;
	int totalDistanceY;
	float jitter = 0;
	long initMovingTime;
	Bitmap image_m;

	/**
	 * Focus before the latest change; its left neighbour also counts in the X chasing test.
	 */
	View srcFocusView;
	View dstFocusView;
	int focusViewAccmulateDistanceX;
	int focusViewAccmulateDistanceY;
	int focusViewMovingVelocityX;
	int focusViewMovingVelocityY;
	int movingFocusLeft;
	int movingFocusTop;
	int jitterDistance;
	private boolean focusMoving;
	boolean viewChanged = false;
	public AliSmartViewFocusFrame(Context context) {
		super(context);
		mContext = context;
		initializeFocusFrame();
	}

	public AliSmartViewFocusFrame(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initializeFocusFrame();
	}

	public AliSmartViewFocusFrame(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeFocusFrame();
	}

	/**
	 * setScreenRect must run before startFocus, because startFocus writes into desRect, which
	 * setScreenRect creates.
	 */
	private void initializeFocusFrame() {
		setViewFocusBitmap(mContext.getResources(), R.drawable.alisdk_focus_up,
				R.drawable.alisdk_focus_down,
				R.drawable.alisdk_focus_left, R.drawable.alisdk_focus_right);
		setScreenRect();
		startFocus();

		getRootView().setOnKeyListener(this);
	}

	/**
	 * Each slot is decoded only while still null, so later calls with other ids change nothing
	 * once all four exist.
	 */
	public void setViewFocusBitmap(Resources res, int img_t, int img_b,
			int img_l, int img_r) {
		if (image_t == null)// 图片只解码一次
			image_t = BitmapFactory.decodeResource(res, img_t);
		if (image_b == null)
			image_b = BitmapFactory.decodeResource(res, img_b);
		if (image_l == null)
			image_l = BitmapFactory.decodeResource(res, img_l);
		if (image_r == null)
			image_r = BitmapFactory.decodeResource(res, img_r);
	}

	/**
	 * Both rects start as the whole screen widened by inRectLength on every side; with 18 that is
	 * (-18, -18, 1938, 1098).
	 */
	private void setScreenRect() {
		outRectLength = (int) (38 * DIV_W);
		inRectLength = (int) (18 * DIV_W);

		desRect = new Rect(-inRectLength, -inRectLength, screen_width
				+ inRectLength, screen_height
				+ inRectLength);
		viewRect = new Rect(-inRectLength, -inRectLength, screen_width
				+ inRectLength, screen_height
				+ inRectLength);

		invalidate();
	}

	/**
	 * Ends the grow-from-middle effect; isStopDraw makes the next onDraw snap to the target if
	 * animations are off.
	 */
	public void reSetAnimation() {
		if (isdrawFromMiddle) {
			isStopDraw = true;
			isdrawFromMiddle = false;
		}
	}

	/**
	 * Collapses drawRect to the vertical centre line of desRect; for left 0 and width 401, left is
	 * 200 and right 401 - 200 = 201. animStart is reset here and is also the clock updateRect
	 * reads.
	 */
	public void setDrawFromMiddle(boolean isdrawFromMiddle) {
		this.isdrawFromMiddle = isdrawFromMiddle;
		int left = desRect.left + (desRect.right - desRect.left) / 2;
		int right = desRect.right - (desRect.right - desRect.left) / 2;

		drawRect.set(left, desRect.top, right, desRect.bottom);
		timePassed = 0;
		animStart = new Date().getTime();
	}

	/**
	 * Called from onDraw while the effect and animations are both on; progress is time since
	 * animStart over enterTime, and at 1 or more the frame snaps to desRect.
	 */
	public void startdrawFromMiddle() {
		timePassed = System.currentTimeMillis() - animStart;
		double progress = (double) timePassed / enterTime;
		if (progress >= 1.0) {
			isdrawFromMiddle = false;
			drawRect.set(desRect);
			srcRect.set(drawRect);
		} else {
			width = desRect.right - desRect.left;
			// The half-width grows by width*progress, so the frame reaches full width at progress
			// 0.5. The width-5 check ends the effect early. For example, a width of 400 and progress
			// 0.3 give left = desRect.left+80 and right = desRect.left+320.
			int left = (int) (desRect.left + (width / 2.0f - width * progress));
			int right = (int) (desRect.left + (width / 2.0f + width * progress));

			if (right - left > width - 5) {
				isdrawFromMiddle = false;
				drawRect.set(desRect);
				srcRect.set(drawRect);
			} else {
				drawRect.set(left, desRect.top, right, desRect.bottom);
			}
		}
	}

	/* 画框的位置 */
	protected void onDraw(Canvas canvas) {
		// With no focused view nothing is drawn, but invalidate keeps polling on every frame until
		// focus appears.
		View curFocus = getRootView().findFocus();
		if (null == curFocus) {
			invalidate();
		} else {
			updateRect(curFocus);
			if (isFocusVisible) {
				// The first frame that has focus snaps to the target instead of growing out of the
				// empty starting drawRect.
				if (!isSetView) {
					drawRect.set(desRect);
					srcRect.set(desRect);
					isSetView = true;
				}
				// The middle effect takes precedence; with animations off, a pending start
				// animation is cut short and snapped once.
				if (isdrawFromMiddle && isAnimOn) {
					this.startdrawFromMiddle();
				} else if (isAnimPlaying && !isAnimOn) {
					drawRect.set(desRect);
					srcRect.set(drawRect);
					isAnimPlaying = false;
				}
				// Stops the middle effect if it ever grows wider than its target.
				if (isdrawFromMiddle
						&& drawRect.right - drawRect.left > desRect.right
								- desRect.left) {
					isdrawFromMiddle = false;
					isAnimPlaying = false;
					drawRect.set(desRect);
					srcRect.set(drawRect);

				}
				// isStopDraw is consumed once, whether or not it caused a snap.
				if (isStopDraw) {
					if (!isAnimOn) {
						drawRect.set(desRect);
						srcRect.set(drawRect);
						isAnimPlaying = false;
					}
					isStopDraw = false;
				}
				tempsRect.set(0, 0, 100, outRectLength + inRectLength);
				tempLeftRect.set(0, 0, 100, outRectLength + inRectLength);

				/** 上部边框花边 */
				tempdRect.set(0 + drawRect.left, drawRect.top - outRectLength
						- hOffset + 8, 0 + drawRect.right, drawRect.top
						+ inRectLength - hOffset + 8);
				canvas.drawBitmap(image_t, null, tempdRect, vPaint);
				upheight = tempdRect.bottom - tempdRect.top;
				/** 内部边框底部线 */
				tempdRect.set(0 + drawRect.left, drawRect.top + inRectLength
						- hOffset - 30, 0 + drawRect.right, drawRect.top
						+ inRectLength - hOffset - 10);
				canvas.drawBitmap(image_b, null, tempdRect, vPaint);
				/** 中间白线 */
				tempMiddRect.set(0 + drawRect.left, drawRect.top + inRectLength
						- hOffset - 24, 0 + drawRect.right, drawRect.top
						+ inRectLength - hOffset - 20);
				MiddlePaint.setColor(Color.WHITE);
				MiddlePaint.setAlpha(MinAlpha + 60);
				canvas.drawRect(tempMiddRect, MiddlePaint);
				/** 内部边框左边框花边 */
				tempdRect.set(0 + drawRect.left - 30, drawRect.top
						+ inRectLength - wOffset - 50, 0 + drawRect.left,
						drawRect.top + inRectLength - hOffset);
				canvas.drawBitmap(image_l, null, tempdRect, vPaint);

				/** 内部边框右边框花边 */
				tempdRect.set(0 + drawRect.right, drawRect.top + inRectLength
						- wOffset - 50, 0 + drawRect.right + 30, drawRect.top
						+ inRectLength - hOffset);
				canvas.drawBitmap(image_r, null, tempdRect, vPaint);


				// Reuses the top bitmap below the frame, from bottom - 13 to bottom + 28 with
				// upheight 56.
				tempdRect.set(0 + drawRect.left, drawRect.bottom
						- inRectLength + hOffset + 5, 0 + drawRect.right,
						drawRect.bottom - inRectLength + hOffset + upheight
								- 10);
				canvas.drawBitmap(image_t, null, tempdRect, vPaint);
				/** 内部边框底部线 */
				tempdRect.set(0 + drawRect.left, drawRect.bottom
						- inRectLength + hOffset - 3, 0 + drawRect.right,
						drawRect.bottom + outRectLength + hOffset - 15);
				canvas.drawBitmap(image_b, null, tempdRect, vPaint);
				/** 中间白线 */
				tempMiddRect.set(0 + drawRect.left, drawRect.bottom
						- inRectLength + hOffset + 20, 0 + drawRect.right,
						drawRect.bottom - inRectLength + hOffset + 24);
				canvas.drawRect(tempMiddRect, MiddlePaint);
				/** 内部边框左边框花边 */
				tempdRect.set(0 + drawRect.left - 30, drawRect.bottom
						- inRectLength + hOffset + 10, 0 + drawRect.left,
						drawRect.bottom - inRectLength + hOffset + 42);
				canvas.drawBitmap(image_l, null, tempdRect, vPaint);

				/** 内部边框右边框花边 */
				tempdRect.set(0 + drawRect.right, drawRect.bottom
						- inRectLength + hOffset + 10,
						0 + drawRect.right + 30, drawRect.bottom
								- inRectLength + hOffset + 42);
				canvas.drawBitmap(image_r, null, tempdRect, vPaint);
				// The new alpha applies to the next frame, since this frame's bitmaps already used
				// the old one.
				updateAlpha();
				// Only these two effects redraw from onDraw itself; focus moves rely on the
				// computeScroll loop.
				if (isdrawFromMiddle) {
					this.invalidate();
				} else if (isAnimPlaying) {
					this.invalidate();
				}
			}
		}
	}

	/**
	 * Triangle wave between 125 and 255 in steps of 3, so each rise or fall takes about 44 frames;
	 * 125 + 3 * 44 = 257 clamps to 255.
	 */
	private void updateAlpha() {
		if (upAlpha) {
			mAlpha += 3;
			if (mAlpha > maxAlpha) {
				upAlpha = false;
				mAlpha = maxAlpha;
			}
		} else {
			mAlpha -= 3;
			if (mAlpha < MinAlpha) {
				upAlpha = true;
				mAlpha = MinAlpha;
			}
		}
		vPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		vPaint.setAlpha(mAlpha);
	}

	/**
	 * Window positions cancel out the shared offset; self at (100, 50) and v at (300, 200) give
	 * left 200, top 150, sized by v's measured size.
	 */
	public void getViewRectRelativeToSelf(View v, Rect r) {
		// 以窗口坐标计算v相对于本view的位置
		int[] loc = new int[2];
		this.getLocationInWindow(loc);
		int x = loc[0];
		int y = loc[1];
		v.getLocationInWindow(loc);
		int vX = loc[0];
		int vY = loc[1];

		int left = vX - x;
		int top = vY - y;
		r.set(left, top, left + v.getMeasuredWidth(), top
				+ v.getMeasuredHeight());
	}

	private void debuglog(String log) {
		if (DEBUG)
			AliLogUtil.d(TAG, log);
	}

	/**
	 * Returns a new rect each call, empty when v is null.
	 */
	Rect getScreenRect(View v) {
		Rect rect = new Rect();
		if (v != null) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			rect.set(location[0], location[1], location[0] + v.getWidth(),
					location[1] + v.getHeight());
		}

		return rect;
	}

	/**
	 * Returns mTempRect itself, so a later call overwrites any result a caller kept; a null
	 * argument returns it unchanged.
	 */
	Rect getScreenRectSelf(Rect self) {
		if (self != null) {
			int[] location = new int[2];
			this.getLocationOnScreen(location);
			int left = location[0] + self.left;
			int top = location[1] + self.top;
			mTempRect.set(left, top, left + self.width(), top + self.height());
		}

		return mTempRect;
	}

	/**
	 * null means no focusable view to the left; any exception, such as a root that is not a
	 * ViewGroup, yields the non-null root view instead.
	 */
	View getLeftFocusView(View curView) {
		View ret = null;
		try {
			ret = FocusFinder.getInstance().findNextFocus(
					(ViewGroup) this.getRootView(), curView, View.FOCUS_LEFT);
		} catch (Exception e) {
			ret = this.getRootView();
		}

		return ret;
	}

	/* 输入参数：当前有focus的view */
	private void updateRect(View curFocus) {
		if (null != curFocus) {
			/**
			 * 焦点切换到新的view时初始化rect，mTargetView代表当前的view。
			 */

			if (curFocus != mTargetView) {
				srcFocusView = dstFocusView;
				mTargetView = curFocus;
				dstFocusView = curFocus;

				this.getViewRectRelativeToSelf(curFocus, focusViewRect);
				destScreenRect = getScreenRect(curFocus);
				initDestScreenRect.set(destScreenRect);

				this.srcScreenRect = getScreenRectSelf(this.drawRect);

				srcRect.set(drawRect);

				desRect.set(this.focusViewRect);

				initDestRect.set(desRect);
				movingFocusLeft = curFocus.getLeft();
				movingFocusTop = curFocus.getTop();
				
				timePassed = 0;
				animStart = (new Date()).getTime();
				timeTotal = this.animTimeTotal;

				focusViewMovingVelocityX = 0;
				focusViewMovingVelocityY = 0;
				focusViewAccmulateDistanceX = 0;
				focusViewAccmulateDistanceY = 0;
				// Centre distances drive the chasing tests; source centre x 100 and target centre
				// x 500 give totalDistanceX 400.
				int desCenterX = (desRect.left + desRect.right) / 2;
				int srcCenterX = (srcRect.left + srcRect.right) / 2;
				int desCenterY = (desRect.top + desRect.bottom) / 2;
				int srcCenterY = (srcRect.top + srcRect.bottom) / 2;
				totalDistanceX = Math.abs(desCenterX - srcCenterX);
				totalDistanceY = Math.abs(desCenterY - srcCenterY);

				iskeyEventOver = false;
				// 防止drawfocus无法结束
				removeCallbacks(keyEventOver);
				// A focus change counts as activity, keeping the computeScroll redraw loop alive
				// for another 5 s.
				postDelayed(keyEventOver, 5000);
				AliLogUtil.d(AliSmartViewFocusFrame.class,"focus changed");
				lastMovingTime = animStart;
				initMovingTime = animStart;
				jitter = 0;
				// Both axes start by holding position; the tests below switch them to chasing.
				this.chasingFocusX = this.chasingFocusY = false;
				focusMoving = false;
				viewChanged = true;
			} else {
				// Same focus as before: the view may be scrolling, so its screen position is
				// compared with the previous frame's.
				long curTime = System.currentTimeMillis();
				long stepTime = curTime - lastMovingTime;

				int ViewMovingDistanceX =0;
				int ViewMovingDistanceY = 0;
				// Measured from initMovingTime and capped at 1, then eased to give how far the
				// frame should have travelled.
				float timeElapsed = (curTime - initMovingTime) * 1.0f
						/ timeTotal;
				if(timeElapsed >1.0)
					timeElapsed = 1.0f;
				
				Rect screenFocusViewRect = getScreenRect(curFocus);

				this.getViewRectRelativeToSelf(curFocus, focusViewRect);
				
				timeElapsed = mInterpolator.getInterpolation(timeElapsed);
				int expectedDistanceX = (int) (totalDistanceX * timeElapsed);
				int expectedDistanceY = (int) (totalDistanceY * timeElapsed);
				
				focusViewMovingVelocityX = (int) ((screenFocusViewRect.left - destScreenRect.left) * 50.0f / stepTime);

					focusViewMovingVelocityY = (int) ((screenFocusViewRect.top - destScreenRect.top) * 50.0f / stepTime);

				
				
				// Movement since the previous frame only, because destScreenRect is reset to the
				// latest position at the end of every pass.
				ViewMovingDistanceX = screenFocusViewRect.left
						- destScreenRect.left;
				ViewMovingDistanceY = screenFocusViewRect.top
						- destScreenRect.top;
				
				if (ViewMovingDistanceX != 0) {
					debuglog("ViewMovingDistanceX  = "
							+ screenFocusViewRect.left + " - "
							+ destScreenRect.left);

				}
				if (ViewMovingDistanceY != 0) {
					debuglog("ViewMovingDistanceY  = "
							+ screenFocusViewRect.top + " - "
							+destScreenRect.top);
				}
				lastMovingTime = curTime;
				

				focusViewAccmulateDistanceX += Math.abs((ViewMovingDistanceX));
				focusViewAccmulateDistanceY += Math.abs((ViewMovingDistanceY));

				// X starts chasing when current or previous focus has nothing focusable to its
				// left, when a moving view has just stopped, or when after 5% of the expected
				// travel the view has moved less than expected; total 400 and eased 0.3 give
				// expected 120, so accumulated 50 triggers it.
				if (!chasingFocusX
						&& ((curFocus != null && this.getLeftFocusView(curFocus) == null) 
								||   
						srcFocusView!= null && this.getLeftFocusView(srcFocusView) == null)) {
					debuglog("curFocus.getLeftFocusView() == null, changing chasingFocusX to true");
					this.chasingFocusX = true;
				} else if (focusMoving && totalDistanceX != 0
						&& ViewMovingDistanceX == 0) {
					debuglog("changing chasingFocusX to true");
					this.chasingFocusX = true;
					focusMoving = false;
				} else if (!chasingFocusX
						&& ((expectedDistanceX > 0.05 * totalDistanceX && focusViewAccmulateDistanceX < expectedDistanceX
								) )) {
					debuglog("changing chasingFocusX to true totalDistanceX  = "
							+ totalDistanceX
							+ " focusViewAccmulateDistanceX = "
							+ focusViewAccmulateDistanceX
							+ " expectedDistanceX = "
							+ expectedDistanceX);
					this.chasingFocusX = true;
				}

				// Y chases when a moving view stops, or once expected travel passes 35% of the
				// total while the view has covered under 95% of it.
				if (focusMoving && ViewMovingDistanceY == 0) {
					debuglog("changing chasingFocusY to true");
					this.chasingFocusY = true;
					focusMoving = false;
				} else if (focusMoving
						&& !chasingFocusY
						&&((expectedDistanceY > 0.35*totalDistanceY //触发过慢的和静止的
						&& focusViewAccmulateDistanceY < expectedDistanceY*0.95))
						) {
					debuglog("changing chasingFocusY to true totalDistanceY  = "
							+ totalDistanceY
							+ " focusViewAccmulateDistanceY = "
							+ focusViewAccmulateDistanceY
							+ " expectedDistanceY = "
							+ expectedDistanceY);
					this.chasingFocusY = true;
				}
				if (totalDistanceY != 0)
					debuglog("totalDistanceY  = " + totalDistanceY);


				// X movement is checked before Y, so Y rules act only when totalDistanceX is 0.
				// Chasing copies the view's live rect; not chasing keeps the target's width but
				// recentres it on the frame's current centre, so the frame holds that axis.
				if (totalDistanceX != 0 && chasingFocusX == true) {
					destScreenRect.set(screenFocusViewRect);

					desRect.set(this.focusViewRect);
					focusMoving = true;
					debuglog("switch00: focused view is moving X direction Style chasingFocusX");
				} else if (totalDistanceX != 0 && chasingFocusX == false) {
					focusMoving = true;
					this.getViewRectRelativeToSelf(this.getRootView(),
							rootViewRect);
					int srcCenterX = (drawRect.left + drawRect.right) / 2;
					int dstWidth = desRect.width();
					desRect.set(srcCenterX - dstWidth / 2, desRect.top,
							dstWidth / 2 + srcCenterX, desRect.bottom);

					destScreenRect.set(screenFocusViewRect);
					debuglog("switch01:focused view is moving X direction !chasingFocusX");
				} else if (focusMoving && totalDistanceX != 0 ) {
					srcRect.set(this.drawRect);
					desRect.set(this.focusViewRect);
					focusMoving = false;
					destScreenRect.set(screenFocusViewRect);
					debuglog("switch02:focusMoving && totalDistanceX != 0");
				} else if (totalDistanceY != 0
						&& chasingFocusY == true) {
					focusMoving = true;
					destScreenRect.set(screenFocusViewRect);
					desRect.set(this.focusViewRect);
					debuglog("switch03:chasingFocusY");
				} else if (totalDistanceY != 0
						&& chasingFocusY == false) {
					focusMoving = true;
					this.getViewRectRelativeToSelf(this.getRootView(),
							rootViewRect);
					int srcCenterY = (drawRect.top + drawRect.bottom) / 2;
					int dstHeight = desRect.height();
					desRect.set(desRect.left, srcCenterY - dstHeight / 2,
							desRect.right, dstHeight / 2 + srcCenterY);
					destScreenRect.set(screenFocusViewRect);
					debuglog("switch04:!chasingFocusY");
				} else if (totalDistanceX == 0 && totalDistanceY == 0) {
					destScreenRect.set(screenFocusViewRect);
					focusMoving = false;
					timePassed = (new Date()).getTime() - animStart;
					this.chasingFocusY = this.chasingFocusX = false;
				}
				
				destScreenRect.set(screenFocusViewRect);
				timePassed = (new Date()).getTime() - animStart;
				// Linear progress decides the end; the eased value moves the edges.
				double progress = (double) timePassed / timeTotal;

				// At the end all rects snap to the focused view, counters clear and the listener
				// is told.
				if (progress >= 1.0) {
					desRect.set(this.focusViewRect);
					drawRect.set(desRect);
					srcRect.set(drawRect);
					destScreenRect.set(screenFocusViewRect);
					focusViewMovingVelocityY = 0;
					focusViewMovingVelocityX = 0;
					focusViewAccmulateDistanceX = 0;
					focusViewAccmulateDistanceY = 0;
					totalDistanceY = 0;
					totalDistanceX = 0;
					initMovingTime = 0;
					if (this.mListner != null) {
						this.mListner.onAnimateEnd();
					}
					focusMoving = false;
					this.chasingFocusY = this.chasingFocusX = false;
					debuglog("progress>1:ENDING");
					viewChanged = false;
				} else {
					progress = mInterpolator.getInterpolation((float) progress);
					width = desRect.right - desRect.left;

					// Each edge is interpolated separately from srcRect toward desRect, so size
					// and position change together. For example, src left 0, des left 200 and
					// eased progress 0.5 give left 100.
					int nl = (int) ((desRect.left - srcRect.left) * progress);
					int nt = (int) ((desRect.top - srcRect.top) * progress);
					int nr = (int) ((desRect.right - srcRect.right) * progress);
					int nb = (int) ((desRect.bottom - srcRect.bottom) * progress);

					int newLeft = srcRect.left + nl;
					int newRight = srcRect.right + nr;
					drawRect.set(newLeft, srcRect.top + nt, newRight,
							srcRect.bottom + nb);

				}

			}
		}

	}

	public void setFocusRect(Rect rect) {
		setFocusRect(rect.left, rect.top, rect.right, rect.bottom);
	}

	/**
	 * Left and right pass through; top moves down 5 and bottom up 9, so (0, 0, 200, 100) becomes
	 * (0, 5, 200, 91). All three rects are set, so the frame jumps there without animating.
	 */
	public void setFocusRect(int left, int top, int right, int bottom) {
		desRect.set((int) (left + DIV_W * 0),
				(int) (top + 5 * DIV_H),
				(int) (right - DIV_W * 0),
				(int) (bottom - 9 * DIV_H));
		srcRect.set(desRect);
		drawRect.set(desRect);
	}

	/**
	 * Passes screen coordinates, which match this view's own coordinates only when it sits at the
	 * screen origin.
	 */
	public void setFocusRect(View v) {
		if (v != null) {
			int[] location = new int[2];

			Rect rect = new Rect(mTempRect);
			v.getLocationOnScreen(location);
			rect.set(location[0], location[1], location[0] + v.getWidth(),
					location[1] + v.getHeight());
			setFocusRect(rect);
		}

	}

	/**
	 * While activity is recent, each draw schedules another one 10 ms later, capping the loop near
	 * 100 frames per second.
	 */
	public void computeScroll() {
		if (!iskeyEventOver)
			postInvalidateDelayed(10);
	}

	/**
	 * Zeroes desRect and marks the start animation as playing, so onDraw keeps invalidating until
	 * the animation is cut short.
	 */
	private void startFocus() {
		mAlpha = MinAlpha;
		upAlpha = true;
		srcRect.set(drawRect);
		desRect.set(0, 0, 0, 0);

		timeTotal = animTimeTotal;
		timePassed = 0;
		animStart = (new Date()).getTime();
		isAnimPlaying = true;

		if (mListner != null)
			mListner.onAnimateStart();

		invalidate();
	}

	public long getAnimTimeTotal() {
		return animTimeTotal;
	}

	/**
	 * Read into timeTotal only at the next focus change or startFocus; a running animation keeps
	 * its length.
	 */
	public void setAnimTimeTotal(long time) {
		animTimeTotal = time;
	}

	public boolean isAnimOn() {
		return isAnimOn;
	}

	/**
	 * Off makes the next draw snap instead of growing from the middle or easing the start
	 * animation.
	 */
	public void setAnimOn(boolean isAnimOn) {
		this.isAnimOn = isAnimOn;
	}

	/**
	 * When hidden, onDraw draws nothing and skips the alpha update, but updateRect still tracks
	 * focus.
	 */
	public void setFocusVisible(boolean isVisible) {
		isFocusVisible = isVisible;
		invalidate();
	}

	/**
	 * Negative delays become 0; pending messages are not cancelled, so an earlier hide can still
	 * land after a later show.
	 */
	public void setFocusVisible(boolean isVisible, int delayedtimeMills) {
		if (delayedtimeMills < 0)
			delayedtimeMills = 0;
		if (isVisible) {
			mhandler.sendEmptyMessageDelayed(SHOWFOCUS, delayedtimeMills);
		} else {
			mhandler.sendEmptyMessageDelayed(HIDEFOCUS, delayedtimeMills);
		}
	}

	/**
	 * Created with the default Handler constructor, so messages run on the thread that built this
	 * view.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == AliSmartViewFocusFrame.SHOWFOCUS) {
				AliSmartViewFocusFrame.this.setFocusVisible(true);
			}
			if (msg.what == AliSmartViewFocusFrame.HIDEFOCUS) {
				AliSmartViewFocusFrame.this.setFocusVisible(false);
			}
		}
	};

	/**
	 * Any key restarts the 5 s window; returning false leaves the event for other handlers.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		iskeyEventOver = false;
		removeCallbacks(keyEventOver);
		postDelayed(keyEventOver, 5000);
		return false;
	}

	/**
	 * Same restart for keys dispatched through this view, before normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		iskeyEventOver = false;
		removeCallbacks(keyEventOver);
		postDelayed(keyEventOver, 5000);
		return super.dispatchKeyEvent(event);
	}

	public void setAnimateEndListner(OnAnimateEndListner listner) {
		mListner = listner;
	}

	/**
	 * onAnimateStart comes from startFocus, onAnimateEnd from updateRect once progress reaches 1.
	 */
	public interface OnAnimateEndListner {
		public void onAnimateStart();

		public void onAnimateEnd();

	}

}
