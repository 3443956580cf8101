/*
 * Lets the user walk a category tree one level at a time and choose one merchant category. The
 * choice is then either saved on an existing goods item or passed to the basic-info screen for a
 * new one. filterNames and filterIds form a breadcrumb stack whose top id is the parent of the
 * categories shown. Drilling in pushes onto it, back pops it, and each change refills
 * visibleCategories from the presenter's full category list. The starting level and selection come
 * from the goods item's merchant category chain, and the list appears once the category request
 * answers.
 */
package com.telnotix.hamster.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.CategoryPresenter;
import com.telnotix.component.favourable.GoodsPresenter;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.adapter.CategoryAdapter;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.CATEGORY;
import com.telnotix.hamster.model.GOODSDETAIL;
import com.telnotix.util.AnimationHelper;
import com.telnotix.util.PriceFormatter;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * Lets the user pick a merchant category for a goods item, level by level.
 */
public class GoodsMerchantCategoryActivity extends BaseActivity implements ApiCallback{
    private GoodsPresenter goodsPresenter;
    private CategoryPresenter categoryPresenter;
    /**
     * The merchant category chain from the goods item; every entry but the last seeds the
     * breadcrumb, and the last entry is the preselected category.
     */
    private ArrayList<CATEGORY> merchantCategories;
    private GOODSDETAIL goodsDetail;
    private int categoryId;
    /**
     * The category the user picked, sent as the merchant category on save; it stays 0 until a
     * chain entry or a tap sets it.
     */
    private int selectedCategoryId;
    /**
     * The parent id of the level shown when the category list first arrives; it stays 0 when the
     * goods item has no chain.
     */
    private int parentCategoryId;
    private CategoryAdapter categoryAdapter;
    /**
     * The rows given to the adapter at construction; every refresh clears and refills this same
     * list, then notifies the adapter.
     */
    private ArrayList<CATEGORY> visibleCategories = new ArrayList<CATEGORY>();
    /**
     * Parallel stacks of breadcrumb names and ids that are kept the same length. Index 0 is the
     * "all" entry with id 0, and it is never popped because navigateBack pops only when more than
     * one entry exists.
     */
    private ArrayList<String> filterNames = new ArrayList<String>();
    private ArrayList<Integer> filterIds = new ArrayList<Integer>();
    @BindView(R.id.goodscategory_topview)
    TelnoTixTopView goodscategoryTopview;
    @BindView(R.id.tv_filter_name)
    TextView tvFilterName;
    @BindView(R.id.lv_category)
    ListView lvCategory;

    @OnClick(R.id.btn_goods_basicinfo_preview)
    public void onClick(){
        // An existing goods item keeps its other fields and gets only its merchant category
        // updated; onRequestResult handles the reply. Without a goods item, the ids go as string
        // extras to the basic-info screen. finish only marks this activity to close, so the
        // startActivity below still runs.
        if(goodsDetail!=null){
            goodsPresenter.updateGoods(goodsDetail.getGoods_id(), goodsDetail.getName(), goodsDetail.getCategory_id(), String.valueOf(selectedCategoryId), PriceFormatter.formatPrice(goodsDetail.getShop_price()), goodsDetail.getStock(),"goods_image","");
        }else
        {
            finish();
            Intent intent = new Intent(this, GoodsBasicInfoActivity.class);
            intent.putExtra("category_id",String.valueOf(categoryId));
            intent.putExtra("merchant_category_id",String.valueOf(selectedCategoryId));
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_category);
        ButterKnife.bind(this);
        initTopView();
        // The adapter is created here, before loadCategories, because onRequestResult notifies it when
        // the list arrives.
        initCategoryList();
        goodsPresenter = new GoodsPresenter(this);
        goodsPresenter.addResponseListener(this);
        categoryPresenter = new CategoryPresenter(this);
        categoryPresenter.addResponseListener(this);
        categoryPresenter.loadCategories();
    }

