/*
 * A list whose values the user reorders by long-pressing a row and dragging it. A pending long
 * press, dropped on release or on moving past the touch slop, hides the pressed row and shows a
 * floating hover copy. While dragging, every touch event goes to onDraggingTouchEvent, which moves
 * the hover with the finger, auto-scrolls at the edges and swaps mValues entries as the hover's
 * centre crosses rows. Releasing restores the row and reports the new order through onSortChanged;
 * a non-null mDragView is what marks the drag state.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Utils;

public class SortableListView extends SimpleScaledListView
{
    public interface OnSortableListViewListener extends SimpleListViewListener
    {
        void onSortChanged(Object[] items);
    }

    /**
     * Index of the dragged value in mValues, updated as it moves.
     */
    protected int mPosition;

    /**
     * Top of the dragged row in content coordinates, taken when the drag starts.
     */
    protected int mTop;

    /**
     * Where the press landed; during auto-scroll it is shifted so the hover's offset from the
     * finger stays the same.
     */
    protected PointF mDown = new PointF();

    protected PointF mLast = new PointF();

    /**
     * Row view hidden under the hover; non-null only while dragging.
     */
    protected TextView mDragView = null;

    protected TextView mHoverView;

    /**
     * The hover view is created once, hidden, and added to mMainView at one row height.
     */
    public SortableListView(Context context, float displayDensity, Object[] values, boolean[] selected, int paddingPx, int elementHeightPx, OnSortableListViewListener listener)
    {
        super(context, displayDensity, values, selected, paddingPx, elementHeightPx, listener);
        mHoverView = createTextView();
        mHoverView.setVisibility(View.INVISIBLE);
        Utils.addView(mMainView, mHoverView, -2, mItemHeight, 0, 0);
    }

    public SortableListView(Context context, float displayDensity, Object[] values, int selected, int paddingPx, int elementHeightPx, OnSortableListViewListener listener)
    {
        this(context, displayDensity, values, getSelected(values, selected), paddingPx, elementHeightPx, listener);
    }

    /**
     * Once dragging, returning true here diverts the rest of the gesture to this view's
     * onTouchEvent, away from the rows and the scroll view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if(isDragging())
            return onDraggingTouchEvent(event);

        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            mDown.set(event.getX(), event.getY());
            // The drag starts after the system long press timeout. An up, a cancel or a move
            // beyond the touch slop removes it if it has not run yet.
            mLongPressedHandler.postDelayed(mLongPressed, ViewConfiguration.getLongPressTimeout());
        }
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            mLongPressedHandler.removeCallbacks(mLongPressed);
        if(event.getAction() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getX() - mDown.x, event.getY() - mDown.y) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
            mLongPressedHandler.removeCallbacks(mLongPressed);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(isDragging())
            return onDraggingTouchEvent(event);

        return super.onTouchEvent(event);
    }

    /**
     * Every event is consumed during a drag; events other than move, up and cancel change nothing.
     */
    protected boolean onDraggingTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                mLast.set(event.getX(), event.getY());
                onDragging();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onStopDragging(event);
                return true;
        }
        return true;
    }

    /**
     * Both handlers bind to the looper of the thread that creates the view, so their runnables run
     * on that thread.
     */
    protected final Handler mLongPressedHandler = new Handler();
    protected final Runnable mLongPressed = new Runnable()
    {
        public void run()
        {
            onStartDragging();
        }
    };
    protected final Handler mDraggingHandler = new Handler();
    /**
     * Re-runs onDragging for the auto-scroll loop; the check stops the loop once the drag has
     * ended.
     */
    protected final Runnable mDragging = new Runnable()
    {
        public void run()
        {
            if(isDragging())
            {
                onDragging();
            }
        }
    };

    /**
     * A press that maps to no row yields -1 and no drag. Otherwise the hover takes the row's text,
     * the dragged colour and a top margin of the row's top minus the scroll offset, so it appears
     * over the row.
     */
    protected void onStartDragging()
    {
        mPosition = getPositionFromY((int) mDown.y);
        mDragView = mPosition == -1 ? null : getTextViewAt(mPosition);

        if(isDragging())
        {
            mDragView.setVisibility(View.INVISIBLE);
            mTop = mDragView.getTop();
            setTextView(mHoverView, mPosition);
            mHoverView.setTextColor(ContextCompat.getColor(ApplicationRcf.getContext(), R.color.listitem_textcolor_dragged));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mHoverView.getLayoutParams();
            params.topMargin = mTop - mScrollView.getScrollY();
            mHoverView.setLayoutParams(params);
            mHoverView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Moves the dragged value one step at a time by swapping neighbours, e.g. from 2 to 5 it swaps
     * 2 with 3, 3 with 4, then 4 with 5, so values 3..5 each move up one. At every step the row
     * left behind is refilled and shown, and the next row becomes the hidden drag view.
     */
    protected void setPosition(int position)
    {
        if(position == -1 || position == mPosition)
            return;

        int shift = position >= mPosition ? 1 : -1;

        while(position != mPosition)
        {
            int index = mPosition + shift;

            Object t = mValues[mPosition];
            mValues[mPosition] = mValues[index];
            mValues[index] = t;

            // Restore old view text
            setTextView(mDragView, mPosition);
            mDragView.setVisibility(View.VISIBLE);

            // Update position
            mPosition = index;

            // Connect new view as drag view
            mDragView = getTextViewAt(mPosition);
            setTextView(mDragView, mPosition);
            mDragView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Any queued auto-scroll run is removed first, so at most one is pending.
     */
    protected void onDragging()
    {
        mDraggingHandler.removeCallbacks(mDragging);

        // The hover's top follows the finger's vertical travel since the press, measured against
        // the visible area.
        int distance = (int)(mLast.y - mDown.y + 0.5f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mHoverView.getLayoutParams();
        params.topMargin = mTop - mScrollView.getScrollY() + distance;

        // Prevent drag outside top
        if(params.topMargin < 0)
        {
            // At the top edge with content scrolled, it scrolls up at most 5 px and raises mDown.y
            // by the same amount, so the computed margin holds while rows move under it. With
            // scrollY 40, mTop 120 and travel -100 the margin is -20, so it scrolls 5 and repeats
            // every 20 ms until scrollY reaches 0.
            int scrollToTop = mScrollView.getScrollY();
            if(scrollToTop > 0)
            {
                int scroll = Math.min(5, scrollToTop);
                mScrollView.scrollBy(0, -scroll);
                mDown.y += scroll;
                mDraggingHandler.postDelayed(mDragging, 20);
            }
            params.topMargin = 0;
        }
        // Prevent drag outside bottom
        else if(params.topMargin > mScrollView.getHeight() - mHoverView.getHeight())
        {
            // The remaining downward scroll is the content height minus the viewport height minus
            // the current offset; the same 5 px step and 20 ms repeat apply, with mDown.y lowered
            // instead.
            int scrollToBottom = mContentView.getHeight() - mScrollView.getHeight() - mScrollView.getScrollY();
            if(scrollToBottom > 0)
            {
                int scroll = Math.min(5, scrollToBottom);
                mScrollView.scrollBy(0, scroll);
                mDown.y -= scroll;
                mDraggingHandler.postDelayed(mDragging, 20);
            }
            params.topMargin = mScrollView.getHeight() - mHoverView.getHeight();
        }

        mHoverView.setLayoutParams(params);

        // The row under the hover's vertical centre becomes the dragged value's new position.
        int position = getPositionFromY(params.topMargin + mHoverView.getHeight() / 2);

        setPosition(position);
    }
    /**
     * Clearing mDragView ends the drag, and the listener receives the mValues array itself. The
     * cast relies on the constructors taking only an OnSortableListViewListener.
     */
    protected void onStopDragging(MotionEvent event)
    {
        mDraggingHandler.removeCallbacks(mDragging);
        mHoverView.setVisibility(View.INVISIBLE);
        mDragView.setVisibility(View.VISIBLE);
        mDragView = null;

        if(mListener != null)
            ((OnSortableListViewListener)mListener).onSortChanged(mValues);
    }
    protected boolean isDragging()
    {
        return mDragView != null;
    }
}
