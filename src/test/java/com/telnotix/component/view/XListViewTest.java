/*
 * Checks XListView's two triggers through the listener's counters. A pull fires onRefresh once per
 * refresh cycle, and only while pull-refresh is enabled. A footer click fires onLoadMore only
 * while pull-load is enabled and no load is running. pull() replays a synthetic down, move and up
 * gesture over a chosen vertical distance.
 */
package com.telnotix.component.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private int refreshes;
    private int loads;

    /**
     * The move and up events share the same y, so distance is the whole drag from the down point
     * at y 0; times 0, 10 and 20 ms keep the events in order.
     */
    private void pull(XListView list, float distance) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, distance, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, distance, 0));
    }

    @Test
    public void pullRefreshesOnceUntilStoppedAndFooterLoadsOnlyWhenEnabled() {
        XListView list = new XListView(RuntimeEnvironment.getApplication(), null);
        list.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh(int id) {
                refreshes++;
            }

            @Override
            public void onLoadMore(int id) {
                loads++;
            }
        }, 0);

        pull(list, 20);      // too short
        assertEquals(0, refreshes);
        pull(list, 1000);
        pull(list, 1000);    // still refreshing
        assertEquals(1, refreshes);
        // stopRefresh() ends the running cycle, so the following pull fires a second refresh.
        list.stopRefresh();
        pull(list, 1000);
        assertEquals(2, refreshes);
        list.setPullRefreshEnable(false);
        // Stopping here means no running refresh can explain the ignored pull; with pull-refresh
        // off, the count stays at 2.
        list.stopRefresh();
        pull(list, 1000);
        assertEquals(2, refreshes);

        list.setAdapter(null);
        // Even with a null adapter, getAdapter() returns a wrapper that holds the footer; with no
        // data rows, the footer sits right after the headers.
        View footer = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        list.setPullLoadEnable(false);
        footer.performClick();
        assertEquals(0, loads);
        list.setPullLoadEnable(true);
        footer.performClick();
        footer.performClick();   // still loading
        assertEquals(1, loads);
    }
}
