/*
 * Service that, on its first start, creates one LineUpTipView, adds it as a non-focusable window
 * with top-left gravity, and shows it. The view is static so RefreshTips can update it from other
 * code. The service supplies the window params that the view edits while being dragged. onDestroy
 * removes the window and clears the static, so a later start builds a new view.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.util.Timer;

public class LineUpTipsServer extends Service implements LineUpTipView.LineUpTipsViewParamsListener
{
	/**
	 * Shared by all instances; while it is non-null a start creates no new view, so the arena flag
	 * of later intents has no effect.
	 */
	private static LineUpTipView mLineUpTipView;
	private WindowManager wm;
	private LayoutParams mWindowParams;
	private int mDisplayWidth = 1280;
	private Timer mTimer;


	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public static int mRegionID = -1;

	public static boolean mLineUpTipsServerIsRun = false;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mLineUpTipsServerIsRun = true;
	}
	private boolean _IsArenaTips = false ;
	public static final String ISARENA_TIPS  = "isarean_tips_flag";
	@SuppressLint("RtlHardcoded")
	@Override
	public void onStart(Intent intent, int startId)
	{
		mLineUpTipsServerIsRun = true;
		if(intent != null) {
			// A missing intent keeps the flag from the previous start.
			_IsArenaTips = intent.getBooleanExtra(ISARENA_TIPS, false);
		}
		if(mLineUpTipView == null)
		{
			try
			{
				wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				mDisplayWidth = wm.getDefaultDisplay().getWidth();

				mLineUpTipView = new LineUpTipView(this,_IsArenaTips);
				mLineUpTipView.setLineUpTipsViewParamsListener(this);

				mWindowParams = new LayoutParams();
				mWindowParams.type = LayoutParams.TYPE_TOAST;
				mWindowParams.format = PixelFormat.RGBA_8888;
				mWindowParams.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_NOT_FOCUSABLE;
				mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				// x starts at the display width; with LEFT gravity this requests the window's left
				// edge at the right side of the screen.
				mWindowParams.x = mDisplayWidth;
				mWindowParams.y = 0;
				mWindowParams.width = LayoutParams.WRAP_CONTENT;
				mWindowParams.height = LayoutParams.WRAP_CONTENT;
				wm.addView(mLineUpTipView, mWindowParams);
				
				if(mLineUpTipView !=null)
				{
					mLineUpTipView.showContent();
				}
			}
			catch (Exception e)
			{
				// Not shown: a later start tries again.
				mLineUpTipView = null;
			}
		}
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy()
	{
		mLineUpTipsServerIsRun = false;
		if (mLineUpTipView != null)
		{
			try
			{
				// Removal errors are ignored so the static reference is still cleared below.
				wm.removeView(mLineUpTipView);
			}
			catch (IllegalStateException e) 
			{
			}
			catch (Exception e)
			{
			}
		}

		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		mLineUpTipView = null;
		super.onDestroy();
	}
	
	public static void RefreshTips(boolean isvip, String servername, int currentPosition, int vipcount,int svipCount)
	{
		if(mLineUpTipView != null)
		{
			// VIP and SVIP counts are summed for the template, e.g. 3 and 2 show as 5; calls
			// before the view exists do nothing.
			mLineUpTipView.setContent(isvip,servername, currentPosition, vipcount + svipCount );
		}
	}
	@Override
	public int getTitleHeight() {
		// Zero keeps the raw touch Y unchanged when the view computes its window position.
		return 0;
	}

	@Override
	public LayoutParams getLayoutParams() {
		// Returns the same object passed to addView; the view edits its x and y directly.
		return mWindowParams;
	}
}
