/*
 * Sends single-goods admin requests (detail, description, image upload, toggles for suggest, gifts
 * and free shipping, prices, products, and shipping settings) and parses some of the responses
 * into public fields. Every request method shows the shared progress dialog, builds a JSON body
 * with the device and either a UserSession or the inherited token, sends it to a fixed endpoint,
 * and then makes cancelling the dialog abort that endpoint. onResponse picks a case by endpoint
 * URL and stores what that endpoint returns, then dismisses the progress and calls notifyResult
 * for any URL. Each field holds only the latest response of its kind, so callers should read it
 * after being notified.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.GOODS;
import com.telnotix.hamster.model.GOODSDETAIL;
import com.telnotix.hamster.model.PROPERTY;
import com.telnotix.hamster.model.USERRANK;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.hamster.model.VOLUME;
import com.telnotix.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManager extends BaseApiManager {

	/**
	 * Replaced on each successful "admin/goods/detail" response.
	 */
	public GOODSDETAIL goodsDetail = new GOODSDETAIL();
	
	public String attachUrl;
	
	/**
	 * Shipping templates from the last successful template list response.
	 */
	public ArrayList<PROPERTY> properties = new ArrayList<>();
	
	/**
	 * Attribute strings of the last product detail loaded; cleared and refilled on each successful
	 * response.
	 */
	public List<String> productAttrs = new ArrayList<>();
	
	/**
	 * Overwritten by the goods detail, product detail and product list responses, whichever
	 * arrives last.
	 */
	public GOODS goods = new GOODS();
	
	/**
	 * Filled by responses from both "goods/desc" and "admin/goods/desc".
	 */
	public String description;
	
	/**
	 * Set together with suggest from the suggest toggle response data, not from the request
	 * arguments.
	 */
	public String attachType;
	
	public int suggest;
	
	public static final String TYPE_NEW = "new";
	
	public static final String TYPE_HOT = "hot";
	
	public static final String TYPE_BEST = "best";
	
	public static final String GOODS_IMAGE = "goods_image";
	
	public static final String FILTER_HOT = "hot";
	
	public static final String FILTER_NEW = "new";
	
	public static final String FILTER_BEST = "best";
	private ApiResult status;

	public GoodsManager(Context context) {
		super(context);
		// Registering here is what routes responses to this object's onResponse.
		requestManager.addResponseListener(this);
	}
	
	/**
	 * Authenticates with the session. It shares its endpoint with loadGoodsDetailByToken, so both
	 * fill goodsDetail and goods the same way and cancel with the same key.
	 */
	public void loadGoodsDetail(UserSession session, String goodsid, String goods_address_id) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("session", session.toJson());
			object.put("goods_id", goodsid);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/detail", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/detail");
			}
		});
	}
	
	/**
	 * Same request as loadGoodsDetail but authenticated with the inherited token instead of a
	 * session.
	 */
	public void loadGoodsDetailByToken(String goodsid) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("goods_id", goodsid);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/detail", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/detail");
			}
		});
	}
	
	/**
	 * Posts to "goods/desc", while loadGoodsDescByToken posts to "admin/goods/desc". onResponse
	 * handles both alike, storing the data string in description.
	 */
	public void loadGoodsDesc(UserSession session, String goodsid, String goods_address_id) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("session", session.toJson());
			object.put("goods_id", goodsid);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("goods/desc", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("goods/desc");
			}
		});
	}
	
	/**
	 *  添加商品图片
	 * @param type 类型
	 * @param goods_id 商品id
	 * @param fileKey 上传文件的字段名
	 * @param thumb_url 商品图片路径二
	 */
	public void addShopAttach(String type, String goods_id, String fileKey,String thumb_url) {
		// The upload goes through uploadFile rather than sendRequest. The reply's data.url becomes
		// attachUrl in onResponse.
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("attach_type", type);
			object.put("object_id", goods_id);
		} catch (JSONException e) {
		}
		
		// thumb_url is added only when non-empty, so the extra path list may be empty. fileKey is
		// always passed on its own.
		ArrayList<String> path = new ArrayList<>();
		if (!TextUtils.isEmpty(thumb_url)) {
			path.add(thumb_url);
		}
		requestManager.uploadFile("admin/shop/attach/add", object.toString(), fileKey, path);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/shop/attach/add");
			}
		});
	}
	
	public void loadGoodsDescByToken(String goodsid) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("goods_id", goodsid);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/desc", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/desc");
			}
		});
	}
	
	/**
	 * The response stores nothing here; only its status reaches the listeners.
	 */
	public void updateGoodsDesc(String goods_id, String goods_desc) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("goods_id", goods_id);
			object.put("goods_desc", goods_desc);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/update/desc", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/update/desc");
			}
		});
	}
	
	/**
	 * The server's reply, not these arguments, sets attachType and suggest in onResponse.
	 */
	public void toggleSuggest(String goods_id, String type, int isSuggest) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("id", goods_id);
			object.put("type", type);
			object.put("is_suggest", isSuggest);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/toggle/suggest", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/toggle/suggest");
			}
		});
	}
	
	public void toggleGifts(String goods_id, boolean isont_gifts) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			// Mind the mapping: true sends is_gift "0", and false sends "1".
			if (isont_gifts) {
				object.put("is_gift", "0");
			} else {
				object.put("is_gift", "1");
			}
			
			object.put("token", token);
			object.put("id", goods_id);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/toggle/gifts", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/toggle/gifts");
			}
		});
	}
	
	public void toggleFreeShipping(String goods_id, boolean isFree) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("id", goods_id);
			// true sends is_free "1" and false sends "0", both as strings rather than numbers.
			if (isFree) {
				object.put("is_free", "1");
			} else {
				object.put("is_free", "0");
			}
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/toggle/free_shipping", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/toggle/free_shipping");
			}
		});
	}
	
	/**
	 * Only non-empty price and integral strings are sent, and TextUtils.isEmpty treats null as
	 * empty, so null also leaves the key out. user_rank and volume_number must not be null because
	 * size() is called on them; an empty list leaves out its key. type is always "add".
	 */
	public void updatePrice(UserSession session, String goods_id, 
			String shop_price, String market_price, String promote_price, 
			String promote_start_date, String promote_end_date, String give_integral,
			String rank_integral, String integral,
			ArrayList<USERRANK> user_rank, ArrayList<VOLUME> volume_number, String goods_address_id) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("session", session.toJson());
			object.put("goods_id", goods_id);
			object.put("type", "add");
			if (!TextUtils.isEmpty(shop_price)) {
				object.put("shop_price", shop_price);
			}
			if (!TextUtils.isEmpty(market_price)) {
				object.put("market_price", market_price);
			}
			if (!TextUtils.isEmpty(promote_price)) {
				object.put("promote_price", promote_price);
			}
			if (!TextUtils.isEmpty(promote_start_date)) {
				object.put("promote_start_date", promote_start_date);
			}
			if (!TextUtils.isEmpty(promote_end_date)) {
				object.put("promote_end_date", promote_end_date);
			}
			if (!TextUtils.isEmpty(give_integral)) {
				object.put("give_integral", give_integral);
			}
			if (!TextUtils.isEmpty(rank_integral)) {
				object.put("rank_integral", rank_integral);
			}
			if (!TextUtils.isEmpty(integral)) {
				object.put("integral", integral);
			}
			// Each USERRANK becomes one array element through its own toJson, in list order;
			// volume_number below is built the same way.
			if (user_rank.size() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < user_rank.size(); i++) {
					array.put(user_rank.get(i).toJson());
				}
				object.put("user_rank", array);
			}
			
			if (volume_number.size() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < volume_number.size(); i++) {
					array.put(volume_number.get(i).toJson());
				}
				object.put("volume_number", array);
			}
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/updatePrice", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/updatePrice");
			}
		});
	}

	/**
	 * Its response replaces goods without a succeed check (see onResponse).
	 */
	public void loadProductList(String goodsid) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("goods_id", goodsid);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/product/list", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/product/list");
			}
		});
	}
	
	/**
	 * A successful response replaces goods and refills productAttrs from data.product_attr.
	 */
	public void loadProductDetail(String goodsid, String product_id) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("goods_id", goodsid);
			object.put("product_id", product_id);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/product/detail", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/product/detail");
			}
		});
	}
	
	/**
	 * Every value is put even when empty. JSONObject.put with a null value removes the key, so
	 * null arguments are simply absent from the body.
	 */
	public void updateProduct(String goodsid, String product_id, String shop_price, String promote_price, String product_number) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("goods_id", goodsid);
			object.put("product_id", product_id);
			object.put("shop_price", shop_price);
			object.put("promote_price", promote_price);
			object.put("product_number", product_number);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/product/update", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/product/update");
			}
		});
	}
	
	/**
	 * As in updateProduct, each argument is put as given; a null one is absent from the body.
	 */
	public void updateShippingSetting(String goodsid, String shipping_type, String shipping_fee, String template_id) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("goods_id", goodsid);
			object.put("shipping_type", shipping_type);
			object.put("shipping_fee", shipping_fee);
			object.put("template_id", template_id);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/shipping/setting", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/shipping/setting");
			}
		});
	}
	
	/**
	 * A successful response replaces properties with the returned templates.
	 */
	public void loadShippingTemplates(String store_id) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("store_id", store_id);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/merchant/shipping/template/list", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/merchant/shipping/template/list");
			}
		});
	}
	
	@Override
	public void onResponse(String url, String response) {
		super.onResponse(url, response);
		try {
			JSONObject jb = new JSONObject(response);
			Logger.debug("===" + url + "返回===" + jb.toString());
			status = ApiResult.fromJson(jb.optJSONObject("status"));
			JSONArray array;
			// A switch on a String compares by content. Both description endpoints fall through to
			// one case.
			switch (url) {
			case "admin/goods/detail":
				if(status.getSucceed() == 1) {
					JSONObject object = jb.optJSONObject("data");
					// The same data object is parsed twice, once as GOODSDETAIL and once as GOODS,
					// so both fields describe one goods item.
					this.goodsDetail = GOODSDETAIL.fromJson(object);
					
					this.goods = GOODS.fromJson(object);
				}
				break;
			case "goods/desc":
			case "admin/goods/desc":
				if(status.getSucceed() == 1) {
					// optString gives "" when data is absent, so description becomes empty rather
					// than null on such a success.
					this.description = jb.optString("data");
				}
				break;
			case "admin/shop/attach/add":
				if (status.getSucceed() == 1) {
					JSONObject object = jb.optJSONObject("data");
					this.attachUrl = object.optString("url");
				}
				break;
			case "admin/goods/toggle/suggest":
				if (status.getSucceed() != 1) {
					break;
				}
				// Values come from the response. optInt gives 0 when is_suggest is missing, and
				// optString gives "" when type is missing.
				JSONObject object = jb.optJSONObject("data");
				attachType = object.optString("type");
				suggest = object.optInt("is_suggest");
				break;
			case "admin/goods/product/detail":
				if (status.getSucceed() != 1) {
					break;
				}
				JSONObject temp = jb.optJSONObject("data");
				this.goods = GOODS.fromJson(temp);
				array = temp.optJSONArray("product_attr");
				// Cleared only after a successful status. optString turns non-string elements into
				// their string form and missing ones into "".
				productAttrs.clear();
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						productAttrs.add(array.optString(i));
					}
				}
				break;
			case "admin/goods/product/list":
				// Unlike the other cases, there is no succeed check: goods is replaced on every
				// product list response.
				this.goods = GOODS.fromJson(jb.optJSONObject("data"));
				break;
			case "admin/merchant/shipping/template/list":
				if (status.getSucceed() == 1) {
					array = jb.optJSONArray("data");
					properties.clear();
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							PROPERTY property = PROPERTY.fromJson(array.getJSONObject(i));
							// Every parsed template gets istype false before it is added.
							property.setIstype(false);
							properties.add(property);
						}
					}
				}
				break;
			default:
				break;
			}
			
			// Runs for every URL, including the default case, after the fields are updated.
			dismissProgress();
			notifyResult(url, response, status);
		} catch (JSONException e) {
			// A body that cannot be parsed skips notifyResult and passes the raw response to
			// onFailure.
			e.printStackTrace();
			Logger.debug("===" + url + "返回===" + response);
			onFailure(response);
		}
	}
}
