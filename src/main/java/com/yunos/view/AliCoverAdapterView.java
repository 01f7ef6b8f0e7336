/*
 * Abstract ViewGroup base that holds the state shared by the library's adapter views: the adapter
 * and item count, the first position shown, and the current, next and last-reported selection.
 * Subclasses set the selection with setSelectedPositionInt, which also looks up the row id, and
 * then call checkSelectionChanged. That call notifies the listener only when the position or id
 * differs from what was last reported. Positions map to children by their offset from
 * mFirstPosition.
 */
package com.yunos.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the library's adapter views: the adapter, the first shown position, the selection, and
 * the item click and selection listeners. A position counts the children from mFirstPosition.
 */
public abstract class AliCoverAdapterView extends ViewGroup {

    public static final int INVALID_POSITION = -1;
    /**
     * Long.MIN_VALUE marks a missing row id; it is a long, unlike INVALID_POSITION's -1.
     */
    public static final long INVALID_ROW_ID = Long.MIN_VALUE;

    Adapter mAdapter;
    int mFirstPosition = 0;
    int mItemCount;
    int mSelectedPosition = INVALID_POSITION;
    long mSelectedRowId = INVALID_ROW_ID;
    int mNextSelectedPosition = INVALID_POSITION;
    boolean mDataChanged;
    boolean mNeedSync;
    boolean mInLayout;
    /**
     * The last selection reported; checkSelectionChanged compares against it so the same selection
     * is not reported twice.
     */
    private int mOldSelectedPosition = INVALID_POSITION;
    private long mOldSelectedRowId = INVALID_ROW_ID;
    private OnItemClickListener mOnItemClickListener;
    private OnItemSelectedListener mOnItemSelectedListener;

    public interface OnItemClickListener {
        void onItemClick(AliCoverAdapterView parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(AliCoverAdapterView parent, int position, long id);
    }

    /** The context menu's info for a long-pressed item. */
    public static class AdapterContextMenuInfo implements ContextMenu.ContextMenuInfo {
        public View targetView;
        public int position;
        public long id;

        public AdapterContextMenuInfo(View targetView, int position, long id) {
            this.targetView = targetView;
            this.position = position;
            this.id = id;
        }
    }

    public AliCoverAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /** Hands a click to the item click listener; false when there is none. */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        // The click sound plays only when a listener takes the click.
        playSoundEffect(SoundEffectConstants.CLICK);
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    public int getCount() {
        return mItemCount;
    }

    public long getItemIdAtPosition(int position) {
        // A missing adapter or any negative position, INVALID_POSITION included, returns
        // INVALID_ROW_ID without asking the adapter.
        return mAdapter == null || position < 0 ? INVALID_ROW_ID : mAdapter.getItemId(position);
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    /** Position of the child under the point (this view's coordinates), or INVALID_POSITION. */
    public int pointToPosition(int x, int y) {
        Rect frame = new Rect();
        // Walks from the last child down so the child drawn on top wins where children overlap;
        // invisible children are skipped. With mFirstPosition 5, a hit on child 2 returns 7.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.getHitRect(frame);
            if (child.getVisibility() == VISIBLE && frame.contains(x, y)) {
                return mFirstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    /** Position of the child that holds view, or INVALID_POSITION. */
    public int getPositionForView(View view) {
        View child = view;
        // Climbs through the parents until it reaches a direct child of this view. A view outside
        // this one ends as null and gives INVALID_POSITION.
        while (child != null && child.getParent() != this) {
            child = child.getParent() instanceof View ? (View) child.getParent() : null;
        }
        int index = child == null ? -1 : indexOfChild(child);
        return index < 0 ? INVALID_POSITION : mFirstPosition + index;
    }

    void setSelectedPositionInt(int position) {
        mSelectedPosition = position;
        mSelectedRowId = getItemIdAtPosition(position);
    }

    void setNextSelectedPositionInt(int position) {
        mNextSelectedPosition = position;
    }

    /** Reports the selection if it moved since the last report. */
    void checkSelectionChanged() {
        // Comparing the id as well catches a data change that keeps the position but puts a
        // different item there.
        if (mSelectedPosition != mOldSelectedPosition || mSelectedRowId != mOldSelectedRowId) {
            selectionChanged();
            mOldSelectedPosition = mSelectedPosition;
            mOldSelectedRowId = mSelectedRowId;
        }
    }

    void selectionChanged() {
        // A negative selection is not reported, but the caller still records it as the last
        // reported values.
        if (mOnItemSelectedListener != null && mSelectedPosition >= 0) {
            mOnItemSelectedListener.onItemSelected(this, mSelectedPosition, mSelectedRowId);
        }
    }
}
