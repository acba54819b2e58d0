/*
 * Shows the order code and fee passed in. A tap on the UnionPay row starts JARActivity with the
 * order code and guide id. This screen does not finish when payment starts, so back from the
 * payment screen returns here.
 */
package com.zallavel.fragment.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyTools;
import com.zallavel.unionpay.JARActivity;
import com.zallavel.views.CustomTopView;

/**
 * 说明：选择支付方式（extra "orderCode"、"guideId"、"totalFee"）
 */
public class PayType_Activity extends Activity implements View.OnClickListener {

    private String orderCode;
    private String totalFee;
    private int guideId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_pay_type);
        orderCode = getIntent().getStringExtra("orderCode");
        totalFee = getIntent().getStringExtra("totalFee");
        // Defaults to 0 when missing and is forwarded unchanged to JARActivity.
        guideId = getIntent().getIntExtra("guideId", 0);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_paytype);
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_paytype_orderCode)).setText("订单编号：" + orderCode);
        ((TextView) findViewById(R.id.tv_paytype_fee)).setText("￥" + totalFee);
        findViewById(R.id.lin_paytype_unionpay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_paytype_unionpay://银联支付
                Intent intent = new Intent(this, JARActivity.class);
                intent.putExtra("orderCode", orderCode);
                // totalFee is not forwarded; only the order code and guide id reach the payment
                // screen.
                intent.putExtra("guideId", guideId);
                startActivity(intent);
                break;
        }
    }
}
