/*
 * Loads the activity list once on creation and shows it, or shows an empty or error text. Opening
 * the screen first stores a seen flag in shared preferences. onPostOk parses the result array into
 * a list and hands it through MyHandler to postUI, which builds the adapter. Tapping a row opens
 * Invatation_Activity with the row's link followed by the userIdAndToken2 text.
 */
package com.zallavel.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.views.CustomTopView;
import com.zallavel.webview.Invatation_Activity;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动中心: the activity list; a tap opens the activity's page. Opening this list marks the
 * activities as seen, which hides the dots on the Mine tab and its bottom tab.
 */
public class ActiveList_Activity extends Activity implements OKHttpHelper.OkHttpListener {

    private ListView mListView;
    private TextView tvEmpty;
    /**
     * Replaced by each successful load; the adapter is built around this list.
     */
    private List<JSONObject> mInfos = new ArrayList<>();
    private OKHttpHelper<ActiveList_Activity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_active_list);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_activelist);
        topView.setTitleText("活动中心");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list_activelist);
        tvEmpty = (TextView) findViewById(R.id.tv_activelist_empty);
        // Written before the request, so the flag is set even when loading fails.
        getSharedPreferences(MyConstant.shared_start_count, 0).edit()
                .putBoolean(MyConstant.SHARED_KEY_LOOKACTIVE, true).apply();
        doNetWork();
    }

    private void doNetWork() {
        // Created lazily and released in onDestroy.
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        // Tag 1 is the only tag used here, and the callbacks do not check it.
        okHttpHelper.doGet(UrlTools.get_active_list + MyTools.userIdAndToken2(this), this, 1);
    }

    // result: [{activityId, title, picture, linkUrl, startTime, endTime}]
    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        try {
            JSONArray array = result.getJSONArray("result");
            List<JSONObject> infos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                infos.add(array.getJSONObject(i));
            }
            // An empty array is reported as NET_NULL, so the empty text shows instead of an empty
            // list.
            handler.sendMessage(handler.obtainMessage(infos.isEmpty() ? MyConstant.NET_NULL : MyConstant.NET_OK, infos));
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing or malformed result array is treated like an empty list.
            handler.sendEmptyMessage(MyConstant.NET_NULL);
        }
    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        // The error text is dropped; postUI shows the generic network error string.
        handler.sendEmptyMessage(MyConstant.NET_FALSE);
    }

    @SuppressWarnings("unchecked")
    private void postUI(Message msg) {
        switch (msg.what) {
            case MyConstant.NET_OK:
                mInfos = (List<JSONObject>) msg.obj;
                setListView();
                break;
            case MyConstant.NET_NULL:
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText("暂无活动");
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
        // A new adapter is built on each successful load.
        mListView.setAdapter(new CommonAdapter<JSONObject>(this, R.layout.item_active_list, mInfos) {
            @Override
            public void convert(ViewHolder holder, final JSONObject info) {
                ((TextView) holder.getView(R.id.tvItem_active_title)).setText(info.optString("title"));
                ((TextView) holder.getView(R.id.tvItem_active_time)).setText(
                        info.optString("startTime") + " 至 " + info.optString("endTime"));
                ImageView ivPic = holder.getView(R.id.ivItem_active_pic);
                // An empty picture field shows the placeholder without a load; Picasso shows the
                // same placeholder while a picture loads.
                if (info.optString("picture").length() > 0) {
                    Picasso.with(ActiveList_Activity.this).load(info.optString("picture"))
                            .placeholder(R.drawable.placeholder_16_9).into(ivPic);
                } else {
                    ivPic.setImageResource(R.drawable.placeholder_16_9);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActiveList_Activity.this, Invatation_Activity.class);
                        // The page URL is linkUrl followed directly by the userIdAndToken2 text,
                        // with no separator added here.
                        intent.putExtra("url", info.optString("linkUrl") + MyTools.userIdAndToken2(ActiveList_Activity.this));
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped before the helper is released, so no postUI runs after
        // destruction. onPageEnding is called once, and the field is nulled.
        handler.removeCallbacksAndMessages(null);
        if (okHttpHelper != null) {
            okHttpHelper.onPageEnding();
            okHttpHelper = null;
        }
    }

    /**
     * The weak reference lets a finished activity be collected while messages are queued; a
     * collected activity turns the message into a no-op.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<ActiveList_Activity> mActivity;

        MyHandler(ActiveList_Activity activity) {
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
