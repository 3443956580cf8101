/*
 * Drives a home screen that is a pull-to-refresh list whose two header panels show daily
 * statistics and grids of shortcuts chosen from the stored user permissions. onCreate copies the
 * stored uid, sid and shop API into the UserSession singleton. onCreateView then builds the views
 * once, starts the merchant-info, statistics, login-session and app-config loaders, and registers
 * this fragment as their listener. Every loader answers through onRequestResult, which picks a
 * branch by request path and fills views or shows a dialog. Shortcut clicks pass a numeric action
 * code to one of four switch methods, each of which starts a screen with a right-slide transition.
 */
package com.telnotix.hamster.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotix.component.favourable.AppConfigLoader;
import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.HomeDataManager;
import com.telnotix.component.favourable.HomeStatisticsManager;
import com.telnotix.component.favourable.LoginSessionManager;
import com.telnotix.component.imagecircle.CircleImage;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.MyGridView;
import com.telnotix.component.view.XListView;
import com.telnotix.consts.OrderType;
import com.telnotix.flutter.route.FlutterRouteBuilder;
import com.telnotix.flutter.host.MainActivity;
import com.telnotix.hamster.activity.CouponListActivity;
import com.telnotix.hamster.activity.CustomerCenterActivity;
import com.telnotix.hamster.activity.DiscountListActivity;
import com.telnotix.hamster.activity.TelnoTixMainActivity;
import com.telnotix.hamster.activity.MyOrdersActivity;
import com.telnotix.hamster.activity.PromotionListActivity;
import com.telnotix.hamster.activity.ShopActivity;
import com.telnotix.hamster.activity.ShopChangeActivity;
import com.telnotix.hamster.activity.WebViewActivity;
import com.telnotix.hamster.activity.permission.PermissionRequestSKFragment;
import com.telnotix.hamster.adapter.HomeDownAdapter;
import com.telnotix.hamster.model.PERMISSION;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.hamster.order.today.TodayOrdersActivity;
import com.telnotix.util.ImageLoader;
import com.telnotix.util.Logger;
import com.telnotix.util.PermissionParser;
import com.telnotix.util.PreferenceUtil;
import com.telnotix.util.StatusBarUtil;
import com.telnotix.util.event.MessageEvent;
import com.ecmoban.android.shopkeeper.zuiankang.TelnoTixApplication;
import com.ecmoban.android.shopkeeper.zuiankang.PushActivity;
import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Serves as the ApiCallback for every loader it creates and as the XListView listener, so network
 * results and pull-to-refresh both arrive as callbacks on this instance.
 */
public class HomeFragment extends PermissionRequestSKFragment implements ApiCallback, XListView.XListViewListener {

    private TelnoTixMainActivity activity;
    /**
     * Inflated once per fragment instance and reused whenever the view is recreated.
     */
    private View rootView;

    private TelnoTixApplication app;
    private SharedPreferences prefs;
    private String userId;
    private String sid;
    private String shopApi;
    private String userName;
    /**
     * Shared singleton that receives the uid and sid in onCreate, is passed to each loader
     * request, and is read again for the uid written into service links.
     */
    private UserSession userSession;
    Resources resources;
    private ImageView shopChangeButton;
    private CircleImage userAvatar;

    private XListView homeListView;
    private LinearLayout headerView;

    /**
     * Section containers that setupPermissionSections shows or hides by permission.
     */
    private LinearLayout footerView, goodsPart, ordersPart, eventsPart, functionPart;
    private MyGridView goodsGrid, ordersGrid, eventsGrid, functionGrid;

    /**
     * Created only for sections that have permissions; click handlers read tapped items back
     * through them by position.
     */
    private HomeDownAdapter goodsAdapter, ordersAdapter, eventsAdapter, functionAdapter;
    boolean loaded = false;

    private ArrayList<View> headerViews;

    /**
     * 今日销售额
     */
    private TextView todayIncomeText;
    /**
     * 今日新增订单
     */
    private TextView todayOrderText;

