/*
 * Lists the products of one goods as text rows, loaded by GoodsManager.loadProductList, and opens
 * the modify screen for a tapped product. products and rows are kept in step, one row per product
 * at the same index, so a tap position maps straight to its product. When the modify screen
 * returns RESULT_OK, the list is loaded again and rebuilt in onRequestResult.
 */
package com.telnotix.hamster.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.model.ATTR;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.VOLUME;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * The products (specifications) of the goods "goods_id"; a tapped product opens
 * GoodsModifySpecificationsActivity with its attribute values and the whole product list.
 */
public class GoodsSpecificationsActivity extends BaseActivity implements ApiCallback {
    private GoodsManager goodsManager;
    private String goodsId;
    /**
     * Index i of products and index i of rows describe the same product; both are refilled
     * together in onRequestResult.
     */
    private ArrayList<VOLUME> products = new ArrayList<>();
    private ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_specifications);
        goodsId = getIntent().getStringExtra("goods_id");
        initTopView();
        ListView listView = (ListView) findViewById(R.id.lv_goods_spec);
        // The adapter wraps rows itself, so changes to that list show once notifyDataSetChanged is
        // called.
        adapter = new ArrayAdapter<>(this, R.layout.item_check_text, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VOLUME product = products.get(position);
                // Copies each ATTR of the product into a VOLUME holding only its type, value and
                // id; these copies are sent as "attr_value".
                ArrayList<VOLUME> values = new ArrayList<>();
                for (ATTR attr : product.getAttr()) {
                    VOLUME value = new VOLUME();
                    value.setAttr_type(attr.getAttr_type());
                    value.setAttr_value(attr.getAttr_value());
                    value.setAttr_id(attr.getAttr_id());
                    values.add(value);
                }
                // goodsManager.goods has been filled by the time any row exists, because rows are
                // built from it. A goods with no image sends the empty string.
                String image = goodsManager.goods.getImg() == null ? "" : goodsManager.goods.getImg().getThumb();
                Intent intent = new Intent(GoodsSpecificationsActivity.this, GoodsModifySpecificationsActivity.class);
                intent.putExtra("goods_id", goodsId);
                intent.putExtra("product_id", product.getProduct_id());
                // The same thumb is sent under both "img" and "imgUrl".
                intent.putExtra("img", image);
                intent.putExtra("imgUrl", image);
                intent.putExtra("attr_value", values);
                // The whole product list goes along with the tapped product's id.
                intent.putExtra("product", products);
                // onActivityResult does not check request code 1 and reloads on any RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });
        goodsManager = new GoodsManager(this);
        goodsManager.addResponseListener(this);
        // The load starts last, after this activity is registered, so its reply reaches
        // onRequestResult.
        goodsManager.loadProductList(goodsId);
    }

    @Override
    public void initTopView() {
        TelnoTixTopView topView = (TelnoTixTopView) findViewById(R.id.goods_spec_topview);
        topView.setLeftBackImage(R.drawable.header_back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topView.setTitleText(R.string.sk_goods_specifications);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the list as it is.
        if (resultCode == RESULT_OK) {
            goodsManager.loadProductList(goodsId);
        }
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult result) {
        if (result.getSucceed() == 1) {
            // Both lists are cleared before refilling, so they keep the same length and order.
            products.clear();
            products.addAll(goodsManager.goods.getAttr());
            rows.clear();
            for (VOLUME product : products) {
                // A row reads like "Red  ￥12  30": the attribute value, the price after the yuan
                // sign, then the product number.
                rows.add(product.getAttr_value() + "  ￥" + product.getShop_price() + "  " + product.getProduct_number());
            }
            adapter.notifyDataSetChanged();
        } else {
            new MessageDialog(this, result.getErrorDesc()).show();
        }
    }
}
