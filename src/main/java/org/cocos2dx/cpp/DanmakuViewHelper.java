/*
 * Manages danmaku views placed in a FrameLayout and addressed by integer index, for callers on any
 * thread. Each public static method packs its request into a Message (what = task code, arg1 =
 * view index, arg2 or obj = extra data) and sends it to the static BiliHandler. The handler calls
 * the matching private method, which looks the view up in sbiliViews and ignores an index with no
 * view. The constructor must run before any static call, since it creates both the handler and the
 * map. Map puts and removes take the class lock, as does isPaused.
 */
package org.cocos2dx.cpp;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DanmakuViewHelper {
	/**
	 * Task codes run 0 through 10 in declaration order; handleMessage switches on them, so each
	 * must stay distinct.
	 */
	private static final int          BiliTaskCreate=0;
	private static final int          BiliTaskRemove=BiliTaskCreate+1;
	private static final int          BiliTaskSetSource=BiliTaskRemove+1;
	private static final int          BiliTaskSetRect=BiliTaskSetSource+1;
	private static final int          BiliTaskPause=BiliTaskSetRect+1;
	private static final int          BiliTaskResume=BiliTaskPause+1;
	private static final int          BiliTaskSetVisible=BiliTaskResume+1;
	private static final int          BiliTaskAddNewMsg=BiliTaskSetVisible+1;
	private static final int          BiliTaskHide=BiliTaskAddNewMsg+1;
	private static final int          BiliTaskShow=BiliTaskHide+1;
	private static final int          BiliTaskSeekTo=BiliTaskShow+1;
	static final int KeyEventBack=1000;
	/**
	 * Index-to-view map, replaced by each constructor call, which drops references to views made
	 * earlier.
	 */
	private static SparseArray<BiliDanmuView> sbiliViews = null;
	/**
	 * Built in the constructor with Handler's no-argument form, so messages are handled on the
	 * thread that constructed the helper.
	 */
	static BiliHandler mBiliViewHandler = null;
	/**
	 * Next index to hand out: it starts at 0, grows by one per create request and is never reused
	 * after a removal.
	 */
	private static int BiliViewTag = 0;
	private FrameLayout       mLayout = null;
	private Cocos2dxActivity mActivity = null;
	public DanmakuViewHelper(Cocos2dxActivity activity,FrameLayout layout)
	{
		mActivity = activity;
		mLayout = layout;
		mBiliViewHandler = new BiliHandler(this);
		sbiliViews = new  SparseArray<BiliDanmuView>();
	}
	/**
	 * Returns the index at once, but the view is only built when the handler processes the
	 * message; because the handler takes messages in send order, later requests with this index
	 * find the view. E.g. the first call returns 0, the second 1.
	 */
	public static int createBiliViewWidget()
	{
		Message msg=new Message();
		msg.what=BiliTaskCreate;
		msg.arg1=BiliViewTag;
		mBiliViewHandler.sendMessage(msg);
		return BiliViewTag++;
	}
	private void _createbiliView(int index)
	{
		// The view is registered in the map before it is attached, with wrap-content layout
		// params.
		BiliDanmuView biliView = new BiliDanmuView(mActivity,index);
		synchronized (DanmakuViewHelper.class) {
			sbiliViews.put(index,biliView);
		}
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mLayout.addView(biliView, lParams);
	}
	public static void removeBiliViewWidget(int index)
	{
		Message msg=new Message();
		msg.what=BiliTaskRemove;
		msg.arg1=index;
		mBiliViewHandler.sendMessage(msg);

	}
	/**
	 * An unknown index is ignored; the map entry is removed under the class lock before the view
	 * leaves the layout.
	 */
	private void _removebiliView(int index)
	{
		BiliDanmuView biliView = sbiliViews.get(index);
		if(biliView!=null) {
			synchronized (DanmakuViewHelper.class) {
				sbiliViews.remove(index);
			}
			mLayout.removeView(biliView);
		}
	}
	public static void setDanmakuXmlConfig(int index,String xml)
	{
		Message msg=new Message();
		msg.what=BiliTaskSetSource;
		msg.arg1=index;
		msg.obj=xml;
		mBiliViewHandler.sendMessage(msg);

	}
	private void _setDanmakuXmlConfig(int index,String xml)
	{
		BiliDanmuView biliView = sbiliViews.get(index);
		if(biliView!=null) {
			biliView.setDanmakuXmlConfig(xml);
		}
	}
	public static void AddNewDanmaku(int index,String msg)
	{
		Message message=new Message();
		message.what=BiliTaskAddNewMsg;
		message.arg1=index;
		message.obj=msg;
		mBiliViewHandler.sendMessage(message);
	}
	private void _AddNewDanmaku(int index,String msg)
	{
		BiliDanmuView biliView = sbiliViews.get(index);
		if(biliView!=null) {
			biliView.AddNewDanmaku(msg);
		}
	}
	public static void hide(int index)
	{
		Message message=new Message();
		message.what=BiliTaskHide;
		message.arg1=index;
		mBiliViewHandler.sendMessage(message);
	}
	private void _hide(int index)
	{
		BiliDanmuView biliView = sbiliViews.get(index);
		if(biliView!=null) {
			biliView.Hide();
		}
	}
	/**
	 * The Rect only carries the values: width and height travel in its right and bottom fields and
	 * come back out of those fields as width and height, e.g. (10, 20, 300, 200) arrives
	 * unchanged.
	 */
	public static void setBiliViewRect(int index,int left, int top, int width,int height)
	{
		Message msg=new Message();
		msg.what=BiliTaskSetRect;
		msg.arg1=index;
		msg.obj=new android.graphics.Rect(left, top, width, height);
		mBiliViewHandler.sendMessage(msg);
	}
	private void _setBiliViewRect(int index,int left, int top, int width,int height)
	{
		BiliDanmuView biliView = sbiliViews.get(index);
		if(biliView!=null) {
			biliView.setBiliViewRect(left,top,width,height);
		}
	}

	public static void show(int index)
	{
		Message message=new Message();
		message.what=BiliTaskShow;
		message.arg1=index;
		mBiliViewHandler.sendMessage(message);

	}
	private void _show(int index)
	{
		BiliDanmuView biliView = sbiliViews.get(index);
		if(biliView!=null) {
			biliView.Show();
		}
	}
	public static void pauseBiliView(int index)
	{
		Message msg=new Message();
		msg.what=BiliTaskPause;
		msg.arg1=index;
		mBiliViewHandler.sendMessage(msg);
	}
	private void _pauseBiliView(int index)
	{
		BiliDanmuView biliView = sbiliViews.get(index);
		if(biliView!=null) {
			biliView.Pause();
		}
	}
	/**
	 * Reads the map on the caller's thread instead of going through the handler; returns false for
	 * an unknown index, including one whose create message has not been handled yet.
	 */
	public static synchronized boolean isPaused(int index)
	{
		BiliDanmuView biliView = sbiliViews.get(index);
		if(biliView!=null) {
			return biliView.isPaused();
		}
		return false;
	}
	public static void resumeBiliView(int index)
	{

		Message msg=new Message();
		msg.what=BiliTaskResume;
		msg.arg1=index;
		mBiliViewHandler.sendMessage(msg);
	}
	private void _resumeBiliView(int index)
	{

		BiliDanmuView biliView = sbiliViews.get(index);
		if(biliView!=null) {
			biliView.Resume();
		}
	}
	/**
	 * The boolean travels as arg2, 1 for visible and 0 otherwise.
	 */
	public static void setBiliViewVisible(int index,boolean visible)
	{
		Message msg=new Message();
		msg.what=BiliTaskSetVisible;
		msg.arg1=index;
		if(visible)
		{
			msg.arg2=1;
		}
		else
		{
			msg.arg2=0;
		}
		mBiliViewHandler.sendMessage(msg);
	}
	/**
	 * INVISIBLE hides the view but keeps its space in the layout.
	 */
	private void _setBiliViewVisible(int index,boolean visible)
	{
		BiliDanmuView biliView = sbiliViews.get(index);
		if(biliView!=null) {
			if(visible)
				biliView.setVisibility(View.VISIBLE);
			else
				biliView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Holds the helper only weakly, so the handler does not by itself keep the helper and its
	 * activity reachable.
	 */
	static class BiliHandler extends Handler {
		WeakReference<DanmakuViewHelper> mReference = null;
		BiliHandler(DanmakuViewHelper danmakuViewHelper)
		{
			mReference = new WeakReference<DanmakuViewHelper>(danmakuViewHelper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case BiliTaskCreate: {
					DanmakuViewHelper helper = mReference.get();
					helper._createbiliView(msg.arg1);
				}
				break;
				case BiliTaskRemove: {
					DanmakuViewHelper helper = mReference.get();
					helper._removebiliView(msg.arg1);
				}
				break;
				case BiliTaskSetSource:
				{
					DanmakuViewHelper helper = mReference.get();
					helper._setDanmakuXmlConfig(msg.arg1,(String)msg.obj);
				}
				break;
				case BiliTaskSetRect:{
					DanmakuViewHelper helper = mReference.get();
					android.graphics.Rect rect = (android.graphics.Rect)msg.obj;
					helper._setBiliViewRect(msg.arg1,rect.left,rect.top,rect.right,rect.bottom);
				}
				break;
				case BiliTaskPause:{
					DanmakuViewHelper helper = mReference.get();
					helper._pauseBiliView(msg.arg1);
				}
				break;
				case BiliTaskResume:{
					DanmakuViewHelper helper = mReference.get();
					helper._resumeBiliView(msg.arg1);
				}
				break;
				case BiliTaskSetVisible:{
					DanmakuViewHelper helper = mReference.get();
					if(msg.arg2==1)
						helper._setBiliViewVisible(msg.arg1,true);
					else
						helper._setBiliViewVisible(msg.arg1,false);
				}
				break;
				case BiliTaskAddNewMsg:{
					DanmakuViewHelper helper = mReference.get();
					helper._AddNewDanmaku(msg.arg1,(String)msg.obj);
				}
				break;
				case BiliTaskHide:{
					DanmakuViewHelper helper = mReference.get();
					helper._hide(msg.arg1);
				}
				break;
				case BiliTaskShow:{
					DanmakuViewHelper helper = mReference.get();
					helper._show(msg.arg1);
				}
				break;
				case BiliTaskSeekTo:{
					DanmakuViewHelper helper = mReference.get();
					helper._seekTo(msg.arg1,msg.arg2);
				}
				break;
			}
			// Every message, whether or not a case matched it, is also passed to the base Handler.
			super.handleMessage(msg);
		}
		
	}
	/**
	 * The second argument rides in arg2 and reaches the view's Seek unchanged.
	 */
	public static void seekTo(int index,int ms)
	{
		Message message=new Message();
		message.what=BiliTaskSeekTo;
		message.arg1=index;
		message.arg2=ms;
		mBiliViewHandler.sendMessage(message);
	}
	private void _seekTo(int index,int ms)
	{
		BiliDanmuView biliView = sbiliViews.get(index);
		if(biliView!=null) {
			biliView.Seek(ms);
		}
	}
}