    /**
     * 昨日销售额
     */
    private TextView yesterdayIncomeText;
    /**
     * 昨日新增订单
     */
    private TextView yesterdayOrderText;

    /**
     * 商家名称
     */
    private TextView userNameText;
    /**
     * This loader and the two below it are created on the first view creation and kept for the
     * fragment's lifetime, so their data survives a view rebuild; only appConfigLoader is replaced
     * on each onCreateView.
     */
    private HomeStatisticsManager homeStatistics;
    private HomeDataManager homeDataManager;
    private AppConfigLoader appConfigLoader;
    private LoginSessionManager loginManager;
    private int retryCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be TelnoTixMainActivity; any other host throws
        // ClassCastException here.
        activity = (TelnoTixMainActivity) getActivity();
        app = (TelnoTixApplication) activity.getApplication();
        resources = activity.getResources();
        // Missing keys fall back to empty strings, so a signed-out state reaches the loaders as an
        // empty uid, sid and shop API rather than null.
        prefs = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userId = prefs.getString("uid", "");
        sid = prefs.getString("sid", "");
        shopApi = prefs.getString("shopapi", "");
        userName = prefs.getString("uname", "");

        // The stored ids go into the singleton before any view exists, so the loaders started in
        // onCreateView already see them.
        UserSession.getInstance().setUid(userId);
        UserSession.getInstance().setSid(sid);
        userSession = UserSession.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so a view created again registers
        // again.
        EventBus.getDefault().register(this);

        // Views are built and first requests sent only on the first call. Later calls reuse the
        // same tree, so the filled-in statistics and names stay on screen after the fragment comes
        // back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home, null);
            StatusBarUtil.setStatusBar(activity, true, resources.getColor(cn.itguy.zxingportrait.R.color.white));
            // initTopBar and initListView must run before any loader starts, because
            // onRequestResult writes straight into the views they look up.
            initTopBar();

            initListView();

