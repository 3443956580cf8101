/*
 * Screen for acting on one return order. It loads the order's detail through
 * ConfirmComplatePresenter and shows its order number and status label. The user can then confirm
 * shipping the goods or finish the repair, and must enter a remark either way. The return status
 * from the loaded detail decides the title, the button text and which presenter submit runs when
 * the button is pressed. After a successful submit the screen shows the message, sets RESULT_OK
 * and closes; after a failure it only shows the message.
 */
package com.telnotix.hamster.returns.finished;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnotix.component.view.TelnoTixTopView;
import com.telnotix.hamster.activity.BaseActivity;
import com.telnotix.hamster.model.RETURN_DETAIL;
import com.telnotix.util.StatusBarUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;

public class ConfirmComplateActivity extends BaseActivity implements View.OnClickListener, ConfirmComplateView {

    /**
     * Read from the "return_id" extra in initData. The presenter shows a toast and sends nothing
     * when it is empty.
     */
    String returnId;
    @BindView(R.id.confirm_return_aciton_topview)
    TelnoTixTopView topview;
    @BindView(R.id.order_status)
    TextView orderStatus;
    @BindView(R.id.order_sn)
    TextView orderSn;
    @BindView(R.id.remark)
    EditText remark;
    @BindView(R.id.sure_change)
    Button sureChange;
    ConfirmComplateActions presenter;
    /**
     * Set by showDetail and read by onClick to choose the submit. It is null until a detail loads.
     */
    String returnStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(this);
        presenter = new ConfirmComplatePresenter(this, this);
        // The detail arrives later, when the presenter calls showDetail.
        presenter.requestDetail(returnId);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        returnId = intent.getStringExtra("return_id");
    }

    @Override
    public void initView(Context context) {
        // The layout has to be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.act_confirm_return_action);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this, true, resources.getColor(cn.itguy.zxingportrait.R.color.white));
        initTopView();
    }

    @Override
    public void initTopView() {
        super.initTopView();
        topview.setLeftBackImage(R.drawable.header_back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topview.setTitleType(TelnoTixTopView.TitleType.TEXT);
        topview.setTitleText("维修单");
    }

    @Override
    public void showDetail(RETURN_DETAIL returnDetail) {

        returnStatus = returnDetail.getReturn_status();
        // wait_ship and received both switch to shipping the goods, and shipped switches to
        // finishing the repair. Any other status keeps the title and button text as they were.
        if (returnStatus.equals("wait_ship") || returnStatus.equals("received")) {
            topview.setTitleText("寄出商品");
            sureChange.setText("确认寄出");
        } else if (returnStatus.equals("shipped")) {
            topview.setTitleText("维修单");
            sureChange.setText("完成维修");
        }

        orderSn.setText(returnDetail.getOrder().getOrderSn());
        orderStatus.setText(returnDetail.getLabel_return_status());
    }

    @Override
    public void onSubmitSuccess(String message) {
        this.showToast(message);

        Intent intent = new Intent();
        // The empty intent carries no extras. The caller only receives RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSubmitError(String message) {
        this.showToast(message);
    }

    @Override
    @OnClick({R.id.sure_change})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_change:
                // The status from the last loaded detail picks the endpoint. A status outside
                // these three, or none while no detail has loaded, makes the button do nothing.
                if ("wait_ship".equals(returnStatus) || "received".equals(returnStatus)) {
                    presenter.submitDelivery(returnId, remark.getText().toString());
                } else if ("shipped".equals(returnStatus)) {
                    presenter.submitFinished(returnId, remark.getText().toString());
                }

                break;
            default:
                break;
        }
    }
}
