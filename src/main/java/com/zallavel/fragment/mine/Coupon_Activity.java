/*
 * Loads the user's coupons once on creation and lists them, or shows an empty or error text.
 * onPostOk turns the result array into JSON objects and posts them to MyHandler, and postUI then
 * builds the list adapter. The helper and any pending messages are released in onDestroy.
 */
package com.zallavel.fragment.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.views.CustomTopView;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券: the user's coupons.
 */
public class Coupon_Activity extends Activity implements OKHttpHelper.OkHttpListener {

    private ListView mListView;
    private TextView tvEmpty;
    private List<JSONObject> mInfos = new ArrayList<>();
    private OKHttpHelper<Coupon_Activity> okHttpHelper;
    /**
     * Created with the activity, so it delivers postUI on the thread that constructed the
     * activity.
     */
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_coupon);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_coupon);
        topView.setTitleText("优惠券");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list_coupon);
        tvEmpty = (TextView) findViewById(R.id.tv_coupon_empty);
        doNetWork();
    }

    private void doNetWork() {
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        // Tag 1 is not checked by the callbacks.
        okHttpHelper.doGet(UrlTools.get_coupon_list + MyTools.userIdAndToken2(this), this, 1);
    }

    // result: [{couponId, name, amount, minFee, validTime, state (0 可用 1 已使用 2 已过期)}]
    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        try {
            JSONArray array = result.getJSONArray("result");
            List<JSONObject> infos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                infos.add(array.getJSONObject(i));
            }
            // No coupons is reported as NET_NULL, which shows the empty text.
            handler.sendMessage(handler.obtainMessage(infos.isEmpty() ? MyConstant.NET_NULL : MyConstant.NET_OK, infos));
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing or malformed result array also counts as no coupons.
            handler.sendEmptyMessage(MyConstant.NET_NULL);
        }
    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        // The server message is dropped; the generic network error string is shown.
        handler.sendEmptyMessage(MyConstant.NET_FALSE);
    }

    @SuppressWarnings("unchecked")
    private void postUI(Message msg) {
        switch (msg.what) {
            case MyConstant.NET_OK:
                // The list built in onPostOk arrives as msg.obj and replaces mInfos before the
                // adapter is created.
                mInfos = (List<JSONObject>) msg.obj;
                setListView();
                break;
            case MyConstant.NET_NULL:
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText("暂无优惠券");
                break;
            case MyConstant.NET_FALSE:
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(R.string.net_err);
                break;
            default:
                break;
        }
    }

    private void setListView() {
        mListView.setAdapter(new CommonAdapter<JSONObject>(this, R.layout.item_coupon, mInfos) {
            @Override
            public void convert(ViewHolder holder, JSONObject info) {
                ((TextView) holder.getView(R.id.tvItem_coupon_amount)).setText("¥" + info.optString("amount"));
                ((TextView) holder.getView(R.id.tvItem_coupon_name)).setText(info.optString("name"));
                // A positive minFee reads as a threshold: minFee "100" gives "满100元可用". A zero,
                // missing or non-numeric field gives "无门槛".
                String limit = info.optDouble("minFee", 0) > 0 ? "满" + info.optString("minFee") + "元可用" : "无门槛";
                // A state of 1 or 2 appends a status word; 0, any other value or a missing field
                // appends nothing.
                int state = info.optInt("state");
                String stateText = state == 1 ? "  已使用" : state == 2 ? "  已过期" : "";
                ((TextView) holder.getView(R.id.tvItem_coupon_desc)).setText(limit + "  有效期至" + info.optString("validTime") + stateText);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages first keeps postUI from running on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (okHttpHelper != null) {
            okHttpHelper.onPageEnding();
            okHttpHelper = null;
        }
    }

    /**
     * Reaches the activity only through a weak reference and ignores messages once it is gone.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<Coupon_Activity> mActivity;

        MyHandler(Coupon_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() != null) {
                mActivity.get().postUI(msg);
            }
        }
    }
}
