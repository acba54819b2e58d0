/*
 * Shows one custom order, identified by the customId extra. onCreate starts two GETs through the
 * same helper, one for the order details and one for its flights, told apart by tag. Each result
 * goes to a Handler as NET_OK (raw JSON) or NET_OK2 (a parsed PlaneOrder_Info), and postUI fills
 * either the text views or the flight list. Only a failed detail request shows the error text.
 */
package com.zallavel.fragment.custom;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallavel.R;
import com.zallavel.adapter.RecyclerPlaneorder_Adapter;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.tools.infos.PlaneOrder_Info;
import com.zallavel.views.CustomTopView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制详情 (customId): the custom order's details and its flight legs.
 */
public class Mycustom_detail_Activity extends Activity implements OKHttpHelper.OkHttpListener {

    /**
     * Tags passed to doGet and handed back to the callbacks, which use them to tell the two
     * responses apart.
     */
    private static final int TAG_DETAIL = 1;
    private static final int TAG_PLANE = 2;

    private int customId;
    private TextView tvTitle, tvInfo, tvEmpty;
    private RecyclerView recyclerPlane;
    private OKHttpHelper<Mycustom_detail_Activity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_mycustom_detail);
        // A missing extra gives 0, which is still sent as customId=0.
        customId = getIntent().getIntExtra("customId", 0);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_mycustomDetail);
        topView.setTitleText("定制详情");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_mycustomDetail_title);
        tvInfo = (TextView) findViewById(R.id.tv_mycustomDetail_info);
        tvEmpty = (TextView) findViewById(R.id.tv_mycustomDetail_empty);
        recyclerPlane = (RecyclerView) findViewById(R.id.recycler_mycustomDetail_plane);
        MyTools.setRecyclerLin(this, recyclerPlane);
        // Both requests go out at once and may return in either order; each one updates its own
        // views.
        doNetWork(TAG_DETAIL);
        doNetWork(TAG_PLANE);
    }

    private void doNetWork(int tag) {
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        // For example, customId 12 gives get_mycustom_detail + "?customId=12", followed by
        // whatever userIdAndToken appends.
        String url = (tag == TAG_DETAIL ? UrlTools.get_mycustom_detail : UrlTools.get_mycustom_orderdetail_plane)
                + "?customId=" + customId + MyTools.userIdAndToken(this);
        okHttpHelper.doGet(url, this, tag);
    }

    // getCustomOrderDetail.do?customId= → result: {customId, title, dealState, destination, days, people, budget, createTime (ms)}
    // getOrderCustomOfFlight.do?customId= → result: PlaneOrder_Info
    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        try {
            // A missing or non-object result is only logged and no message is posted, so the
            // screen stays blank with no error shown.
            JSONObject obj = result.getJSONObject("result");
            if (tag == TAG_DETAIL) {
                handler.sendMessage(handler.obtainMessage(MyConstant.NET_OK, obj));
            } else {
                // Gson parsing happens before the handoff, so postUI receives a ready object.
                handler.sendMessage(handler.obtainMessage(MyConstant.NET_OK2, new Gson().fromJson(obj.toString(), PlaneOrder_Info.class)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        // A failed flight request is ignored and leaves the flight list empty.
        if (tag == TAG_DETAIL) {
            handler.sendEmptyMessage(MyConstant.NET_FALSE);
        }
    }

    private void postUI(Message msg) {
        switch (msg.what) {
            case MyConstant.NET_OK:
                JSONObject obj = (JSONObject) msg.obj;
                tvTitle.setText(obj.optString("title"));
                String state = "";
                int dealState = obj.optInt("dealState");
                // dealState 0, 1 and 2 show 定制中, 3 shows 已完成, and 4 shows 已关闭. Any other value,
                // including a missing one (optInt gives 0), is handled by these branches or leaves
                // the state blank.
                if (dealState == 0 || dealState == 1 || dealState == 2) {
                    state = "定制中";
                } else if (dealState == 3) {
                    state = "已完成";
                } else if (dealState == 4) {
                    state = "已关闭";
                }
                // optString turns missing fields into empty strings, so a missing days gives
                // "天数：天". createTime is read as a long and formatted by MyTools.initDate as
                // yyyy-MM-dd.
                tvInfo.setText("状态：" + state + "\n目的地：" + obj.optString("destination")
                        + "\n天数：" + obj.optString("days") + "天\n人数：" + obj.optString("people")
                        + "人\n预算：" + obj.optString("budget") + "元\n提交时间：" + MyTools.initDate("yyyy-MM-dd", obj.optLong("createTime")));
                break;
            case MyConstant.NET_OK2:
                recyclerPlane.setAdapter(new RecyclerPlaneorder_Adapter(((PlaneOrder_Info) msg.obj).getCustomItemFlightRspList()));
                break;
            case MyConstant.NET_FALSE:
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(R.string.net_err);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages so postUI never runs after destroy, then lets the helper end its
        // page work and drops it.
        handler.removeCallbacksAndMessages(null);
        if (okHttpHelper != null) {
            okHttpHelper.onPageEnding();
            okHttpHelper = null;
        }
    }

    /**
     * Static with a weak reference, so a queued response does not keep a finished activity alive.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<Mycustom_detail_Activity> mActivity;

        MyHandler(Mycustom_detail_Activity activity) {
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
