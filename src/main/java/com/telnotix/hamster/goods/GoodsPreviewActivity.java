/*
 * Shows one goods item for a merchant to review and edit, and sends each edit either to a
 * sub-screen or to a server request. initData reads a goods id, an optional detail object and a
 * goods type from the intent. onCreate binds the views, registers this activity as the response
 * listener on three managers and requests the detail. Each server reply arrives in
 * onRequestResult, keyed by API path: a detail reply stores the manager's detail, redraws through
 * refreshGoodsView and then requests the description, and most toggles either update local flags
 * or reload the detail. Sub-screens are started with request code 1 or 2, and onActivityResult
 * reloads the detail or only the description when they return RESULT_OK.
 */
package com.telnotix.hamster.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.component.favourable.GoodsSaleManager;
import com.telnotix.component.favourable.TrashGoodsManager;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.component.view.ConfirmDialog;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.activity.AlbumActivity;
import com.telnotix.hamster.activity.FullScreenViewPagerActivity;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.adapter.PhotoAdapter;
import com.telnotix.hamster.goods.dialog.GoodsActionListener;
import com.telnotix.hamster.goods.dialog.GoodsBottomDialog;
import com.telnotix.hamster.model.GOODSDETAIL;
import com.telnotix.hamster.model.PICTURE;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.DateUtils;
import com.telnotix.util.ImageLoader;
import com.telnotix.util.Logger;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * ApiCallback supplies the server replies. The GoodsActionListener methods near the end (promote,
 * photo, desc, off/on sale, reset, delete, refresh) are the actions this screen offers through
 * that interface.
 */
public class GoodsPreviewActivity extends BaseActivity implements ApiCallback,GoodsActionListener {

    @BindView(R.id.goodsdetail_topview)
    TelnoTixTopView goodsdetailTopview;
    @BindView(R.id.tv_goods_preview_name)
    TextView tvGoodsPreviewName;
    @BindView(R.id.tv_goods_preview_published)
    TextView tvGoodsPreviewPublished;
    @BindView(R.id.iv_goods_preview_main)
    ImageView ivGoodsPreviewMain;
    @BindView(R.id.iv_goods_preview_promotion)
    ImageView ivGoodsPreviewPromotion;
    @BindView(R.id.tv_goods_preview_price)
    TextView tvGoodsPreviewPrice;
    @BindView(R.id.tv_goods_preview_promotin_start_time)
    TextView tvGoodsPreviewPromotinStartTime;
    @BindView(R.id.tv_goods_preview_promotin_end_time)
    TextView tvGoodsPreviewPromotinEndTime;
    @BindView(R.id.tv_goods_preview_promotion_status)
    TextView tvGoodsPreviewPromotionStatus;
    @BindView(R.id.ll_goods_preview_promotion_bottom)
    LinearLayout llGoodsPreviewPromotionBottom;
    @BindView(R.id.tv_goods_preview_shop_price)
    TextView tvGoodsPreviewShopPrice;
    @BindView(R.id.tv_goods_preview_stock)
    TextView tvGoodsPreviewStock;
    @BindView(R.id.tv_goods_preview_category)
    TextView tvGoodsPreviewCategory;
    @BindView(R.id.tv_goods_preview_shop_category)
    TextView tvGoodsPreviewShopCategory;
    @BindView(R.id.cb_goods_preview_normal)
    CheckBox cbGoodsPreviewNormal;
    @BindView(R.id.cb_goods_preview_free_post)
    CheckBox cbGoodsPreviewFreePost;
    @BindView(R.id.rlv_goods_preview_album)
    ImageView rlv_goods_preview_album;
    @BindView(R.id.rlv_goods_preview_photo)
    RecyclerView rlvGoodsPreviewPhoto;
    @BindView(R.id.rlv_goods_preview_Txt)
    TextView rlv_goods_preview_Txt;
    @BindView(R.id.tv_goods_preview_desc)
    TextView tvGoodsPreviewDesc;
    @BindView(R.id.iv_goods_preview_hot)
    ImageView ivGoodsPreviewHot;
    @BindView(R.id.tv_goods_preview_hot)
    TextView tvGoodsPreviewHot;
    @BindView(R.id.iv_goods_preview_new)
    ImageView ivGoodsPreviewNew;
    @BindView(R.id.tv_goods_preview_new)
    TextView tvGoodsPreviewNew;
    @BindView(R.id.iv_goods_preview_best)
    ImageView ivGoodsPreviewBest;
    @BindView(R.id.tv_goods_preview_best)
    TextView tvGoodsPreviewBest;
    @BindView(R.id.ll_goods_preview_shop_category_part)
    LinearLayout llGoodsPreviewShopCategoryPart;
    @BindView(R.id.ll_goods_preview_specifications)
    LinearLayout ll_goods_preview_specifications;
    @BindView(R.id.ll_goods_preview_freight)
    LinearLayout ll_goods_preview_freight;

