/*
 * Shows one list, either merchant orders or return/service requests, chosen by the OrderType and
 * today flag passed to newInstance. onCreateView copies the stored uid, sid and shop API into the
 * UserSession singleton, creates the four controllers with this fragment as their ApiCallback,
 * attaches the matching adapter and requests the first page. Pull-to-refresh, load-more, OK
 * activity results, ORDERCANCEL bus messages and successful row-menu operations all request the
 * list again. Responses come back through onRequestResult, keyed by API path, which stops the list
 * animations, sets whether more pages can load, refreshes the adapter and toggles the empty
 * layout.
 */
package com.telnotix.hamster.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.DispatchController;
import com.telnotix.component.favourable.OrderDetailController;
import com.telnotix.component.favourable.OrderListController;
import com.telnotix.hamster.returns.detail.ReturnDetailModel;
import com.telnotix.component.view.ConfirmDialog;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.OrderPopupMenu;
import com.telnotix.component.view.ReturnPopupMenu;
import com.telnotix.component.view.XListView;
import com.telnotix.consts.OrderType;
import com.telnotix.hamster.adapter.NewOrdersListAdapter;
import com.telnotix.hamster.adapter.ReturnListAdapter;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.ORDERS;
import com.telnotix.hamster.model.ReturnOrder;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.hamster.order.changeprice.ChangePriceActivity;
import com.telnotix.hamster.order.close.CloseOrderActivity;
import com.telnotix.hamster.order.expressinfo.ExpressInfoActivity;
import com.telnotix.hamster.order.surepay.SurePayActivity;
import com.telnotix.hamster.order.today.TodayOrdersActivity;
import com.telnotix.hamster.returns.actionlist.ActionListActivity;
import com.telnotix.hamster.returns.detail.ReturnDetailActivity;
import com.telnotix.hamster.returns.finished.ConfirmComplateActivity;
import com.telnotix.hamster.returns.payback.PayBackActivity;
import com.telnotix.util.DateUtils;
import com.telnotix.util.PreferenceUtil;
import com.telnotix.util.event.EventMessage;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

/**
 * 订单列表的fragment
 */
public class OrdersFragment extends Fragment implements ApiCallback, XListView.XListViewListener {

    /**
     * Request codes for startActivityForResult; each case in onActivityResult matches one of these
     * values, so they must stay distinct.
     */
    private static final int REQUEST_CHANGE_PRICE = 102; // 修改订单价格

    private static final int REQUEST_CLOSE_ORDER = 104; // 关闭订单request

    private static final int REQUEST_DISPATCH_ORDERS = 105; // 修改派单request

    private static final int REQUEST_PAY_BACK = 201;  // 原路退回

    private static final int REQUEST_CONFIRM_COMPLETE = 202; // 确认完成

    private static final int REQUEST_CONFIRM_COMPLETE_SECOND = 203; // 确认完成（第二个菜单项）

    /**
     * Used with the host activity's startActivityForResult, so the result reaches the activity's
     * onActivityResult and is not handled by the switch in this fragment.
     */
    private static final int REQUEST_ORDER_DETAIL = 1001;  // 订单详情

    private static final int REQUEST_RETURN_DETAIL = 2001; //退货单详情

    /**
     * Like REQUEST_SURE_PAY below, this is launched through the activity, so this fragment never
     * sees its result.
     */
    private static final int REQUEST_SEND_GOODS = 111; // 发货

    private static final int REQUEST_SURE_PAY = 113; // 确认付款

    /**
     * 上下文
     */
    private Activity activity;
    /**
     * Cached in onAttach and used for dialog texts and the error strings in onRequestResult.
     */
    private Resources resources;

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 用户会话
     */
    private UserSession userModel;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 会话id
     */
    private String sessionId;

    /**
     * 用户偏好
     */
    private SharedPreferences preferences;

    /**
     * Paging cursor passed to getOrderList and getOrderListMore; onCreateView resets it to an
     * empty string each time the view is built.
     */
    private String lastId;

    /**
     * Read from the "shopapi" preference and passed to every order list request.
     */
    private String shopApi;

    // 订单类型
    private OrderType orderType;

    // 是否是今日订单
    private boolean todayOrder;

    // 无数据时FrameLayout
    private FrameLayout emptyLayout;
    // 有数据时FrameLayout
    private FrameLayout contentLayout;

    /**
     * Pull-to-refresh is always on; load-more is switched on or off after each successful list
     * response.
     */
    private XListView listView;

