/*
 * Searches the shop's goods by keyword and lets the user act on each result through a popup menu.
 * The GOODS_TYPE extra picks the source: 3 uses the trash manager, and any other value uses the
 * goods list manager with a status filter from getStatusParam. A search runs on start when a
 * keyword is passed, on the keyboard's search action, on pull-to-refresh and when the preview
 * screen returns OK. Every answer arrives in onRequestResult, which redraws the adapter, switches
 * the empty view and shows a result dialog. The sale, restore and delete actions drop the chosen
 * row from the manager list before that answer arrives.
 */
package com.telnotix.hamster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GoodsListManager;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.component.favourable.GoodsSaleManager;
import com.telnotix.component.favourable.TrashGoodsManager;
import com.telnotix.component.view.ConfirmDialog;
import com.telnotix.component.view.GoodsMenuPopup;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.XListView;
import com.telnotix.component.view.XListView.XListViewListener;
import com.telnotix.hamster.adapter.GoodsListAdapter;
import com.telnotix.hamster.adapter.GoodsListAdapter.ItemClickListener;
import com.telnotix.hamster.goods.GoodsPreviewActivity;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.Pagination;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.Timer;
import java.util.TimerTask;

public class GoodsSearchActivity extends BaseActivity implements
		OnClickListener, ApiCallback, XListViewListener {

	private FrameLayout orderNullLayout;
	private EditText searchEditText;
	private LinearLayout backLayout;
	private TextView cancelView;
	private XListView listView;
	private GoodsListAdapter adapter;
	private FrameLayout promotionNullLayout, goodsNullLayout;
	private GoodsListManager goodsListManager;
	private TrashGoodsManager trashGoodsManager;
	private GoodsSaleManager saleManager;
	/**
	 * Loads one goods record for the price action. Its response opens the price editor instead of
	 * changing the list.
	 */
	private GoodsManager detailManager;
	/**
	 * Set from the matching manager's pagination on each successful list response. Its getMore
	 * value decides whether pull-to-load is offered.
	 */
	private Pagination pageInfo;
	/**
	 * Here 1 and 2 are goods lists, mapped to request values by getStatusParam and getSaleStatus,
	 * and 3 selects the trash manager. It is read once from the intent.
	 */
	private int goodsType;
	/**
	 * Holds the most recent confirm dialog. The confirm and cancel handlers dismiss through this
	 * field, so they reach whichever dialog it holds when clicked.
	 */
	private ConfirmDialog dialog;
	private String lastMessage;
	/**
	 * The current search term. It comes from the intent and is replaced, with whitespace removed,
	 * on each search action. Refresh, load-more and the post-preview reload all reuse it.
	 */
	private String keyword;
	/**
	 * Made visible when the first list response arrives.
	 */
	private View bgView;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_new);
		
		//获取关键词和查询商品类型
		keyword = getIntent().getStringExtra("keyword");
		// A missing extra gives 0, which takes the non-trash path.
		goodsType = getIntent().getIntExtra("GOODS_TYPE", 0);
		
		if(goodsType == 3){//回收站商品查询
			trashGoodsManager = new TrashGoodsManager(this);
	    	trashGoodsManager.addResponseListener(this);
		}else{//商品管理界面商品查询
			goodsListManager = new GoodsListManager(this);
	    	goodsListManager.addResponseListener(this);
		}
    	// All managers report to this activity, so onRequestResult tells their results apart by URL.
    	if (detailManager == null) {
			detailManager = new GoodsManager(this);
			detailManager.addResponseListener(this);
		}
	    if (saleManager == null) {
			saleManager = new GoodsSaleManager(this);
			saleManager.addResponseListener(this);
		}
	    initViews();
	    // With an empty or absent keyword no request is sent, and the list stays empty until the
	    // user searches.
	    if(!TextUtils.isEmpty(keyword)){
	    	if(goodsType == 3){
				trashGoodsManager.searchTrashGoods(keyword,false);
			}else{
				goodsListManager.loadGoodsList(session, getStatusParam(goodsType), "true", "sort_order", keyword, 0, token, true,false);
			}
	    }
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews() {
		searchEditText = (EditText) findViewById(R.id.et_search_input);
		listView = (XListView) findViewById(R.id.search_listview);
		bgView = findViewById(R.id.bg_w_color);
		//无商品，无订单，无活动界面
		goodsNullLayout = (FrameLayout) findViewById(R.id.fl_goods_null);
		promotionNullLayout = (FrameLayout) findViewById(R.id.fl_promotion_null);
		orderNullLayout = (FrameLayout) findViewById(R.id.fl_order_null);
		
        // The adapter starts on the list of the manager that matches goodsType. Later responses
        // point adapter.goodsList at the manager's current list again before redrawing.
        adapter = new GoodsListAdapter(this, goodsType == 3 ? trashGoodsManager.goodsList : goodsListManager.goodsList, 1, true);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position) {
				// position indexes the manager list for goodsType, which is the list the adapter
				// shows.
				switch(v.getId()){
				case R.id.goods_item_left:
					Intent intent = new Intent(GoodsSearchActivity.this, GoodsPreviewActivity.class);
					if(goodsType==3){
						intent.putExtra("goods_id", trashGoodsManager.goodsList.get(position).getId());
					}else{
						intent.putExtra("goods_id", goodsListManager.goodsList.get(position).getId());
					}
					intent.putExtra("GOODS_TYPE", goodsType);
					// onActivityResult matches request code 101 to rerun the search when the
					// preview returns RESULT_OK.
					startActivityForResult(intent,101);
					break;
				case R.id.iv_goodslist_more:
					showGoodsMenu(v,goodsType,position);
					break;
				default:
					break;
				}
			}
		});
        
        backLayout = (LinearLayout) findViewById(R.id.ll_search_back);
        backLayout.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.tv_search_cancel);
        cancelView.setOnClickListener(this);
        if(!TextUtils.isEmpty(keyword)){
        	searchEditText.setText(keyword);
        }
        
        searchEditText.setOnClickListener(this);
        
        // Load-more starts off. onRequestResult turns it on only when the pagination reports more
        // pages.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    	// Refresh and load-more gestures call back into onRefresh and onLoadMore below.
    	listView.setXListViewListener(this, 0);
		listView.setRefreshTime();
        
		//弹出键盘
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		// The keyboard request is made now and again after 300 ms. This covers a first request
		// made while the window is still coming up. The timer's thread ends after that one run.
		InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchEditText, 0);
		Timer timer = new Timer();  
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(searchEditText, 0);  
				timer.cancel();
			}
 
		}, 300);
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 隐藏软键盘
				hideKeyboard();
				// hideKeyboard runs for any editor action, but only the search action sends a
				// request.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//执行搜索操作
					keyword = searchEditText.getText().toString().replaceAll("\\s*", "");
					if(goodsType==3){
						trashGoodsManager.searchTrashGoods(keyword,true);
					}else{
						goodsListManager.loadGoodsList(session, getStatusParam(goodsType), "true", "sort_order", keyword, 0, token, true,false);
					}
				}
				// Returning false leaves the action to the default editor handling as well.
				return false;
			}
		});
	}

