/*
 * Screen shown after a successful or zero-cost order. It offers two exits, the order list or the
 * main screen, and either one finishes this activity so back does not return here.
 */
package com.zallavel.fragment.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavel.MainActivity;
import com.zallavel.R;
import com.zallavel.fragment.mine.MyOrders_Activity;
import com.zallavel.tools.MyTools;
import com.zallavel.views.CustomTopView;

/**
 * 说明：支付成功
 */
public class PaySecess_Activity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_pay_secess);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_paysecess);
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        findViewById(R.id.tv_paysecess_orders).setOnClickListener(this);
        findViewById(R.id.tv_paysecess_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_paysecess_orders://查看订单
                startActivity(new Intent(this, MyOrders_Activity.class));
                finish();
                break;
            case R.id.tv_paysecess_home://返回首页
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the top
                // and removes the activities above it, rather than stacking a new one over the
                // payment flow.
                startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
        }
    }
}