    /**
     * Created only while null, so a view rebuilt for the same fragment instance reuses them and
     * registers this listener only once.
     */
    private OrderListController ordersManager;
    private ReturnDetailModel returnManager;
    private DispatchController dispatchManager;
    private OrderDetailController orderDetailManager;

    /**
     * Both adapters are built in every initViews call, but only the one that matches orderType is
     * attached to the list.
     */
    private NewOrdersListAdapter ordersAdapter;
    private ReturnListAdapter returnAdapter;

    @Override
    public void onAttach(Activity activity) {
        // Every intent, preference read and dialog here uses this stored activity, so it must be
        // set before onCreateView runs.
        super.onAttach(activity);
        this.activity = activity;
        this.resources = getResources();
    }


    /**
     * Puts the type and today flag into the arguments bundle, which the framework keeps across
     * recreation; onCreate reads them back.
     */
    public static OrdersFragment newInstance(OrderType type, boolean todayOrder) {
        Bundle args = new Bundle();
        args.putSerializable("order_type", type);
        args.putBoolean("today_order", todayOrder);
        OrdersFragment fragment = new OrdersFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments from newInstance; without them orderType stays null, and later code
        // calls methods on it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderType = (OrderType) bundle.getSerializable("order_type");
            todayOrder = bundle.getBoolean("today_order");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflated with a null parent, so the layout is not attached to the container here; the
        // framework adds the returned view itself.
        rootView = inflater.inflate(R.layout.frag_myorders, null);
        // Paired with the unregister in onDestroyView, so a view built again registers again. This
        // EventBus finds handlers by the onEvent method name, so renaming onEvent stops the
        // ORDERCANCEL reloads.
        EventBus.getDefault().register(this);
        // 初始化用户对象，以及偏好设置
        preferences = activity.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        // Missing keys give empty strings. They are pushed into the UserSession singleton so that
        // the session passed to the controllers carries the same uid and sid.
        userId = preferences.getString("uid", "");
        sessionId = preferences.getString("sid", "");
        shopApi = preferences.getString("shopapi", "");
        UserSession.getInstance().setUid(userId);
        UserSession.getInstance().setSid(sessionId);
        userModel = UserSession.getInstance();

        // Each newly built view starts its order list request from an empty cursor.
        lastId = "";

        if (ordersManager == null) {
            ordersManager = new OrderListController(activity);
            ordersManager.addResponseListener(this);
        }

        if (returnManager == null) {
            returnManager = new ReturnDetailModel(activity);
            returnManager.addResponseListener(this);
        }

        if (dispatchManager == null) {
            dispatchManager = new DispatchController(activity);
            dispatchManager.addResponseListener(this);
        }

        if (orderDetailManager == null) {
            orderDetailManager = new OrderDetailController(activity);
            orderDetailManager.addResponseListener(this);
        }

        // Must run after the controllers exist, because setupAdapters reads
        // ordersManager.orderList and returnManager.returnList.
        initViews();

        // 加载数据
        if (orderType == OrderType.RETURN || orderType == OrderType.SERVICE) {
            // RETURN and SERVICE types load the return list; every other type loads either today's
            // orders, with the sound time, or the full order list.
            returnManager.requestReturnList(orderType.getType());
        } else {
            if (todayOrder) {
                ordersManager.getTodayOrderList(userModel, orderType.getType(), getSoundTime(), shopApi, true);
            } else {
                ordersManager.getOrderList(userModel, orderType.getType(), lastId, shopApi, true);
            }
        }
        return rootView;
    }

    /**
     * Only the PAYED type sends a stored time; every other type sends an empty string. For
     * example, after a successful today PAYED load, onRequestResult saves the current time under
     * "sound_time", and the next refresh sends that saved time.
     */
    private String getSoundTime() {
        String soundTime = "";
        if (orderType.equals(OrderType.PAYED)) {
            soundTime = PreferenceUtil.getString(activity, "setting", "sound_time");
        }
        return soundTime;
    }