/**
 * Builds a popup for the row at position and wires each item. Preview picks its manager by type.
 * The price, on-sale and off-sale handlers read goodsListManager, and the restore and delete
 * handlers read trashGoodsManager. Each item dismisses the popup after acting.
 */
private void showGoodsMenu(View clickview,final int type,final int position) {
	final GoodsMenuPopup menu = new GoodsMenuPopup(GoodsSearchActivity.this, type);
	menu.show(clickview);
	
	//商品预览
	menu.previewItem.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GoodsSearchActivity.this, GoodsPreviewActivity.class);
			if(type == 3){
				intent.putExtra("goods_id", trashGoodsManager.goodsList.get(position).getId());
			}else{
				intent.putExtra("goods_id", goodsListManager.goodsList.get(position).getId());
			}
			intent.putExtra("GOODS_TYPE", type);
			startActivityForResult(intent,101);
			menu.dismiss();
		}
	});
	//商品改价
	menu.priceItem.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The detail response is handled in onRequestResult, which passes detailManager.goods
			// to PriceEditActivity.
			detailManager.loadGoodsDetail(session, goodsListManager.goodsList.get(position).getId(), token);
			menu.dismiss();
		}
	});
	//上架商品
	menu.onSaleItem.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			String title = resources.getString(R.string.tip);
			String message = resources.getString(R.string.tips_content_on_sale);
			// Replacing the field here means the handlers below close this new dialog.
			dialog = new ConfirmDialog(GoodsSearchActivity.this,
			title, message);
			dialog.showDialog();
			dialog.cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
			dialog.confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// getSaleStatus maps type 1 to "offline" and 2 to "online". Any other type
					// sends an empty status.
					saleManager.toggleSale(session, goodsListManager.goodsList.get(position).getId(), getSaleStatus(type), token);
					// The row leaves the manager list before the server answers. The list view is
					// redrawn only when the toggle response calls notifyDataSetChanged.
					goodsListManager.goodsList.remove(position);
					dialog.dismissDialog();
				}
			});
			menu.dismiss();
		}
	});
	//下架商品
	menu.offSaleItem.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			String title = resources.getString(R.string.tip);
			String message = resources.getString(R.string.tips_content_off_sale);
			dialog = new ConfirmDialog(GoodsSearchActivity.this,
			title, message);
			dialog.showDialog();
			dialog.cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
			dialog.confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					saleManager.toggleSale(session, goodsListManager.goodsList.get(position).getId(), getSaleStatus(type), token);
					// As with on-sale, the row is removed now and redrawn on the toggle response.
					goodsListManager.goodsList.remove(position);
					dialog.dismissDialog();
				}
			});
			menu.dismiss();
		}
	});
	//回收站商品--重置
	menu.restoreItem.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			final String title = resources.getString(R.string.tip);
			String message = resources.getString(R.string.tips_content_reset);
			dialog = new ConfirmDialog(GoodsSearchActivity.this,
			title, message);
			dialog.showDialog();
			dialog.cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
			dialog.confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					trashGoodsManager.restoreGoods(trashGoodsManager.goodsList.get(position).getId());
					// Removed before the restore answer arrives. The restore branch of
					// onRequestResult re-points the adapter and redraws.
					trashGoodsManager.goodsList.remove(position);
					dialog.dismissDialog();
				}
			});
			menu.dismiss();
		}
	});
	//回收站商品--删除
	menu.deleteItem.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			String title = resources.getString(R.string.tip);
			String message = resources.getString(R.string.tips_content_del);
			dialog = new ConfirmDialog(GoodsSearchActivity.this,
			title, message);
			dialog.showDialog();
			dialog.cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
			dialog.confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					trashGoodsManager.trashGoods(session, trashGoodsManager.goodsList.get(position).getId(), token);
					// Removed before the trash answer arrives. The trash branch of onRequestResult
					// re-points the adapter and redraws.
					trashGoodsManager.goodsList.remove(position);
					dialog.dismissDialog();
				}
			});
			menu.dismiss();
		}
	});
}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only when the preview started with 101 returns OK, and only when a
		// keyword is set.
		if(requestCode ==101 && resultCode == Activity.RESULT_OK){
			//刷新ListView
			if(!TextUtils.isEmpty(keyword)){
		    	if(goodsType == 3){
					trashGoodsManager.searchTrashGoods(keyword,false);
				}else{
					goodsListManager.loadGoodsList(session, getStatusParam(goodsType), "true", "sort_order", keyword, 0, token, true,false);
				}
		    }
		}
	}
	
	@Override
	public void finish() {
		super.finish();
        // Called after super.finish so the given enter animation replaces the default transition.
        // The exit value 0 means the closing screen has no animation.
        overridePendingTransition(R.anim.animation_4, 0);
	}

	@Override
	public void onClick(View view) {
		// The back layout and the cancel text both close with RESULT_OK. The search box's own
		// click reaches default and does nothing.
		switch (view.getId()) {
		case R.id.ll_search_back:
			setResult(Activity.RESULT_OK);
			hideKeyboard();
			finish();
			break;
		case R.id.tv_search_cancel:
			setResult(Activity.RESULT_OK);
			hideKeyboard();
			finish();
			break;

		default:
			break;
		}

	}
	
	@Override
    public void onPause() {
	    super.onPause();
    }
	/**
	 * Clears focus first, then hides the keyboard using the search box's window token.
	 */
	public void hideKeyboard() {
	    searchEditText.clearFocus();
	    InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputMgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
       			setResult(Activity.RESULT_OK);
    			hideKeyboard();
    			finish();
				break;

            default:
            	break;
        }

		// Returning true for every key code means no key event reaches the superclass handler.
		// Back is the only key acted on.
		return true;
    }

	@Override
	public void onRefresh(int arg0) {
		if(goodsType==3){
			trashGoodsManager.searchTrashGoods(keyword,false);
		}else{
			goodsListManager.loadGoodsList(session, getStatusParam(goodsType), "true", "sort_order", keyword, 0, token, false,false);
		}
	}

	@Override
	public void onLoadMore(int arg0) {
		if(goodsType==3){
			trashGoodsManager.searchMoreTrashGoods(keyword);
		}else{
			goodsListManager.loadMoreGoods(session, getStatusParam(goodsType), "true", "sort_order", keyword, 0, token, false);
		}
	}

	@Override
	public void onRequestResult(String urlString, String message, ApiResult res) {
		// This branch handles list results for both goods types, taking pagination from the
		// manager for goodsType. The refresh and load-more indicators stop whether or not the
		// request succeeded.
		if (urlString.equals("admin/goods/list")) {
			bgView.setVisibility(View.VISIBLE);
	    	backLayout.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime();
			if (res.getSucceed() == 1) {
				// Reads the list the adapter already holds. It is not re-pointed here, unlike the
				// action branches.
				if (adapter.goodsList.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					goodsNullLayout.setVisibility(View.GONE);
					pageInfo = goodsType == 3 ? trashGoodsManager.pagination : goodsListManager.pagination;
					// A getMore of 0 means no further page, so pull-load is turned off. Any other
					// value turns it on.
					if (pageInfo.getMore() == 0) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);

					}
				} else {
					listView.setVisibility(View.GONE);
					goodsNullLayout.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		} else if (urlString.equals("admin/goods/trash")) {
			if (res.getSucceed() == 1) {				
				new MessageDialog(GoodsSearchActivity.this,
						resources.getString(R.string.delete_success)).show();
				// Re-points the adapter at the manager list, which already lost the deleted row,
				// before redrawing.
				adapter.goodsList = trashGoodsManager.goodsList;
				adapter.notifyDataSetChanged();

				updateEmptyView();
			}else{
				new MessageDialog(GoodsSearchActivity.this, res.getErrorDesc()).show();
			}
		} else if (urlString.equals("admin/goods/restore")) {
			if (res.getSucceed() == 1) {				
				new MessageDialog(GoodsSearchActivity.this,
						resources.getString(R.string.sk_goodslist_more_reset_success)).show();
				adapter.goodsList = trashGoodsManager.goodsList;
				adapter.notifyDataSetChanged();

				updateEmptyView();
			}else{
				new MessageDialog(GoodsSearchActivity.this, res.getErrorDesc()).show();
			}
		} else if (urlString.equals("admin/goods/detail")) {
			if (res.getSucceed() == 1) {				
				Intent intent = new Intent(GoodsSearchActivity.this,
		    			PriceEditActivity.class);
				intent.putExtra("goods", detailManager.goods);
		    	startActivity(intent);
			}else{
				new MessageDialog(GoodsSearchActivity.this, res.getErrorDesc()).show();
			}
		} else if (urlString.equals("admin/goods/toggle/sale")) {
			if (res.getSucceed() == 1) {
				String str = "";
				// The message depends on goodsType: 1 shows off-sale success, 2 shows on-sale
				// success, and any other value shows an empty message.
				switch (goodsType) {
				case 1:
					str = resources.getString(R.string.off_sale_success);
					break;
				case 2:
					str = resources.getString(R.string.to_on_sale_success);
					break;
				default:
					break;
				}				
				new MessageDialog(GoodsSearchActivity.this, str).show();
				adapter.goodsList = goodsListManager.goodsList;
				adapter.notifyDataSetChanged();

				updateEmptyView();
			}else{
				new MessageDialog(GoodsSearchActivity.this, res.getErrorDesc()).show();
			}
		}		
	}
	
	/**
	 * Runs after an action response. A size of 0 in the manager list for goodsType shows the empty
	 * layout and hides the list. Any other size does the reverse.
	 */
	private void updateEmptyView(){
		if(goodsType==3){
			if (trashGoodsManager.goodsList.size() == 0) {
				goodsNullLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				goodsNullLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}else{
			if (goodsListManager.goodsList.size() == 0) {
				goodsNullLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				goodsNullLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Maps 1 to "true", 2 to "false" and 3 to the empty string. Every other value keeps the
	 * default "true", so type 0 sends "true".
	 */
	private String getStatusParam(int status) {
		String param = "true";
		switch (status) {
		case 1:
			param = "true";
			break;
		case 2:
			param = "false";
			break;
		case 3:
			param = "";
			break;
		default:
			break;
		}
		return param;
	}

	/**
	 * 上下架商品的状态
	 */
	private String getSaleStatus(int type) {
		// Types other than 1 and 2 return the empty string.
		String param = "";
		switch (type) {
		case 1:
			param = "offline";
			break;
		case 2:
			param = "online";
			break;
		default:
			break;
		}

		return param;
	}

}