    private void initCategoryList() {
        filterNames.add(context.getString(R.string.filter_all));
        filterIds.add(0);
        if (merchantCategories != null && merchantCategories.size() > 0) {
            // Example: chain ids 1, 5, 9, where 9's parent is 5, give breadcrumb ids 0, 1, 5; the
            // level under 5 is shown first and 9 is selected. A one-entry chain adds nothing to
            // the breadcrumb and only sets the parent and the selection.
            for (int i = 0; i < merchantCategories.size()-1; i++) {
                filterNames.add(merchantCategories.get(i).getCat_name());
                filterIds.add(merchantCategories.get(i).getCat_id());
            }
            parentCategoryId = merchantCategories.get(merchantCategories.size() - 1).getParent_id();
            selectedCategoryId = merchantCategories.get(merchantCategories.size() - 1).getCat_id();
        }
        categoryAdapter = new CategoryAdapter(visibleCategories, GoodsMerchantCategoryActivity.this);
        lvCategory.setAdapter(categoryAdapter);
        lvCategory.setLayoutAnimation(AnimationHelper.createLayoutAnimation(GoodsMerchantCategoryActivity.this, 1001));
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CATEGORY category = categoryAdapter.getCategory(position);
                // The tapped child view decides the action: the name selects the category, and the
                // right-hand area opens the category's children.
                switch (view.getId()) {
                    case R.id.filter_name:
                        selectedCategoryId = category.getCat_id();
                        markSelectedCategory();
                        categoryAdapter.notifyDataSetChanged();
                        break;
                    case R.id.ll_right_filter:
                        // Drilling in pushes the tapped category, so it becomes the parent whose
                        // children are listed; a category without children gives an empty list.
                        filterIds.add(category.getCat_id());
                        filterNames.add(category.getCat_name());
                        tvFilterName.setText(buildFilterPath());
                        visibleCategories.clear();
                        for (int i = 0; i < categoryPresenter.categories.size(); i++) {
                            if (categoryPresenter.categories.get(i).getParent_id() == category.getCat_id()) {
                                visibleCategories.add(categoryPresenter.categories.get(i));
                            }
                        }

                        lvCategory.setLayoutAnimation(AnimationHelper.createLayoutAnimation(GoodsMerchantCategoryActivity.this, 1001));
                        categoryAdapter.notifyDataSetChanged();
                        break;

                }


            }
        });

    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        goodsDetail = (GOODSDETAIL) intent.getSerializableExtra("goods");
        categoryId = intent.getIntExtra("category_id", 0);
        if(goodsDetail!=null){
            merchantCategories = goodsDetail.getMerchant_category();
        }
    }

    @Override
    public void initTopView() {
        super.initTopView();
        goodscategoryTopview.setLeftBackImage(R.drawable.header_back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        goodscategoryTopview.setTitleText(R.string.sk_goods_merchant_category);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and goes up one level, the same as the header arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void navigateBack() {
        // A size of 1 means only the root "all" entry remains, so back leaves the screen instead
        // of popping it.
        if (filterIds.size() == 1) {
            finish();
        } else {
            // With an int argument, ArrayList.remove picks the index overload, so these calls pop
            // the last element rather than removing a matching value.
            filterNames.remove(filterNames.size() - 1);
            filterIds.remove(filterIds.size() - 1);
            tvFilterName.setText(buildFilterPath());
            visibleCategories.clear();
            // After the pop, the new top id is the parent of the level to show.
            for (int i = 0; i < categoryPresenter.categories.size(); i++) {
                if (categoryPresenter.categories.get(i).getParent_id() == filterIds.get(filterIds.size() - 1)) {
                    visibleCategories.add(categoryPresenter.categories.get(i));
                }
            }
            // Passes a different animation argument than the drill-down path.
            lvCategory.setLayoutAnimation(AnimationHelper.createLayoutAnimation(GoodsMerchantCategoryActivity.this, 1002));
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void markSelectedCategory() {
        // Marks as chosen only the row whose id equals selectedCategoryId and clears the flag on
        // all others. If that row is on this level, its name is appended to the path text, for
        // example All>Food>Fruit; otherwise the text is left unchanged.
        for (int i = 0; i < visibleCategories.size(); i++) {
            if (visibleCategories.get(i).getCat_id() == selectedCategoryId) {
                String itemPath = buildFilterPath() + ">" + visibleCategories.get(i).getCat_name();
                tvFilterName.setText(itemPath);
                visibleCategories.get(i).setChoose(true);
            } else {
                visibleCategories.get(i).setChoose(false);
            }
        }

    }

    private String buildFilterPath() {
        StringBuilder filterValue = new StringBuilder();
        // Joins the names with ">" and drops the trailing separator, so All and Food give
        // All>Food; an empty stack gives an empty string.
        for (int i = 0; i < filterNames.size(); i++) {
            filterValue.append(filterNames.get(i));
            filterValue.append(">");
        }
        if (filterNames.size() > 0) {
            filterValue.deleteCharAt(filterValue.length() - 1);
        }
        return filterValue.toString();
    }

    @Override
    public void onRequestResult(String act, String err_msg, ApiResult responseObj) {
        switch (act) {
            case "admin/goods/merchant/category/list":
                // Shows the starting level under parentCategoryId, then marks the preselected
                // category within it.
                if (responseObj.getSucceed() == 1) {
                    visibleCategories.clear();
                    for (int j = 0; j < categoryPresenter.categories.size(); j++) {
                        if (categoryPresenter.categories.get(j).getParent_id() == parentCategoryId) {
                            visibleCategories.add(categoryPresenter.categories.get(j));
                        }
                    }
                    markSelectedCategory();
                    categoryAdapter.notifyDataSetChanged();
                }else{
                    MessageDialog messageDialog = new MessageDialog(this, responseObj.getErrorDesc());
                    messageDialog.show();
                }
                break;

            case "admin/goods/update":
                // A successful update reports RESULT_OK to the caller and closes; a failure shows
                // the server's error text instead.
                if (responseObj.getSucceed() == 1){
                    setResult(RESULT_OK);
                    finish();
                }else{
                    MessageDialog messageDialog = new MessageDialog(this, responseObj.getErrorDesc());
                    messageDialog.show();
                }
                break;
        }
    }
}