    @BindView(R.id.tv_goods_preview_freight)
    TextView tv_goods_preview_freight;

    //货品管理
    GoodsManager goodsPresenter;
    //销售管理
    GoodsSaleManager salePresenter;
    //商品回收
    TrashGoodsManager trashPresenter;

    /**
     * Set from the intent in initData and replaced by the manager's copy on each successful detail
     * reply. refreshGoodsView reads it throughout, so it must be non-null before that method runs.
     */
    private GOODSDETAIL goodsDetail;
    /**
     * Assigned in initData and again from the shown detail in refreshGoodsView. Every request
     * about this item uses it.
     */
    private String goodsId;
    /**
     * From the GOODS_TYPE extra, default 0. Types 0 and 2 show the publish button and map to an
     * "online" sale request, and type 1 maps to "offline". After a successful publish the type
     * becomes 1.
     */
    private int goodsType;
    /**
     * Shared by the four confirmation methods; each call replaces it with a new dialog.
     */
    private ConfirmDialog tipDialog;
    /**
     * Request code shared by every sub-screen started for a result except the description editor.
     * An OK result from any of them reloads the whole detail.
     */
    private int requestCode = 1;
    /**
     * Used only for the description editor. Its OK result reloads just the description.
     */
    private int editorRequestCode = 2;
    /**
     * Local copies of the three suggestion flags, where 1 means set. They come from the detail and
     * are updated from toggle replies, so the icons can change without a full reload.
     */
    private int isHot;
    private int isNew;
    private int isBest;
    /**
     * Refilled from the detail on each redraw. The same list object goes to PhotoAdapter and to
     * AlbumActivity.
     */
    private ArrayList<PICTURE> pictures = new ArrayList<>();
    private ArrayList<String> pictureUrls = new ArrayList<>();//放置图片Url的ArrayList
    /**
     * Starts empty, so the editor gets empty content if it is opened before the description reply
     * arrives. It is replaced on each description reply.
     */
    private String goodsDesc = "";
    /**
     * Set from a request-code-1 result that carries data, and shown on the freight label.
     */
    private String setupType;//模板类型用于显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goodsdetail_preview);
        // Binding must come before initTopView, which uses the bound top view.
        ButterKnife.bind(this);

        initTopView();

        // All three managers report to onRequestResult, which tells their replies apart by API
        // path.
        goodsPresenter = new GoodsManager(this);
        goodsPresenter.addResponseListener(this);

        salePresenter = new GoodsSaleManager(this);
        salePresenter.addResponseListener(this);

        trashPresenter = new TrashGoodsManager(this);
        trashPresenter.addResponseListener(this);

