/*
 * Draws a 3x3 grid of white squares that grow in one after another in diagonal bands, hold for a
 * second, then shrink away in the same order, and redraws itself frame after frame through
 * postInvalidateDelayed. When built in code, the view puts itself in its own system alert window
 * through WindowManager. When built from XML, it only changes its visibility. startLoading and
 * stopLoading post delayed messages to a Handler that shows or hides the view, and each one
 * cancels the other's pending message. Square size and positions are worked out once, on the first
 * draw, so size and spacing set after that do not move the squares.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.yunos.magicsquare.sdk.R;

import java.util.ArrayList;

/**
 * 加载动画实现
 *
 */
public class AliLoadingView extends View {

    private static final String TAG = "AliLoadingView";


	/**
	 * Shared by every square; Square.draw sets its alpha just before each rect, so the alpha is
	 * per-draw state.
	 */
	private Paint mPaint;

	private int mSquareSize = 36;
	private int mSpacing = 12;
	/**
	 * Frames between the start of one square and the next, so the ninth square (index 8) starts at
	 * frame 24.
	 */
	private int mStep = 3;

	/**
	 * Counts onDraw calls since the current grow or shrink phase began, and is set back to 0 when
	 * the phase flips.
	 */
	private int mFrameCnt = 0;

	private boolean mInited = false;
	private ArrayList<Square> mSquares = new ArrayList<Square>();

	Context mContext;

	/**
	 * false while the squares grow, true while they shrink.
	 */
	private boolean mReverse = false;

	private WindowManager windowManager;
	private WindowManager.LayoutParams loadingParams;

	/**
	 * When true, the window is centred, the grid gets offsets and the text is drawn; setLocation
	 * clears it.
	 */
	private boolean isDefaultStyle=true;

	private int mWidth = 128;
	private int mHeight = 128;
	private int mLeft, mTop;

	/**
	 * Extra room around the grid: half of widthOffsset shifts the squares right, and half of
	 * heightOffsset places the text below them.
	 */
	private int widthOffsset=30;
	private int heightOffsset=30*2;

	Paint textPaint = new Paint();
	String loadingText;
	float loadingTextSize=31;

	/**
	 * The code path: initLoading runs with isDefaultStyle still true, so the window starts centred
	 * at 158x188.
	 */
	public AliLoadingView(Context context) {
		super(context);
		mContext = context;

		isFromXml = false;

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);

