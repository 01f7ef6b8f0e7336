package com.yunos.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Adapter view that keeps the focus itself, marks its selected child as selected, and lays out its
 * children in layout(int, boolean), written by each subclass. Detached children wait in two recycle
 * bins, one for title views and one for data views.
 */
public abstract class AliCoverAbsSpinner extends AliCoverAdapterView {

    final Rect mSpinnerPadding = new Rect();
    int mLastPosition = INVALID_POSITION;
    int mWidthMeasureSpec;
    int mHeightMeasureSpec;
    final RecycleBin mTitleViewRecycler = new RecycleBin();
    final RecycleBin mDataViewRecycler = new RecycleBin();
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only flags the change and takes the new count; placing the children waits for the
            // requested layout.
            mDataChanged = true;
            mItemCount = mAdapter.getCount();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // An invalidated adapter is handled like a change, so the count is read again.
            onChanged();
        }
    };

    public AliCoverAbsSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        // Children never take focus; this view keeps it and moves the selection itself.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(SpinnerAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter stops notifying before the list is cleared.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        // Cleared before the new adapter is set, so no child from the old data is reused.
        resetList();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
            mItemCount = adapter.getCount();
            // An empty adapter leaves the selection at INVALID_POSITION from resetList.
            if (mItemCount > 0) {
                setSelectedPositionInt(0);
                setNextSelectedPositionInt(0);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against these specs inside the padding when they are laid out
        mSpinnerPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;
        // The own size comes from the specs alone, not from the children.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This view's own frame is set; subclasses place the children with layout(int, boolean)
    }

    /** The last data position laid out. */
    public int getLastVisiblePosition() {
        return mLastPosition;
    }

    int getChildHeight(View child) {
        return child.getMeasuredHeight();
    }

    /** Places the children around the selection, moved by delta. */
    abstract void layout(int delta, boolean animate);

    /** Keeps the selection inside the adapter's new count. */
    void handleDataChanged() {
        // Clamps the selection to 0..count-1: 7 with a new count of 5 becomes 4, -1 becomes 0, and
        // a count of 0 gives INVALID_POSITION.
        int position = mItemCount == 0 ? INVALID_POSITION : Math.min(Math.max(mSelectedPosition, 0), mItemCount - 1);
        mSelectedPosition = position;
        mNextSelectedPosition = position;
        // The row id is read again, because the same position may now hold another item.
        mSelectedRowId = getItemIdAtPosition(position);
    }

    /** Drops every child and the selection. */
    void resetList() {
        mDataChanged = false;
        mNeedSync = false;
        removeAllViewsInLayout();
        // The bins are cleared after the children go, so views left detached are removed for good.
        mTitleViewRecycler.clear();
        mDataViewRecycler.clear();
        mFirstPosition = 0;
        mLastPosition = INVALID_POSITION;
        mSelectedPosition = INVALID_POSITION;
        mNextSelectedPosition = INVALID_POSITION;
        mSelectedRowId = INVALID_ROW_ID;
        invalidate();
    }

    /** Puts every child, by position, into the data bin before the children are detached. */
    void recycleAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            // Keyed by adapter position, so a later get for that position gets the same item's
            // view. A second put with the same key replaces the first view.
            mDataViewRecycler.put(mFirstPosition + i, getChildAt(i));
        }
    }

    /** Detached views by key; a view is handed out once. */
    class RecycleBin {
        private final SparseArray<View> mViews = new SparseArray<View>();

        void put(int key, View view) {
            mViews.put(key, view);
        }

        View get(int key) {
            View view = mViews.get(key);
            // Removed on get, so a view is handed out once; a missing key gives null.
            mViews.remove(key);
            return view;
        }

        /** Forgets the views; those still detached are removed for good. */
        void clear() {
            for (int i = 0; i < mViews.size(); i++) {
                View view = mViews.valueAt(i);
                // Only views without a parent are removed; a view put back into the layout stays.
                if (view.getParent() == null) {
                    removeDetachedView(view, false);
                }
            }
            mViews.clear();
        }
    }
}
