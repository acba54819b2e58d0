/*
 * Base screen for a UnionPay payment. onCreate sends the order request, and onPostOk or
 * onPostFalse turns the reply into a NET_OK or NET_FALSE message. The handler then either calls
 * the subclass's doStartUnionPayPlugin or shows a failure text. Subclasses supply the plugin
 * launch and fill the guide text; tn and guideId carry state between the steps.
 */
package com.zallavel.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.fragment.homepage.PaySecess_Activity;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.views.CustomTopView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：银联支付。按订单（extra "orderCode"）向服务器获取交易流水号 tn，再由子类调起支付控件，
 * 控件在 onActivityResult 中以 "pay_result" 返回结果（success / fail / cancel）
 */
public abstract class BaseActivity extends Activity implements OKHttpHelper.OkHttpListener {

    private TextView tvResult;
    /**
     * Starts empty and is replaced only on a successful parse. NET_OK is sent only after that
     * assignment, so the plugin is never launched with the empty value.
     */
    private String tn = "";
    private int guideId;
    private OKHttpHelper<BaseActivity> okHttpHelper;
    /**
     * Created in a field initializer while the Activity is constructed, so it is bound to the main
     * thread's looper and its messages run there.
     */
    private final MyHandler handler = new MyHandler(this);

    public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

    public abstract void updateTextView(TextView tv);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_unionpay);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_unionpay);
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        updateTextView((TextView) findViewById(R.id.tv_unionpay_guide));
        tvResult = (TextView) findViewById(R.id.tv_unionpay_result);
        tvResult.setText("正在获取交易流水号…");
        // Defaults to 0 when the extra is missing; it is only forwarded to the success screen.
        guideId = getIntent().getIntExtra("guideId", 0);
        okHttpHelper = new OKHttpHelper<>(this);
        // A missing orderCode extra is concatenated as the text null; the tag 1 is not checked by
        // either callback.
        okHttpHelper.doGet(UrlTools.unionpay + "?orderCode=" + getIntent().getStringExtra("orderCode") + MyTools.userIdAndToken(this), this, 1);
    }

    @Override
    public void onPostOk(String url, JSONObject object, int tag) {
        try {
            // A reply without result or tn throws JSONException and is reported the same way as a
            // network failure.
            tn = object.getJSONObject("result").getString("tn");
            handler.sendEmptyMessage(MyConstant.NET_OK);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MyConstant.NET_FALSE);
        }
    }

    @Override
    public void onPostFalse(String url, String msg, int tag) {
        handler.sendEmptyMessage(MyConstant.NET_FALSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are ignored and only the pay_result extra decides; a missing
        // or unknown value leaves the screen unchanged.
        if (data == null) return;
        String payResult = data.getStringExtra("pay_result");
        if ("success".equalsIgnoreCase(payResult)) {
            Intent intent = new Intent(this, PaySecess_Activity.class);
            intent.putExtra("guideId", guideId);
            startActivity(intent);
            // Finishing keeps Back from returning to this payment screen after a success.
            finish();
        } else if ("fail".equalsIgnoreCase(payResult)) {
            tvResult.setText("支付失败，订单未支付");
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            tvResult.setText("用户取消了支付，订单未支付");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops a late NET_OK from launching the plugin after the screen
        // is gone.
        handler.removeCallbacksAndMessages(null);
        okHttpHelper.onPageEnding();
    }

    /**
     * Static, holding the activity through a WeakReference, so a queued message does not keep a
     * destroyed activity alive; a cleared reference makes the message a no-op.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;

        MyHandler(BaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MyConstant.NET_OK:
                        activity.tvResult.setText("正在调起银联支付…");
                        activity.doStartUnionPayPlugin(activity, activity.tn, UrlTools.mMode);
                        break;
                    case MyConstant.NET_FALSE:
                        activity.tvResult.setText("获取交易流水号失败，订单未支付");
                        break;
                }
            }
        }
    }
}
