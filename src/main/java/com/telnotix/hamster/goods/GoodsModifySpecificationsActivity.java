/*
 * Edits the price, promote price and stock of one product variant of a goods item and saves them
 * to the server. onCreate reads the ids, images, attribute values and product list from the
 * intent, then requests the product detail. The reply fills the fields, sets the starting
 * attribute selection for each group and loads the groups into the grid. Choosing an option finds
 * the product whose attribute ids match the selection and switches productId and the fields to
 * that product. Saving sends the current productId with the typed values, and a successful reply
 * closes the screen with RESULT_OK.
 */
package com.telnotix.hamster.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.MyGridView;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.adapter.GoodsDetailSpecAdater;
import com.telnotix.hamster.model.VOLUME;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.ImageLoader;
import com.telnotix.util.Logger;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * Edits price, promote price and stock of one specification (product) of a goods item.
 */
public class GoodsModifySpecificationsActivity extends BaseActivity implements ApiCallback {

    private GoodsManager specPresenter;
    @BindView(R.id.goods_spc_detail_topview)
    TelnoTixTopView goods_spc_detail_topview;

    @BindView(R.id.iv_goods_modify_main)
    ImageView iv_goods_preview_main;

    @BindView(R.id.mgv_quick)
    MyGridView mgv_quick;

    private GoodsDetailSpecAdater specAdapter;


    /**
     * Attribute values passed in by the caller; each one is matched to an attribute group by
     * comparing its attr_type with the group's name.
     */
    private ArrayList<VOLUME> attrValueList;
    /**
     * The grid rows, handed to the adapter at construction; the list stays empty until the detail
     * request succeeds and then holds the attribute groups.
     */
    private ArrayList<VOLUME> specItems = new ArrayList<>();
    @BindView(R.id.spec_goods_basicinfo_preview)
    Button   spec_goods_basicinfo_preview;
    @BindView(R.id.spec_goods_basicinfo_price)
    EditText spec_goods_basicinfo_price;
    @BindView(R.id.spec_goods_basicinfo_stock)
    EditText spec_goods_basicinfo_stock;
    @BindView(R.id.spec_goods_promote_price)
    EditText spec_goods_promote_price;


    /**
     * thumbnailUrl is the image first shown for the variant; imageUrl is the fallback when a
     * first-group option has no image of its own.
     */
    private String thumbnailUrl;
    private String goodsId;
    private String productId;
    private String imageUrl;
    /**
     * The products of the goods item, each with its attribute list; refreshProduct searches them.
     */
    private ArrayList<VOLUME> productList = new ArrayList<>();
    /**
     * One selected attribute id per attribute group, indexed by group. It is allocated only when
     * the detail reply succeeds, in the same branch that fills specItems.
     */
    private String[] selectedAttrIds;


