/*
 * Lists a merchant's shipping templates and saves the chosen one as a goods item's shipping
 * setting. onCreate reads the merchant and goods ids from the intent and asks GoodsManager for the
 * template list. The answer arrives in onRequestResult, which shows the manager's properties list.
 * Tapping a row marks it and records its id and name, and the confirm button sends the setting
 * only once an id is recorded. A successful save returns the template name through the activity
 * result and closes the screen.
 */
package com.telnotix.hamster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.component.favourable.GoodsManager;
import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.hamster.adapter.FreightTemplateAdapter;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.PROPERTY;
import com.telnotix.util.StatusBarUtil;
import com.telnotix.util.Logger;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

public class FreightModularActivity extends BaseActivity implements ApiCallback{
    @BindView(R.id.freight_topview)
    TelnoTixTopView freight_topview;
    @BindView(R.id.freight_list)
    ListView freight_list;
    @BindView(R.id.freight_login)
    Button freight_login;
    private String merchantId;
    private String goodsId;
    private GoodsManager freightRequest;
    /**
     * Rows currently shown: first the manager's own list, then the marked copy built on each tap.
     */
    private ArrayList<PROPERTY> templateList = new ArrayList<PROPERTY>();
    private ArrayList<PROPERTY> tempList = new ArrayList<PROPERTY>();
    private FreightTemplateAdapter templateAdapter;
    /**
     * Set only by a row tap. The confirm button checks the id before saving, and the save answer
     * returns the name.
     */
    private String selectedTemplateId;
    private String selectedTemplateName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_freight_modular);
        // Fills the annotated view fields. It must run after setContentView and before anything
        // below touches those fields.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this, true, this.resources.getColor(cn.itguy.zxingportrait.R.color.white));
        merchantId =  getIntent().getStringExtra("ru_id");
        goodsId = getIntent().getStringExtra("goods_id");
        initTopView();
        freightRequest = new GoodsManager( this );
        freightRequest.addResponseListener( this );
        // Only requests the list; rows appear when onRequestResult receives the template list
        // answer.
        freightRequest.loadShippingTemplates(this.merchantId);
        freight_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Logger.debug("===0000="+freightRequest.properties.size());
                tempList.clear();
                // Builds a fresh copy of the manager's templates with only the tapped index
                // flagged. For example, tapping row 1 of three gives flags false, true, false. Row
                // index and copy index agree because every adapter shown is built from the
                // manager's list in the same order.
                for (int j = 0;j < freightRequest.properties.size(); j++){
                    PROPERTY item = new PROPERTY();
                    item.setTemplate_id(freightRequest.properties.get(j).getTemplate_id());
                    item.setTemplate_name(freightRequest.properties.get(j).getTemplate_name());
                    if (j == i){
                        item.setIstype(true);
                    }else {
                        item.setIstype(false);
                    }
                    tempList.add(item);
                }
                Logger.debug("===0001="+tempList.size());
                templateList = tempList;
                Logger.debug("===0001="+templateList.size());
                for (int o =0;o<templateList.size();o++){
                    Logger.debug("===0002="+templateList.get(o).istype());
                }
                // A new adapter is set so the list redraws with the new flags.
                templateAdapter = new FreightTemplateAdapter(FreightModularActivity.this,templateList);
                freight_list.setAdapter(templateAdapter);

                selectedTemplateId = templateList.get(i).getTemplate_id();
                selectedTemplateName = templateList.get(i).getTemplate_name();
            }
        });
        freight_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a row is tapped the id is null, so a message dialog is shown instead of
                // sending a request.
                if (!TextUtils.isEmpty(selectedTemplateId)){
                    // Sends the chosen template id for this goods item, with customize in both
                    // preceding arguments. The answer returns under the shipping setting URL.
                    freightRequest.updateShippingSetting(goodsId,"customize","customize", selectedTemplateId);
                }else {
                    new MessageDialog(FreightModularActivity.this, "请选择运费模板").show();
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            }
        });
    }

    @Override
    public void initTopView() {
        freight_topview.setLeftBackImage(R.drawable.header_back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        freight_topview.setTitleText(R.string.sk_modular_freight);
    }

    @Override
    public void onRequestResult(String url, String message, ApiResult apiResult) {
        // Answers are told apart by request URL; any other URL is ignored.
        switch (url){
            case "admin/merchant/shipping/template/list" ://获取运费模版
                if (apiResult.getSucceed() == 1) {
                    // Shows the manager's own list directly, so the first tap copies from these
                    // same entries.
                    templateList = freightRequest.properties ;
                    templateAdapter = new FreightTemplateAdapter(this,templateList);
                    freight_list.setAdapter(templateAdapter);

                } else {
                    new MessageDialog(this, apiResult.getErrorDesc()).show();
                }
                break;

            case "admin/goods/shipping/setting" ://修改商品运费模版
                if (apiResult.getSucceed() == 1) {
                    Logger.debug("===setupType=0=" + selectedTemplateName);

                    // The result intent carries the template name under Template_name for the
                    // calling screen.
                    Intent toGoodsdetailintent = new Intent();
                    toGoodsdetailintent.putExtra("Template_name", selectedTemplateName);
                    setResult(RESULT_OK, toGoodsdetailintent);
                    finish();

                } else {
                    MessageDialog dialog1 = new MessageDialog(this, apiResult.getErrorDesc());
                    dialog1.show();
                }
                break;
        }
    }
}
