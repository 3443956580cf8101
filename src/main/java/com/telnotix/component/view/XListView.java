/*
 * Extends ListView with a text header whose height follows a downward drag at the top of the list,
 * and a tappable text footer. Both are added in the constructor around the adapter's rows.
 * onTouchEvent resizes the header while the first row is visible. On release it either holds the
 * header at refresh height and calls onRefresh, or collapses it. startLoadMore, reached from a
 * footer tap or an idle scroll at the end, calls onLoadMore. The refreshing and loading flags
 * block repeats until the owner calls stopRefresh or stopLoadMore.
 */
package com.telnotix.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with pull-down refresh and load-more. Pulling the list down at its top past the
 * header's height and letting go calls onRefresh; the footer, shown while load-more is enabled,
 * calls onLoadMore when tapped or when a scroll stops at the end. Each runs once until
 * stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh(int id);

        default void onLoadMore(int id) {
        }

        default void onCountChanged(int count) {
        }
    }

    /**
     * The header height in pixels that triggers a refresh, 60dp: at density 2.0 it is 120 pixels.
     * It is also the footer's minimum height.
     */
    private final int refreshHeight;
    private final TextView headerView;
    private final TextView footerView;
    private XListViewListener listener;
    private int listenerId;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * The raw screen Y of the last touch, or -1 while no gesture is tracked.
     */
    private float lastY = -1;
    /**
     * The current header height in pixels, kept by setHeaderHeight; above 0 means a pull is under
     * way.
     */
    private int pulled;
    private String refreshTime = "";

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is not selectable but takes list position 0, so item clicks must subtract
        // getHeaderViewsCount.
        addHeaderView(headerView, null, false);
        setHeaderHeight(0);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinHeight(refreshHeight);
        footerView.setText(R.string.xlistview_footer_hint);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // Registers this view as its own scroll listener so that onScrollStateChanged can run the
        // load-more check.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener, int id) {
        this.listener = listener;
        this.listenerId = id;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        footerView.setText(R.string.xlistview_footer_hint);
        // Clearing loading lets the next tap or end-of-list scroll start a load again.
        loading = false;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText(R.string.xlistview_footer_hint);
    }

    /**
     * Marks now as the time of the last refresh, shown in the pull header.
     */
    public void setRefreshTime() {
        refreshTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that follows no tracked down counts as zero distance instead of a jump.
                if (lastY == -1) {
                    lastY = event.getRawY();
                }
                float deltaY = event.getRawY() - lastY;
                lastY = event.getRawY();
                // A pull can only start at the top. Once pulled is above 0, upward moves shrink
                // the header and are consumed, so the list does not scroll during a pull.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (pulled > 0 || deltaY > 0)) {
                    // The drag is damped by 1.8, so a 90-pixel move adds 50 pixels of header, and
                    // the height never goes below 0.
                    setHeaderHeight(Math.max(0, pulled + (int) (deltaY / 1.8f)));
                    return true;
                }
                break;
            // Up, cancel and any other action end the gesture. With no listener set, a full pull
            // collapses just like a short one.
            default:
                lastY = -1;
                if (pulled > 0 && !refreshing) {
                    if (pulled >= refreshHeight && listener != null) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        listener.onRefresh(listenerId);
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores height in pulled and picks the header text. It shows loading while refreshing, ready
     * at or above refreshHeight, and otherwise the hint. The last refresh time is added after two
     * spaces once one has been set.
     */
    private void setHeaderHeight(int height) {
        pulled = height;
        int text = refreshing ? R.string.xlistview_header_loading
                : height >= refreshHeight ? R.string.xlistview_header_ready : R.string.xlistview_header_hint;
        headerView.setText(getResources().getString(text) + (refreshTime.length() > 0 ? "  " + refreshTime : ""));
        headerView.getLayoutParams().height = height;
        headerView.setHeight(height);
        headerView.requestLayout();
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footerView.setText(R.string.xlistview_footer_loading);
            listener.onLoadMore(listenerId);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this passes once the footer's position is on
        // screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
