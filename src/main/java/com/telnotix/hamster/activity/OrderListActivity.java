/*
 * Shows one pair of order types as two tabs over a pull-to-refresh list, and opens order details,
 * a popup menu and a search screen from it. onCreate registers with EventBus, creates the two
 * controllers with this activity as their listener, reads the starting type in initTabs, then asks
 * OrderListController for the list. Each reply reaches onRequestResult, which stops the list's
 * refresh and load-more indicators, enables load-more from the paginated flag, and then renders
 * the controller's orderList through initAdapter and updateEmptyView. Tab clicks, pull-to-refresh,
 * load-more and ORDERCANCEL events all request again with currentType and keyword.
 */
package com.telnotix.hamster.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.OrderDetailController;
import com.telnotix.component.favourable.OrderListController;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.OrderPopupMenu;
import com.telnotix.component.view.XListView;
import com.telnotix.consts.OrderType;
import com.telnotix.hamster.adapter.NewOrdersListAdapter;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.order.detail.OrderDetailActivity;
import com.telnotix.util.event.EventMessage;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

public class OrderListActivity extends BaseActivity implements View.OnClickListener, ApiCallback, XListView.XListViewListener {
    private ImageView backButton;
    private TextView titleText;

    private RelativeLayout tabLeft, tabRight;
    private View tabLeftLine, tabRightLine;
    private TextView tabLeftText, tabRightText;

    private FrameLayout emptyLayout;
    private FrameLayout contentLayout;
    private XListView listView;
    private OrderListController orderListController;
    private OrderDetailController orderDetailController;
    private NewOrdersListAdapter ordersAdapter;
    private FrameLayout searchLayout;
    private LinearLayout searchBar;

    /**
     * currentType is the tab on screen and the type sent with every request; adapterType is the
     * type the present adapter was built for, so initAdapter can tell a redraw from a tab change.
     */
    private OrderType currentType;
    private OrderType adapterType;
    /**
     * leftType and rightType are set only by initTabs and only for AWAIT_PAY, AWAIT_SHIP and
     * FINISHED; for any other intent value they stay null.
     */
    private OrderType leftType;
    private OrderType rightType;

    /**
     * Sent with every list request and handed to SearchActivity under "KEYWORDS".
     */
    private String keyword;

