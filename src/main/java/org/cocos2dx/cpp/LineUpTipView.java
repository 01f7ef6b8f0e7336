/*
 * Floating, draggable queue-status panel shown in its own window. It inflates a layout with a
 * title icon and a text area, fills the text from string templates, and handles touches itself. A
 * drag moves the window by rewriting the LayoutParams its listener supplies and handing them to
 * WindowManager; a touch that stays within MOVE_DISTANCE reports a tap through
 * Util.ClickQueueTips. Dragging needs the listener to be set and the view to have been added
 * through WindowManager.addView.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.steamingnow.R;

public class LineUpTipView extends LinearLayout
{
	private TextView mContentTv;
	private View mView = null;
	private WindowManager mWindowManager = null;
	/**
	 * Touch position inside the view at ACTION_DOWN, subtracted from raw coordinates so the same
	 * point of the view stays under the finger while dragging.
	 */
	private float mStartX,mStartY;
	/**
	 * Movement threshold in pixels. A touch that moves no more than 16 px in both x and y,
	 * measured on the screen from ACTION_DOWN, counts as a tap.
	 */
	private final int MOVE_DISTANCE = 16;
	/**
	 * Latest raw screen position, with Y reduced by the listener's title height.
	 */
	private float mRawX,mRawY;
	private float mDownRawX,mDownRawY;
	private LinearLayout mContentLayout;
	private Animation mLinUpInAnim;
	/**
	 * Arena mode, fixed at construction; it selects the alternate artwork and is passed along with
	 * each tap.
	 */
	private boolean isArenaFlag = false;
	
	private LineUpTipsViewParamsListener mLineUpTipsViewParamsListener;
	
	public LineUpTipsViewParamsListener getLineUpTipsViewParamsListener() {
		return mLineUpTipsViewParamsListener;
	}

	public void setLineUpTipsViewParamsListener(LineUpTipsViewParamsListener listener) {
		mLineUpTipsViewParamsListener = listener;
	}
	
	public LineUpTipView(Context context, AttributeSet attrs)
	{
		super(context, attrs);		
		mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		initView(context, false);
	}
	
    public LineUpTipView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
		mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		initView(context, false);
    }
    
    public LineUpTipView(Context context) 
    {
        super(context);
		mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		initView(context, false);
    }
    
    public LineUpTipView(Context context,boolean isArenaTips) 
    {
    	super(context);
		mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    	initView(context, isArenaTips);
	}
    
	private void initView(Context context,boolean isArenaTips)
	{	
		// Inflated without a parent and then added as a child, so mView can be hidden separately
		// from this container.
		mView = View.inflate(context, R.layout.layout_lineuptipsview, null);
		mContentTv = mView.findViewById(R.id.content_tv);
		isArenaFlag = isArenaTips;
		mContentLayout = mView.findViewById(R.id.lineup_content_layout);
		// The content area starts hidden except in arena mode, which shows it at once and so makes
		// showContent skip its animation.
		mContentLayout.setVisibility(View.INVISIBLE);
		mLinUpInAnim = AnimationUtils.loadAnimation(context, R.anim.linup_in_anim);
		
		ImageView titleIcon = mView.findViewById(R.id.lineup_tips_title_icon);
		
		if(isArenaTips) {
			titleIcon.setImageResource(R.drawable.arena_linup_tips_title_icon);
			mContentLayout.setBackgroundResource(R.drawable.arena_linup_tips_content_bk);
			mContentTv.setText(R.string.arena_start_linetips_content);
			mContentLayout.setVisibility(View.VISIBLE);
		}
		addView(mView);
	}

	/**
	 * The VIP template is filled with server name and position; the normal template also takes the
	 * VIP count. A negative position hides the whole panel with GONE.
	 */
	public void setContent(boolean isvip,String servername,int currentPosition,int vipcount)
	{
		if( isvip ) {
			mContentTv.setText(Html.fromHtml(String.format(getContext().getString(R.string.lineup_bar_vip_content), servername,currentPosition)));
		} else {	
			mContentTv.setText(Html.fromHtml(String.format(getContext().getString(R.string.lineup_bar_content), servername,currentPosition,vipcount)));
		}
		
		if(currentPosition < 0)
			mView.setVisibility(View.GONE);
		else
			mView.setVisibility(View.VISIBLE);
	}
	
	public void showContent()
	{
		// Acts only while the content area is hidden, then fills with position -1, which leaves
		// mView GONE until setContent gets a position of zero or more.
		if(mContentLayout.getVisibility() != View.VISIBLE) {
			mContentLayout.setVisibility(View.VISIBLE);
			mContentLayout.startAnimation(mLinUpInAnim);
			setContent(false,null, -1, -1);
		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		int titleHeight = 0;
		if(mLineUpTipsViewParamsListener != null){
			titleHeight = mLineUpTipsViewParamsListener.getTitleHeight();
		}
		// Raw coordinates are used because the window itself moves during the drag, so
		// view-relative coordinates would shift under the finger.
		mRawX = event.getRawX();
		mRawY = event.getRawY()-titleHeight;

		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				mStartX = event.getX();
				mStartY = event.getY();
				mDownRawX = mRawX;
				mDownRawY = mRawY;
				break;
				
			case MotionEvent.ACTION_MOVE:
				// Worked example: down at raw (500, 300) with local (20, 10), move to raw (540,
				// 305): dx 40 exceeds 16, so the window moves to x 520, y 295.
				if (Math.abs(mRawX - mDownRawX) > MOVE_DISTANCE || Math.abs(mRawY - mDownRawY) > MOVE_DISTANCE)
					updateWindowPosition();
				break;
				
			case MotionEvent.ACTION_UP:
				// An up after a drag makes a final position update; otherwise the touch counts as
				// a tap.
				if (Math.abs(mRawX - mDownRawX) > MOVE_DISTANCE || Math.abs(mRawY - mDownRawY) > MOVE_DISTANCE)
					updateWindowPosition();
				else{
					Util.ClickQueueTips(isArenaFlag);
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	public interface LineUpTipsViewParamsListener
	{
		public WindowManager.LayoutParams getLayoutParams();
		
		public int getTitleHeight();
	}

	private void updateWindowPosition() 
	{
		if(mLineUpTipsViewParamsListener != null) {
			WindowManager.LayoutParams layoutParams = mLineUpTipsViewParamsListener.getLayoutParams();
			// Changes the listener's params object in place before handing it back to
			// WindowManager.
			layoutParams.x = (int) (mRawX - mStartX);
			layoutParams.y = (int) (mRawY - mStartY);
			mWindowManager.updateViewLayout(this, layoutParams);
		}

	}
}