		loadingText=context.getResources().getString(R.string.ali_loadingview_text);
		initLoading();
	}

	public AliLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AliLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * The Handler adds or removes the window only when this is false.
	 */
	private boolean isFromXml = false;

	/**
	 * windowManager is not fetched here; the Handler never touches it while isFromXml is true.
	 */
	private void init(Context context, AttributeSet attrs) {
		mContext = context;

		loadingText=context.getResources().getString(R.string.ali_loadingview_text);

		mSpacing = 12;
		mWidth = 128;
		mHeight = 128;

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);

		isFromXml = true;
		// Never added to a window of its own, but setWidthAndHeight and setLocation still fill these.
		loadingParams = new WindowManager.LayoutParams();

		widthOffsset=30;
		heightOffsset=30*2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Done on the first draw, so that size and spacing set after construction are used.
		if (!mInited) {
			initSquares();
		}

		// 0 asks for the next frame at once; 1000 holds the full grid for a second.
		long delay = 0;
		if (!mReverse) {
			for (int i = 0; i < mSquares.size(); i++) {
				Square s = mSquares.get(i);
				// Each square at or past its start frame grows 0.1 per frame, so it is full after
				// about ten frames; square i starts at frame 3*i.
				if (s.scale < 1) {
					if (s.startFrame <= mFrameCnt) {
						s.scale += 0.1f;
						if (s.scale > 1) {
							s.scale = 1;
						}
						s.draw(canvas);

						// When the last square is full, the phase flips to shrinking and the
						// counter restarts.
						if (s.scale >= 1 && i == mSquares.size() - 1) {
							mReverse = true;
							mFrameCnt = 0;
							delay = 1000;
						}
					}
				} else {
					// Squares that are already full are drawn again on every frame so they stay on
					// screen.
					s.draw(canvas);
				}
			}
		} else {
			for (int i = 0; i < mSquares.size(); i++) {
				Square s = mSquares.get(i);
				// Shrinking uses the same stagger; squares already at 0 are skipped, and the grow
				// phase starts again without a pause.
				if (s.scale > 0) {
					if (s.startFrame <= mFrameCnt) {
						s.scale -= 0.1f;
						if (s.scale < 0) {
							s.scale = 0;
						}

						if (s.scale <= 0 && i == mSquares.size() - 1) {
							mReverse = false;
							mFrameCnt = 0;
						}
					}
					// Drawn even before its turn to shrink, so it stays full until then.
					s.draw(canvas);
				}
			}
		}
		// Runs after a phase flip as well, so the new phase begins at frame 1.
		mFrameCnt++;

		if (isDefaultStyle) {
			// Example: mHeight 128 and heightOffsset 60 give a baseline at 128 + 30 + 15 = 173.
			canvas.drawText(loadingText, 5, mHeight + heightOffsset/2 + 15, textPaint);
		}
		postInvalidateDelayed(delay);

	}

	private void initSquares() {
        Log.e(TAG, " initSquares()");
		mInited = true;

		int width = mWidth;
		int height = mHeight;

		Log.d(TAG, "width=" + width + " height=" + height);

		// Example: 128 with spacing 12 gives (128 - 24) / 3 = 34 per square, and 3*34 + 24 = 126.
		int size = width;
		if (width != height) {
			Log.w(TAG, "loading view width should equal height");
			size = Math.min(width, height);
		}

		// figure out the size of the small square
		mSquareSize = (size - 2 * mSpacing) / 3;

		Log.d(TAG, "mSpacing=" + mSpacing + " mSquareSize=" + mSquareSize);

		// The order of positions makes the grid fill in diagonal bands from the top-left corner,
		// because each square's start frame is mStep times its index in this list.
		int[][] pos = new int[][] { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 2, 0 },
				{ 1, 1 }, { 0, 2 }, { 2, 1 }, { 1, 2 }, { 2, 2 } };

		// initialize squares

		for (int i = 0; i < pos.length; i++) {
			Square s = new Square();
			s.startFrame = mStep * i;
			s.scale = 0;

			// marginX is 15 in the default style; marginY is 0, which leaves the extra height
			// below the grid for the text.
			int marginX=widthOffsset/2;
			int marginY=0;

			// Example: pos (2,0) with size 34, spacing 12 and margin 15 gives 17 + 2*46 + 15 =
			// 124.
			s.centerX = mSquareSize / 2 + pos[i][0] * (mSquareSize + mSpacing)+marginX;
			s.centerY = mSquareSize / 2 + pos[i][1] * (mSquareSize + mSpacing)+marginY;

			mSquares.add(s);
		}

		// Set here only, so a text size passed to setTextSize after the first draw is not applied.
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(loadingTextSize);
	}

	/**
	 * Phase and counter are reset inside the loop, so before the first draw, while the list is
	 * empty, they are left as they are.
	 */
	private void reset() {
		for (int i = 0; i < mSquares.size(); i++) {
			Square s = mSquares.get(i);
			s.scale = 0;
			mFrameCnt = 0;
			mReverse = false;
		}
	}

	/**
	 * Hiding empties the grid, so the next show starts the animation from the beginning.
	 */
	public void setVisibility(int visibility) {
		if (visibility != View.VISIBLE) {
			reset();
		}
		super.setVisibility(visibility);
	}

    /**
     * Window parameters for the code path: not focusable and not touchable, so input passes
     * through to what is below.
     */
    private void initLoading() {
        Log.e(TAG, " initLoading()");
        windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        loadingParams = new WindowManager.LayoutParams();
        loadingParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        loadingParams.format = PixelFormat.RGBA_8888;
        loadingParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        if(isDefaultStyle){
            widthOffsset = 30;
            heightOffsset=30*2;

            loadingParams.gravity = Gravity.CENTER;
            loadingParams.x = 0;
            loadingParams.y = 0;

            // Example: 128 + 30 = 158 wide and 128 + 60 = 188 high.
            loadingParams.width = mWidth+widthOffsset;
            loadingParams.height = mHeight+heightOffsset;
        }else{
            widthOffsset=0;
            heightOffsset=0;
            loadingParams.gravity = Gravity.LEFT|Gravity.TOP;
            loadingParams.x = mLeft;
            loadingParams.y = mTop;
            loadingParams.width = mWidth;
            loadingParams.height = mHeight;
        }
    }

	/**
	 * Zeroes the offsets so the window matches the grid; a width or height of 0 or less makes that
	 * window side WRAP_CONTENT.
	 */
	public void setWidthAndHeight(int width, int height, int spacing) {
		mWidth = width;
		mSpacing = spacing;
		widthOffsset=0;
		heightOffsset=0;
		if (mWidth <= 0) {
			loadingParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			loadingParams.width = mWidth;
		}

		mHeight = height;
		if (mHeight <= 0) {
			loadingParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			loadingParams.height = mHeight;
		}
	}

	/**
	 * Turns off the default style, so the text is no longer drawn, and pins the window's top-left
	 * corner at x, y.
	 */
	public void setLocation(int x, int y) {
		Log.e(TAG, " setLocation()");
		mLeft = x;
		mTop = y;
		isDefaultStyle=false;
		widthOffsset=0;
		heightOffsset=0;
		loadingParams.gravity = Gravity.LEFT | Gravity.TOP;
		loadingParams.x = mLeft;
		loadingParams.y = mTop;
	}

	/**
	 * Turns the text and centring back on; the offsets and window size are left as they are.
	 */
	public void setDefaultCenter(){
		isDefaultStyle=true;

		loadingParams.gravity = Gravity.CENTER;
		loadingParams.x = 0;
		loadingParams.y =0;
	}

	/**
	 * Showing is delayed by 800 ms, so a load that ends sooner can cancel it through stopLoading. A
	 * stop still pending is dropped, so it cannot hide the view after this newer start.
	 */
	public void startLoading() {
		mhandler.removeMessages(STOP_ANIMATION);
		mhandler.sendEmptyMessageDelayed(START_ANIMATION, 800);
	}

	/**
	 * Negative delays become 0.
	 */
	public void startLoading(int delayTimeMills) {
		if (delayTimeMills <= 0) {
			delayTimeMills = 0;
		}

		mhandler.removeMessages(STOP_ANIMATION);
		mhandler.sendEmptyMessageDelayed(START_ANIMATION, delayTimeMills);
	}

	/**
	 * Cancels a pending start, so a load that ends before it shows never appears; otherwise hides
	 * after 400 ms.
	 */
	public void stopLoading() {
		mhandler.removeMessages(START_ANIMATION);
		mhandler.removeMessages(STOP_ANIMATION);
		mhandler.sendEmptyMessageDelayed(STOP_ANIMATION, 400);
	}

	public void stopLoading(int delayTimeMills) {
		if (delayTimeMills <= 0) {
			delayTimeMills = 0;
		}

		mhandler.removeMessages(START_ANIMATION);
		mhandler.removeMessages(STOP_ANIMATION);
		mhandler.sendEmptyMessageDelayed(STOP_ANIMATION, delayTimeMills);
	}

	/**
	 * add ui handler
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The getParent check keeps repeated starts from adding the view to the window twice.
			if (msg.what == AliLoadingView.START_ANIMATION) {
                Log.e(TAG, " START_ANIMATION");
				AliLoadingView.this.setVisibility(View.VISIBLE);

				if(!isFromXml && AliLoadingView.this.getParent() == null){
					windowManager.addView(AliLoadingView.this, loadingParams);
				}
			} else if (msg.what == AliLoadingView.STOP_ANIMATION) {
                Log.e(TAG, " STOP_ANIMATION");
				AliLoadingView.this.setVisibility(View.INVISIBLE);
				// The view is removed only while it is attached.
				if(!isFromXml && AliLoadingView.this.getParent() != null){
					windowManager.removeView(AliLoadingView.this);
				}
			}
		};
	};

	protected static final int START_ANIMATION = 0;
	protected static final int STOP_ANIMATION = 1;

	/**
	 * One cell of the grid; scale, from 0 to 1, sets both its side and its alpha.
	 */
	class Square {
		public float centerX;
		public float centerY;
		public float scale;
		public int startFrame;
		public RectF bound = new RectF();

		public Square() {
		}

        /**
         * 绘制动画
         *
         * @param canvas
         */
		public void draw(Canvas canvas) {
			if (scale > 0) {
				canvas.save();
				// Example: size 34 at scale 0.5 gives a 17-pixel square around the centre, drawn
				// at alpha 127.
				bound.left = centerX - mSquareSize * scale / 2;
				bound.right = centerX + mSquareSize * scale / 2;
				bound.top = centerY - mSquareSize * scale / 2;
				bound.bottom = centerY + mSquareSize * scale / 2;

				mPaint.setAlpha((int) (255 * scale));
				canvas.drawRect(bound, mPaint);
				canvas.restore();
			}
		}
	}

	public void setText(String text){
		loadingText=text;
	}

	public void setTextSize(float size){
		loadingTextSize=size;
	}
}
