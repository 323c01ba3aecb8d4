/*
 * Drag state is mDragPosition, which startDrag sets and ACTION_UP or ACTION_CANCEL clear, plus
 * mMoved, which records whether any tile moved. While a drag is on, each ACTION_MOVE over another
 * tile calls onDataModelMove and notifyDataSetChanged, and the drag follows the tile to its new
 * position. layoutChildren dims the child at mDragPosition. A drag that moved a tile ends by
 * giving GridView a cancel instead of the real up.
 */
package com.belbelor.belbelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView whose tiles are reordered by dragging: each time the finger reaches another tile the
 * dragged tile moves there (DragAdapter.onDataModelMove) and the grid redraws, the dragged tile
 * dimmed. The drag starts on a long press (DRAG_BY_LONG_CLICK), so a tap still clicks the tile, or
 * at once on touch (DRAG_WHEN_TOUCH).
 */
public class DragSortGridView extends GridView {

    public static final int DRAG_WHEN_TOUCH = 0;
    public static final int DRAG_BY_LONG_CLICK = 1;

    /**
     * With DRAG_WHEN_TOUCH every touch down starts a drag, but a tap that never crosses to another
     * tile still reaches GridView and clicks.
     */
    private int mDragModel = DRAG_WHEN_TOUCH;
    private int mDragPosition = INVALID_POSITION;
    private boolean mMoved;

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // In touch mode the drag already began on ACTION_DOWN; returning false leaves the
                // long press to GridView.
                if (mDragModel != DRAG_BY_LONG_CLICK) {
                    return false;
                }
                startDrag(position);
                return true;
            }
        });
    }

    public void setDragModel(int model) {
        mDragModel = model;
    }

    private void startDrag(int position) {
        mDragPosition = position;
        mMoved = false;
        // pointToPosition gives INVALID_POSITION for a touch between or beyond tiles, and then no
        // drag is on; otherwise the parent is asked not to take over the following moves.
        if (position != INVALID_POSITION && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Triggers layoutChildren so the dimmed tile is updated.
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mDragModel == DRAG_WHEN_TOUCH) {
                    startDrag(pointToPosition(x, y));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != INVALID_POSITION) {
                    int target = pointToPosition(x, y);
                    // Only a DragAdapter can reorder; with any other adapter the moves are still
                    // consumed but nothing changes.
                    if (target != INVALID_POSITION && target != mDragPosition
                            && getAdapter() instanceof DragAdapter) {
                        DragAdapter adapter = (DragAdapter) getAdapter();
                        adapter.onDataModelMove(mDragPosition, target);
                        // The drag follows the tile: dragging from 2 over 3 to 4 calls
                        // onDataModelMove(2, 3), then (3, 4).
                        mDragPosition = target;
                        mMoved = true;
                        adapter.notifyDataSetChanged();
                    }
                    // Consuming the move keeps GridView from scrolling or reacting while a drag is
                    // on.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragPosition != INVALID_POSITION) {
                    // Read before clearing, since the state is reset in both branches.
                    boolean moved = mMoved;
                    mDragPosition = INVALID_POSITION;
                    requestLayout();
                    if (moved) {
                        // A tile that was moved is not clicked when it is let go.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // GridView sees the gesture end as a cancel, which drops its pressed state
                        // and the pending click.
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Children are only the visible tiles, so first + i is the adapter position; the rest are
        // set back to full alpha because views are reused.
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(first + i == mDragPosition ? 0.5f : 1f);
        }
    }
}
