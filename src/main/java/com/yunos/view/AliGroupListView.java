/*
 * A vertically scrolling grid of grouped items: the adapter must be an AliGroupAdapter, and each
 * group is drawn as a title view followed by its data items in rows of mNumColums, or of one
 * column in single-column mode. layout() rebuilds the children around the selected position, and
 * fillToGalleryBottom and fillToGalleryTop then add children until the edges are covered;
 * trackMotionScroll shifts the children, detaches those that left the screen into recyclers and
 * refills the other side. Touch gestures and D-pad keys compute a target position and a pixel
 * distance and hand them to FlingRunnable, which drives a Scroller frame by frame through
 * trackMotionScroll. The isChildrenTitleView map, consulted by getChildIndex, separates title
 * children from data children, and the ViewFocusFrame follows the selected child through
 * setSelectedPositionInt.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.HashMap;

/**
 * Works on state it does not declare (mAdapter, mFirstPosition, mSelectedPosition, mItemCount, the
 * view recyclers, mSpinnerPadding and the measure specs), all inherited from AliCoverAbsSpinner.
 * It also registers itself as the listener of its own GestureDetector.
 */
public class AliGroupListView extends AliCoverAbsSpinner implements
        GestureDetector.OnGestureListener {

    private static final String TAG="AliGroupGridView";
    private static final boolean localLOGV=false;
    /**
     * When true, layout, column placement and row navigation all use one column instead of
     * mNumColums; setSingleRowMode writes it.
     */
    private boolean singleColumnMode;
    private int mHorizontalSpacing=0;
    private int mVerticalSpacing=0;
    /**
     * Gap in pixels between a group title and the item rows next to it; the fill and scroll code
     * also uses it in place of mVerticalSpacing wherever a title is crossed.
     */
    private int mGroupSpacing=0;
    private int mAnimationDuration=500;
    /**
     * The one driver of all animated movement. layout(), scrollToPosition,
     * scrollFocusChildToFocusFrame and setSelectedPositionInt test
     * mFlingRunnable.mScroller.isFinished() to decide whether a scroll is still running.
     */
    private FlingRunnable mFlingRunnable=new FlingRunnable();
    /**
     * Posted by onScroll SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT (250 ms) after the first scroll of a
     * gesture. It lifts the suppression of selection callbacks and reports the current selection.
     * onFling removes it, so a drag that turns into a fling stays suppressed until
     * onFinishedMovement.
     */
    private Runnable mDisableSuppressSelectionChangedRunnable=
        new Runnable(){
        public void run(){
            mSuppressSelectionChanged=false;
            selectionChanged();
        }
    };
    private GestureDetector mGestureDetector;
    private boolean mIsFirstScroll;
    private int mGravity;
    private Rect mLastFocusViewRect;
    /**
     * Alpha that getChildStaticTransformation applies to every child except mSelectedChild. It
     * stays 0 until setUnselectedAlpha is called.
     */
    private float mUnselectedAlpha;
    private boolean mReceivedInvokeKeyDown;
    private boolean mFlingToEnd;
    private static final int SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT=250;
    private View mSelectedChild;
    private boolean mShouldCallbackDuringFling=true;
    private boolean mShouldCallbackOnUnselectedItemClick=true;
    private int mBottomMost;
    private int mTopMost;
    private int mRows=2;
    private int mNumColums=4;
    /**
     * Height of the most recently laid-out data child. layout() and the scroll-distance code treat
     * it as the height of every item row, so items of unequal height make those estimates inexact.
     */
    private int childHeight=0;
    /**
     * Height of the most recently laid-out title view, used in the same way as the height of every
     * group title.
     */
    private int titleViewHeight=0;
    /**
     * Adapter position under the finger, set in onDown from pointToPosition and negative when no
     * item was hit. FlingRunnable.run also overwrites it on every frame.
     */
    private int mDownTouchPosition;
    private View mDownTouchView;
    /**
     * Records for each attached child whether it is a group title (true) or a data item (false).
     * Every attached child needs an entry: lookups unbox the stored Boolean directly, so a missing
     * entry throws a NullPointerException. Entries are added by layout and both fill methods and
     * removed when children are detached.
     */
    private HashMap<View,Boolean> isChildrenTitleView=new HashMap<View,Boolean>();
    private AliCoverAdapterView.AdapterContextMenuInfo mContextMenuInfo;
    private Drawable mLine;
    /**
     * -1 means the anchors are not yet computed. setUpChild fills in both anchors from the first
     * data child it lays out, and they are not recomputed after that.
     */
    protected int mTopAnchor=-1;
    /**
     * Bottom of the focus band: the top anchor plus two rows and one vertical spacing.
     * getLimitedMotionScrollAmount uses it to limit upward scrolls.
     */
    protected int mBottomAnchor=0;
    /**
     * Number of child heights between the top of the view and the top anchor. It only takes effect
     * if set before the first data child is laid out, because the anchors are computed once.
     */
    protected int mAnchorChildOffset;
    protected ViewFocusFrame mFocusView;
    AbsListView.OnScrollListener scrollListener;
    /**
     * Set by a fill method that finds no child to start from. FlingRunnable.run clears it at the
     * start of each frame and ends the fling when a fill has set it during that frame.
     */
    private boolean mShouldStopFling;
    /**
     * While true, selectionChanged() does not notify listeners; onFinishedMovement clears it and
     * sends the one deferred notification.
     */
    private boolean mSuppressSelectionChanged;
    private int mLineLeftOffset;
    public int getAnchorChildOffset(){
        return mAnchorChildOffset;
    }
    public void setAnchorChildOffset(int offset){
        mAnchorChildOffset=offset;
    }
    public ViewFocusFrame getFocusView(){
        return mFocusView;
    }
    public void setFocusView(ViewFocusFrame focusView){
        mFocusView=focusView;
    }
    protected int getTopAnchor(){
        return mTopAnchor;
    }
    protected int getBottomAnchor(){
        return mBottomAnchor;
    }
    /**
     * Converts the child's on-screen bounds into a rect and hands it to the focus frame. Nothing
     * happens when no frame is set.
     */
    protected void setFocusRect(View child){
        if(mFocusView!=null){
           Rect rect=getScreenRect(child);
            setFocusRect(rect);
        }
    }
    /**
     * A null rect is ignored. The last rect accepted is kept in mLastFocusViewRect.
     */
    protected void setFocusRect(Rect rect){
        if(mFocusView!=null&&(rect!=null)){
            mLastFocusViewRect=rect;
            mFocusView.setFocusRect(mLastFocusViewRect);
        }
    }
    /**
     * Uses screen coordinates, not parent coordinates. For a 50x40 view located at (100,200) on
     * screen the result is (100,200,150,240); a null view gives an empty rect.
     */
    public Rect getScreenRect(View v){
        Rect rect=new Rect();
        if(v!=null){
            int[] location=new int[2];
            v.getLocationOnScreen(location);
            rect.set(
                    location[0],
                    location[1],
                    location[0]+v.getWidth(),
                    location[1]+v.getHeight());
        }
        return rect;
    }
    /**
     * Despite the getter and setter names, true here means one column per row everywhere the
     * column count is used.
     */
    public boolean isSingleRowMode(){
        return singleColumnMode;
    }
    /**
     * @param singleRowMode set if enable single row mode
     */
    public void setSingleRowMode(boolean singleRowMode){
        singleColumnMode=singleRowMode;
    }
    public void setVerticalLineDrawable(Drawable line,int leftOffset){
        mLine=line;
        mLineLeftOffset=leftOffset;
    }
    public AliGroupListView(Context context){
        this(context,null);
    }
    public AliGroupListView(Context context,AttributeSet attrs){
        this(context,attrs,android.R.attr.galleryStyle);
    }
    /**
     * Long press is enabled so that onLongPress can open the context menu; the detector forwards
     * every callback to this view.
     */
    public AliGroupListView(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        mGestureDetector=new GestureDetector(getContext(),this,null,true);
        mGestureDetector.setIsLongpressEnabled(true);
        setChildrenDrawingCacheEnabled(true);
    }
    /**
     * Whether or not to callback on any
     * {@link #setOnItemSelectedListener(OnItemSelectedListener)} while the
     * items are being flinged. If false, only the final selected item will
     * cause the callback. If true, all items between the first and the final
     * will cause callbacks.
     * @param shouldCallback Whether or not to callback on the listener while the
     *            items are being flinged.
     */
    public void setCallbackDuringFling(boolean shouldCallback){
        mShouldCallbackDuringFling=shouldCallback;
    }
    /**
     * Whether or not to callback when an item that is not selected is clicked.
     * If false, the item will become selected (and re-centered). If true, the
     * {@link #setOnItemClickListener(OnItemClickListener)} will get the
     * callback.
     * @param shouldCallback Whether or not to callback on the listener when a
     *            item that is not selected is clicked.
     */
    public void setCallbackOnUnselectedItemClick(boolean shouldCallback){
        mShouldCallbackOnUnselectedItemClick=shouldCallback;
    }
    /**
     * Sets how long the transition animation should run when a child view
     * changes position.
     * @param animationDurationMillis The duration of the transition, in
     *            milliseconds.
     */
    public void setAnimationDuration(int animationDurationMillis){
        mAnimationDuration=animationDurationMillis;
    }
    /**
     * Sets the spacing between items horizontally in a GridView.
     * @param horizontalSpacing The spacing in pixels between items in the same
     *            row.
     * @see #setVerticalSpacing(int)
     */
    public void setHorizontalSpacing(int horizontalSpacing){
        mHorizontalSpacing=horizontalSpacing;
    }
    /**
     * Sets the spacing between items vertically in a GridView.
     * @param verticalSpacing The spacing in pixels between items in the same
     *            column.
     * @see #setHorizontalSpacing(int)
     */
    public void setVerticalSpacing(int verticalSpacing){
        // This setter and setGroupSpacing request a layout; setHorizontalSpacing and setNumColumns
        // only store the value, so those changes show on the next layout.
        mVerticalSpacing=verticalSpacing;
        requestLayout();
    }
    /**
     * 设置父表项之间的间距
     */
    public void setGroupSpacing(int groupSpacing){
        mGroupSpacing=groupSpacing;
        requestLayout();
    }
    /**
     * Sets the number of GridView columns.
     */
    public void setNumColumns(int column){
        mNumColums=column;
    }
    @Override
    public void setAdapter(SpinnerAdapter groupAdapter){
        // Any other adapter type throws IllegalArgumentException, because layout, filling and
        // navigation all cast mAdapter to AliGroupAdapter.
        if(!(groupAdapter instanceof AliGroupAdapter))
            throw new IllegalArgumentException();
        super.setAdapter(groupAdapter);
    }
    /**
     * Sets the alpha of items that are not selected in the Gallery.
     * @param unselectedAlpha the alpha for the items that are not selected.
     */
    public void setUnselectedAlpha(float unselectedAlpha){
        mUnselectedAlpha=unselectedAlpha;
    }
    @Override
    protected boolean getChildStaticTransformation(View child,Transformation t){
        t.clear();
        t.setAlpha(child==mSelectedChild ? 1.0F : mUnselectedAlpha);
        return true;
    }
    @Override
    protected int computeHorizontalScrollExtent(){
        // Only 1 item is considered to be selected
        return 1;
    }
    @Override
    protected int computeHorizontalScrollOffset(){
        // Current scroll position is the same as the selected position
        return getSelectedItemPosition();
    }
    @Override
    protected int computeHorizontalScrollRange(){
        // Scroll range is the same as the item count
        return getCount();
    }
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p){
        // Only this class's LayoutParams are accepted; setUpChild and setUpTitleChild cast to it.
        return p instanceof LayoutParams;
    }
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p){
        return new LayoutParams(p);
    }
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs){
        return new LayoutParams(getContext(),attrs);
    }
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams(){
        return new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    }
    @Override
    protected void onLayout(boolean changed,int l,int t,int r,int b){
        super.onLayout(changed,l,t,r,b);
        // Remember that we are in layout to prevent more layout request from
        // being generated.
        mInLayout=true;
        layout(0,false);
        mInLayout=false;
    }
    @Override
    int getChildHeight(View child){
        return child.getMeasuredHeight();
    }
    /**
     * Moves every child by deltaY pixels. A negative deltaY moves the content up, detaches the
     * children that went above the top and fills new ones at the bottom; a positive deltaY does
     * the reverse. For example, deltaY -30 lifts all children 30 px, recycles any whose bottom is
     * now above the top padding, then calls fillToGalleryBottom. Zero or no children does nothing.
     */
    void trackMotionScroll(int deltaY){
        if(getChildCount()==0){
            return;
        }
        if(deltaY==0){
            Log.d(TAG,"deltaY is zero, trackMotionScroll return ");
            return;
        }
        // toTop is true when the children move up, that is, toward later items.
        final boolean toTop=deltaY<0;
        offsetChildrenTopAndBottom(deltaY,toTop);
        detachOffScreenChildren(toTop);
        if(toTop){
            fillToGalleryBottom();
        }else{
            fillToGalleryTop();
        }
        invalidate();
    }
    /**
     * Clamps a scroll distance so the list does not run past its ends. If the extreme item (the
     * last item when moving up, the first item otherwise) is not attached, deltaY is returned
     * unchanged. When moving down with the first item attached, the result is min(galleryCenter -
     * firstItemCenter, deltaY), or 0 when that item's center is already at or below the center.
     * For example, center 300, first item center 100 and deltaY 500 give 200.
     */
    int getLimitedMotionScrollAmount(boolean motionToTop,int deltaY){
        int extremeItemPosition=motionToTop
                ? mItemCount-1
                : 0;
        int index=getChildIndex(extremeItemPosition);
        View extremeChild=getChildAt(index);
        if(extremeChild==null){
            return deltaY;
        }
        int extremeChildCenter=getCenterOfView(extremeChild);
        int galleryCenter=getCenterOfGallery();
        int actualLimit=extremeChild.getTop();
        int limit=extremeChild.getBottom();
        int topAnchor=getTopAnchor();
        int bottomAnchor=getBottomAnchor();
        int difference=0;
        int amount_return=0;
        // Upward: no movement once the last item's center has reached the gallery center, or when
        // the last child ends inside the view and the last visible position is the final item.
        if(motionToTop){
            if(extremeChildCenter<=galleryCenter){
                amount_return=0;
            }else{
                View child=getChildAt(getChildCount()-1);
                if(child==null)amount_return=0;
                else{
                    if(
                        (child.getBottom()<=getHeight())
                        &&(getLastVisiblePosition()==this.getCount()-1)
                        ){
                        amount_return=0;
                    }else{
                        // Otherwise the last item may rise no further than the bottom anchor. With
                        // bottomAnchor 450, last item bottom 600 and deltaY -200, difference is
                        // -150 and max(-150,-200) gives -150.
                        actualLimit=bottomAnchor;
                        difference=actualLimit-limit;
                        int amount_limit=motionToTop
                                ? Math.max(difference,deltaY)
                                : Math.min(difference,deltaY);
                        Log.d(TAG,"limit amount = "+amount_limit+" deltaY = "+deltaY);
                        amount_return=amount_limit;
                    }
                }
            }
        }else{
            if(extremeChildCenter>=galleryCenter)
                amount_return=0;
            else{
                difference=galleryCenter-extremeChildCenter;
                amount_return=motionToTop
                        ?Math.max(difference,deltaY)
                        :Math.min(difference,deltaY);
            }
        }
        return amount_return;
    }
    /**
     * Shifts every attached child, titles included, by the same offset; the direction flag plays
     * no part in the shift.
     */
    private void offsetChildrenTopAndBottom(int offset,boolean toTop){
        final int count=getChildCount();
        int i;
        for(i=count-1;i>=0;i--){
            final View child=getChildAt(i);
            child.offsetTopAndBottom(offset);
        }
    }
    /**
     * Midpoint of the padded area. For example, height 720 with padding 20 top and 40 bottom gives
     * 330 + 20 = 350.
     */
    private int getCenterOfGallery(){
        return (getHeight()-getPaddingTop()-getPaddingBottom())/2+getPaddingTop();
    }
    private static int getCenterOfView(View view){
        return view.getTop()+view.getHeight()/2;
    }
    /**
     * Removes the children that scrolled fully out of view, either a leading run (toTop) or a
     * trailing run, and stops at the first child still visible. Titles go into mTitleViewRecycler
     * keyed by group index, and data views into mDataViewRecycler keyed by adapter position. A
     * child's adapter position is mFirstPosition plus its child index minus the number of titles
     * before it, because titles take child slots but have no position.
     */
    private void detachOffScreenChildren(boolean toTop){
        int numChildren=getChildCount();
        int firstPosition=mFirstPosition;
        int start=0;
        int count=0;
        int titleViewCount=0;
        AliGroupAdapter groupAdapter=(AliGroupAdapter)mAdapter;
        // Top case: titleViewCount counts the titles removed so far, so for data child i the
        // titles before it number exactly titleViewCount.
        if(toTop){
            final int galleryTop=getPaddingTop();
            for(int i=0;i<numChildren;i++){
                final View child=getChildAt(i);
                final int childBottom=child.getBottom();
                if(childBottom<galleryTop){
                    count++;
                    if(isChildrenTitleView.get(child)){
                        // At a title's index, firstPosition+i-titleViewCount is the position of
                        // the data item right after it. For children [title, item 10, item 11],
                        // i=0 gives 10, whose group is the title's group.
                        int groupIndex=groupAdapter.getGroupIndexBy(firstPosition+i-titleViewCount);
                        mTitleViewRecycler.put(groupIndex,child);
                        titleViewCount++;
                    }else mDataViewRecycler.put(firstPosition+i-titleViewCount,child);
                    isChildrenTitleView.remove(child);
                }else{
                    break;
                }
            }
        }else{
            // Bottom case: the walk runs backwards and titleViewCount starts at the number of
            // titles on screen, then drops as each title is passed, so it again equals the number
            // of titles at or before index i.
            final int galleryBottom=getHeight()-getPaddingBottom();
            titleViewCount=getScreenTitleViewCount();
            for(int i=numChildren-1;i>=0;i--){
                final View child=getChildAt(i);
                if(child.getTop()>galleryBottom){
                    start=i;
                    count++;
                    if(isChildrenTitleView.get(child)){
                        // The +1 compensates for the title counting itself, giving the position of
                        // the item that follows the title. mLastPosition shrinks only for the data
                        // children removed.
                        int groupIndex=groupAdapter.getGroupIndexBy(firstPosition+i-titleViewCount+1);
                        mTitleViewRecycler.put(groupIndex,child);
                        titleViewCount--;
                    }else{
                        mDataViewRecycler.put(firstPosition+i-titleViewCount,child);
                        mLastPosition--;
                    }
                    isChildrenTitleView.remove(child);
                }else{
                    break;
                }
            }
        }
        // In the top case start stays 0, so the leading run is detached; in the bottom case start
        // ends at the lowest index removed.
        detachViewsFromParent(start,count);
        Log.d(TAG,"detachViewsFromParent start: "+start+" total: "+count);
        Log.d(TAG,"detachViewsFromParent totop="+toTop+" titleViewCount = "+titleViewCount);
        if(toTop){
            // The first position moves ahead by the data children removed. Removing one title and
            // three items gives count 4 and titleViewCount 1, so mFirstPosition grows by 3. In the
            // bottom case the first position does not change.
            mFirstPosition+=count-titleViewCount;
        }
    }
    /**
     * There is no snapping to slots: the listener is told scrolling is idle, and the deferred
     * selection change, if any, is delivered.
     */
    private void scrollIntoSlots(){
        Log.d(TAG,"scrollIntoSlots");
        if(scrollListener!=null){
            scrollListener.onScrollStateChanged(null,AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        onFinishedMovement();
    }
    /**
     * Sends the one selection callback that was suppressed during a drag or fling, then redraws.
     */
    private void onFinishedMovement(){
        if(mSuppressSelectionChanged){
            mSuppressSelectionChanged=false;
            super.selectionChanged();
        }
        invalidate();
    }
    @Override
    void selectionChanged(){
        if(!mSuppressSelectionChanged){
            super.selectionChanged();
        }
    }
    /**
     * Rebuilds all children around the selected position. The selected group's title is placed so
     * that the selected child keeps its previous top, then the view fills downward and upward from it.
     */
    @Override
    void layout(int delta,boolean animate){
        Log.d(TAG,"layout----------------------");
        // Starting top used when the selected child is not attached: the top padding plus half the
        // vertical spacing.
        int childrenTop=mSpinnerPadding.top+mVerticalSpacing/2;
        if(mDataChanged){
            handleDataChanged();
            mDataChanged=false;
            mNeedSync=false;
        }
        if(mItemCount==0){
            resetList();
            return;
        }
        // Layout is skipped while a scroll is running, so children keep their scrolled positions
        // instead of jumping back to the selection.
        if(!this.mFlingRunnable.mScroller.isFinished()){
            Log.d(TAG,"mScroller not finish ,layout exit");
            return;
        }
        // A selected child that is attached keeps its on-screen top across the rebuild; otherwise
        // a pending next selection becomes the selection.
        if(mSelectedPosition>=0){
            View selectedChild=getChildAt(getChildIndex(mSelectedPosition));
            // Works back from the selected child to its group title: subtract the item's row (its
            // position in the group divided by the column count) times (childHeight +
            // mVerticalSpacing), then the title height and the group spacing. For row 2 with
            // childHeight 100, spacing 10, title 40, group spacing 20 and selected top 500: 500 -
            // 220 - 40 - 20 = 220, and refilling places that row at 220 + 40 + 20 + 220 = 500
            // again.
            if(selectedChild!=null)
                childrenTop=selectedChild.getTop()-titleViewHeight-mGroupSpacing-((AliGroupAdapter)mAdapter).getPositionInGroup(
                        mSelectedPosition)/(singleColumnMode?1:mNumColums)*(childHeight+mVerticalSpacing);
        }else if(mNextSelectedPosition>=0){
            setSelectedPositionInt(mNextSelectedPosition);
        }
        // All children are discarded and the title map cleared, so the map describes only the
        // children about to be added.
        mLastPosition=-1;
        recycleAllViews();
        detachAllViewsFromParent();
        isChildrenTitleView.clear();
        mBottomMost=0;
        mTopMost=0;
        AliGroupAdapter adapter=(AliGroupAdapter)mAdapter;
        int groupIndex=adapter.getGroupIndexBy(mSelectedPosition);
        // The rebuild starts at the first item of the selected group, and mLastPosition is set one
        // before it so fillToGalleryBottom places that item first.
        mFirstPosition=mSelectedPosition-adapter.getPositionInGroup(mSelectedPosition);
        mLastPosition=mFirstPosition-1;
        Log.d(TAG,"in layout makeAndAddView childrenTop="+childrenTop);
        // The selected group's title is the only child when filling starts: fillToGalleryBottom
        // appends that group's items and the later groups below it, and fillToGalleryTop adds the
        // earlier groups above it.
        View groupTitle=makeAndAddTitleView(groupIndex,0,childrenTop,true);
        isChildrenTitleView.put(groupTitle,true);
        fillToGalleryBottom();
        fillToGalleryTop();
        // Data views detached before this rebuild are dropped. makeAndAddView never reads
        // mDataViewRecycler, because it always asks the adapter for a new view.
        mDataViewRecycler.clear();
        invalidate();
        // Selection listeners are checked only after both fills, once the selected child is
        // attached again.
        checkSelectionChanged();
        mDataChanged=false;
        mNeedSync=false;
        setNextSelectedPositionInt(mSelectedPosition);
        updateSelectedItemMetadata();
    }
    private int adjustSelectOffset(View sel,int initOffset){
        final int childrenHeight=getBottom()-getTop()
                -mSpinnerPadding.left-mSpinnerPadding.right;
        final int childHeight=sel.getHeight();
        View last=getChildAt(getChildCount()-1);
        View first=getChildAt(0);
        int bottom=last.getBottom();
        int top=first.getTop();
        int selPos=mSelectedPosition;
        int bottomSpace=childrenHeight-sel.getTop()-initOffset-childHeight;
        int columnCount=singleColumnMode?1:mNumColums;
        //初步调整后底边缘可能出现空洞:
        while((selPos<mItemCount-1)&&bottomSpace>mSpinnerPadding.bottom){
            bottomSpace-=childHeight+mVerticalSpacing;
            selPos+=columnCount;
        }
        //初步调整后底边缘会有空洞,修整:
        if(bottomSpace>0){
            initOffset+=bottomSpace;
        }
        ////初步调整后上边缘可能出现空洞:
        int topSpace=sel.getTop()+initOffset;
        selPos=mSelectedPosition;
        while((selPos-->0)&&topSpace>mSpinnerPadding.top){
            topSpace-=childHeight+mVerticalSpacing;
            selPos-=columnCount;
        }
        //初步调整后上边缘会有空洞,修整:
        if(topSpace>0){
            initOffset-=topSpace;
        }
        if(getLastVisiblePosition()==(mItemCount-1)){
            initOffset=mSpinnerPadding.top+childrenHeight-bottom;
            Log.d(TAG,"last initOffset = "+initOffset);
        }
        if(getFirstVisiblePosition()==0){
            initOffset=mSpinnerPadding.top-top;
            Log.d(TAG,"first initOffset = "+initOffset);
        }
        return initOffset;
    }
    /**
     * Adds children above child 0, moving upward until the bottom edge of the next slot reaches
     * galleryTop. Each new child has its bottom placed at curBottomEdge and is inserted at index
     * 0, so child order stays top to bottom. A title is inserted whenever the walk crosses into an
     * earlier group.
     */
    private void fillToGalleryTop(){
        Log.d(TAG,"fillToGalleryTop");
        AliGroupAdapter adapter=(AliGroupAdapter)mAdapter;
        int itemVSpacing=mVerticalSpacing;
        int groupSpacing=mGroupSpacing;
        // Upper limit: the top padding plus half the vertical spacing, mirroring the bottom limit
        // in fillToGalleryBottom.
        int galleryTop=mSpinnerPadding.top+itemVSpacing/2;
        View prevIterationView=getChildAt(0);
        int curPosition;
        int curBottomEdge;
        int curGroupIndex;
        int colums=singleColumnMode?1:mNumColums;
        if(prevIterationView!=null){
            curPosition=mFirstPosition-1;
            // With 4 columns, position 7 in its group is column 3, the last column, so it starts a
            // new row above. Other columns share the row of the child below and reuse its bottom edge.
            if(adapter.getPositionInGroup(curPosition)%colums==colums-1){
                curBottomEdge=prevIterationView.getTop()-itemVSpacing;
            }else{
                curBottomEdge=prevIterationView.getBottom();
            }
        }else{
            // With no children, filling starts from position 0 at the bottom edge, and the running
            // fling is flagged to stop.
            curPosition=0;
            curBottomEdge=getBottom()-getTop()-mSpinnerPadding.bottom;
            mShouldStopFling=true;
        }
        if(curPosition<0){
            // No data above the first child: make sure the first group's title is shown
            if(!isChildrenTitleView.get(prevIterationView)){
                // Child 0 is item 0 of the data, so only group 0's title, placed groupSpacing
                // above it, can still be missing.
                curBottomEdge=prevIterationView.getTop()-groupSpacing;
                prevIterationView=makeAndAddTitleView(
                        0,
                        0,
                        curBottomEdge,
                        false);
                isChildrenTitleView.put(prevIterationView,true);
            }
            Log.d(TAG,"reached gallery top, no child anymore");
            return;
        }
        // The loop ends at the top limit, at position -1, or at a negative group index.
        curGroupIndex=adapter.getGroupIndexBy(curPosition);
        while(curBottomEdge>galleryTop&&curPosition>=0&&curGroupIndex>=0){
            int posInGroup=adapter.getPositionInGroup(curPosition);
            Log.d(TAG,"posInGroup = "+posInGroup);
            // curPosition is its group's last item, so the child below it starts the next group.
            // That group's title (curGroupIndex+1) is added unless it is already there, and the
            // edge moves to the title's top minus groupSpacing. For example, a child at top 300
            // with group spacing 20 and a 40 px title puts the title's bottom at 280 and the next
            // edge at 220.
            if(posInGroup+1==adapter.getDataCountByGroup(curGroupIndex)){
                if(!isChildrenTitleView.get(prevIterationView)){
                    curBottomEdge=prevIterationView.getTop()-groupSpacing;
                    prevIterationView=makeAndAddTitleView(
                            curGroupIndex+1,
                            0,
                            curBottomEdge,
                            false);
                    curBottomEdge=prevIterationView.getTop()-groupSpacing;
                    isChildrenTitleView.put(prevIterationView,true);
                    if(curBottomEdge<=galleryTop)
                        return;
                }else
                    curBottomEdge=prevIterationView.getTop()-groupSpacing;
            }else{
                // A position that is in the last column begins a new row above, so the edge moves
                // to the top of the previous child minus the vertical spacing. Other columns share
                // the row of the previous child and keep its bottom edge.
                if((posInGroup+1)%colums==0){
                    curBottomEdge=prevIterationView.getTop()-itemVSpacing;
                }else if(isChildrenTitleView.get(prevIterationView)){
                    curBottomEdge=prevIterationView.getTop()-groupSpacing;
                }
            }
            if(curBottomEdge<=galleryTop)
                return;
            // The offset from the selected position is passed so that setUpChild can mark the
            // child with offset 0 as selected.
            prevIterationView=makeAndAddView(
                    curPosition,
                    curPosition-mSelectedPosition,
                    curBottomEdge,false);
            isChildrenTitleView.put(prevIterationView,false);
            // Each data child placed becomes the new first position; titles never change it.
            mFirstPosition=curPosition;
            updateSelectedItemMetadata();
            curPosition-=1;
            curGroupIndex=adapter.getGroupIndexBy(curPosition);
            // A negative group index means the walk went past position 0. curGroupIndex+1 names
            // group 0 when the index is -1, the value moveDown also treats as the end of the data,
            // so the first group's title is added above item 0.
            if(curGroupIndex<0){
                Log.d(TAG,"curGroupIndex < 0, make first TitleView");
                curBottomEdge=prevIterationView.getTop()-groupSpacing;
                prevIterationView=makeAndAddTitleView(
                        curGroupIndex+1,
                        0,
                        curBottomEdge,
                        false);
                curBottomEdge=prevIterationView.getTop()-groupSpacing;
                isChildrenTitleView.put(prevIterationView,true);
            }
        }
    }
    /**
     * Appends children after the last child until the top edge reaches galleryBottom or the items
     * run out. Children are added at the end of the child list with their top at curTopEdge. A
     * title is inserted before each group's first item unless the previous child is already that
     * title, which is the case right after layout().
     */
    private void fillToGalleryBottom(){
        Log.d(TAG,"fillToGalleryBottom");
        AliGroupAdapter adapter=(AliGroupAdapter)mAdapter;
        int itemSpacing=mVerticalSpacing;
        int groupSpacing=mGroupSpacing;
        // Lower limit: the inner height minus the bottom padding and half the vertical spacing.
        int galleryBottom=
                (getBottom()-getTop())
                -getPaddingBottom()
                -itemSpacing/2;
        int numChildren=getChildCount();
        int numItems=mItemCount;
        View prevIterationView=getChildAt(numChildren-1);
        int curPosition;
        int curTopEdge;
        int curGroupIndex;
        int colums=singleColumnMode?1:mNumColums;
        if(prevIterationView!=null){
            curPosition=mLastPosition+1;
            // Column 0 of its group begins a new row below the previous one. Other columns reuse the
            // top of the previous child, which is in the same row.
            if(adapter.getPositionInGroup(curPosition)%colums==0){
                curTopEdge=prevIterationView.getBottom()+itemSpacing;
            }else{
                curTopEdge=prevIterationView.getTop();
            }
        }else{
            // With no children, filling starts from the last item at the top padding; it becomes
            // the first position and the fling is flagged to stop.
            curPosition=mItemCount-1;
            this.mFirstPosition=curPosition;
            curTopEdge=getPaddingTop();
            mShouldStopFling=true;
        }
        curGroupIndex=adapter.getGroupIndexBy(curPosition);
        while(curTopEdge<galleryBottom&&curPosition<numItems){
            int posInGroup=adapter.getPositionInGroup(curPosition);
            // Items at position 0 of their group begin a new group: a title goes in first, and the
            // item starts groupSpacing below the title.
            if(posInGroup==0){
                if(!isChildrenTitleView.get(prevIterationView)){
                    curTopEdge=prevIterationView.getBottom()+groupSpacing;
                    prevIterationView=makeAndAddTitleView(
                            curGroupIndex,
                            0,
                            curTopEdge,
                            true);
                    curTopEdge=prevIterationView.getBottom()+groupSpacing;
                    isChildrenTitleView.put(prevIterationView,true);
                    // When the title alone reaches the limit, the loop stops without placing the
                    // item, so mLastPosition still names the item before it.
                    if(curTopEdge>=galleryBottom)
                        break;
                }else
                    curTopEdge=prevIterationView.getBottom()+groupSpacing;
            }else{
                // Column 0 starts a new row one vertical spacing below the previous child. Other
                // columns keep curTopEdge, the top of the same row.
                if(posInGroup%colums==0){
                    curTopEdge=prevIterationView.getBottom()+itemSpacing;
                }
            }
            // Each placed data child becomes mLastPosition. The selection metadata is refreshed in
            // case this child is the selected one.
            prevIterationView=makeAndAddView(
                    curPosition,
                    curPosition-mSelectedPosition,
                    curTopEdge,
                    true);
            isChildrenTitleView.put(prevIterationView,false);
            mLastPosition=curPosition;
            curPosition+=1;
            updateSelectedItemMetadata();
            curGroupIndex=adapter.getGroupIndexBy(curPosition);
            Log.d(TAG,"mLastPosition = "+mLastPosition+";curPosition = "+curPosition);
        }
        Log.d(TAG,"mLastPosition = "+mLastPosition);
    }
    /**
     * Every call gets a new view from the adapter with a null convertView; mDataViewRecycler is
     * not consulted.
     */
    private View makeAndAddView(int position,int offset,int y,
            boolean fromTop){
        Log.d(TAG,"makeAndAddView "+position);
        View child;
        Log.d(TAG,"get new View at "+position);
        child=mAdapter.getView(position,null,this);
        setUpChild(position,child,offset,y,fromTop);
        Log.d(TAG,"getChildCount() "+this.getChildCount());
        return child;
    }
    /**
     * The position argument is a group index. Unless the data has changed, a title detached
     * earlier is taken from mTitleViewRecycler and laid out again at the new place; otherwise the
     * adapter builds a new one with getTitleView.
     */
    private View makeAndAddTitleView(int position,int offset,int y,
            boolean fromTop){
        Log.d(TAG,"makeAndAddTitleView "+position);
        View child;
        if(!mDataChanged){
            Log.d(TAG,"try to find cached view at "+position);
            child=mTitleViewRecycler.get(position);
            if(child!=null){
                Log.d(TAG,"found cached view at "+position);
                int childTop=child.getTop();
                mBottomMost=Math.max(mBottomMost,child.getMeasuredHeight()+childTop);
                mTopMost=Math.min(mTopMost,childTop);
                setUpTitleChild(child,offset,y,fromTop);
                return child;
            }
        }
        Log.d(TAG,"get new View at "+position);
        child=((AliGroupAdapter)mAdapter).getTitleView(position,null,this);
        setUpTitleChild(child,offset,y,fromTop);
        return child;
    }
    /**
     * Titles are added at the end when fromTop and at index 0 otherwise, matching the fill
     * direction so the child list stays in screen order, which getChildIndex and
     * detachOffScreenChildren rely on. Titles are neither selected nor focusable, so focus and the
     * focus frame land only on data items.
     */
    private void setUpTitleChild(View child,int offset,int y,boolean fromTop){
        LayoutParams lp=(LayoutParams)child.getLayoutParams();
        if(lp==null){
            lp=(LayoutParams)generateDefaultLayoutParams();
        }
        addViewInLayout(child,fromTop ? -1 : 0,lp);
        child.setSelected(false);
        child.setFocusable(false);
        // Height is measured against the spinner padding plus the vertical spacing. The title
        // starts at x = 0, not at the left padding.
        int childheightSpec=ViewGroup.getChildMeasureSpec(mHeightMeasureSpec,
                mSpinnerPadding.top+mSpinnerPadding.bottom+mVerticalSpacing,
                lp.height);
        int childWidthSpec=ViewGroup.getChildMeasureSpec(mWidthMeasureSpec,
                mSpinnerPadding.left+mSpinnerPadding.right,lp.width);
        child.measure(childWidthSpec,childheightSpec);
        final int childLeft=0;
        int childRight=childLeft+child.getMeasuredWidth();
        final int height=child.getMeasuredHeight();
        int childTop,childBottom;
        if(fromTop){
            childTop=y;
            childBottom=childTop+height;
        }else{
            childTop=y-height;
            childBottom=y;
        }
        child.layout(childLeft,childTop,childRight,childBottom);
        titleViewHeight=childBottom-childTop;
    }
    /**
     * Adds and positions one data child. fromTop places its top at y; otherwise its bottom is at
     * y. The child is selected only when its offset from the selected position is 0, its left edge
     * comes from calculateLeft, and childHeight is updated to its height.
     */
    private void setUpChild(int position,View child,int offset,int y,
            boolean fromTop){
        // Respect layout params that are already in the view.
        // Otherwise make some up...
        LayoutParams lp=(LayoutParams)child.getLayoutParams();
        if(lp==null){
            lp=(LayoutParams)generateDefaultLayoutParams();
        }
        addViewInLayout(child,fromTop ? -1 : 0,lp);
        // offset is position - mSelectedPosition, so only the selected item gets the selected
        // state here.
        child.setSelected(offset==0);
        // Get measure specs
        int childheightSpec=ViewGroup.getChildMeasureSpec(mHeightMeasureSpec,
                mSpinnerPadding.top+mSpinnerPadding.bottom+mVerticalSpacing,
                lp.height);
        int childWidthSpec=ViewGroup.getChildMeasureSpec(mWidthMeasureSpec,
                mSpinnerPadding.left+mSpinnerPadding.right,lp.width);
        // Measure child
        child.measure(childWidthSpec,childheightSpec);
        // Position horizontally by column
        final int childLeft=calculateLeft(position,child,true);
        int childRight=childLeft+child.getMeasuredWidth();
        final int height=child.getMeasuredHeight();
        int childTop,childBottom;
        if(fromTop){
            childTop=y;
            childBottom=childTop+height;
        }else{
            childTop=y-height;
            childBottom=y;
        }
        // Anchors are computed from the first data child laid out. With mAnchorChildOffset 2,
        // height 100 and spacing 10: top anchor 200, bottom anchor 200 + 200 + 10 = 410.
        if(mTopAnchor==-1){
            mTopAnchor=this.mAnchorChildOffset*height;
            mBottomAnchor=mTopAnchor+height*2+mVerticalSpacing;
        }
        child.layout(childLeft,childTop,childRight,childBottom);
        this.childHeight=childBottom-childTop;
    }
    /**
     * Should be called with mInLayout set to true to prevent make subviews
     * layout requests during layout.
     * @param pos Calculate left for the view at this position.
     * @param child Calculate left for this view.
     * @param duringLayout Whether measured sizes are used instead of laid out ones.
     * @return Left position.
     */
    private int calculateLeft(int pos,View child,
            boolean duringLayout){
        AliGroupAdapter adapter=(AliGroupAdapter)mAdapter;
        int myWidth=duringLayout ? getMeasuredWidth() : getWidth();
        int childWidth=duringLayout ? child.getMeasuredWidth() : child.getWidth();
        int colums=singleColumnMode ? 1 : mNumColums;
        int availableSpace=myWidth-mSpinnerPadding.right-mSpinnerPadding.left-
                childWidth*colums-mHorizontalSpacing*(colums-1);
        int groupPos=adapter.getPositionInGroup(pos);
        int column=groupPos%colums;
        // Integer division splits the spare width evenly, rounding down, on both sides of the
        // grid.
        int childLeft=mSpinnerPadding.left+availableSpace/2
                +(mHorizontalSpacing+childWidth)*column;
        Log.d(TAG,"calculateLeft pos, "+pos+" childLeft = "+childLeft);
        return childLeft;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event){
        int action=event.getAction();
        mGestureDetector.onTouchEvent(event);
        if(action==MotionEvent.ACTION_UP){
            onUp();
        }else if(action==MotionEvent.ACTION_CANCEL){
            onCancel();
        }
        return true;
    }
    /**
     * A tap on an item scrolls to it, and delivers the click when clicks on unselected items are
     * enabled or the tapped item is already selected. A tap that hits no item reports false.
     */
    public boolean onSingleTapUp(MotionEvent e){
        boolean handled=false;
        if(mDownTouchPosition>=0){
            this.scrollToChild(mDownTouchPosition-mFirstPosition);
            // When unselected-item clicks are disabled, tapping another item only scrolls to it.
            if(mShouldCallbackOnUnselectedItemClick||
                mDownTouchPosition==mSelectedPosition){
                performItemClick(mDownTouchView,mDownTouchPosition,
                        mAdapter.getItemId(mDownTouchPosition));
            }
            return true;
        }
        return handled;
    }
    /**
     * The velocity is negated: a finger flinging upward has a negative velocityY, which becomes a
     * positive scroller velocity and moves the children up. With callbacks during fling disabled,
     * the pending un-suppress runnable is removed, so the selection is reported once, when the
     * fling ends.
     */
    public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY){
        if(!mShouldCallbackDuringFling){
            // We want to suppress selection changes
            // Remove any future code to set mSuppressSelectionChanged = false
            removeCallbacks(mDisableSuppressSelectionChangedRunnable);
            // This will get reset once we scroll into slots
            if(!mSuppressSelectionChanged)
                mSuppressSelectionChanged=true;
        }
        // Fling the gallery!
        mFlingRunnable.startUsingVelocity((int)-velocityY);
        if(scrollListener!=null){
            scrollListener.onScrollStateChanged(null,AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        }
        return true;
    }
    /**
     * The parent is asked not to intercept the gesture. The first scroll of a gesture starts
     * suppression and schedules the runnable that lifts it 250 ms later; with callbacks during
     * fling enabled, any suppression is cleared instead.
     */
    public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY){
        getParent().requestDisallowInterceptTouchEvent(true);
        if(!mShouldCallbackDuringFling){
            if(mIsFirstScroll){
                if(!mSuppressSelectionChanged)
                    mSuppressSelectionChanged=true;
                postDelayed(mDisableSuppressSelectionChangedRunnable,SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);
                if(scrollListener!=null){
                    scrollListener.onScrollStateChanged(null,AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
            }
        }else{
            if(mSuppressSelectionChanged)
                mSuppressSelectionChanged=false;
        }
        // distanceY is positive when the finger moves up, so negating it moves the children up
        // with the finger.
        trackMotionScroll((int)distanceY*-1);
        mIsFirstScroll=false;
        return true;
    }
    /**
     * Stops any running scroll without snapping, records the touched position, and marks the view
     * under the finger as pressed.
     */
    public boolean onDown(MotionEvent e){
        mFlingRunnable.stop(false);
        mDownTouchPosition=pointToPosition((int)e.getX(),(int)e.getY());
        if(mDownTouchPosition>=0){
            mDownTouchView=getChildAt(mDownTouchPosition-mFirstPosition);
            mDownTouchView.setPressed(true);
        }
        mIsFirstScroll=true;
        // Clearing the layout transition lets requestLayout reach the superclass again.
        setLayoutTransition(null);
        return true;
    }
    /**
     * When a fling is still running, the finish is left to endFling(true) at the end of the fling;
     * otherwise the movement is finished now. Pressed states are cleared either way.
     */
    void onUp(){
        if(mFlingRunnable.mScroller.isFinished()){
            scrollIntoSlots();
        }
        dispatchUnpress();
    }
    void onCancel(){
        onUp();
    }
    /**
     * A long press on an item opens the context menu for that item; a long press on empty space
     * does nothing.
     */
    public void onLongPress(MotionEvent e){
        if(mDownTouchPosition<0){
            return;
        }
        long id=getItemIdAtPosition(mDownTouchPosition);
        dispatchLongPress(mDownTouchView,mDownTouchPosition,id);
    }
    public void onShowPress(MotionEvent e){
    }
    /**
     * Sets the pressed state of the given child and of this view.
     * @param child Child to set pressed state to true.
     */
    private void dispatchPress(View child){
        if(child!=null){
            child.setPressed(true);
        }
        setPressed(true);
    }
    /**
     * Clears the pressed state of all children and of this view.
     */
    private void dispatchUnpress(){
        for(int i=getChildCount()-1;i>=0;i--){
            getChildAt(i).setPressed(false);
        }
        this.setPressed(false);
    }
    @Override
    public void dispatchSetSelected(boolean selected){
        /**
         * We don't want to pass the selected state given from its parent to its
         * child Views.
         */
    }
    @Override
    protected void dispatchSetPressed(boolean pressed){
        // Show the pressed state on the selected child
        if(mSelectedChild!=null)
            mSelectedChild.setPressed(pressed);
    }
    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo(){
        return mContextMenuInfo;
    }
    /**
     * A child without an adapter position gets no menu; otherwise the menu is routed through
     * dispatchLongPress with that child's position and id.
     */
    @Override
    public boolean showContextMenuForChild(View originalView){
        final int longPressPosition=getPositionForView(originalView);
        if(longPressPosition<0){
            return false;
        }
        final long longPressId=mAdapter.getItemId(longPressPosition);
        return dispatchLongPress(originalView,longPressPosition,longPressId);
    }
    /**
     * Only works while this view is pressed and has a selection, and then uses the selected item.
     */
    @Override
    public boolean showContextMenu(){
        if(isPressed()&&mSelectedPosition>=0){
            int index=getChildIndex(mSelectedPosition);
            View v=getChildAt(index);
            return dispatchLongPress(v,mSelectedPosition,mSelectedRowId);
        }
        return false;
    }
    /**
     * Stores the menu info that getContextMenuInfo returns, then asks the superclass to show the
     * menu for this view rather than for the child.
     */
    private boolean dispatchLongPress(View view,int position,long id){
        boolean handled=false;
        if(!handled){
            mContextMenuInfo=new AliCoverAdapterView.AdapterContextMenuInfo(view,position,id);
            handled=super.showContextMenuForChild(this);
        }
        return handled;
    }
    /**
     * Up, down, center and enter are dispatched directly to this view's onKeyDown and onKeyUp
     * instead of the focused child, so the grid handles row navigation and clicks itself. Other
     * keys follow the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        int keyCode=event.getKeyCode();
        switch(keyCode){
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return event.dispatch(this);
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Up and down move a row, left and right move one item. Those four keys are consumed even when
     * no move is possible, and a sound plays only after a successful move. Center and enter only
     * set a flag here; the click happens on key up.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        getSelectedItemPosition();
        boolean handled=false;
        if(keyCode==KeyEvent.KEYCODE_MENU){
            return handled;
        }
        switch(keyCode){
            case KeyEvent.KEYCODE_DPAD_UP:
                if(moveUp())
                    playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(moveDown())
                    playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(movePrevious())
                    playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(moveNext())
                    playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                mReceivedInvokeKeyDown=true;
                break;
        }
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public boolean onKeyUp(int keyCode,KeyEvent event){
        boolean handled=false;
        switch(keyCode){
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:{
                if(mFlingRunnable.mScroller.isFinished()){
                    handled=true;
                }
            }
            default:{
                handled=super.onKeyUp(keyCode,event);
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            // A click is delivered only if the matching key down reached this view. The selected
            // child shows the pressed state for the framework's pressed-state duration.
            case KeyEvent.KEYCODE_ENTER:{
                if(mReceivedInvokeKeyDown&&mItemCount>0){
                    dispatchPress(mSelectedChild);
                    postDelayed(new Runnable(){
                        public void run(){
                            dispatchUnpress();
                        }
                    },ViewConfiguration.getPressedStateDuration());
                    int selectedIndex=getChildIndex(mSelectedPosition);
                    performItemClick(getChildAt(selectedIndex),mSelectedPosition,
                            mAdapter.getItemId(mSelectedPosition));
                }
                mReceivedInvokeKeyDown=false;
                handled=true;
            }
        }
        return handled;
    }
    /**
     * Moves to the previous item. Position 0 returns false. Stepping into another group sets
     * setCenter, which makes scrollToPosition bring that group's title into view.
     */
    boolean movePrevious(){
        boolean setCenter=false;
        AliGroupAdapter adapter=(AliGroupAdapter)mAdapter;
        int targetPos=mSelectedPosition-1;
        if(targetPos<0){
            return false;
        }else{
            int nextGroupIndex=
                    adapter.getGroupIndexBy(targetPos);
            int curGroupIndex=
                    adapter.getGroupIndexBy(mSelectedPosition);
            if(nextGroupIndex!=curGroupIndex)
                setCenter=true;
        }
        return scrollToPosition(targetPos,setCenter);
    }
    /**
     * Moves to the next item. The last item returns false, and crossing into the next group sets
     * setCenter.
     */
    boolean moveNext(){
        boolean setCenter=false;
        AliGroupAdapter adapter=(AliGroupAdapter)mAdapter;
        int targetPos=mSelectedPosition+1;
        int count=this.getCount();
        if(targetPos>=count){
            return false;
        }else{
            int nextGroupIndex=
                    adapter.getGroupIndexBy(targetPos);
            int curGroupIndex=
                    adapter.getGroupIndexBy(mSelectedPosition);
            if(nextGroupIndex!=curGroupIndex)
                setCenter=true;
        }
        return scrollToPosition(targetPos,setCenter);
    }
    /**
     * The default target is one row up in the same group. The loop looks at up to colums earlier
     * positions, and the first one that falls in another group means the current item is in its
     * group's first row.
     */
    boolean moveUp(){
        boolean setCenter=false;
        int colums=singleColumnMode?1:mNumColums;
        AliGroupAdapter adapter=(AliGroupAdapter)mAdapter;
        int targetPos=mSelectedPosition-colums;
        int curGroupIndex=adapter.getGroupIndexBy(mSelectedPosition);
        // The target is then the previous group's last row, in the same column or at that row's
        // last item when the row is shorter. With 4 columns and a previous group of 6 items (last
        // row in columns 0-1, lastColumn 1): from column 0, i=1 reaches the group's last item, and
        // one step back gives column 0; from column 3, i=4 reaches that last item and stays there.
        for(int i=1;i<=colums;i++){
            int nextGroupIndex=adapter.getGroupIndexBy(mSelectedPosition-i);
            if(nextGroupIndex!=curGroupIndex){
                int groupDataCount=
                        adapter.getDataCountByGroup(nextGroupIndex);
                int lastColumn=(groupDataCount-1)%colums;
                int groupPos=adapter.getPositionInGroup(mSelectedPosition);
                int column=groupPos%colums;
                // Stepping back from the last item lowers lastColumn to the current column, so the
                // target column is min(column, lastColumn).
                targetPos=mSelectedPosition-i;
                while(lastColumn>column){
                    lastColumn--;
                    targetPos--;
                }
                setCenter=true;
                break;
            }
        }
        return scrollFocusChildToFocusFrame(targetPos,setCenter,mAnimationDuration);
    }
    /**
     * Moves one row down. Inside a group the target is mSelectedPosition+colums, or the
     * group's last item when the next row is shorter. Crossing into the next group, the target
     * keeps the current column, capped at that group's size.
     */
    boolean moveDown(){
        AliGroupAdapter adapter=(AliGroupAdapter)mAdapter;
        int targetPos=mSelectedPosition;
        int curGroupIndex=
                adapter.getGroupIndexBy(mSelectedPosition);
        boolean setCenter=false;
        int colums=singleColumnMode?1:mNumColums;
        int nextGroupIndex;
        int groupDataCount=0;
        int curGroupDataCount=adapter.getDataCountByGroup(curGroupIndex);
        int groupPos=adapter.getPositionInGroup(mSelectedPosition);
        int curIndex=groupPos;
        int startRow=curIndex/colums;
        int nextRow=0;
        // Looks at up to colums following positions, stopping early at a group boundary or at the
        // group's last item.
        for(int i=1;i<=colums;i++){
            int nextIndex=adapter.getPositionInGroup(
                    mSelectedPosition+i);
            nextGroupIndex=
                    adapter.getGroupIndexBy(mSelectedPosition+i);
            Log.d(TAG,"nextGroupIndex = "+nextGroupIndex);
            // A group index of -1 means the position is past the end of the data, so no move is
            // made and the key gives no sound.
            if(nextGroupIndex==-1){
                return false;
            }
            // Crossing into the next group: the target is that group's first row in the current
            // column, limited by the group's size. From column 2 into a group of 2 items, the loop
            // stops after one step, at that group's last item.
            if(nextGroupIndex!=curGroupIndex){
                groupDataCount=adapter.getDataCountByGroup(nextGroupIndex);
                groupPos=adapter.getPositionInGroup(mSelectedPosition);
                int column=groupPos%colums;
                targetPos=mSelectedPosition+i;
                nextIndex=0;
                while(nextIndex<column&&
                    targetPos<mSelectedPosition+i+groupDataCount-1){
                    targetPos++;
                    nextIndex++;
                }
                setCenter=true;
                break;
            }else{
                nextRow=nextIndex/colums;
                // The next row starts but holds only the group's last item, which becomes the
                // target; this lets a short final row be reached from any column.
                if((nextRow>startRow)&&(nextIndex==curGroupDataCount-1)){
                    targetPos=mSelectedPosition+i;
                    break;
                }
                targetPos=mSelectedPosition+i;
            }
        }
        return scrollFocusChildToFocusFrame(targetPos,setCenter,mAnimationDuration);
    }
    /**
     * Scrolls so the child's center lines up with the gallery center. The argument is a child
     * index; false if no child has that index.
     */
    private boolean scrollToChild(int childPosition){
        View child=getChildAt(childPosition);
        if(child!=null){
            int distance=getCenterOfGallery()-getCenterOfView(child);
            mFlingRunnable.startUsingDistance(distance);
            return true;
        }
        return false;
    }
    /**
     * Refuses with false while a scroll is running. Otherwise it clamps the position, computes how
     * far the children must move so the target is visible, selects the target and starts the
     * scroll. Because the selection is set before the scroll starts, setSelectedPositionInt finds
     * the scroller finished and places the focus frame on the child where it is now.
     */
    private boolean scrollToPosition(int position,boolean setCenter){
        if(!mFlingRunnable.mScroller.isFinished()){
            return false;
        }
        int targetPos=0;
        int targetTop=0;
        int distance=0;
        if(position<0){
            targetPos=0;
        }else if(position>=this.getCount()){
            targetPos=getCount()-1;
        }else{
            targetPos=position;
        }
        AliGroupAdapter adapter=(AliGroupAdapter)mAdapter;
        int childCount=getChildCount();
        int index=getChildIndex(targetPos);
        View targetChild=getChildAt(index);
        Log.d(TAG,"scrollToPosition targetPos = "+targetPos);
        int targetPosInGroup=adapter.getPositionInGroup(targetPos);
        int itemSpacing=mVerticalSpacing;
        int groupSpacing=mGroupSpacing;
        // The target is not attached, so its place is estimated from the first or last child using
        // childHeight, titleViewHeight and the spacings.
        if(targetChild==null){
            Log.d(TAG,"targetChild is null");
            if(targetPos>mLastPosition){
                //Use LastChild!!!
                if(setCenter){
                    // Crossing into a later group: the next title, or the place where it will
                    // appear groupSpacing below the last child, is brought up to the top edge.
                    if(isChildrenTitleView.get(getChildAt(childCount-1)))
                        targetTop=getChildAt(childCount-1).getTop();
                    else targetTop=getChildAt(childCount-1).getBottom()+groupSpacing;
                    distance=mSpinnerPadding.top+itemSpacing/2-targetTop;
                }else{
                    // Within a group: one more row below the last child, whose bottom is aligned
                    // with the bottom edge. With last bottom 700, spacing 10, childHeight 100,
                    // height 720 and padding bottom 20: targetTop 810, distance 720 - 20 - 5 - 810
                    // = -115.
                    targetTop=getChildAt(getChildCount()-1).getBottom()+
                            mVerticalSpacing+this.childHeight;
                        distance=getHeight()-mSpinnerPadding.bottom-itemSpacing/2-
                                targetTop;
                }
                Log.d(TAG,"targetPos > getLastVisiblePosition()");
            }else{
                //Use getChildAt(0)!!!
                if(setCenter){
                    // Above the first child: the top of the target row is estimated above child 0,
                    // adding a title height and group spacing when the target is in its group's
                    // first row (position in group below mNumColums), and that row is then aligned
                    // with the top edge.
                    if(isChildrenTitleView.get(getChildAt(0))){
                        if(targetPosInGroup<this.mNumColums)
                            targetTop=getChildAt(0).getTop()-
                                    (this.childHeight+groupSpacing)-
                                    (this.titleViewHeight+groupSpacing);
                        else
                            targetTop=getChildAt(0).getTop()-
                                    (this.childHeight+groupSpacing);
                    }else{
                        if(targetPosInGroup<this.mNumColums)
                            targetTop=getChildAt(0).getTop()-
                                    (groupSpacing*2+this.childHeight+this.titleViewHeight)-
                                    (this.titleViewHeight+groupSpacing);
                        else
                            targetTop=getChildAt(0).getTop()-
                                    (groupSpacing*2+this.childHeight+this.titleViewHeight);
                    }
                }else{
                    if(targetPosInGroup<this.mNumColums)
                        targetTop=getChildAt(0).getTop()-
                                (mVerticalSpacing+getChildAt(0).getHeight())-
                                (this.titleViewHeight+groupSpacing);
                    else
                        targetTop=getChildAt(0).getTop()-
                                (mVerticalSpacing+getChildAt(0).getHeight());
                }
                // A positive distance moves the children down, bringing the earlier rows into
                // view.
                distance=(mSpinnerPadding.top+itemSpacing/2)-
                        targetTop;
                Log.d(TAG,"targetPos < mFirstPosition");
            }
        }else{
            int targetChildTop=targetChild.getTop();
            int targetChildBottom=targetChild.getBottom();
            // The target is attached and after the selection. Crossing a group puts the target's
            // title at the top edge; within a group the list scrolls only when the target's bottom
            // is hidden under the bottom padding.
            if(targetPos>mSelectedPosition){
                if(setCenter){
                    int targetChildIndex=getChildIndex(targetPos);
                    targetTop=getChildAt(targetChildIndex).getTop()-groupSpacing-titleViewHeight;
                    distance=(mSpinnerPadding.top+itemSpacing/2)-
                            targetTop;
                    Log.d(TAG,"targetPos > mSelectedPosition spanGroup");
                }else{
                    if((targetChildBottom+mSpinnerPadding.bottom)>getHeight()){
                        distance=getHeight()-mSpinnerPadding.bottom
                                -itemSpacing/2-targetChild.getBottom();
                    }else{
                        // The target is already fully visible, so it is selected and the distance
                        // stays 0, which makes startUsingDistance do nothing.
                        setSelectedPositionInt(targetPos);
                    }
                }
            }else{
                // The target is at or before the selection. An item in its group's first row also
                // needs its title visible, so its effective top is raised by the title height and
                // group spacing; the list scrolls down only when that top is above the top edge.
                if(targetPosInGroup<this.mNumColums){
                    targetChildTop-=(this.titleViewHeight+groupSpacing);
                }
                if(targetChildTop<(mSpinnerPadding.top+itemSpacing/2)){
                    targetTop=mSpinnerPadding.top+itemSpacing/2;
                    distance=(mSpinnerPadding.top+itemSpacing/2)-
                            targetChildTop;
                    Log.d(TAG,"targetTop  < mSpinnerPadding.top : "+targetChildTop+"<"
                            +mSpinnerPadding.top);
                }
            }
        }
        Log.d(TAG,"scrollToPosition distance = "+distance);
        // The selection changes before the scroll starts; see the method comment for the effect on
        // the focus frame.
        setSelectedPositionInt(targetPos);
        mFlingRunnable.startUsingDistance(distance);
        return true;
    }
    /**
     * Like scrollToPosition, but an attached target is moved to the top anchor of the focus band
     * rather than just into view, the distance is clamped by getLimitedMotionScrollAmount, and the
     * caller chooses the duration. The scroll starts before the selection changes, so
     * setSelectedPositionInt sees the running scroller and moves the focus frame to where the
     * child will end up.
     */
    private boolean scrollFocusChildToFocusFrame(
            int position,
            boolean setCenter,
            int duration){
        if(!mFlingRunnable.mScroller.isFinished()){
            // Still scrolling: ignore the move but report it as handled
            return true;
        }
        int targetPos=0;
        int targetTop=0;
        int distance=0;
        if(position<0){
            targetPos=0;
        }else if(position>=this.getCount()){
            targetPos=getCount()-1;
        }else{
            targetPos=position;
        }
        AliGroupAdapter adapter=(AliGroupAdapter)mAdapter;
        int topAnchor=getTopAnchor();
        int childCount=getChildCount();
        int index=getChildIndex(targetPos);
        View targetChild=getChildAt(index);
        Log.d(TAG,"scrollToPosition targetPos = "+targetPos);
        int targetPosInGroup=adapter.getPositionInGroup(targetPos);
        Log.d(TAG,
                "childPos:"+targetPos+";index:"+index);
        int itemSpacing=mVerticalSpacing;
        int groupSpacing=mGroupSpacing;
        if(targetChild==null){
            Log.d(TAG,"targetChild is null");
            // Unattached targets use the same estimates as scrollToPosition.
            if(targetPos>mLastPosition){
                //Use LastChild!!!
                if(setCenter){
                    if(isChildrenTitleView.get(getChildAt(childCount-1)))
                        targetTop=getChildAt(childCount-1).getTop();
                    else targetTop=getChildAt(childCount-1).getBottom()+groupSpacing;
                    distance=(mSpinnerPadding.top+itemSpacing/2)-targetTop;
                }else{
                    targetTop=getChildAt(getChildCount()-1).getBottom()+
                            mVerticalSpacing+this.childHeight;
                        distance=getHeight()-mSpinnerPadding.bottom-itemSpacing/2-
                                targetTop;
                }
                Log.d(TAG,"targetPos > getLastVisiblePosition()");
            }else{
                //Use getChildAt(0)!!!
                if(setCenter){
                    if(isChildrenTitleView.get(getChildAt(0))){
                        if(targetPosInGroup<this.mNumColums)
                            targetTop=getChildAt(0).getTop()-
                                    (this.childHeight+groupSpacing)-
                                    (this.titleViewHeight+groupSpacing);
                        else
                            targetTop=getChildAt(0).getTop()-
                                    (this.childHeight+groupSpacing);
                    }else{
                        if(targetPosInGroup<this.mNumColums)
                            targetTop=getChildAt(0).getTop()-
                                    (groupSpacing*2+this.childHeight+this.titleViewHeight)-
                                    (this.titleViewHeight+groupSpacing);
                        else
                            targetTop=getChildAt(0).getTop()-
                                    (groupSpacing*2+this.childHeight+this.titleViewHeight);
                    }
                }else{
                    if(targetPosInGroup<this.mNumColums)
                        targetTop=getChildAt(0).getTop()-
                                (mVerticalSpacing+getChildAt(0).getHeight())-
                                (this.titleViewHeight+groupSpacing);
                    else
                        targetTop=getChildAt(0).getTop()-
                                (mVerticalSpacing+getChildAt(0).getHeight());
                }
                distance=(mSpinnerPadding.top+itemSpacing/2)-
                        targetTop;
                Log.d(TAG,"targetPos < mFirstPosition");
            }
        }else{
            int targetChildTop=targetChild.getTop();
            int targetChildBottom=targetChild.getBottom();
            if(targetPos>mSelectedPosition){
                if(setCenter){
                    int targetChildIndex=getChildIndex(targetPos);
                    // A group crossing puts the target row just below the new group's title, with
                    // the title under the anchor. With anchor 200, target top 600, group spacing
                    // 20, title 40 and spacing 10: 200 - 600 + 20 + 40 + 5 = -335, so the target
                    // ends at 265.
                    distance=topAnchor-targetChildTop+groupSpacing+titleViewHeight+itemSpacing/2;
                    Log.d(TAG,"targetPos > mSelectedPosition spanGroup");
                }else{
                    if((targetChildBottom+mSpinnerPadding.bottom)>getHeight()){
                        distance=getHeight()-mSpinnerPadding.bottom
                                -itemSpacing/2-targetChild.getBottom();
                    }else{
                        // A forward move within a group brings the target's top to the top anchor,
                        // unless its bottom is hidden, in which case its bottom is aligned with
                        // the bottom edge instead.
                        distance=topAnchor-targetChildTop;
                    }
                }
            }else{
                // Backward moves scroll only when the target, plus its title in a group's first
                // row, is above the top edge.
                if(targetPosInGroup<this.mNumColums){
                    targetChildTop-=(titleViewHeight+groupSpacing);
                }
                if(targetChildTop<(mSpinnerPadding.top+itemSpacing/2)){
                    targetTop=mSpinnerPadding.top+itemSpacing/2;
                    distance=(mSpinnerPadding.top+itemSpacing/2)-
                            targetChildTop;
                    Log.d(TAG,"targetTop  < mSpinnerPadding.top : "+targetChildTop+"<"
                            +mSpinnerPadding.top);
                }
            }
        }
        // A negative distance moves the children up, toward later items; that sign selects the end
        // of the list used to clamp.
        boolean toTop=distance<0;
        distance=getLimitedMotionScrollAmount(toTop,distance);
        Log.d(TAG,"scrollToPosition distance = "+distance);
        // The scroll must start before the selection changes so that setSelectedPositionInt can
        // read the scroll's start and end.
        mFlingRunnable.startUsingDistance(distance,duration);
        setSelectedPositionInt(targetPos);
        return true;
    }
    @Override
    public void requestChildFocus(View child,View focused){
        Log.d(TAG,"requestChildFocus");
        super.requestChildFocus(child,focused);
    }
    private View getTargetChildView(int targetPos){
        View targetChild=null;
        int childCount=getChildCount();
        if((targetPos>=0)&&(targetPos<childCount)){
            int index=getChildIndex(targetPos);
            targetChild=getChildAt(index);
        }
        return targetChild;
    }
    @Override
    public void setSelectedPositionInt(int position){
        Log.d(TAG,"setSelectedPositionInt");
        super.setSelectedPositionInt(position);
        // Updates any metadata we keep about the selected item.
        mNextSelectedPosition=position;
        updateSelectedItemMetadata();
        int index=getChildIndex(position);
        View child=getChildAt(index);
        AliGroupAdapter adapter=(AliGroupAdapter)mAdapter;
        int targetPosInGroup=adapter.getPositionInGroup(position);
        if(child!=null){
            // computeScrollOffset advances the scroller's state before its start and end are read.
            if(mFocusView!=null&&
                (!this.mFlingRunnable.mScroller.isFinished())){
                this.mFlingRunnable.mScroller.computeScrollOffset();
                Rect rect=getScreenRect(child);
                int childTop=child.getTop();
                int childBottom=child.getBottom();
                int dy=0;
                if(targetPosInGroup==1){
                    Log.d(TAG,"1 "+rect);
                    Log.d(TAG,"getFinalY="+
                            mFlingRunnable.mScroller.getFinalY()+
                            ";getStartY()="+
                            mFlingRunnable.mScroller.getStartY()+
                            ";titleViewHeight:"+titleViewHeight);
                    // startScroll ran from 0 to -distance, so startY - finalY equals the distance
                    // the children will move. For distance -335 the rect is raised 335 px. The
                    // else branch reaches the same offset by negating finalY - startY.
                    dy=-mFlingRunnable.mScroller.getFinalY()+
                            mFlingRunnable.mScroller.getStartY();
                    rect.offset(0,dy);
                    Log.d(TAG,"2 "+rect);
                    setFocusRect(rect);
                }else if(targetPosInGroup==0){
                    // For the first item of a group the frame is raised further, by the title
                    // height, half the group spacing and one vertical spacing.
                    dy=-mFlingRunnable.mScroller.getFinalY()+
                            mFlingRunnable.mScroller.getStartY()-
                            titleViewHeight-mGroupSpacing/2-mVerticalSpacing;
                    rect.offset(0,dy);
                    setFocusRect(rect);
                }else{
                    dy=mFlingRunnable.mScroller.getFinalY()-
                            mFlingRunnable.mScroller.getStartY();
                    rect.offset(0,-dy);
                    setFocusRect(rect);
                }
                if((childTop>=getTopAnchor())&&
                    (childBottom<=getBottomAnchor())){
                    setFocusRect(rect);
                }
                Log.d(TAG,"setFocusRect in dy = "+dy);
            }else{
                // No scroll is running, so the frame is placed on the child's current bounds.
                setFocusRect(child);
            }
        }
    }
    /**
     * Moves the selected state and focus from the old selected child to the child at
     * mSelectedPosition. When that position has no attached child, mSelectedChild keeps its old
     * value.
     */
    private void updateSelectedItemMetadata(){
        Log.d(TAG,"updateSelectedItemMetadata");
        View oldSelectedChild=mSelectedChild;
        //Re-map from child index to adapter view index
        int childIndex=getChildIndex(mSelectedPosition);
        View child=getChildAt(childIndex);
        // Returning early leaves the old child selected until the new one is attached by a fill.
        if(child==null){
            Log.d(TAG,"no focus change, exit.");
            return;
        }
        mSelectedChild=child;
        if(oldSelectedChild!=null&&oldSelectedChild!=child){
            oldSelectedChild.setSelected(false);
            oldSelectedChild.clearFocus();
            Log.d(TAG,"oldSelectedChild"+
                oldSelectedChild+" lose focus");
        }
        //Dispatch focus to our new child
        if(!child.hasFocus()){
            // The child is made focusable before requestFocus, and the request is skipped when the
            // child already has focus.
            child.setSelected(true);
            child.setFocusable(true);
            child.requestFocus();
            Log.d(TAG,"child "+
                child+" requestFocus");
        }
        Log.d(TAG,"child "+
            child+"has focus");
    }
    /**
     * Maps an adapter position to a child index by counting data children from mFirstPosition and
     * skipping titles. For children [title, 8, 9, title, 10], position 10 maps to index 4. A
     * position that is not attached gives getChildCount(), for which getChildAt returns null.
     */
    private int getChildIndex(int position){
        int count=getChildCount();
        int firstPos=mFirstPosition;
        int i=0;
        for(i=0;i<count;i++){
            View child=getChildAt(i);
            if(!isChildrenTitleView.get(child)){
                if(firstPos==position)
                    return i;
                else
                    firstPos++;
            }
        }
        // The loop finished without a match, so i equals the child count.
        return i;
    }
    public void setGravity(int gravity){
        if(mGravity!=gravity){
            mGravity=gravity;
            requestLayout();
        }
    }
    @Override
    protected void onFocusChanged(boolean gainFocus,int direction,Rect previouslyFocusedRect){
        super.onFocusChanged(gainFocus,direction,previouslyFocusedRect);
        Log.d(TAG,"onFocusChanged");
        if(gainFocus){
            setSelectedPositionInt(mSelectedPosition);
        }
    }
    /**
     * Responsible for fling behavior. Use {@link #startUsingVelocity(int)} to
     * initiate a fling. Each frame of the fling is handled in {@link #run()}.
     * A FlingRunnable will keep re-posting itself until the fling is done.
     */
    private class FlingRunnable implements Runnable{
        /**
         * Tracks the absolute offset.
         */
        private int mLastFlingY;
        /**
         * Shared by every scroll this view starts. The accelerate-decelerate interpolator applies
         * to distance scrolls; the outside code tests isFinished to tell whether a scroll is
         * running.
         */
        private Scroller mScroller=new Scroller(getContext(),new AccelerateDecelerateInterpolator());
        public FlingRunnable(){
        }
        /**
         * Removes any posted frame so that only one run chain is active at a time.
         */
        private void startCommon(){
            // Remove any pending flings
            removeCallbacks(this);
        }
        /**
         * A velocity of 0 starts nothing. Otherwise the fling starts and frames are posted on the
         * view's message queue.
         */
        public void startUsingVelocity(int initialVelocity){
            if(initialVelocity==0)
                return;
            startCommon();
            // A negative velocity makes y decrease, so it starts at Integer.MAX_VALUE to stay
            // inside the scroller's 0 to MAX range. mLastFlingY starts equal to y, so the first
            // frame's delta is 0.
            int initialY=initialVelocity<0?Integer.MAX_VALUE:0;
            mLastFlingY=initialY;
            mScroller.fling(
                    0,
                    initialY,
                    0,
                    initialVelocity,
                    0,Integer.MAX_VALUE,
                    0,Integer.MAX_VALUE);
            post(this);
            if(scrollListener!=null){
                scrollListener.onScrollStateChanged(null,AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            }
        }
        /**
         * The scroller runs from 0 to -distance, and run() turns each step into delta = lastY - y,
         * which adds up to +distance in child movement: a positive distance moves the children
         * down. Zero starts nothing. The listener gets touch-scroll state.
         */
        public void startUsingDistance(int distance){
            if(distance==0)
                return;
            startCommon();
            mLastFlingY=0;
            mScroller.startScroll(0,0,0,-distance,mAnimationDuration);
            post(this);
            if(scrollListener!=null){
                scrollListener.onScrollStateChanged(null,AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }
        }
        public void startUsingDistance(int distance,int duration){
            if(distance==0)
                return;
            startCommon();
            mLastFlingY=0;
            mScroller.startScroll(0,0,0,-distance,duration);
            post(this);
            if(scrollListener!=null){
                scrollListener.onScrollStateChanged(null,AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }
        }
        /**
         * Ends the scroll at once, where it stands; onDown passes false so no slotting follows.
         */
        public void stop(boolean scrollIntoSlots){
            removeCallbacks(this);
            endFling(scrollIntoSlots);
        }
        /**
         * forceFinished leaves the content where it stopped. The selection is applied again so
         * that, with the scroller now finished, the focus frame lands on the child's actual
         * bounds; the idle state is reported before that.
         */
        private void endFling(boolean scrollIntoSlots){
            /*
             * Force the scroller's status to finished (without setting its position to the end)
             */
            mScroller.forceFinished(true);
            if(scrollListener!=null){
                scrollListener.onScrollStateChanged(null,AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
            // The current selection, not a newly computed one, is kept.
            setSelectedPositionInt(mSelectedPosition);
            if(scrollIntoSlots)
                scrollIntoSlots();
        }
        private void clearSomeViews(){
            int upCachedPos=
                    mFirstPosition-mNumColums*2;
            int downCachePos=
                    mFirstPosition+getChildCount()+mNumColums;
            if(upCachedPos<0)
                upCachedPos=0;
            for(int i=upCachedPos;i<mFirstPosition-mNumColums;i++){
                View child=mDataViewRecycler.get(i);
                if(child!=null){
                    removeDetachedView(child,true);
                    Log.d(TAG,"removeDetachedView at upCachedPos"+i);
                }
            }
            for(int i=downCachePos;i<mNumColums+downCachePos;i++){
                View child=mDataViewRecycler.get(i);
                if(child!=null){
                    removeDetachedView(child,true);
                    Log.d(TAG,"removeDetachedView at downCachePos"+i);
                }
            }
        }
        /**
         * Each frame reads the scroller position, turns it into a child movement clamped to just
         * under one screen, and applies it through trackMotionScroll. More frames are posted until
         * the scroller ends or a fill flags mShouldStopFling. An empty adapter ends the fling
         * immediately.
         */
        public void run(){
            if(mItemCount==0){
                endFling(true);
                return;
            }
            // Cleared before the frame's fills, so only a fill during this frame can stop the
            // fling.
            mShouldStopFling=false;
            final Scroller scroller=mScroller;
            boolean more=scroller.computeScrollOffset();
            final int y=scroller.getCurrY();
            // Flip sign to convert finger direction to list items direction
            // (e.g. finger moving down means list is moving towards the top)
            int delta=mLastFlingY-y;
            // Pretend that each frame of a fling scroll is a touch scroll
            if(delta>0){
                // Don't fling more than 1 screen
                mDownTouchPosition=mFirstPosition;
                // Clamp example: height 720 with padding 20/20 limits a frame to 679 px.
                delta=Math.min(getHeight()-getPaddingTop()-getPaddingBottom()-1,delta);
            }else{
                // Don't fling more than 1 screen
                int offsetToLast=getChildCount()-1;
                mDownTouchPosition=mFirstPosition+offsetToLast;
                delta=Math.max(-(getHeight()-getPaddingTop()-getPaddingBottom()-1),delta);
            }
            trackMotionScroll(delta);
            // mLastFlingY is updated only when another frame follows.
            if(more&&!mShouldStopFling){
                mLastFlingY=y;
                post(this);
            }else{
                endFling(true);
            }
        }
    }
    /**
     * Plain subclass of ViewGroup.LayoutParams; checkLayoutParams accepts only this type, and the
     * child setup methods cast to it.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams{
        public LayoutParams(Context c,AttributeSet attrs){
            super(c,attrs);
        }
        public LayoutParams(int w,int h){
            super(w,h);
        }
        public LayoutParams(ViewGroup.LayoutParams source){
            super(source);
        }
    }
    /**
     * Scroll states are reported with a null AbsListView argument, since this view is not a list
     * view.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener){
        scrollListener=listener;
    }
    /**
     * Counts the attached titles; detachOffScreenChildren uses it to start its bottom-up walk.
     */
    private int getScreenTitleViewCount(){
        int viewCount=0;
        int childCount=getChildCount();
        for(int i=0;i<childCount;i++){
            View child=getChildAt(i);
            if(isChildrenTitleView.get(child)){
                viewCount++;
            }
        }
        return viewCount;
    }
    @Override
    public void requestLayout(){
        if(this.getLayoutTransition()==null)
            super.requestLayout();
    }
    @Override
    protected void dispatchDraw(Canvas canvas){
        if(mLine!=null){
            Log.d(TAG,"dispatchDraw draw v line");
            mLine.setBounds(new Rect(mLineLeftOffset,0,mLineLeftOffset+10,this.getBottom()));
            mLine.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
