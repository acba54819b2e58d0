/*
 * Fetches the user's orders once and lists them through a CommonAdapter over the raw JSON objects,
 * or shows a message when the list is empty or the request fails. doNetWork sends the GET, and the
 * OKHttpHelper callbacks turn the reply into a Message. MyHandler delivers it to postUI on the
 * main thread, which stores the list in mInfos and builds the adapter. Only visa orders (orderType
 * 2) respond to a tap, opening SendToEmail_Activity with the order's templateId and title.
 * onDestroy drops pending messages and ends the helper.
 */
package com.zallavel.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.fragment.orders.SendToEmail_Activity;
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
 * 我的订单: the user's orders; a visa order opens the e-mail form for its visa materials.
 */
public class MyOrders_Activity extends Activity implements OKHttpHelper.OkHttpListener {

    private ListView mListView;
    private TextView tvEmpty;
    /**
     * Starts empty and is replaced, not appended to, when a list arrives; setListView binds
     * whatever it holds at that moment.
     */
    private List<JSONObject> mInfos = new ArrayList<>();
    private OKHttpHelper<MyOrders_Activity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_my_orders);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_myorders);
        topView.setTitleText("我的订单");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list_myorders);
        tvEmpty = (TextView) findViewById(R.id.tv_myorders_empty);
        doNetWork();
    }

    private void doNetWork() {
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        // The list URL is the endpoint plus MyTools' user id and token text; the tag 1 is returned
        // to the callbacks, which ignore it.
        okHttpHelper.doGet(UrlTools.orders_list + MyTools.userIdAndToken2(this), this, 1);
    }

    // result: [{orderCode, orderType (1 当地人 2 签证), title, startDate, endDate, people, totalFee, stateText, templateId (visa orders)}]
    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        try {
            JSONArray array = result.getJSONArray("result");
            List<JSONObject> infos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Rows stay as JSONObjects and are read later with opt* calls, so a missing field
                // shows as empty text or 0 instead of failing.
                infos.add(array.getJSONObject(i));
            }
            // An empty array becomes NET_NULL, which shows 暂无订单 rather than an empty list.
            handler.sendMessage(handler.obtainMessage(infos.isEmpty() ? MyConstant.NET_NULL : MyConstant.NET_OK, infos));
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply is treated like an empty list, not like a network error.
            handler.sendEmptyMessage(MyConstant.NET_NULL);
        }
    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        // The error text e is dropped; the generic net_err string is shown.
        handler.sendEmptyMessage(MyConstant.NET_FALSE);
    }

    @SuppressWarnings("unchecked")
    private void postUI(Message msg) {
        switch (msg.what) {
            case MyConstant.NET_OK:
                // Must be set before setListView, which passes this field to the adapter.
                mInfos = (List<JSONObject>) msg.obj;
                setListView();
                break;
            case MyConstant.NET_NULL:
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText("暂无订单");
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
        // A new adapter is built on each successful load. convert fills one row from its
        // JSONObject; for example, startDate A, endDate B, people 2 and totalFee 300 give the line
        // "A 至 B  2人  ¥300".
        mListView.setAdapter(new CommonAdapter<JSONObject>(this, R.layout.item_my_orders, mInfos) {
            @Override
            public void convert(ViewHolder holder, final JSONObject info) {
                ((TextView) holder.getView(R.id.tvItem_orders_title)).setText(info.optString("title"));
                ((TextView) holder.getView(R.id.tvItem_orders_state)).setText(info.optString("stateText"));
                ((TextView) holder.getView(R.id.tvItem_orders_desc)).setText(info.optString("startDate") + " 至 "
                        + info.optString("endDate") + "  " + info.optString("people") + "人  ¥" + info.optString("totalFee"));
                // The listener is set again on every bind because list rows are reused; info is
                // the bound row's own object, captured as final.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // optInt returns 0 when orderType is missing, so such rows, like type 1,
                        // ignore the tap.
                        if (info.optInt("orderType") == 2) {
                            Intent intent = new Intent(MyOrders_Activity.this, SendToEmail_Activity.class);
                            // A visa order without templateId still sends 0, the optInt default.
                            intent.putExtra("templateId", info.optInt("templateId"));
                            intent.putExtra("title", info.optString("title"));
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued results so postUI does not touch views after destruction, then ends and
        // releases the helper.
        handler.removeCallbacksAndMessages(null);
        if (okHttpHelper != null) {
            okHttpHelper.onPageEnding();
            okHttpHelper = null;
        }
    }

    private static final class MyHandler extends Handler {
        private WeakReference<MyOrders_Activity> mActivity;

        MyHandler(MyOrders_Activity activity) {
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