            if (homeDataManager == null) {
                homeDataManager = new HomeDataManager(activity);
            }
            // Merchant info is requested only while the manager's data list is null or empty.
            if (homeDataManager.dataList == null || homeDataManager.dataList.size() == 0) {
                homeDataManager.getMerchantInfo(userSession,shopApi);
            }
            if (homeStatistics == null) {
                homeStatistics = new HomeStatisticsManager(activity);
                // The first statistics load passes true; pull-to-refresh calls the same load with
                // false.
                homeStatistics.load(userSession,shopApi,true);
            }
            if (loginManager == null) {
                loginManager = new LoginSessionManager(activity);
                loginManager.refresh(sid);
            }
        }
        // A View can have only one parent, so the cached tree is detached from its previous
        // container first; attaching it again while it still has a parent would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Listeners are attached on every call, outside the first-time block, so a recreated view
        // still receives loader results.
        homeDataManager.addResponseListener(this);
        homeStatistics.addResponseListener(this);
        loginManager.addResponseListener(this);
        // A new config loader is made and started on each view creation; its config supplies the
        // host that service links are checked against.
        appConfigLoader = new AppConfigLoader(activity);
        appConfigLoader.addResponseListener(this);
        appConfigLoader.start();
        return rootView;
    }

    private void initTopBar() {
        userNameText = rootView.findViewById(R.id.tv_uname);

        shopChangeButton = rootView.findViewById(R.id.iv_change_shop);
        // The button starts hidden, so its handler, which opens ShopChangeActivity with fromInner
        // set, has effect only while the button is visible.
        shopChangeButton.setVisibility(View.GONE);
        shopChangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(activity, ShopChangeActivity.class);
                it.putExtra("fromInner", true);
                startActivity(it);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
            }
        });

        userAvatar = rootView.findViewById(R.id.civ_user_center);
        userAvatar.setOnClickListener(this::onUserCenterClick);
    }

    /**
     * Opens the customer center with the same right-slide transition that every navigation in this
     * fragment uses.
     */
    private void onUserCenterClick(View v) {
        startActivity(new Intent(activity, CustomerCenterActivity.class));
        activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                cn.itguy.zxingportrait.R.anim.push_right_out);
    }

    private void initListView() {
        if (headerViews == null) {
            headerViews = new ArrayList<>();
        } else {
            headerViews.clear();
        }

        homeListView = (XListView) rootView.findViewById(R.id.home_listview);

        headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sk_home_new_headtop, null);
        // The header is as wide as the shorter screen side and three fifths as tall. On a 1080 by
        // 1920 display that gives 1080 by 648 pixels (1080 * 3 / 5 with integer division).
        AbsListView.LayoutParams rP = new AbsListView.LayoutParams(getShorterScreenSide(), getShorterScreenSide() * 3 / 5);
        headerView.setLayoutParams(rP);

        todayIncomeText = (TextView) headerView.findViewById(R.id.tv_today_income);
        todayOrderText = (TextView) headerView.findViewById(R.id.tv_today_order);
        yesterdayIncomeText = (TextView) headerView.findViewById(R.id.tv_yesterday_income);
        yesterdayOrderText = (TextView) headerView.findViewById(R.id.tv_yesterday_order);

        // This shortcut panel is also added as a header below, so both panels scroll with the
        // list, which has no adapter rows of its own.
        footerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.home_down, null);
        goodsPart = footerView.findViewById(R.id.ll_home_down_goods_part);
        ordersPart = footerView.findViewById(R.id.ll_home_down_orders_part);
        eventsPart = footerView.findViewById(R.id.ll_home_down_events_part);
        functionPart = footerView.findViewById(R.id.ll_home_down_function_part);

        goodsGrid = (MyGridView) footerView.findViewById(R.id.mgv_home_down_goods);
        ordersGrid = (MyGridView) footerView.findViewById(R.id.mgv_home_down_orders);
        eventsGrid = (MyGridView) footerView.findViewById(R.id.mgv_home_down_events);
        functionGrid = (MyGridView) footerView.findViewById(R.id.mgv_home_down_function);

        // Runs after the grids are looked up, because it sets adapters on them and hides the
        // sections that are empty.
        setupPermissionSections();

        homeListView.setAdapter(null);
        homeListView.addHeaderView(headerView);
        homeListView.addHeaderView(footerView);

        // Only pull-to-refresh is enabled; it calls onRefresh with the id 0 that is registered
        // below.
        homeListView.setPullLoadEnable(false);
        homeListView.setPullRefreshEnable(true);
        // 设置监听器
        homeListView.setXListViewListener(this, 0);
        homeListView.setRefreshTime();
    }

    /**
     * Reads the permission JSON stored under sk_userInfo/user_permission, parses it once, and
     * splits it by module name into goods, orders, events and function. A section is shown only
     * when its list is non-null and non-empty. Tapping a grid item sends that item's PERMISSION
     * action code to the open method for its section.
     */
    private void setupPermissionSections() {
        // 获取当前用户权限
        String jsonPermissions = PreferenceUtil.getString(activity,
                "sk_userInfo",
                "user_permission");

        ArrayList<PERMISSION> permissions = com.telnotix.util.PermissionParser.parsePermissions(jsonPermissions);

        // 按模块筛选权限
        ArrayList<PERMISSION> goodsPermissions = com.telnotix.util.PermissionParser.filterPermissions("goods", permissions);
        ArrayList<PERMISSION> orderPermissions = com.telnotix.util.PermissionParser.filterPermissions("orders", permissions);
        ArrayList<PERMISSION> promotionPermissions = com.telnotix.util.PermissionParser.filterPermissions("events", permissions);
        ArrayList<PERMISSION> functionPermissions = com.telnotix.util.PermissionParser.filterPermissions("function", permissions);

        // 商品部分
        if (goodsPermissions != null && goodsPermissions.size() > 0) {
            goodsPart.setVisibility(View.VISIBLE);
            goodsAdapter = new HomeDownAdapter(activity, goodsPermissions);
            goodsGrid.setAdapter(goodsAdapter);
            // The item is fetched from the adapter by the tapped position, so the action code
            // belongs to the cell that was clicked.
            goodsAdapter.setItemClickListener(new HomeDownAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    PERMISSION item = goodsAdapter.getPermission(position);
                    openGoodsPage(item.getAction());
                }
            });
        } else {
            goodsPart.setVisibility(View.GONE);
        }

        // 订单部分
        if (orderPermissions != null && orderPermissions.size() > 0) {
            ordersPart.setVisibility(View.VISIBLE);
            ordersAdapter = new HomeDownAdapter(activity, orderPermissions);
            ordersGrid.setAdapter(ordersAdapter);
            ordersAdapter.setItemClickListener(new HomeDownAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    PERMISSION item = ordersAdapter.getPermission(position);
                    openOrderPage(item.getAction());
                }
            });
        } else {
            ordersPart.setVisibility(View.GONE);
        }

        // 营销活动部分
        if (promotionPermissions != null && promotionPermissions.size() > 0) {
            eventsPart.setVisibility(View.VISIBLE);
            eventsAdapter = new HomeDownAdapter(activity, promotionPermissions);
            eventsGrid.setAdapter(eventsAdapter);
            eventsAdapter.setItemClickListener(new HomeDownAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    PERMISSION item = eventsAdapter.getPermission(position);
                    openPromotionPage(item.getAction());
                }
            });
        } else {
            eventsPart.setVisibility(View.GONE);
        }

        // 其他功能部分
        if (functionPermissions != null && functionPermissions.size() > 0) {
            functionPart.setVisibility(View.VISIBLE);
            functionAdapter = new HomeDownAdapter(activity, functionPermissions);
            functionGrid.setAdapter(functionAdapter);
            // Dispatches the same way as the other sections, through a method reference instead of
            // an anonymous class.
            functionAdapter.setItemClickListener(this::onFunctionItemClick);
        } else {
            functionPart.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the tapped function item and passes its action code to openPageByCode.
     */
    private void onFunctionItemClick(View view, int position) {
        PERMISSION item = functionAdapter.getPermission(position);
        openPageByCode(item.getAction());
    }

    /**
     * Each listed goods code opens the Flutter host MainActivity with a route built from a page
     * name. Codes not listed are ignored, because the switch has no default.
     */
    private void openGoodsPage(int action) {
        switch (action) {
            case 1001:
                Intent it_add = new Intent(activity, MainActivity.class);
                it_add.putExtra("route", FlutterRouteBuilder.build(activity, "add_goods"));
                startActivity(it_add);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 1002:
                Intent it_list_all = new Intent(activity, MainActivity.class);
                it_list_all.putExtra("route", FlutterRouteBuilder.build(activity, "goods_list"));
                startActivity(it_list_all);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 1003:
                Intent it_list_off = new Intent(activity, MainActivity.class);
                it_list_off.putExtra("route", FlutterRouteBuilder.build(activity, "goods_off_sale"));
                startActivity(it_list_off);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 10044:
                Intent it_list_sell = new Intent(activity, MainActivity.class);
                it_list_sell.putExtra("route", FlutterRouteBuilder.build(activity, "goods_sold_out"));
                startActivity(it_list_sell);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 1004:
                Intent it_recycle = new Intent(activity, MainActivity.class);
                it_recycle.putExtra("route", FlutterRouteBuilder.build(activity, "goods_recycle"));
                startActivity(it_recycle);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 1005:
                Intent it_category = new Intent(activity, MainActivity.class);
                it_category.putExtra("route", FlutterRouteBuilder.build(activity, "goods_category"));
                startActivity(it_category);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
        }
    }

    /**
     * Codes 2001 to 2004 open MyOrdersActivity filtered by the OrderType constant passed as
     * order_type. Code 2005 opens TodayOrdersActivity. Other codes do nothing.
     */
    private void openOrderPage(int action) {
        switch (action) {
            case 2001:
                Intent it_waitpay = new Intent(activity, MyOrdersActivity.class);
                it_waitpay.putExtra("order_type", OrderType.AWAIT_PAY);
                startActivity(it_waitpay);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 2002:
                Intent it_waitship = new Intent(activity, MyOrdersActivity.class);
                it_waitship.putExtra("order_type", OrderType.AWAIT_SHIP);
                startActivity(it_waitship);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 2003:
                Intent it_refund = new Intent(activity, MyOrdersActivity.class);
                it_refund.putExtra("order_type", OrderType.RETURN);
                startActivity(it_refund);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 2004:
                Intent it_ok = new Intent(activity, MyOrdersActivity.class);
                it_ok.putExtra("order_type", OrderType.FINISHED);
                startActivity(it_ok);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 2005:
                startActivity(new Intent(activity, TodayOrdersActivity.class));
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
        }
    }

    /**
     * Code 3002 opens the promotion list. Codes 3001 and 3003 to 3005 open DiscountListActivity,
     * and 3006 to 3010 open CouponListActivity; the promotion_type string extra tells each screen
     * which list to show. Unlisted codes do nothing.
     */
    private void openPromotionPage(int action) {
        switch (action) {
            case 3001:
                Intent it_cxhd = new Intent(activity, DiscountListActivity.class);
                it_cxhd.putExtra("promotion_type", "promotion_type");
                startActivity(it_cxhd);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 3002:
                startActivity(new Intent(activity, PromotionListActivity.class));
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 3003:
                Intent it_tg = new Intent(activity, DiscountListActivity.class);
                it_tg.putExtra("promotion_type", "promotion_cash");
                startActivity(it_tg);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 3004:
                Intent it_pts = new Intent(activity, DiscountListActivity.class);
                it_pts.putExtra("promotion_type", "promotion_discoun");
                startActivity(it_pts);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 3005:
                Intent it_yhzk = new Intent(activity, DiscountListActivity.class);
                it_yhzk.putExtra("promotion_type", "promotion_preferential");
                startActivity(it_yhzk);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 3006:
                Intent it_yhj = new Intent(activity, CouponListActivity.class);
                it_yhj.putExtra("promotion_type", "all");
                startActivity(it_yhj);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 3007:
                Intent it_freeshipping = new Intent(activity, CouponListActivity.class);
                it_freeshipping.putExtra("promotion_type", "freeship");
                startActivity(it_freeshipping);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 3008:
                Intent it_gwdq = new Intent(activity, CouponListActivity.class);
                it_gwdq.putExtra("promotion_type", "shopping");
                startActivity(it_gwdq);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 3009:
                Intent it_hyjdq = new Intent(activity, CouponListActivity.class);
                it_hyjdq.putExtra("promotion_type", "member");
                startActivity(it_hyjdq);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
            case 3010:
                Intent it_zclpdq = new Intent(activity, CouponListActivity.class);
                it_zclpdq.putExtra("promotion_type", "register");
                startActivity(it_zclpdq);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;
        }
    }

    /**
     * Handles the function section: 6004 opens shop management, 6002 opens PushActivity and 6007
     * opens the service web page. Other codes do nothing.
     */
    private void openPageByCode(int action) {
        switch (action) {
            case 6004:
                // 店铺管理方面权限
                Intent it_shop = new Intent(activity, ShopActivity.class);
                startActivity(it_shop);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);

                break;

            case 6007:
                // The link comes from homeDataManager.merchantInfo, the session values from
                // loginManager.session and the allowed host from appConfigLoader.config, all held
                // by loaders started in onCreateView.
                Logger.debug("===webUrl=0=" + homeDataManager.merchantInfo.getWebUrl());
                String webUrl = homeDataManager.merchantInfo.getWebUrl();
                // The host is taken from the link before any rewrite. When Uri cannot find a host,
                // getHost returns null, isHostWithin rejects it, and the link opens unchanged.
                Uri target = Uri.parse(webUrl);

                Logger.debug("===webUrl=111111111111111111111=" + appConfigLoader.config.getHost());
                // Same-host sync links get the login session appended
                if (webUrl.contains("login=syncapp") && isHostWithin(target.getHost(), appConfigLoader.config.getHost())) {
                    // String.replace swaps every occurrence of the marker. With a query
                    // login=syncapp&user_id=5 and uid 42, this step and the next give
                    // origin=app&openid=…&user_type=…&token=…&user_id=42. Matcher.quoteReplacement
                    // makes a $ or backslash in the uid literal, and [^&#]* ends the old value at
                    // the next parameter or the fragment.
                    webUrl = webUrl.replace("login=syncapp", "origin=app&openid=" + loginManager.session.getOpenId() + "&user_type=" + loginManager.session.getUserType() + "&token=" + loginManager.session.getAccessToken());
                    // Only the value of the user_id parameter becomes the signed-in uid; a link
                    // without user_id keeps its other parameters as they are.
                    webUrl = webUrl.replaceFirst("([?&]user_id=)[^&#]*", "$1" + Matcher.quoteReplacement(userSession.uid));
                    Logger.debug("===syncapp=2=" + target.getHost());
                    Logger.debug("===syncapp=2=" + target.getAuthority());
                    Logger.debug("===syncapp=2=" + target.getEncodedAuthority());
                    Logger.debug("===syncapp=2=" + target.getEncodedFragment());
                    Logger.debug("===syncapp=2=" + target.getEncodedPath());
                    Logger.debug("===syncapp=2=" + target.getEncodedQuery());
                    Logger.debug("===syncapp=2=" + target.getEncodedSchemeSpecificPart());
                    Logger.debug("===syncapp=2=" + target.getEncodedUserInfo());
                    Logger.debug("===syncapp=2=" + target.getFragment());
                    Logger.debug("===syncapp=2=" + target.getLastPathSegment());
                    Logger.debug("===syncapp=2=" + target.getPath());
                    Logger.debug("===syncapp=2=" + target.getQuery());
                    Logger.debug("===syncapp=2=" + target.getScheme());
                    Logger.debug("===syncapp=2=" + target.getSchemeSpecificPart());
                    Logger.debug("===syncapp=2=" + target.getUserInfo());
                    Logger.debug("===syncapp=2=" + target.buildUpon());
                    Logger.debug("===syncapp=2=" + target.getPathSegments());
                    Logger.debug("===syncapp=2=" + target.getPort());
                    Logger.debug("===syncapp=2=" + target.hashCode());
                    Logger.debug("===syncapp=2=" + target.isAbsolute());
                    Logger.debug("===syncapp=2=" + target.isHierarchical());
                    Logger.debug("===syncapp=2=" + target.isOpaque());
                    Logger.debug("===syncapp=2=" + target.isRelative());
                    Logger.debug("===syncapp=2=" + target.normalizeScheme());
                }
                // Whether rewritten or not, the link opens in WebViewActivity titled with the
                // service_s string.
                Intent it_service = new Intent(activity, WebViewActivity.class);
                it_service.putExtra("webtitle", resources.getString(R.string.service_s));
                it_service.putExtra("webUrl", webUrl);
                startActivity(it_service);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);

                break;
            case 6002:
                startActivity(new Intent(activity, PushActivity.class));
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in,
                        cn.itguy.zxingportrait.R.anim.push_right_out);
                break;

        }

    }

    /**
     * Matches a host equal to the base host or a subdomain of it, ignoring case. The leading dot
     * makes base b.c match a.b.c but not ab.c. A null host, a null base or an empty base returns
     * false. Lowercasing with Locale.ROOT keeps the result independent of the device language.
     */
    private static boolean isHostWithin(String host, String baseHost) {
        if (host == null || baseHost == null || baseHost.length() == 0) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String b = baseHost.toLowerCase(Locale.ROOT);
        return h.equals(b) || h.endsWith("." + b);
    }

    /**
     * Taking the minimum gives the same value in both orientations, for example 1080 for a 1080 by
     * 1920 screen and for a 1920 by 1080 one.
     */
    public int getShorterScreenSide() {
        return Math.min(activity.getWindowManager().getDefaultDisplay().getWidth(),
                activity.getWindowManager().getDefaultDisplay().getHeight());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login session is refreshed on every resume, not just at creation; the userinfo
        // branch of onRequestResult reads loginManager.session to draw the avatar.
        loginManager.refresh(sid);
        refreshMessageBadge();
        // Reports the page start to Umeng analytics under the name Home.
        MobclickAgent.onPageStart("Home");
    }

    /**
     * 加载
     */
    @Override
    public void onRefresh(int id) {
        // Reloads only the statistics; the refresh indicator is stopped in the admin/home/data
        // branch of onRequestResult.
        homeStatistics.load(userSession,shopApi,false);

    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onRequestResult(String urlPath, String message, ApiResult entity) {
        // Results from every loader arrive here and are told apart by urlPath alone; any path
        // other than the three below is ignored.
        String str_session_invalid = resources.getString(R.string.session_invalid);
        if (urlPath.equals("admin/home/data")) {
            // Stopped before the success check, so the refresh indicator also ends when the
            // request fails.
            homeListView.stopRefresh();
            if (entity.getSucceed() == 1) {
                // Views are filled only when exactly six items arrive. Entries 0 and 1 fill
                // today's income and orders, entries 3 and 4 fill yesterday's, and entries 2 and 5
                // are not shown. Any other count leaves the earlier values on screen.
                if(homeStatistics.items.size()==6){
                    todayIncomeText.setText(homeStatistics.items.get(0).getValue());
                    todayOrderText.setText(homeStatistics.items.get(1).getValue());
                    yesterdayIncomeText.setText(homeStatistics.items.get(3).getValue());
                    yesterdayOrderText.setText(homeStatistics.items.get(4).getValue());
                }
            } else {
                // session过期的处理
                MessageDialog dialog = new MessageDialog(activity,
                        str_session_invalid);
                // A failed statistics request is treated as an expired session and shows the fixed
                // session_invalid text; the other branches show the server's error description
                // instead.
                dialog.setGravity(Gravity.CENTER, 0, 0);
                dialog.show();
            }
        } else if (urlPath.equals("admin/merchant/info")) {
            if (entity.getSucceed() == 1) {
                userNameText.setText(homeDataManager.merchantInfo.getShopName());
                // Stores the store id under sk_shopInfo/store_id so it can be read later through
                // PreferenceUtil.
                PreferenceUtil.putString(activity, "sk_shopInfo", "store_id", homeDataManager.merchantInfo.getStoreId());
            } else {
                MessageDialog dialog = new MessageDialog(activity, entity.getErrorDesc());
                dialog.setGravity(Gravity.CENTER, 0, 0);
                dialog.show();
            }
        } else if (urlPath.equals("admin/user/userinfo")) {
            if (entity.getSucceed() == 1) {
                // An empty avatar path leaves the current image as it is.
                if(loginManager.session.getAvatorImg().length()>0){
                    ImageLoader.getInstance().displayImage(userAvatar,loginManager.session.getAvatorImg());
                }
            } else {
                MessageDialog dialog = new MessageDialog(activity, entity.getErrorDesc());
                dialog.setGravity(Gravity.CENTER, 0, 0);
                dialog.show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super keeps the register call in onCreateView balanced; greenrobot
        // EventBus refuses to register the same subscriber twice.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Greenrobot EventBus finds this handler by its onEvent name; only events with the MSGNUM key
     * trigger the badge refresh.
     */
    public void onEvent(MessageEvent event) {
        if ("MSGNUM".equals(event.getKey())) {
            refreshMessageBadge();
        }
    }

    private void refreshMessageBadge() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 with a returned Intent triggers a fresh login session load. A result
        // with null data, such as one where the finished activity set no data, changes nothing.
        if (requestCode == 111) {

            if (data != null) {
                loginManager.refresh(sid);
            }
        }
    }
}
