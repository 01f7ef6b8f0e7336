/*
 * Shows a full-height dialog with an optional title and subtitle above a vertical column of option
 * buttons. Callers queue items with addItem and set text through the setters. Each show() throws
 * away the item views and builds one DialogItemView per queued item, so items added after show
 * appear only on the next show. Each item view tints its background 300 ms after it gains or loses
 * focus. A click runs the item's listener or, when it has none, dismisses the dialog.
 * dismiss(long) schedules a delayed dismiss on a handler, and a later call replaces the pending
 * one.
 */
package com.yunos.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.magicsquare.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class AliSmartDialog extends Dialog  {
	public enum Dialog_Style{ 
		BUTTON_WITHOUT_SUBTITLE,
		 BUTTON_STYLE_ONE, BUTTON_STYLE_TWO,
		 BUTTON_STYLE_THREE,BUTTON_STYLE_FOUR,BUTTON_STYLE_MULTIPLE};
	 LinearLayout mContainer;
	 FrameLayout mMain;
	 /**
	  * Items in the order they were added; getItem looks them up by this position, not by
	  * DialogItem.index.
	  */
	 List<DialogItem> mItemList = new ArrayList<DialogItem>();
	 String sTitle,sSubTitle;
	Dialog_Style buttonStyle = Dialog_Style.BUTTON_STYLE_MULTIPLE;
	/**
	 * Item text size in sp for TextView.setTextSize; 0 means keep the size from the item layout.
	 */
	float itemTextsize=0;
	
	TextView textViewTitle,textViewSubTitle;
	AliSmartViewFocusFrame focusframe;
	/**
	 * Display density read in initDialog and used to turn dp sizes into pixels, e.g. 88 dp at
	 * density 2.0 becomes 176 px.
	 */
	private float density;
	 /**
	  * Message codes for mFocusHandler; the handler tests each code separately.
	  */
	 private static final int GAINFOCUS = 0;
	 private static final int LOSEFOCUS = 1;
	public static final String TAG = "launcher.OptionMenuDialog";
	private Context mContext;
	/**
	 * Data for one button: resId 0 means no icon, index 0 gets the highlighted background when the
	 * view is built, and enable decides whether the view is clickable and focusable.
	 */
	public static class DialogItem {
	        int index, resId;
	        String name;
	        View.OnClickListener listener;
	        boolean enable;
	        DialogItem(int index, String name,  View.OnClickListener listener,boolean enable) {
	            this.index = index;
	            this.name = name;
	            this.resId = 0;
	            this.listener = listener;
	            this.enable=enable;
	            
	        }
	        DialogItem(int index, String name, int resId, View.OnClickListener listener,boolean enable) {
	            this.index = index;
	            this.name = name;
	            this.resId = resId;
	            this.listener = listener;
	            this.enable=enable;
	        }
	 }
	 
	   
	 class DialogItemView extends FrameLayout{
		LinearLayout menu_button_dialog;
		ImageView image;
		TextView tv;
		DialogItem item;
		/**
		 * Applies the focus styling 300 ms after a focus change; the default Handler constructor
		 * binds it to the thread that built the view.
		 */
		private Handler mFocusHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what== GAINFOCUS) {
					menu_button_dialog.setBackgroundResource(android.R.color.holo_red_dark);
					tv.setAlpha(1);	
				}
				if (msg.what== LOSEFOCUS) {
					menu_button_dialog.setBackgroundResource(android.R.color.white);
					tv.setAlpha(0.5f);
				}
				
			};
			
		};
		/**
		 * Inflates the item layout into this frame, hides the icon when resId is 0, and starts the
		 * text at half alpha until focus arrives.
		 */
		public DialogItemView(Context context, final DialogItem item) {
			super(context);
			
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.ali_smart_dialog_item,  this, true);
			
			menu_button_dialog = findViewById(R.id.menu_button_dialog);
			
			image = findViewById(R.id.icon_dialog11);
			if (item.resId == 0) {
				image.setVisibility(GONE);
			} else {
				image.setVisibility(VISIBLE);
				image.setImageResource(item.resId);
			}
		
			this.item = item;
		
			tv = findViewById(R.id.text_dialog11);
			// Only the item whose index is 0 starts highlighted; later focus changes repaint
			// through mFocusHandler.
			if (item.index == 0) {
				menu_button_dialog.setBackgroundResource(android.R.color.holo_red_dark);
			} else {
				menu_button_dialog.setBackgroundResource(android.R.color.white);
			}
			tv.setText(item.name);
			
			tv.setAlpha(0.5f);
			if (item.enable) {
				this.setClickable(true);
			}
			// A null listener makes the item act as a close button by dismissing the outer dialog.
			setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (item.listener != null) {
						item.listener.onClick(v);
					} else {
						dismiss();
					}
				}});
			// setOnClickListener makes the view clickable, so a disabled item is made unclickable again.
			setClickable(item.enable);
			// Disabled items stay unfocusable, so key navigation passes over them.
			if (item.enable){
				setFocusable(true);
				setFocusableInTouchMode(true);
			}
			
		}
		protected void dispatchSetPressed(boolean pressed){
	        super.dispatchSetPressed(pressed);
	        Log.d(TAG, "dispatchSetPressed: "+pressed);
	    }
		
	    @Override
	    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
	    	
	    
	    	// Gaining focus cancels a pending GAINFOCUS before reposting it, so quick repeated
	    	// gains restart the 300 ms wait; a loss just queues LOSEFOCUS.
	    	if (gainFocus) {
	    		
		    mFocusHandler.removeMessages(GAINFOCUS);
		    mFocusHandler.sendEmptyMessageDelayed(GAINFOCUS, 300);
		    } else {
			
		    mFocusHandler.sendEmptyMessageDelayed(LOSEFOCUS, 300);
		    }
	    	
	    }
	}
   
    public AliSmartDialog(Context context ) {
    	 super(context, R.style.dialog);
    	 mContext = context;
    	 initDialog();
    	
    }
    
    public AliSmartDialog(Context context, Dialog_Style buttonStyle ) {
   	 super(context, R.style.dialog);
   	 mContext = context;
   	 this.buttonStyle=buttonStyle;
 	 initDialog();
   }
    
    
    private boolean isSystemDialog=false;
    /**
     * isSystemDialog must be set before initDialog, which reads it to choose the system-alert
     * window type.
     */
    public AliSmartDialog(Context context,boolean isSystemDialog) {
      	 super(context, R.style.dialog);
      	 mContext = context;
      	 this.isSystemDialog=isSystemDialog;
       	 initDialog();
      	
      }
    
	/**
	 * Runs from each constructor before any setter can be called, so sTitle and sSubTitle are
	 * still null and both title views start hidden until setTitle or setSubTitle shows them.
	 */
	private void initDialog() {
	    density = mContext.getResources().getDisplayMetrics().density;
	    // setContentView must come before the findViewById calls below, which look inside this
	    // layout.
	    setContentView(R.layout.ali_smart_dialog_layout);
	    
	
	    Display disp = getWindow().getWindowManager().getDefaultDisplay();
	    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
	    // Stretches the window to the display's full height; the width is left unchanged.
	    lp.height = disp.getHeight();
	    this.getWindow().setAttributes(lp);
		this.getWindow().setWindowAnimations(R.style.optionMenuDialogAnim);
		
	    if (isSystemDialog) {
	    	
	    	 this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	    }
		mContainer = findViewById(R.id.content);
		mMain = findViewById(R.id.main);
		
		mMain.setLayerType(View.LAYER_TYPE_HARDWARE,null);
		
		mMain.setBackgroundColor(0xff202020);
		
		textViewTitle=findViewById(R.id.dialog_title);
		textViewSubTitle=findViewById(R.id.dialog_subtitle);
		textViewSubTitle.setAlpha(0.5f);
		
		if (sTitle!=null) {
			textViewTitle.setText(sTitle);
		}else {
			textViewTitle.setVisibility(View.GONE);
		}
		
		if (sSubTitle!=null) {
			textViewSubTitle.setText(sSubTitle);
		}
		else {
			textViewSubTitle.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * A null title is ignored, leaving the current text and visibility as they were.
	 */
	public void setTitle(String sTitle) {
		if (sTitle!=null) {
			this.sTitle=sTitle;
			if (textViewTitle!=null) {
				textViewTitle.setText(sTitle);
				textViewTitle.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * Resolves the resource through the context and casts the returned CharSequence to String.
	 */
	public void setTitle(int titleId) {
		this.setTitle((String)mContext.getText(titleId));
	}
	
	public void setSubTitle(String sSubTitle) {
		if (sSubTitle!=null) {
			this.sSubTitle=sSubTitle;
			if (textViewSubTitle!=null) {
				textViewSubTitle.setText(sSubTitle);
				textViewSubTitle.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	
	public void setSubTitle(int subTitleId) {
		this.setSubTitle((String)mContext.getText(subTitleId));
	}

	/**
	 * Items are turned into views on every call, replacing the views built by an earlier call.
	 */
	public void show() {
		init();
		super.show();
		
		
	}
	
	/**
	 * Rebuilds the column: clears the container, then adds one 560 x 88 dp button per item.
	 * Example at density 2.0 with three items and no subtitle: each button is 1120 x 176 px, the
	 * first has a 112 px top margin, and the container gets 200 px top padding. With no items the
	 * loop does not run, so the container is left empty and its padding unchanged.
	 */
	protected void init() {
		
		  mContainer.removeAllViews();
		  int itemNumber=mItemList.size();
		  for(int i=0;i<itemNumber;++i){
		   DialogItem item=mItemList.get(i);
		   DialogItemView itemButton=new DialogItemView(mContext, item);
		   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(560 * density),(int)(88 * density));
		   if (itemTextsize!=0) {
			   itemButton.tv.setTextSize(itemTextsize);
		}
		   
		   // Only the first item gets a top margin: 26 dp for four or more items, else 56 dp
		   // without a subtitle and 46 dp with one.
		   if (i==0) {
			   if (itemNumber>=4) {
				   params.setMargins(0, (int)(26 * density), 0, 0);
			}
			   else if (sSubTitle==null) {
				   params.setMargins(0, (int)(56 * density), 0, 0);
			   }
			   else {
				   params.setMargins(0, (int)(46 * density), 0, 0);
			   }
		}
		  
			
		  // The padding depends only on the item count, so setting it on every pass leaves the
		  // same value; these values are raw pixels, not scaled by density.
		  if (itemNumber==1&&sSubTitle!=null) {
			  mContainer.setPadding(0, 300, 0, 0);
		}
		  
		  else if(itemNumber==1)
		  {
			  mContainer.setPadding(0, 400, 0, 0);
		  }
		  
		  else if (itemNumber==2) {
			mContainer.setPadding(0, 300, 0, 0);
		  }
		  
		   else if (itemNumber==3) {
			   mContainer.setPadding(0, 200, 0, 0);
			  }
		   
		  
		  else if (itemNumber==4) {
			  mContainer.setPadding(0, 100, 0, 0);
			}
		  else {
			  mContainer.setPadding(0, 50, 0, 0);
		  }
		  mContainer.addView(itemButton ,params);
		 }
		 
		 
	}
	
	
	/**
	 * Shows the dialog without rebuilding the item views that show() would recreate.
	 */
	protected void showParent() {
		super.show();
	}
	
	
	/**
	 * Package-private entry point that every public overload goes through; items with the same
	 * index are kept as separate buttons.
	 */
	void addItem(DialogItem item) {
	        mItemList.add(item);
	 }
	
	/**
	 * Looks up by insertion position; an index outside the list makes the ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public DialogItem getItem(int index) {
        return mItemList.get(index);
	}
	public void addItem(int index, String name, int resId, View.OnClickListener listener,boolean enable) {
         this.addItem(new DialogItem(index, name, resId, listener,enable));
	}
 
	public void addItem(int index, String name, int resId, View.OnClickListener listener) {
         this.addItem(new DialogItem(index, name, resId, listener,true));
	 }
	 
	 public void addItem(int index, String name, View.OnClickListener listener) {
	         this.addItem(new DialogItem(index, name,0, listener,true));
	 }
	 
	 Handler mHandler=new Handler();
	 /**
	  * Restarts the auto-dismiss countdown; the pending run is removed first, so at most one
	  * delayed dismiss is queued.
	  */
	 private void touch() {
		 mHandler.removeCallbacks(mDismissRunnable);
		 mHandler.postDelayed(mDismissRunnable, mAutoDismissTime);
	 }
	 
	 long mAutoDismissTime = 0;
	 
	 /**
	  * A zero or negative delay cancels any scheduled auto-dismiss and clears the stored time; a
	  * positive one, e.g. 5000, dismisses five seconds later and replaces any earlier schedule.
	  */
	 public void dismiss(long ms) {
		   if(ms <= 0){
		    	mHandler.removeCallbacks(mDismissRunnable);
		    	mAutoDismissTime = 0;
		    }
		   else
		   {
		    	mAutoDismissTime = ms;
		    	touch();
		   }
	 }
	 
	 Runnable mDismissRunnable = new Runnable(){
		   public void run() {
		       dismiss();
		   }
	 };
	  
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

	        return super.onKeyDown(keyCode, event);
	 }
	 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * Sizes are in sp, the unit TextView.setTextSize(float) uses.
	 */
	public void setTitleSize(float size){
		textViewTitle.setTextSize(size);
	}
	public void setSubTitleSize(float size){
		textViewSubTitle.setTextSize(size);
	}
	
	/**
	 * Takes effect only when show() rebuilds the items, so it must be set before show.
	 */
	public void setItemTextSize(float size){
		itemTextsize = size;
	}
	
	/**
	 * Adds blur behind the window; setFlags changes only the bits selected by the FLAG_DIM_BEHIND
	 * mask and takes their values from the first argument.
	 */
	public void setBlur() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	    this.getWindow().setFlags(0xFFFFFFFD,
	    		WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	

}
