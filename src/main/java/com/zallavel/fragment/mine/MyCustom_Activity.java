/*
 * Loads the signed-in user's custom-trip orders once, on creation, and shows them in a
 * RecyclerView. When the list is empty or the request fails, it shows a message in tvEmpty
 * instead. doNetWork sends a GET through OKHttpHelper, and the two callbacks turn the reply into a
 * Message for MyHandler. MyHandler hands the message to postUI, which is the only place the views
 * change. onDestroy drops queued messages and ends the helper before releasing it.
 */
package com.zallavel.fragment.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallavel.R;
import com.zallavel.adapter.RecyclerMyCustom_Adapter;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.tools.infos.MycustomList_Info;
import com.zallavel.views.CustomTopView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的定制: the user's custom-trip orders; RecyclerMyCustom_Adapter opens a row's detail or its
 * silk bag.
 */
public class MyCustom_Activity extends Activity implements OKHttpHelper.OkHttpListener {

    private RecyclerView mRecycler;
    private TextView tvEmpty;
    private OKHttpHelper<MyCustom_Activity> okHttpHelper;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main thread's Looper.
     */
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_my_custom);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_mycustom);
        topView.setTitleText("我的定制");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        mRecycler = (RecyclerView) findViewById(R.id.recycler_mycustom);
        MyTools.setRecyclerLin(this, mRecycler);
        tvEmpty = (TextView) findViewById(R.id.tv_mycustom_empty);
        doNetWork();
    }

    /**
     * The helper is created lazily and reused. The URL is the list endpoint with MyTools' user id
     * and token text appended, and the tag 1 comes back to the callbacks, which do not read it.
     */
    private void doNetWork() {
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        okHttpHelper.doGet(UrlTools.get_mycustom_list + MyTools.userIdAndToken2(this), this, 1);
    }

    // result: [MycustomList_Info]
    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        try {
            // A missing or non-array "result" throws JSONException, and the catch then shows the
            // same empty message as an empty list.
            JSONArray array = result.getJSONArray("result");
            List<MycustomList_Info> infos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into text and mapped by Gson onto a
                // MycustomList_Info.
                infos.add(new Gson().fromJson(array.getJSONObject(i).toString(), MycustomList_Info.class));
            }
            // An empty array is sent as NET_NULL so the empty text shows instead of a blank list;
            // for example, 3 elements give NET_OK with the 3-item list as obj.
            handler.sendMessage(handler.obtainMessage(infos.isEmpty() ? MyConstant.NET_NULL : MyConstant.NET_OK, infos));
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MyConstant.NET_NULL);
        }
    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        // The error text e is not shown; any failure shows the generic net_err string.
        handler.sendEmptyMessage(MyConstant.NET_FALSE);
    }

    @SuppressWarnings("unchecked")
    private void postUI(Message msg) {
        switch (msg.what) {
            case MyConstant.NET_OK:
                // The cast matches what onPostOk puts into obj for NET_OK.
                mRecycler.setAdapter(new RecyclerMyCustom_Adapter(this, (List<MycustomList_Info>) msg.obj));
                break;
            case MyConstant.NET_NULL:
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText("暂无定制订单");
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
        // Removes results still queued so postUI does not run for a destroyed screen, then ends
        // and releases the helper.
        handler.removeCallbacksAndMessages(null);
        if (okHttpHelper != null) {
            okHttpHelper.onPageEnding();
            okHttpHelper = null;
        }
    }

    private static final class MyHandler extends Handler {
        private WeakReference<MyCustom_Activity> mActivity;

        MyHandler(MyCustom_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference lets the activity be collected while a message waits in the
            // queue; such a message is then ignored.
            if (mActivity.get() != null) {
                mActivity.get().postUI(msg);
            }
        }
    }
}
