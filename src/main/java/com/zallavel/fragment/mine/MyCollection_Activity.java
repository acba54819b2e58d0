/*
 * Lists the user's collected guides and lets each one be removed. One helper sends two kinds of
 * request, told apart by tag: TAG_LIST loads the list and TAG_DELETE removes one guide. onPostOk
 * and onPostFalse turn each reply into its own message code for postUI. A successful delete shows
 * a toast and starts a fresh TAG_LIST load, so the shown list always comes from the server rather
 * than being edited locally.
 */
package com.zallavel.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.fragment.homepage.GuideHome_Activity;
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
 * 我的收藏: the collected guides; a tap opens the guide's home page, "删除" removes the guide
 * from the collection and reloads the list.
 */
public class MyCollection_Activity extends Activity implements OKHttpHelper.OkHttpListener {

    /**
     * Request tags passed to doGet and handed back to the callbacks, where they decide how a reply
     * is handled.
     */
    private static final int TAG_LIST = 1;
    private static final int TAG_DELETE = 2;

    private ListView mListView;
    private TextView tvEmpty;
    private List<JSONObject> mInfos = new ArrayList<>();
    private OKHttpHelper<MyCollection_Activity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_my_collection);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_mycollection);
        topView.setTitleText("我的收藏");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list_mycollection);
        tvEmpty = (TextView) findViewById(R.id.tv_mycollection_empty);
        doNetWork(TAG_LIST, 0);
    }

    /**
     * guideId is used only for TAG_DELETE; any other tag loads the list.
     */
    private void doNetWork(int tag, int guideId) {
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        if (tag == TAG_LIST) {
            okHttpHelper.doGet(UrlTools.query_collection_list + MyTools.userIdAndToken2(this), this, tag);
        } else {
            // The delete URL starts its query with guideId and appends the userIdAndToken text
            // after it, whereas the list URL appends userIdAndToken2 directly.
            okHttpHelper.doGet(UrlTools.del_collections + "?guideId=" + guideId + MyTools.userIdAndToken(this), this, tag);
        }
    }

    // getUserCollectionList.do → result: [{guideId, nickname, photo, cityName, tag, star}]
    // deleteUserCollection.do?guideId= → result: {deleted}
    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        // The body of a delete reply is not read; any success becomes NET_OK2.
        if (tag == TAG_DELETE) {
            handler.sendEmptyMessage(MyConstant.NET_OK2);
            return;
        }
        try {
            JSONArray array = result.getJSONArray("result");
            List<JSONObject> infos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                infos.add(array.getJSONObject(i));
            }
            // An empty list is NET_NULL, which is also what follows deleting the last collected
            // guide.
            handler.sendMessage(handler.obtainMessage(infos.isEmpty() ? MyConstant.NET_NULL : MyConstant.NET_OK, infos));
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed result is treated as an empty collection.
            handler.sendEmptyMessage(MyConstant.NET_NULL);
        }
    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        // Failures keep their request kind: delete errors become NET_FALSE2 with the server text,
        // and list errors become NET_FALSE.
        handler.sendMessage(handler.obtainMessage(tag == TAG_DELETE ? MyConstant.NET_FALSE2 : MyConstant.NET_FALSE, e));
    }

    @SuppressWarnings("unchecked")
    private void postUI(Message msg) {
        switch (msg.what) {
            case MyConstant.NET_OK:
                mInfos = (List<JSONObject>) msg.obj;
                tvEmpty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                setListView();
                break;
            case MyConstant.NET_NULL:
                // Hiding the list here clears a list left on screen, e.g. after its last guide is
                // deleted and the reload comes back empty.
                mListView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText("暂无收藏");
                break;
            case MyConstant.NET_FALSE:
                // A failed load leaves the list view's visibility unchanged and shows the error
                // text.
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(R.string.net_err);
                break;
            case MyConstant.NET_OK2:
                MyTools.doToastShort(this, "已取消收藏");
                // Reloads rather than removing the row locally, so the list reflects the server.
                doNetWork(TAG_LIST, 0);
                break;
            case MyConstant.NET_FALSE2:
                // Shows the server's failure text, or a default when none came.
                MyTools.doToastShort(this, msg.obj == null ? "删除失败" : msg.obj.toString());
                break;
            default:
                break;
        }
    }

    private void setListView() {
        mListView.setAdapter(new CommonAdapter<JSONObject>(this, R.layout.item_my_collection, mInfos) {
            @Override
            public void convert(ViewHolder holder, final JSONObject info) {
                ((TextView) holder.getView(R.id.tvItem_collection_name)).setText(info.optString("nickname"));
                ((TextView) holder.getView(R.id.tvItem_collection_desc)).setText(
                        info.optString("cityName") + "  " + info.optString("tag"));
                ImageView ivIcon = holder.getView(R.id.ivItem_collection_icon);
                if (!TextUtils.isEmpty(info.optString("photo"))) {
                    Picasso.with(MyCollection_Activity.this).load(info.optString("photo") + MyTools.qiniu1_150())
                            .placeholder(R.drawable.mine_icon).error(R.drawable.mine_icon).into(ivIcon);
                } else {
                    ivIcon.setImageResource(R.drawable.mine_icon);
                }
                // optInt yields 0 when guideId is missing, and that 0 is then used for both the
                // delete and the guide page.
                final int guideId = info.optInt("guideId");
                holder.getView(R.id.tvItem_collection_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doNetWork(TAG_DELETE, guideId);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the guide's home page with guideId as an int extra.
                        Intent intent = new Intent(MyCollection_Activity.this, GuideHome_Activity.class);
                        intent.putExtra("guideId", guideId);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed first, so a late reply cannot touch the destroyed views.
        handler.removeCallbacksAndMessages(null);
        if (okHttpHelper != null) {
            okHttpHelper.onPageEnding();
            okHttpHelper = null;
        }
    }

    /**
     * Holds a weak reference to the activity; messages that arrive after it is collected are
     * ignored.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<MyCollection_Activity> mActivity;

        MyHandler(MyCollection_Activity activity) {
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
