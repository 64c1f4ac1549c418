/*
 * Drag state lives in dragPosition and dragView. ACTION_DOWN posts startDrag with the long-press
 * delay, and moving past the touch slop or lifting the finger cancels it. Once startDrag has run,
 * onInterceptTouchEvent takes the gesture so that onTouchEvent moves the picked child and reports
 * the drop. Taps still reach the item click listener, which is forwarded to the same listener.
 */
package com.example.lib_smartui.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose cells can be reordered: a press held for the long-press time picks the cell up,
 * the picked cell follows the finger, and releasing it over another cell reports the move to the
 * {@link OnReorderingListener}. The adapter moves its data; the grid only reports positions.
 */
public class DragSortGridView extends GridView {

    public interface OnReorderingListener {
        /**
         * from and to are adapter positions, and the call comes only when the drop lands on a
         * different cell.
         */
        void onReorder(int from, int to);

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnReorderingListener reorderingListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Holds INVALID_POSITION whenever no cell is picked up.
     */
    private int dragPosition = INVALID_POSITION;
    private View dragView;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            // Uses the down point, since the timer is removed once the finger moves past the slop.
            // A press between cells picks nothing.
            dragPosition = pointToPosition((int) downX, (int) downY);
            if (dragPosition != INVALID_POSITION) {
                // Children are indexed from the first visible position, so position 12 with 10 as
                // the first visible position is child 2.
                dragView = getChildAt(dragPosition - getFirstVisiblePosition());
            }
        }
    };

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (reorderingListener != null) {
                    reorderingListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setOnReorderingListener(OnReorderingListener listener) {
        this.reorderingListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragPosition = INVALID_POSITION;
                removeCallbacks(startDrag);
                // Any earlier pending start is removed first, so only one timer is queued at a
                // time.
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition == INVALID_POSITION
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                break;
        }
        // Once a cell is picked up the grid handles the rest of the gesture itself.
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When no child takes the touch, later events come here without passing through
        // onInterceptTouchEvent, so the timer is cancelled here on the same conditions.
        if (dragPosition == INVALID_POSITION) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || (action == MotionEvent.ACTION_MOVE
                    && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)) {
                removeCallbacks(startDrag);
            }
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    // The translation is the finger's offset from the down point, so the cell
                    // keeps under the finger the spot where it was grabbed.
                    dragView.setTranslationX(event.getX() - downX);
                    dragView.setTranslationY(event.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The drop cell comes from the release point. from is saved first because endDrag
                // resets dragPosition, and the dragged cell is put back in place before the
                // listener runs.
                int to = pointToPosition((int) event.getX(), (int) event.getY());
                int from = dragPosition;
                endDrag();
                if (to != INVALID_POSITION && to != from && reorderingListener != null) {
                    reorderingListener.onReorder(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        // Returning true keeps the rest of the drag gesture coming to this method.
        return true;
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
            dragView = null;
        }
        dragPosition = INVALID_POSITION;
    }
}