    private View bottomLayout;
    private View searchBackground;
    private LinearLayout searchInLayout;
    private TextView searchText;
    private LinearLayout searchTopView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_orderlist);
        // Registration lets onEvent receive ORDERCANCEL messages; onDestroy unregisters before the
        // super call.
        EventBus.getDefault().register(this);
        keyword = "";

        // Both controllers report to this activity, so list and detail replies share
        // onRequestResult, which tells them apart by urlpath.
        if (orderListController == null) {
            orderListController = new OrderListController(this);
            orderListController.addResponseListener(this);
        }
        if (orderDetailController == null) {
            orderDetailController = new OrderDetailController(this);
            orderDetailController.addResponseListener(this);
        }
        // initViews must come first because initTabs writes into the tab TextViews, and initTabs
        // must precede the request because it sets currentType, which is null until then.
        this.initViews();
        this.initTabs();

        // The last argument is true here, on tab switches and on ORDERCANCEL; only pull-to-refresh
        // passes false.
        orderListController.getOrderList(session, currentType.getType(), keyword, shopApi, true);
    }

    private void initViews() {
        emptyLayout = (FrameLayout) findViewById(R.id.fl_null);
        contentLayout = (FrameLayout) findViewById(R.id.fl_notnull);
        listView = (XListView) findViewById(R.id.listview);

        tabLeft = (RelativeLayout) findViewById(R.id.rl_1);
        tabRight = (RelativeLayout) findViewById(R.id.rl_2);
        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);

        tabLeftText = (TextView) findViewById(R.id.tv_1);
        tabRightText = (TextView) findViewById(R.id.tv_2);
        tabLeftLine = findViewById(R.id.line_1);
        tabRightLine = findViewById(R.id.line_2);

        titleText = (TextView) findViewById(R.id.top_view_text);
        titleText.setText(resources.getString(R.string.my_orders));

        backButton = (ImageView) findViewById(R.id.top_view_back);
        backButton.setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.ll_search);

        searchBackground = findViewById(R.id.fragment_order_searchlayout_bg);
        searchText = (TextView) findViewById(R.id.et_order_search);
        searchInLayout = (LinearLayout) findViewById(R.id.fragment_order_searchlayout_in);
        searchTopView = (LinearLayout) findViewById(R.id.order_search_topview);
        bottomLayout = findViewById(R.id.ll_bottom);
        searchLayout = (FrameLayout) findViewById(R.id.fragment_order_searchlayout);
        searchLayout.setOnClickListener(this);


        // Load-more starts off and is switched on by onRequestResult once a successful reply
        // reports more pages.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);// 设置能否刷新
        // 设置监听
        listView.setXListViewListener(this,0);
        listView.setRefreshTime();
    }

    /**
     * Runs after every successful list reply. A reply for the type the adapter already shows only
     * redraws it, so a load-more keeps the scroll position; another type gets a new adapter over
     * the controller's list.
     */
    private void initAdapter() {
        if (ordersAdapter != null && adapterType == currentType) {
            ordersAdapter.notifyDataSetChanged();
            return;
        }
        adapterType = currentType;
        ordersAdapter = new NewOrdersListAdapter(this, orderListController.orderList, currentType);
        listView.setAdapter(ordersAdapter);
        ordersAdapter.setOnItemClickListener(new NewOrdersListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on the row's more icon opens the popup menu; a tap anywhere else opens the
                // detail screen with the order's id and the current type.
                if (view.getId() != R.id.iv_orderlist_more) {
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    intent.putExtra("order_id", ordersAdapter.getOrder(position).getId());
                    intent.putExtra("order_type", currentType);
                    startActivity(intent);
                } else {
                    showPopupMenu(view);
                }

            }

        });
    }

    private void initTabs() {
        // Tab texts are set only for the three known starting types; for anything else they keep
        // whatever the layout holds. Tab colours are not set here, so the initial highlight comes
        // from the layout.
        currentType = (OrderType) getIntent().getSerializableExtra("order_type");
        if (currentType == OrderType.AWAIT_PAY) {
            tabLeftText.setText(OrderType.AWAIT_PAY.getTypeStr());
            leftType = OrderType.AWAIT_PAY;
            tabRightText.setText(OrderType.PAYED.getTypeStr());
            rightType = OrderType.PAYED;
        } else if (currentType == OrderType.AWAIT_SHIP) {
            tabLeftText.setText(OrderType.AWAIT_SHIP.getTypeStr());
            leftType = OrderType.AWAIT_SHIP;
            tabRightText.setText(OrderType.SHIPPED.getTypeStr());
            rightType = OrderType.SHIPPED;
        } else if (currentType == OrderType.FINISHED) {
            tabLeftText.setText(OrderType.FINISHED.getTypeStr());
            leftType = OrderType.FINISHED;
            tabRightText.setText(OrderType.CLOSED.getTypeStr());
            rightType = OrderType.CLOSED;
        }
    }

    @Override
    public void onRefresh(int id) {
        // Pull-to-refresh re-requests the current type; load-more asks for the next page instead.
        // Both replies go through onRequestResult, where a same-type reply only redraws the
        // adapter.
        orderListController.getOrderList(session, currentType.getType(), keyword, shopApi, false);
    }

    @Override
    public void onLoadMore(int id) {
        orderListController.getOrderListMore(session, currentType.getType(), keyword, shopApi);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns the shorter side of the default display, for example 1080 for a 1080 by 1920 screen.
     */
    public int getMinScreenSize() {
        int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
        int heightPixels = getWindowManager().getDefaultDisplay().getHeight();
        return Math.min(widthPixels, heightPixels);
    }

    private void updateEmptyView() {
        // With no orders the empty layout replaces the whole content frame, so the list is hidden.
        if (orderListController.orderList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPopupMenu(View view) {
        OrderPopupMenu popupMenu = new OrderPopupMenu(this, currentType, 0);
        popupMenu.showMenu(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_1:
                // Clicking the tab already shown does nothing, so no duplicate request is sent.
                if (currentType != leftType) {
                    currentType = leftType;
                    updateTabColors();
                    orderListController.getOrderList(session, currentType.getType(), keyword, shopApi, true);
                }
                break;
            case R.id.rl_2:
                if (currentType != rightType) {
                    currentType = rightType;
                    updateTabColors();
                    orderListController.getOrderList(session, currentType.getType(), keyword, shopApi, true);
                }
                break;
            case R.id.top_view_back:
                finish();
                break;

            case R.id.fragment_order_searchlayout:
                // Three 300 ms animations run together: the search bar slides up by the top view's
                // height, the background shrinks to 85% width, and the search contents slide left.
                // setFillAfter keeps them in their end positions until onActivityResult plays them
                // back.
                bottomLayout.setVisibility(View.GONE);
                TranslateAnimation moveBarAt = new TranslateAnimation(0, 0, 0, -searchTopView.getHeight());
                ScaleAnimation scaleBgAt = new ScaleAnimation(1, 0.85f, 1, 1);
                int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
                int inPadding = (int) resources.getDimension(R.dimen.dim20);
                // The horizontal offset is minus half the window width, plus twice the padding,
                // plus half the inner layout's width; with a 1080 px window, a 40 px padding and a
                // 200 px layout that gives -540 + 80 + 100 = -360 px.
                TranslateAnimation moveSearchIn = new TranslateAnimation(0, -windowWidth / 2 + inPadding * 2 + searchInLayout.getWidth() / 2, 0, 0);

                moveBarAt.setDuration(300);
                scaleBgAt.setDuration(300);
                moveSearchIn.setDuration(300);

                moveBarAt.setFillAfter(true);
                scaleBgAt.setFillAfter(true);
                moveSearchIn.setFillAfter(true);

                moveBarAt.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // SearchActivity starts only when the bar animation ends, so the
                        // transition follows the slide; request code 101 is the one
                        // onActivityResult checks.
                        Intent intent = new Intent(OrderListActivity.this, SearchActivity.class);
                        intent.putExtra("type", "order");
                        intent.putExtra("KEYWORDS", keyword);
                        OrderListActivity.this.startActivityForResult(intent, 101);
                        OrderListActivity.this.overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
                    }
                });
                searchBar.startAnimation(moveBarAt);
                searchBackground.startAnimation(scaleBgAt);
                searchInLayout.startAnimation(moveSearchIn);
                break;
            default:
                break;
        }
    }

    private void updateTabColors() {
        // Called only from onClick right after currentType is set to one side; if it matched
        // neither, the colours would stay unchanged.
        if (currentType == leftType) {
            tabLeftText.setTextColor(resources.getColor(R.color.bg_theme_color));
            tabRightText.setTextColor(resources.getColor(R.color.text_login_hint_color));
            tabLeftLine.setVisibility(View.VISIBLE);
            tabRightLine.setVisibility(View.INVISIBLE);
        } else if (currentType == rightType) {
            tabLeftText.setTextColor(resources.getColor(R.color.text_login_hint_color));
            tabRightText.setTextColor(resources.getColor(R.color.bg_theme_color));
            tabLeftLine.setVisibility(View.INVISIBLE);
            tabRightLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(EventMessage event) {
        // A cancelled order reloads the current tab with the same keyword, and with true as the
        // last argument, as on a tab switch.
        if ("ORDERCANCEL".equals(event.getMessage())) {
            orderListController.getOrderList(session, currentType.getType(), keyword, shopApi, true);
        }
    }


    @Override
    public void onRequestResult(String urlpath, String type, ApiResult result) {
        // Any list reply ends the refresh or load-more; only a success changes the list.
        if (urlpath.equals("admin/orders/list")) {
            // Both indicators are stopped on every list reply, success or not, so a failed request
            // does not leave the spinner running.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (result.getSucceed() == 1) {
                listView.setRefreshTime();

                // A getMore value of 0 turns pull-to-load off; any other value turns it on.
                if (orderListController.paginated.getMore() == 0) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

                // initAdapter runs before updateEmptyView; a failed reply changes neither the
                // adapter nor the visible layout.
                this.initAdapter();
                this.updateEmptyView();
            }
        }

        if (urlpath.equals("admin/orders/detail")) {
            // A successful detail reply opens SubOrderActivity only when the order has suborders,
            // passing the detail as a JSON string; if serialising throws, the trace is printed and
            // the screen still starts without "data". Codes 13 and 101 show centred dialogs, and
            // any other failure shows nothing.
            String message = resources.getString(R.string.error_13);
            String nullorder = resources.getString(R.string.error_101);
            if (result.getSucceed() == 1) {
                if (orderDetailController.getOrderDetail().getSuborderses().size() > 0) {
                    Intent intent = new Intent(OrderListActivity.this, SubOrderActivity.class);

                    try {
                        intent.putExtra("data", orderDetailController.getOrderDetail().toJson().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("type", currentType.getType());
                    intent.putExtra("id", orderDetailController.getOrderDetail().getOrder_id());
                    startActivity(intent);
                    overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                            cn.itguy.zxingportrait.R.anim.push_right_out);
                }

            } else if (result.getSucceed() == 13) {
                MessageDialog dialog = new MessageDialog(OrderListActivity.this, message);
                dialog.setGravity(Gravity.CENTER, 0, 0);
                dialog.show();

            } else if (result.getSucceed() == 101) {
                MessageDialog dialog = new MessageDialog(OrderListActivity.this, nullorder);
                dialog.setGravity(Gravity.CENTER, 0, 0);
                dialog.show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when SearchActivity finishes with result 100 for request 101; other results
        // skip the reverse animation and keep the bottom layout hidden.
        if (resultCode == 100 && requestCode == 101) {
            int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
            int inPadding = (int) resources.getDimension(R.dimen.dim20);
            TranslateAnimation moveBarIn = new TranslateAnimation(0, 0, -searchTopView.getHeight(), 0);
            ScaleAnimation scaleBgIn = new ScaleAnimation(0.85f, 1, 1, 1);
            // Starts at the same offset the outward slide ended at, so the contents move back from
            // -360 px to 0 in the earlier example.
            TranslateAnimation moveSearchOut = new TranslateAnimation(-windowWidth / 2 + inPadding * 2 + searchInLayout.getWidth() / 2, 0, 0, 0);
            moveBarIn.setDuration(300);
            scaleBgIn.setDuration(300);
            moveSearchOut.setDuration(300);
            moveBarIn.setFillAfter(true);
            scaleBgIn.setFillAfter(true);
            moveSearchOut.setFillAfter(true);
            searchBar.startAnimation(moveBarIn);
            searchBackground.startAnimation(scaleBgIn);
            searchInLayout.startAnimation(moveSearchOut);

            bottomLayout.setVisibility(View.VISIBLE);

        }
    }

}