    private void initViews() {
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.fl_null);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.fl_notnull);

        // The single list view serves both adapters, so its refresh callbacks must branch on
        // orderType.
        listView = (XListView) rootView.findViewById(R.id.listview);

        // Adapters are set before the refresh modes, so the list has data bound when its listener
        // is installed.
        setupAdapters();

        // 设置刷新模式
        listView.setPullLoadEnable(false);
        // Load-more starts off and is turned on only when a successful response reports more
        // pages.
        listView.setPullRefreshEnable(true);
        // The id 0 is handed back to onRefresh and onLoadMore, which ignore it.
        listView.setXListViewListener(this, 0);
        listView.setRefreshTime();
    }

    private void setupAdapters() {
        // Both adapters get the controllers' list fields, and after each successful response
        // notifyDataSetChanged makes them show the updated contents.
        ordersAdapter = new NewOrdersListAdapter(activity, ordersManager.orderList, orderType);
        returnAdapter = new ReturnListAdapter(activity, returnManager.returnList);

        if (orderType == OrderType.RETURN || orderType == OrderType.SERVICE) {
            listView.setAdapter(returnAdapter);
        } else {
            listView.setAdapter(ordersAdapter);
        }

        ordersAdapter.setOnItemClickListener(new NewOrdersListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on the row's more icon opens the action menu; a tap anywhere else opens
                // the order detail screen.
                if (view.getId() != R.id.iv_orderlist_more) {
                    Intent intent = new Intent(activity, com.telnotix.hamster.order.detail.OrderDetailActivity.class);
                    intent.putExtra("order_id", ordersAdapter.getOrder(position).getId());
                    intent.putExtra("order_type", orderType);
                    // Started from the activity, so REQUEST_ORDER_DETAIL comes back to the
                    // activity and not to onActivityResult here.
                    activity.startActivityForResult(intent, REQUEST_ORDER_DETAIL);
                    activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                } else {
                    showOrderMenu(view, ordersAdapter.getOrder(position));
                }
            }
        });

        returnAdapter.setOnItemClickListener(new ReturnListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() != R.id.iv_orderlist_more) {
                    Intent intent = new Intent(activity, ReturnDetailActivity.class);
                    intent.putExtra("return_id", returnAdapter.getReturnOrder(position).getReturnId());
                    intent.putExtra("return_status", returnAdapter.getReturnOrder(position).getReturnStatus());
                    intent.putExtra("order_type", orderType);
                    // Started from the fragment, so a RESULT_OK from the return detail screen
                    // reloads the return list in onActivityResult.
                    startActivityForResult(intent, REQUEST_RETURN_DETAIL);
                    activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                } else {
                    showReturnMenu(view, returnAdapter.getReturnOrder(position));
                }
            }
        });
    }

    /**
     * Repeats the initial load choice, so a pull-down refresh requests the same list that was
     * first shown.
     */
    @Override
    public void onRefresh(int id) {
        if (orderType == OrderType.RETURN || orderType == OrderType.SERVICE) {
            returnManager.requestReturnList(orderType.getType());
        } else {
            if (todayOrder) {
                ordersManager.getTodayOrderList(userModel, orderType.getType(), getSoundTime(), shopApi, true);
            } else {
                ordersManager.getOrderList(userModel, orderType.getType(), lastId, shopApi, true);
            }
        }
    }

    @Override
    public void onLoadMore(int id) {
        // Uses the paging variants of the list calls; it can only fire after a response has turned
        // pull-load on.
        if (orderType == OrderType.RETURN || orderType == OrderType.SERVICE) {
            returnManager.requestReturnListMore(orderType.getType());
        } else {
            if (todayOrder) {
                ordersManager.getTodayOrderListMore(userModel, orderType.getType(), getSoundTime(), shopApi);
            } else {
                ordersManager.getOrderListMore(userModel, orderType.getType(), lastId, shopApi);
            }
        }

    }

    /**
     * Does no extra work, so returning to this screen does not reload the list by itself.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public hook that reloads only order lists; a call made before onCreateView has created the
     * controller does nothing.
     */
    public void reloadOrders() {
        if (ordersManager != null) {
            if (todayOrder) {
                ordersManager.getTodayOrderList(userModel, orderType.getType(), getSoundTime(), shopApi, true);
            } else {
                ordersManager.getOrderList(userModel, orderType.getType(), lastId, shopApi, true);
            }
        }
    }


    /**
     * 根据订单数量决定是否显示
     */
    private void updateEmptyState() {
        // Reads the sizes from the controllers' lists. An empty list shows emptyLayout; a
        // non-empty list hides it and shows contentLayout.
        if (orderType == OrderType.RETURN || orderType == OrderType.SERVICE) {
            if (returnManager.returnList.size() == 0) {
                // 如果列表长度为0
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                // 如果列表长度不为0
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (ordersManager.orderList.size() == 0) {
                // 如果列表长度为0
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                // 如果列表长度不为0
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示退换货下拉菜单
     *
     * @param view
     * @param returnOrder
     */
    private void showReturnMenu(View view, ReturnOrder returnOrder) {
        // The menu is built from the fragment's type and this row's return status, and it is shown
        // before its item listeners are attached.
        final ReturnPopupMenu menu = new ReturnPopupMenu(activity, orderType, returnOrder.getReturnStatus());
        menu.showMenu(view);
        menu.receiveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receive and agree call the controller directly without opening a screen. The
                // menu closes at once, without waiting for the response.
                returnManager.receiveReturn(returnOrder.getReturnId());

                menu.dismiss();

            }
        });

        menu.agreeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                returnManager.agreeReturn(returnOrder.getReturnId());

                menu.dismiss();

            }
        });

        menu.actionListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActionListActivity.class);
                intent.putExtra("return_id", returnOrder.getReturnId());
                // Opened with plain startActivity, so closing the action log never triggers a
                // reload.
                startActivity(intent);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                menu.dismiss();

            }
        });

        menu.payBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //原路退回
                Intent intent = new Intent(activity, PayBackActivity.class);
                intent.putExtra("return_id", returnOrder.getReturnId());
                // A RESULT_OK from the pay-back screen reloads the return list.
                startActivityForResult(intent, REQUEST_PAY_BACK);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                menu.dismiss();

            }
        });

        menu.confirmCompleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //确认完成
                Intent intent = new Intent(activity, ConfirmComplateActivity.class);
                intent.putExtra("return_id", returnOrder.getReturnId());
                // Both confirm-complete items open the same screen with separate request codes,
                // and onActivityResult reloads the return list for either one.
                startActivityForResult(intent, REQUEST_CONFIRM_COMPLETE);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                menu.dismiss();
            }
        });

        menu.confirmCompleteSecondItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ConfirmComplateActivity.class);
                intent.putExtra("return_id", returnOrder.getReturnId());
                startActivityForResult(intent, REQUEST_CONFIRM_COMPLETE_SECOND);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                menu.dismiss();

            }
        });

    }

    /**
     * 显示订单操作菜单
     *
     * @param view  视图
     * @param order 订单
     */
    private void showOrderMenu(View view, final ORDERS order) {
        // The menu follows the row's own status code, mapped through OrderType.getOrderTypeByType,
        // together with its grab flag, and not the fragment's list type.
        final OrderPopupMenu menu = new OrderPopupMenu(activity, OrderType.getOrderTypeByType(order.getOrder_status_code()),order.getIs_grab());
        menu.showMenu(view);

        // 改价
        menu.changePriceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChangePriceActivity.class);
                intent.putExtra("order_id", order.getId());
                startActivityForResult(intent, REQUEST_CHANGE_PRICE);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                menu.dismiss();
            }
        });

        // 发货
        menu.sendGoodsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SendGoodsActivity.class);
                intent.putExtra("order_id", order.getId());
                // Started from the activity, so a sent-goods result is not handled by this
                // fragment's onActivityResult.
                activity.startActivityForResult(intent, REQUEST_SEND_GOODS);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                menu.dismiss();
            }
        });
        //确认付款
        menu.surePayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SurePayActivity.class);
                intent.putExtra("order_id", order.getId());
                // Also started from the activity; its REQUEST_SURE_PAY result goes to the host
                // activity.
                activity.startActivityForResult(intent, REQUEST_SURE_PAY);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                menu.dismiss();
            }
        });
        // 查看操作日志
        menu.actionListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, com.telnotix.hamster.order.actionlist.ActionListActivity.class);
                intent.putExtra("order_id", order.getId());
                // Viewing the log uses startActivity and returns no result.
                startActivity(intent);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                menu.dismiss();
            }
        });
        // 关闭订单
        menu.closeOrderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CloseOrderActivity.class);
                intent.putExtra("order_id", order.getId());
                // A RESULT_OK from closing the order reloads the order list.
                startActivityForResult(intent, REQUEST_CLOSE_ORDER);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                menu.dismiss();
            }
        });
        // 配送信息
        menu.expressInfoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ExpressInfoActivity.class);
                intent.putExtra("order_id", order.getId());
                // Delivery info is read-only, so no result is requested.
                startActivity(intent);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                menu.dismiss();
            }
        });
        // 修改/派单
        menu.dispatchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DispatchOrdersActivity.class);
                intent.putExtra("order_id", order.getId());
                // A RESULT_OK from dispatch editing reloads the order list.
                startActivityForResult(intent, REQUEST_DISPATCH_ORDERS);
                activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);
                menu.dismiss();
            }
        });

        // 取消派单
        menu.cancelDispatchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation dialog hides its title. The menu is dismissed right after the
                // dialog is shown, so the dialog stays open on its own.
                final ConfirmDialog dialog = new ConfirmDialog(activity, "", resources.getString(R.string.sk_orderlist_more_cancel_dispatch_tips));
                dialog.titleView.setVisibility(View.GONE);
                dialog.cancelButton.setText(R.string.dialog_cancel);
                dialog.confirmButton.setText(R.string.dialog_ensure);
                dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });
                dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the confirm button sends the cancel request; cancel just closes the
                        // dialog.
                        dispatchManager.cancelDispatch(order.getId());
                        dialog.dismissDialog();
                    }
                });
                dialog.showDialog();
                menu.dismiss();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK triggers a reload. Order-related codes reload the today or full order
        // list according to the flag, return-related codes reload the return list, and any other
        // code is ignored.
        switch (requestCode) {
            case REQUEST_CHANGE_PRICE:
                if (resultCode == Activity.RESULT_OK) {
                    if (todayOrder) {
                        ordersManager.getTodayOrderList(userModel, orderType.getType(), getSoundTime(), shopApi, true);
                    } else {
                        ordersManager.getOrderList(userModel, orderType.getType(), lastId, shopApi, true);
                    }
                }
                break;

            case REQUEST_DISPATCH_ORDERS: // 派单request
                if (resultCode == Activity.RESULT_OK) {
                    if (todayOrder) {
                        ordersManager.getTodayOrderList(userModel, orderType.getType(), getSoundTime(), shopApi, true);
                    } else {
                        ordersManager.getOrderList(userModel, orderType.getType(), lastId, shopApi, true);
                    }
                }
                break;

            case REQUEST_CLOSE_ORDER: // 关闭订单request
                if (resultCode == Activity.RESULT_OK) {
                    if (todayOrder) {
                        ordersManager.getTodayOrderList(userModel, orderType.getType(), getSoundTime(), shopApi, true);
                    } else {
                        ordersManager.getOrderList(userModel, orderType.getType(), lastId, shopApi, true);
                    }
                }
                break;

            case REQUEST_PAY_BACK:
                if (resultCode == Activity.RESULT_OK) {
                    // 原路退回 刷新
                    returnManager.requestReturnList(orderType.getType());

                }
                break;

            case REQUEST_CONFIRM_COMPLETE:
                if (resultCode == Activity.RESULT_OK) {
                    // 确认完成 刷新
                    returnManager.requestReturnList(orderType.getType());
                }
                break;

            case REQUEST_CONFIRM_COMPLETE_SECOND:
                if (resultCode == Activity.RESULT_OK) {
                    returnManager.requestReturnList(orderType.getType());
                }
                break;

            case REQUEST_RETURN_DETAIL:
                if (resultCode == Activity.RESULT_OK) {
                    returnManager.requestReturnList(orderType.getType());
                }
                break;

        }
    }

    @Override
    public void onDestroyView() {

        // Unregistering before super.onDestroyView matches the register in onCreateView.
        EventBus.getDefault().unregister(this);
        // Unregisters before the view is destroyed; onCreateView registers again when the view is
        // rebuilt.
        super.onDestroyView();
    }

    /**
     * 接收刷新界面的消息
     */
    public void onEvent(EventMessage event) {
        // 取消订单
        if ("ORDERCANCEL".equals(event.getMessage())) {
            // Only the "ORDERCANCEL" message is acted on, and it always reloads through the order
            // controller in today or full mode; other messages are ignored.
            if (todayOrder) {
                ordersManager.getTodayOrderList(userModel, orderType.getType(), getSoundTime(), shopApi, true);
            } else {
                ordersManager.getOrderList(userModel, orderType.getType(), lastId, shopApi, true);
            }
        }
    }

    @Override
    public void onRequestResult(String path, String json, ApiResult result) {
        // Responses are routed by API path string, and any path not listed falls to the empty
        // default.
        switch (path) {
            case "admin/orders/list":
            case "admin/orders/today":

                // In today mode the host must be a TodayOrdersActivity, or the cast throws. The
                // host is told before the success check, so it hears of failed loads too.
                if (todayOrder) {
                    ((TodayOrdersActivity) activity).onOrdersLoaded();
                }

                // Refresh and load-more animations stop whether the request succeeded or not.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (result.getSucceed() == 1) {

                    // For today's PAYED list, the current time is stored as the next sound_time,
                    // and a newOrderFlag of 1 from the controller makes the host announce a new
                    // order.
                    if (todayOrder && orderType.equals(OrderType.PAYED)) {
                        PreferenceUtil.putString(activity, "setting",
                                "sound_time", DateUtils.getCurrentTime());

                        if (ordersManager.newOrderFlag == 1) {
                            ((TodayOrdersActivity) activity).notifyNewOrder();

                        }
                    }
                    listView.setRefreshTime();

                    // A more value of 0 turns load-more off; any other value turns it on.
                    if (ordersManager.paginated.getMore() == 0) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    // The adapter is refreshed before updateEmptyState, which reads the same list
                    // sizes.
                    ordersAdapter.notifyDataSetChanged();
                    updateEmptyState();

                }

                break;

            // Same handling as the order lists, except that paging comes from
            // returnManager.hasMore().
            case "admin/order/return/list":
                listView.stopRefresh();
                listView.stopLoadMore();
                if (result.getSucceed() == 1) {

                    listView.setRefreshTime();

                    if (!returnManager.hasMore()) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    returnAdapter.notifyDataSetChanged();
                    updateEmptyState();

                }

                break;

            // On success, an order with at least one sub-order opens SubOrderActivity with the
            // detail as JSON. If serialising throws JSONException, the intent still starts without
            // "data". With zero sub-orders nothing happens.
            case "admin/orders/detail":
                String errorMsg13 = resources.getString(R.string.error_13);
                String errorMsg101 = resources.getString(R.string.error_101);
                if (result.getSucceed() == 1) {
                    if (orderDetailManager.getOrderDetail().getSuborderses().size() > 0) {
                        Intent intent = new Intent(activity, SubOrderActivity.class);
                        try {
                            intent.putExtra("data", orderDetailManager.getOrderDetail().toJson().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("type", orderType.getType());
                        intent.putExtra("id", orderDetailManager.getOrderDetail().getOrder_id());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(cn.itguy.zxingportrait.R.anim.push_right_in, cn.itguy.zxingportrait.R.anim.push_right_out);

                    }

                } else {
                    // Only failure codes 13 and 101 show a message; any other failure is silent.
                    if (result.getSucceed() == 13) {
                        MessageDialog dialog = new MessageDialog(activity, errorMsg13);
                        dialog.setGravity(Gravity.CENTER, 0, 0);
                        dialog.show();
                    } else if (result.getSucceed() == 101) {
                        MessageDialog dialog = new MessageDialog(activity, errorMsg101);
                        dialog.setGravity(Gravity.CENTER, 0, 0);
                        dialog.show();
                    }

                }

                break;

            // On success the order list reloads and a confirmation dialog appears; on failure the
            // server's error description is shown.
            case "admin/order/operate/cancelgrab":
                if (result.getSucceed() == 1) {

                    if (todayOrder) {
                        ordersManager.getTodayOrderList(userModel, orderType.getType(), getSoundTime(), shopApi, true);
                    } else {
                        ordersManager.getOrderList(userModel, orderType.getType(), lastId, shopApi, true);
                    }

                    MessageDialog dialog = new MessageDialog(activity,resources.getString(R.string.sk_orderlist_more_cancel_dispatch_succeed));
                    dialog.show();
                } else {
                    MessageDialog dialog = new MessageDialog(activity,result.getErrorDesc());
                    dialog.show();

                }
                break;

            // Agreeing to a return reloads the return list and confirms with a dialog; a failure
            // shows the server's error text.
            case "admin/order/return/operate/agree":
                if (result.getSucceed() == 1) {
                    returnManager.requestReturnList(orderType.getType());


                    MessageDialog dialog = new MessageDialog(activity,resources.getString(R.string.sk_returnlist_agree_succeed));
                    dialog.show();
                } else {
                    MessageDialog dialog = new MessageDialog(activity,result.getErrorDesc());
                    dialog.show();

                }
                break;
            // Same pattern as agree, with its own success text.
            case "admin/order/return/operate/receive":
                if (result.getSucceed() == 1) {
                    returnManager.requestReturnList(orderType.getType());

                    MessageDialog dialog = new MessageDialog(activity,resources.getString(R.string.sk_returnlist_received_succeed));
                    dialog.show();
                } else {
                    MessageDialog dialog = new MessageDialog(activity,result.getErrorDesc());
                    dialog.show();

                }
                break;


            // Other controller paths need no action in this fragment.
            default:
                break;
        }
    }
}