    private ArrayList<VOLUME> specCache = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_modify_specifications);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goods_id");
        productId = intent.getStringExtra("product_id");
        thumbnailUrl = intent.getStringExtra("img");
        imageUrl = intent.getStringExtra("imgUrl");
        attrValueList = (ArrayList<VOLUME>) intent.getSerializableExtra("attr_value");
        productList = (ArrayList<VOLUME>) intent.getSerializableExtra("product");

        initTopView();
        specPresenter = new GoodsManager(this);
        specPresenter.addResponseListener(this);
        // The price, stock and attribute fields are filled in onRequestResult once this detail request
        // answers.
        specPresenter.loadProductDetail(goodsId, productId);

        specAdapter = new GoodsDetailSpecAdater(this, specItems);

        mgv_quick.setAdapter(specAdapter);


        specAdapter.setOnSpecSelectedListener(new GoodsDetailSpecAdater.OnSpecSelectedListener() {
            @Override
            public void onSpecSelected(View v, int position, int attrIndex, String attrid, String attrvalue) {
                Logger.debug("position===" + position);
                Logger.debug("position===" + specPresenter.goods.getAttr().size());
                Logger.debug("position===" + attrid);
                Logger.debug("position===" + attrvalue);
                // Only the first attribute group changes the main image: it shows the option's own
                // image when that is non-empty, otherwise imageUrl.
                if (attrIndex == 0) {
                    if (specPresenter.goods.getAttr().get(0).getAttr_list().get(position).getAttr_img().length() > 0) {
                        ImageLoader.getInstance().displayImage(iv_goods_preview_main, specPresenter.goods.getAttr().get(0).getAttr_list().get(position).getAttr_img());
                    } else {
                        ImageLoader.getInstance().displayImage(iv_goods_preview_main, imageUrl);
                    }
                }
                refreshProduct(attrIndex, attrid);
            }
        });

        spec_goods_basicinfo_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are sent as typed, together with productId, which refreshProduct may
                // have changed since the screen opened.
                String price = spec_goods_basicinfo_price.getText().toString();
                String promotePrice = spec_goods_promote_price.getText().toString();
                String stock = spec_goods_basicinfo_stock.getText().toString();
                specPresenter.updateProduct(goodsId,productId, price, promotePrice, stock);
            }
        });
    }

    private void setAttrAt(int attrIndex, String attrId) {
        // The loop writes only when i equals attrIndex, so an index outside the array is ignored
        // instead of throwing.
        for (int i = 0; i < selectedAttrIds.length; i++) {
            if (i == attrIndex) {
                selectedAttrIds[attrIndex] = attrId;
            }
        }
    }

    /**
     * Stores the selected attribute and shows the product whose attribute ids match the selection.
     */
    private void refreshProduct(int attrIndex, String attrId) {
        String attr = "";
        Logger.debug("position1===" + attrIndex);
        // Builds a comma-joined key of the selected ids in group order; for example, slots 12 and
        // 30 give 12,30. A slot that was never set is appended as the text null.
        for (int i = 0; i < selectedAttrIds.length; i++) {
            if (i == attrIndex) {
                selectedAttrIds[attrIndex] = attrId;
            }
            attr = attr + selectedAttrIds[i] + ",";
        }
        Logger.debug("position1===" + attr);
        if (attr.length() > 0) {
            attr = attr.substring(0, attr.length() - 1);
        }
        Logger.debug("position2===" + attr);
        Logger.debug("position6===" + productList.size());
        for (int i = 0; i < productList.size(); i++) {
            Logger.debug("position3===" + productList.get(i).getAttr().size());
            String attr2 = "";
            // Each product's key joins its own attribute ids in that product's order, so a match
            // needs the same ids in the same order as the groups.
            for (int j = 0; j < productList.get(i).getAttr().size(); j++) {
                attr2 = attr2 + productList.get(i).getAttr().get(j).getAttr_id() + ",";
            }
            if (attr2.length() > 0) {
                attr2 = attr2.substring(0, attr2.length() - 1);
            }
            Logger.debug("position4===" + attr2);
            Logger.debug("position5===" + attr);
            // The first matching product wins; if none matches, productId and the fields keep
            // their previous values.
            if (attr.equals(attr2)) {
                Logger.debug("position7===" + attr2);
                productId = productList.get(i).getProduct_id();
                Logger.debug("position7===" + productId);
                spec_goods_basicinfo_price.setText(productList.get(i).getShop_price());
                spec_goods_basicinfo_stock.setText(productList.get(i).getProduct_number());
                // Moves the cursor to the end of the stock text.
                spec_goods_basicinfo_stock.setSelection(spec_goods_basicinfo_stock.getText().length());
                spec_goods_promote_price.setText(productList.get(i).getPromote_price());
                break;
            }
        }

    }


    @Override
    public void initTopView() {
        goods_spc_detail_topview.setLeftBackImage(R.drawable.header_back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goods_spc_detail_topview.setTitleText(R.string.sk_goodsdetail_preview_modify_specifications);
    }

    @Override
    public void onRequestResult(String act, String err_msg, ApiResult responseObj) {
        switch (act) {

            case "admin/goods/product/detail":
                if (responseObj.getSucceed() == 1) {
                    // Sized to the number of attribute groups so that refreshProduct can index
                    // selections by group.
                    selectedAttrIds = new String[specPresenter.goods.getAttr().size()];
                    spec_goods_basicinfo_price.setText(specPresenter.goods.getShop_price());
                    spec_goods_basicinfo_stock.setText(specPresenter.goods.getProduct_number());
                    spec_goods_basicinfo_stock.setSelection(spec_goods_basicinfo_stock.getText().length());
                    spec_goods_promote_price.setText(specPresenter.goods.getPromote_price());
                    // For each group, every caller value whose type names that group sets the
                    // group's value and its selected id, so when several values match, the last
                    // one stays. The thumbnail is shown whenever the first group matches.
                    for (int i = 0; i < specPresenter.goods.getAttr().size(); i++) {
                        for (int j = 0; j < attrValueList.size(); j++) {
                            if (attrValueList.get(j).getAttr_type().equals(specPresenter.goods.getAttr().get(i).getAttr_name())) {
                                if (i == 0) {
                                    Logger.debug("===position=12==" + thumbnailUrl);
                                    ImageLoader.getInstance().displayImage(iv_goods_preview_main, thumbnailUrl);
                                }
                                Logger.debug("strs2===" + attrValueList.get(j).getAttr_value());
                                Logger.debug("strs2===" + attrValueList.get(j).getAttr_id());
                                Logger.debug("strs2===" + j);
                                specPresenter.goods.getAttr().get(i).setAttr_value(attrValueList.get(j).getAttr_value());
                                setAttrAt(i, attrValueList.get(j).getAttr_id());
                            }
                        }
                    }
                    // specItems is cleared and refilled in place because the adapter was
                    // constructed with this list.
                    specItems.clear();
                    specItems.addAll(specPresenter.goods.getAttr());
                    specAdapter.notifyDataSetChanged();
                }
                break;

            case "admin/goods/product/update":
                if (responseObj.getSucceed() == 1) {
                    Intent intent = new Intent();
                    // Success returns RESULT_OK with an empty intent and closes; failure shows the
                    // server's error text in a centred dialog.
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    MessageDialog messageDialog = new MessageDialog(this, responseObj.getErrorDesc());
                    messageDialog.setGravity(Gravity.CENTER, 0, 0);
                    messageDialog.show();
                }
                break;
        }
    }
}