        // goodsId is assigned only in initData and refreshGoodsView, so this first request uses
        // the id from the launching intent.
        if (goodsDetail != null) {
            //加载商品详情
            goodsPresenter.loadGoodsDetailByToken(goodsId);
        }else {
            goodsPresenter.loadGoodsDetailByToken(goodsId);
        }
    }

    //刷新商品界面
    public void refreshGoodsView() {
        // Called again on every redraw so that the top bar follows goodsType, which becomes 1
        // after a publish.
        initTopView();
        // Keeps goodsId in step with the detail being shown, for every later request.
        goodsId = goodsDetail.getGoods_id();

        // 商品相册
        pictures.clear();
        pictures.addAll(goodsDetail.getPictures());

        // Up to 5 pictures are allowed, and the hint shows how many remain. For example, 3
        // pictures give "add 2 more", 1 picture gives "add 4 more" and none gives "add 5 more". At 5
        // or more the hint is hidden.
        if (pictures.size() >= 5) {
            rlv_goods_preview_album.setVisibility(View.VISIBLE);
            rlv_goods_preview_Txt.setVisibility(View.GONE);
        }else {
            rlv_goods_preview_album.setVisibility(View.VISIBLE);
            if(pictures.size() != 1) {
                rlv_goods_preview_Txt.setVisibility(View.VISIBLE);
                rlv_goods_preview_Txt.setText("您还可以添加"+ (5 - pictures.size()) +"张图片~");
            }else {
                rlv_goods_preview_Txt.setVisibility(View.VISIBLE);
                if(pictures.size() == 1) {
                    rlv_goods_preview_Txt.setText("您还可以添加4张图片~");
                }
            }

        }

        // A new horizontal layout manager and adapter are made on every redraw, so the list always
        // reflects the current pictures.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlvGoodsPreviewPhoto.setLayoutManager(layoutManager);

        PhotoAdapter photoAdapter = new PhotoAdapter(this, pictures);
        rlvGoodsPreviewPhoto.setAdapter(photoAdapter);

        //将图片Url抽取出来，放到ArrayList中
        pictureUrls.clear();
        // Rebuilt after the adapter is set. The click listener reads pictureUrls only when a photo
        // is tapped, so it sees this filled list.
        for (int i = 0; i < pictures.size(); i++) {
            pictureUrls.add(pictures.get(i).getUrl());
        }

        photoAdapter.setOnPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View view, int position) {
                // The viewer receives the tapped index, the count and the URL list, all in the
                // order of the adapter's pictures.
                Intent intent = new Intent(GoodsPreviewActivity.this, FullScreenViewPagerActivity.class);
                //图片索引
                intent.putExtra("position", position);
                // 图片长度
                intent.putExtra("size", pictures.size());
                // 图片Url
                intent.putExtra("pictures", pictureUrls);
                startActivity(intent);
                overridePendingTransition(R.anim.my_scale_action, R.anim.nothing_action);
            }
        });

        //主图缩率图
        ImageLoader.getInstance().displayImage(ivGoodsPreviewMain, goodsDetail.getImg().getThumb());
        // 商品名称
        if(goodsDetail.getIs_on_sale()==1){
            // When is_on_sale is 1, the published label is shown and the name is padded with
            // leading spaces. Any other value hides the label and shows the plain name.
            tvGoodsPreviewPublished.setVisibility(View.VISIBLE);
            String goodsName = "           " + goodsDetail.getName();
            tvGoodsPreviewName.setText(goodsName);
        }else {
            tvGoodsPreviewPublished.setVisibility(View.GONE);
            tvGoodsPreviewName.setText(goodsDetail.getName());
        }

        // 是否设置了优惠日期范围
        if (!TextUtils.isEmpty(goodsDetail.getPromote_start_date()) && !TextUtils.isEmpty(goodsDetail.getPromote_end_date())) {
            // Promotion display needs both dates. If either is empty, the promotion rows, the
            // status and the promotion badge are all hidden.
            tvGoodsPreviewPromotinStartTime.setVisibility(View.VISIBLE);
            tvGoodsPreviewPromotinEndTime.setVisibility(View.VISIBLE);
            llGoodsPreviewPromotionBottom.setVisibility(View.VISIBLE);
            tvGoodsPreviewPromotionStatus.setVisibility(View.VISIBLE);

            // 优惠开始时间和结束时间
            String promotinStartTime = context.getString(R.string.sk_goodsdetail_preview_promotin_start_time_with_colon) + goodsDetail.getPromote_start_date();
            String promotinEndTime = context.getString(R.string.sk_goodsdetail_preview_promotin_end_time_with_colon) + goodsDetail.getPromote_end_date();
            tvGoodsPreviewPromotinStartTime.setText(promotinStartTime);
            tvGoodsPreviewPromotinEndTime.setText(promotinEndTime);

            // The two dates yield a status code. Codes 1, 2 and 3 each pick their own status
            // string, and any other value hides the status line while the dates stay visible.
            switch (DateUtils.getPromotionStatus(goodsDetail.getPromote_start_date(), goodsDetail.getPromote_end_date())) {
                case 1:
                    tvGoodsPreviewPromotionStatus.setText(R.string.sk_goodsdetail_preview_promotin_not_start);
                    break;

                case 2:
                    tvGoodsPreviewPromotionStatus.setText(R.string.sk_goodsdetail_preview_promotin_ing);
                    break;

                case 3:
                    tvGoodsPreviewPromotionStatus.setText(R.string.sk_goodsdetail_preview_promotin_end);
                    break;

                default:
                    tvGoodsPreviewPromotionStatus.setVisibility(View.GONE);
                    break;
            }

            // 商品价格和市场价格
            String shopPrice = context.getString(R.string.sk_goodsdetail_preview_shop_price_with_colon) + goodsDetail.getShop_price();
            // During a promotion, the main price is the promotion price and the second line shows
            // the shop price. Otherwise the main price is the shop price and the second line shows
            // the market price.
            tvGoodsPreviewPrice.setText(goodsDetail.getPromote_price());
            tvGoodsPreviewShopPrice.setText(shopPrice);

            ivGoodsPreviewPromotion.setVisibility(View.VISIBLE);

        } else {
            tvGoodsPreviewPromotinStartTime.setVisibility(View.GONE);
            tvGoodsPreviewPromotinEndTime.setVisibility(View.GONE);
            llGoodsPreviewPromotionBottom.setVisibility(View.GONE);
            tvGoodsPreviewPromotionStatus.setVisibility(View.GONE);

            // 商品价格和市场价格
            String marketPrice = context.getString(R.string.sk_goodsdetail_preview_market_price_with_colon) + goodsDetail.getMarket_price();
            tvGoodsPreviewPrice.setText(goodsDetail.getShop_price());
            tvGoodsPreviewShopPrice.setText(marketPrice);

            ivGoodsPreviewPromotion.setVisibility(View.GONE);
        }

        // 库存
        String stockText = context.getString(R.string.sk_goodsdetail_preview_stock_with_colon) + goodsDetail.getStock();
        tvGoodsPreviewStock.setText(stockText);

        // 商品分类
        StringBuilder goodsCategory = new StringBuilder();
        // Names are joined with ">", e.g. A, B, C gives "A>B>C", and an empty list leaves the text
        // empty.
        for (int p = 0; p < goodsDetail.getCategory().size(); p++) {
            goodsCategory.append(goodsDetail.getCategory().get(p).getCat_name());
            if (p != goodsDetail.getCategory().size() - 1) {
                goodsCategory.append(">");
            }
        }
        tvGoodsPreviewCategory.setText(goodsCategory.toString());

        // 店铺商品分类
        if (goodsDetail.getMerchant_category() != null && goodsDetail.getMerchant_category().size() > 0 && AppConfig.merchantMode == 1) {
            // Shown only when the merchant categories are non-null and non-empty and
            // AppConfig.merchantMode is 1. The names are joined with ">" as for the main category.
            llGoodsPreviewShopCategoryPart.setVisibility(View.VISIBLE);

            StringBuilder shopGoodsCategory = new StringBuilder();
            for (int q = 0; q < goodsDetail.getMerchant_category().size(); q++) {
                shopGoodsCategory.append(goodsDetail.getMerchant_category().get(q).getCat_name());
                if (q != goodsDetail.getMerchant_category().size() - 1) {
                    shopGoodsCategory.append(">");
                }
            }
            tvGoodsPreviewShopCategory.setText(shopGoodsCategory);

        } else {
            llGoodsPreviewShopCategoryPart.setVisibility(View.GONE);
        }

        // 普通模式 or 搭配销售
        cbGoodsPreviewNormal.setOnCheckedChangeListener(null);
        cbGoodsPreviewFreePost.setOnCheckedChangeListener(null);
        // is_alone_sale and is_shipping count as checked only when they are exactly 1.
        if (goodsDetail.getIs_alone_sale() == 1) {
            cbGoodsPreviewNormal.setChecked(true);
        } else {
            cbGoodsPreviewNormal.setChecked(false);
        }
        // 免运费商品
        if (goodsDetail.getIs_shipping() == 1) {
            cbGoodsPreviewFreePost.setChecked(true);
        } else {
            cbGoodsPreviewFreePost.setChecked(false);
        }

        // The checked states are set above, with the listeners of an earlier redraw removed and
        // before these are added. A listener present during the setChecked calls would make them
        // send toggle requests.
        cbGoodsPreviewNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sends the new state at once. If the request fails, the reply handler reloads the
                // detail, and the redraw resets the box to the server's value without firing this
                // listener.
                goodsPresenter.toggleGifts(goodsId, isChecked);
            }
        });

        cbGoodsPreviewFreePost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                goodsPresenter.toggleFreeShipping(goodsId, isChecked);
            }
        });

        // 商品描述
        if (TextUtils.isEmpty(goodsDetail.getGoods_desc())) {
            // This text comes from the detail. The description reply requested after each redraw
            // overwrites it and also sets its colour.
            tvGoodsPreviewDesc.setText(context.getString(R.string.sk_goodsdetail_preview_desc_not_add));
        } else {
            tvGoodsPreviewDesc.setText(context.getString(R.string.sk_goodsdetail_preview_desc_added));
        }

        //配送方式
        if (goodsDetail.getGoods_shipping_type().equals("fixed")) {
            // Only "fixed", "customize" and "unsetting" set the label, and any other type leaves
            // the previous text. "customize" shows the template's own name.
            tv_goods_preview_freight.setText("固定模板");
        } else if (goodsDetail.getGoods_shipping_type().equals("customize")) {
            tv_goods_preview_freight.setText(goodsDetail.getTemplate_name());
        } else if (goodsDetail.getGoods_shipping_type().equals("unsetting")){
            tv_goods_preview_freight.setText("去设置");
        }

        // Copied here so that refreshSuggestIcons and the toggle clicks read this detail's values.
        isNew = goodsDetail.getIs_new();
        isHot = goodsDetail.getIs_hot();
        isBest = goodsDetail.getIs_best();

        refreshSuggestIcons();
    }

    /**
     * A flag of exactly 1 gets the selected icon and the theme colour. Any other value gets the
     * plain icon and the login text colour.
     */
    private void refreshSuggestIcons() {

        if (isHot == 1) {
            ivGoodsPreviewHot.setImageResource(R.drawable.sk_icon_goodspreview_hot_selected);
            tvGoodsPreviewHot.setTextColor(context.getColor(R.color.bg_theme_color));
        } else {
            ivGoodsPreviewHot.setImageResource(R.drawable.sk_icon_goodspreview_hot);
            tvGoodsPreviewHot.setTextColor(context.getColor(R.color.text_login_color));
        }

        if (isNew == 1) {
            ivGoodsPreviewNew.setImageResource(R.drawable.sk_icon_goodspreview_new_selected);
            tvGoodsPreviewNew.setTextColor(context.getColor(R.color.bg_theme_color));
        } else {
            ivGoodsPreviewNew.setImageResource(R.drawable.sk_icon_goodspreview_new);
            tvGoodsPreviewNew.setTextColor(context.getColor(R.color.text_login_color));
        }

        if (isBest == 1) {
            ivGoodsPreviewBest.setImageResource(R.drawable.sk_icon_goodspreview_best_selected);
            tvGoodsPreviewBest.setTextColor(context.getColor(R.color.bg_theme_color));
        } else {
            ivGoodsPreviewBest.setImageResource(R.drawable.sk_icon_goodspreview_best);
            tvGoodsPreviewBest.setTextColor(context.getColor(R.color.text_login_color));
        }

    }

    private void showMoreMenu() {
        GoodsBottomDialog goodsBottomDialog = new GoodsBottomDialog(this, goodsDetail,goodsType);
        goodsBottomDialog.show();
    }

    @Override
    public void initData() {
        // The goods extra may be absent, in which case goodsDetail is null; onCreate requests the
        // detail either way.
        Intent intent =getIntent();
        goodsId = intent.getStringExtra("goods_id");
        goodsDetail = (GOODSDETAIL) intent.getSerializableExtra("goods");
        // A missing GOODS_TYPE gives 0, which every branch on goodsType handles the same way as 2.
        goodsType = intent.getIntExtra("GOODS_TYPE",0);
    }

    @Override
    public void initTopView() {
        goodsdetailTopview.setLeftBackImage(R.drawable.header_back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsPreviewActivity.this.finish();
            }
        });
        goodsdetailTopview.setTitleText(R.string.sk_goodsdetail_preview);

        // Types 0 and 2 get a publish text button that opens the on-sale confirmation. Any other
        // type sets the right type to 13, and no publish button is set here.
        if(goodsType==2||goodsType==0){
            goodsdetailTopview.setRightType(TelnoTixTopView.RIGHT_TEXT);
            goodsdetailTopview.setRightText(R.string.sk_goodsdetail_preview_publish, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOnSale(goodsDetail);
                }
            });
        }else{
            goodsdetailTopview.setRightType(13);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request-code-1 checks run for the same result: this one reloads the detail, and the
        // last one also shows setupType when data is present.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            onRefresh(goodsDetail);
        }

        // After the editor, only the description is requested again. Its reply updates the
        // description text and colour.
        if (requestCode == editorRequestCode && resultCode == RESULT_OK) {
            goodsPresenter.loadGoodsDescByToken(goodsId);
        }


        // When the reload's reply arrives, refreshGoodsView sets this label again for the three
        // known shipping types.
        if (requestCode == this.requestCode && resultCode == RESULT_OK &&null !=data) {
            setupType=data.getStringExtra("setupType");
            Logger.debug("===setupType=="+setupType);
            tv_goods_preview_freight.setText(setupType);
        }
    }

    @Override
    public void onRequestResult(String api, String tag, ApiResult result) {
        // Switches on the API path string, so a reply whose path matches no case is ignored.
        switch (api) {
            //商品详情
            case "admin/goods/detail":
                if (result.getSucceed() == 1) {//获取商品详情
                    goodsDetail = goodsPresenter.goodsDetail;
                    refreshGoodsView();

                    // Requested after the redraw, so its reply overrides the description text that
                    // refreshGoodsView set.
                    goodsPresenter.loadGoodsDescByToken(goodsId);
                } else {
                    new MessageDialog(this, result.getErrorDesc()).show();
                }
                break;
            //商品描述
            case "admin/goods/desc":
                // The reply's getSucceed is not checked here. An empty or null description shows
                // the not-added text in red; otherwise the added text shows in the normal colour.
                goodsDesc = goodsPresenter.description;
                // 商品描述
                if (!TextUtils.isEmpty(goodsDesc)) {
                    tvGoodsPreviewDesc.setText(context.getString(R.string.sk_goodsdetail_preview_desc_added));
                    tvGoodsPreviewDesc.setTextColor(context.getColor(R.color.text_login_color));
                } else {
                    tvGoodsPreviewDesc.setText(context.getString(R.string.sk_goodsdetail_preview_desc_not_add));
                    tvGoodsPreviewDesc.setTextColor(context.getColor(R.color.my_red));
                }
                break;
            //商品移入回收站
            case "admin/goods/trash":
                if (result.getSucceed() == 1) {
                    new MessageDialog(this, context.getString(R.string.delete_success)).show();
                    // RESULT_OK tells the opener that the item changed before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    new MessageDialog(this, result.getErrorDesc()).show();
                }
                break;
            //转换一款两销模式
            case "admin/goods/toggle/gifts":
                // On failure the detail is reloaded so that the box the user already flipped
                // returns to the server's value. On success nothing is done, because the box
                // already shows the new state.
                if (result.getSucceed() == 0) {
                    onRefresh(goodsDetail);
                    new MessageDialog(this, result.getErrorDesc()).show();
                }
                break;
            //转换商品免运费模式
            case "admin/goods/toggle/free_shipping":
                if (result.getSucceed() == 0) {
                    onRefresh(goodsDetail);
                    new MessageDialog(this, result.getErrorDesc()).show();
                }
                break;
            //商品恢复
            case "admin/goods/restore":
                if (result.getSucceed() == 1) {
                    new MessageDialog(this, context.getString(R.string.sk_goodslist_more_reset_success)).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    new MessageDialog(this, result.getErrorDesc()).show();
                }
                break;
            //商品销售
            case "admin/goods/toggle/sale":
                if (result.getSucceed() == 1) {
                    // Branches on goodsType as it was when the request was sent. Type 1 means the
                    // item was taken off sale, so the screen closes with RESULT_OK. Types 0 and 2
                    // mean it was published: goodsType becomes 1 before the reload, so the redraw
                    // runs initTopView with the new type. Other types show no message.
                    switch (goodsType){
                        //下架完成
                        case 1:
                            String off_shelve=context.getString(R.string.off_sale_success);
                            new MessageDialog(this, off_shelve).show();
                            setResult(RESULT_OK);
                            finish();
                            break;
                        //上架完成
                        case 0:
                        case 2:
                            String on_shelve=context.getString(R.string.to_on_sale_success);
                            goodsType=1;
                            new MessageDialog(this, on_shelve).show();
                            goodsPresenter.loadGoodsDetailByToken(goodsId);
                            break;

                    }
                } else {
                    new MessageDialog(this, result.getErrorDesc()).show();
                }
                break;
            //推荐状态切换
            case "admin/goods/toggle/suggest":
                // The default is the hot-on message; the hot case changes it only when the new
                // flag is not 1.
                int msgType = R.string.sk_goodsdetail_preview_toggle_on_hot_success;
                if (result.getSucceed() == 1) {
                    // attachType and suggest are read from the manager after the reply, and they
                    // give which flag was toggled and its new value.
                    switch (goodsPresenter.attachType) {
                        case "hot":
                            isHot = goodsPresenter.suggest;
                            if (isHot != 1) {
                                msgType = R.string.sk_goodsdetail_preview_toggle_off_hot_success;
                            }

                            break;

                        case "new":
                            isNew = goodsPresenter.suggest;
                            if (isNew == 1) {
                                msgType = R.string.sk_goodsdetail_preview_toggle_on_new_success;
                            } else {
                                msgType = R.string.sk_goodsdetail_preview_toggle_off_new_success;
                            }
                            break;

                        case "best":
                            isBest = goodsPresenter.suggest;
                            if (isBest == 1) {
                                msgType = R.string.sk_goodsdetail_preview_toggle_on_best_success;
                            } else {
                                msgType = R.string.sk_goodsdetail_preview_toggle_off_best_success;
                            }
                            break;
                    }

                    new MessageDialog(this, context.getString(msgType)).show();
                    // Only the icons are redrawn, and they read the flag changed above.
                    refreshSuggestIcons();
                } else {
                    new MessageDialog(this, result.getErrorDesc()).show();
                }
                break;
        }
    }

    @Override
    public void onPromote(GOODSDETAIL goodsdetail) {
        Intent intent = new Intent(this, GoodsPromoteActivity.class);
        intent.putExtra("goods", goodsdetail);
        // Started with request code 1, so an OK result reloads the full detail.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPhoto(GOODSDETAIL goodsdetail) {
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("goods_id", goodsId);
        // Same extras as the album click in onClick.
        intent.putExtra("albumArr", pictures);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
    }

    @Override
    public void onDesc(GOODSDETAIL goodsdetail) {
        Intent intent = new Intent(this, GoodsEditorActivity.class);
        intent.putExtra("CONTENT_PARAM", goodsDesc);
        intent.putExtra("goods_id", goodsId);
        startActivityForResult(intent, editorRequestCode);
    }

    @Override
    public void onOffSale(GOODSDETAIL goodsdetail) {
        String tip = context.getString(R.string.tip);
        String contentOffSale = context.getString(R.string.tips_content_off_sale);
        tipDialog = new ConfirmDialog(this, tip, contentOffSale);
        tipDialog.showDialog();
        tipDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismissDialog();
            }
        });
        tipDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direction comes from goodsType through saleStatusText, not from which method
                // was called; onOnSale sends the same request.
                salePresenter.toggleSale(session, goodsId,saleStatusText(goodsType), token);
                tipDialog.dismissDialog();
            }
        });
    }

    @Override
    public void onOnSale(GOODSDETAIL goodsdetail) {
        String tip = context.getString(R.string.tip);
        String contentOnSale = context.getString(R.string.tips_content_on_sale);
        tipDialog = new ConfirmDialog(this, tip, contentOnSale);
        tipDialog.showDialog();
        tipDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismissDialog();
            }
        });
        tipDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salePresenter.toggleSale(session, goodsId,saleStatusText(goodsType), token);
                tipDialog.dismissDialog();
            }
        });
    }

    @Override
    public void onReset(GOODSDETAIL goodsdetail) {
        String tip = context.getString(R.string.tip);
        String contentReset = context.getString(R.string.tips_content_reset);
        tipDialog = new ConfirmDialog(this, tip, contentReset);
        tipDialog.showDialog();
        tipDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismissDialog();
            }
        });
        tipDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore needs only the id, while trash also passes session and token.
                trashPresenter.restoreGoods(goodsId);
                tipDialog.dismissDialog();
            }
        });
    }

    @Override
    public void onDelete(GOODSDETAIL goodsdetail) {
        String tip = context.getString(R.string.tip);
        String contentDel = context.getString(R.string.tips_content_del);
        tipDialog = new ConfirmDialog(this, tip, contentDel);
        tipDialog.showDialog();
        tipDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismissDialog();
            }
        });
        tipDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trashPresenter.trashGoods(session, goodsId, token);
                tipDialog.dismissDialog();
            }
        });
    }

    @Override
    public void onRefresh(GOODSDETAIL goodsdetail) {
        //加载商品详情
        goodsPresenter.loadGoodsDetailByToken(goodsId);

    }

    /**
     * The ids listed here are the same eleven that the view binder attaches to this method.
     */
    @OnClick({R.id.iv_goods_preview_main, R.id.rlv_goods_preview_album,R.id.ll_goods_preview_shop_category,R.id.ll_goods_preview_specifications,R.id.ll_goods_preview_category, R.id.ll_goods_preview_desc, R.id.rl_goods_preview_hot, R.id.rl_goods_preview_new, R.id.rl_goods_preview_best, R.id.rl_goods_preview_more,R.id.ll_goods_preview_freight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goods_preview_shop_category://店铺分类
                Intent intent5 = new Intent(this, GoodsMerchantCategoryActivity.class);
                intent5.putExtra("goods", goodsDetail);
                // Shop category, basic info, album, category and freight all return through
                // request code 1, which reloads the full detail.
                startActivityForResult(intent5, requestCode);
                break;

            case R.id.ll_goods_preview_specifications://商品规格
                Intent intent6 = new Intent(this, GoodsSpecificationsActivity.class);
                intent6.putExtra("goods_id", goodsId);
                // Specifications is started without a result, so returning from it reloads nothing
                // here.
                startActivity(intent6);
                overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
                break;

            case R.id.iv_goods_preview_main:
                Intent intent = new Intent(this, GoodsBasicInfoActivity.class);
                intent.putExtra("goods", goodsDetail);
                startActivityForResult(intent, requestCode);
                break;

            case R.id.rlv_goods_preview_album:
                Intent intent1 = new Intent(this, AlbumActivity.class);
                intent1.putExtra("goods_id", goodsId);
                intent1.putExtra("albumArr", pictures);
                startActivityForResult(intent1, requestCode);
                overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
                break;

            case R.id.ll_goods_preview_category:
                Intent intent2 = new Intent(this, GoodsCategoryActivity.class);
                intent2.putExtra("goods", goodsDetail);
                startActivityForResult(intent2, requestCode);
                break;

            case R.id.ll_goods_preview_desc:
                Intent intent3 = new Intent(this, GoodsEditorActivity.class);
                intent3.putExtra("CONTENT_PARAM", goodsDesc);
                intent3.putExtra("goods_id", goodsId);
                // Uses editorRequestCode, as onDesc does, so its OK result reloads only the
                // description.
                startActivityForResult(intent3, editorRequestCode);
                break;

            case R.id.ll_goods_preview_freight://配送方式
                Intent intent4 = new Intent(this, GoodsFreightActivity.class);
                intent4.putExtra("goods_id", goodsId);
                // Reads goodsDetail, so this click needs a loaded detail.
                intent4.putExtra("ru_id", goodsDetail.getRu_id());
                intent4.putExtra("goods_shipping_fee", goodsDetail.getGoods_shipping_fee());
                startActivityForResult(intent4, requestCode);
                overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
                break;

            case R.id.rl_goods_preview_hot:
                int hot;
                // A value of 0 sends 1 and any other value sends 0. The field itself changes only
                // when the reply arrives.
                if (isHot == 0) {
                    hot = 1;
                } else {
                    hot = 0;
                }
                goodsPresenter.toggleSuggest(goodsId, "hot", hot);
                break;

            case R.id.rl_goods_preview_new:
                // This local shadows the field, so the field is read as this.isNew.
                int isNew;
                if (this.isNew == 0) {
                    isNew = 1;
                } else {
                    isNew = 0;
                }
                goodsPresenter.toggleSuggest(goodsId, "new", isNew);
                break;

            case R.id.rl_goods_preview_best:
                int best;
                if (isBest == 0) {
                    best = 1;
                } else {
                    best = 0;
                }
                goodsPresenter.toggleSuggest(goodsId, "best", best);
                break;

            case R.id.rl_goods_preview_more:
                showMoreMenu();
                break;

        }
    }

    /**
     * Maps goodsType to the sale request value: 1 gives "offline", 0 and 2 give "online", and any
     * other value gives an empty string.
     */
    private String saleStatusText(int status){
        String on_sale_str="";
        switch (status){
            case 1:
                on_sale_str="offline";//下架
                break;
            case 0:
            case 2:
                on_sale_str="online";//上架
                break;
        }
        return on_sale_str;
    }


}
