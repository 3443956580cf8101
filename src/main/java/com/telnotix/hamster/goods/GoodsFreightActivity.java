/*
 * Lets the user choose how shipping is set for a goods item and passes that choice back to the
 * caller. Each option opens its own screen: FixedModularActivity with request code 10002 or
 * FreightModularActivity with 10001, both receiving the goods_id and related extras received by
 * this screen. When either returns RESULT_OK, this activity sets a "setupType" extra, returns
 * RESULT_OK and finishes. Cancelled results leave it open.
 */
package com.telnotix.hamster.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.activity.FixedModularActivity;
import com.telnotix.hamster.activity.FreightModularActivity;
import com.telnotix.util.Logger;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * 商品运费设置界面
 */
public class GoodsFreightActivity extends BaseActivity {
    @BindView(R.id.ll_goods_fixed)
    LinearLayout ll_goods_fixed;
    @BindView(R.id.ll_goods_freight)
    LinearLayout ll_goods_freight;
    @BindView(R.id.goodsfreight_topview)
    TelnoTixTopView goodsfreight_topview;

    private String goodsId, goodsShippingFee;
    private String ruId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_freight);
        // Binding must follow setContentView so that the ids resolve in this layout; the view
        // fields are usable only after this call.
        ButterKnife.bind(this);

        // Extras are read without defaults, so each may be null and is forwarded as it is.
        goodsId = getIntent().getStringExtra("goods_id");
        goodsShippingFee = getIntent().getStringExtra("goods_shipping_fee");
        ruId = getIntent().getStringExtra("ru_id");

        ll_goods_fixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsFreightActivity.this, FixedModularActivity.class);
                intent.putExtra("goods_id", goodsId);
                intent.putExtra("goods_shipping_fee", goodsShippingFee);
                // The request code 10002 is what onActivityResult matches to treat the result as a
                // fixed-fee choice.
                startActivityForResult(intent, 10002);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
        ll_goods_freight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsFreightActivity.this, FreightModularActivity.class);
                intent.putExtra("ru_id", ruId);
                intent.putExtra("goods_id", goodsId);
                startActivityForResult(intent, 10001);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
        initTopView();
    }

    @Override
    public void initTopView() {
        goodsfreight_topview.setLeftBackImage(R.drawable.header_back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goodsfreight_topview.setTitleText(R.string.sk_goodsdetail_freight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("===setupType=1="+requestCode);
        // The fixed option ignores the returned intent and always reports the label "固定模板" as
        // setupType.
        if (requestCode ==  10002 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("setupType", "固定模板");
            setResult(RESULT_OK, intent);
            finish();
        }else if(requestCode ==  10001 && resultCode == RESULT_OK){
            // For the template option, an OK result without data leaves the screen open; otherwise
            // Template_name, which may be null, is passed on as setupType.
            if (data != null) {
                String setupType = data.getStringExtra("Template_name");
                Logger.debug("===setupType=1111="+requestCode);
                Intent intent = new Intent();
                intent.putExtra("setupType", setupType);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }
}
