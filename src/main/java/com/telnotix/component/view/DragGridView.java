/*
 * Turns a long press on a grid item into a drag. The long-press listener records the item's
 * position, and onTouchEvent then consumes moves and, on release, maps the finger's point to a
 * position. The listener is called only when the drop lands on a different valid item; the view
 * moves nothing itself, so the caller reorders its own data.
 */
package com.telnotix.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose items are moved by a long press and a drag: on release the listener gets the
 * dragged item's position and the position it was dropped on.
 */
public class DragGridView extends GridView {

    public interface OnItemChangeListener {
        void onChange(int from, int to);
    }

    private OnItemChangeListener changeListener;
    /**
     * Position that was long-pressed; INVALID_POSITION while no drag is in progress.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
    }

    public void setOnChangeListener(OnItemChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                // The item under the finger; a point between items or outside the grid gives
                // INVALID_POSITION and no callback.
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragPosition;
                // Cleared before calling out so the next touch starts a fresh gesture.
                dragPosition = INVALID_POSITION;
                if (to != INVALID_POSITION && to != from && changeListener != null) {
                    changeListener.onChange(from, to);
                }
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                dragPosition = INVALID_POSITION;
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves during a drag are consumed so the grid does not scroll.
                return true;
            }
        }
        // Outside a drag, touches behave as in a plain GridView.
        return super.onTouchEvent(ev);
    }
}
