/*
 * Loads one guide's stories with a single GET and shows each story as a row with text, a picture,
 * or both. The network callback parses the "result" array into MyStoryInfo objects and posts
 * either the list or a failure code to a handler that holds only a weak reference to the activity.
 * The handler is created with the activity on the main looper, so postUI fills the shared stories
 * list and updates the placeholder on the UI thread. Messages still queued are dropped in
 * onDestroy.
 */
package com.zallavel.fragment.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.tools.infos.MyStoryInfo;
import com.zallavel.views.CustomTopView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的故事: all stories of the guide "guideId" from publish/getGuideStory.do, text and picture.
 */
public class LookMyStories_Activity extends AppCompatActivity implements OKHttpHelper.OkHttpListener {

    /**
     * The one list the adapter reads; only postUI adds to it, and it is never cleared.
     */
    private final List<MyStoryInfo> stories = new ArrayList<>();
    private StoryAdapter adapter;
    private TextView tvPlaceholder;
    /**
     * Row picture width in pixels: the screen width minus 24dp as converted by MyTools.dip2px. For
     * example, a 1080px screen with dip2px returning 72 gives 1008.
     */
    private int picWidth;
    private OKHttpHelper<LookMyStories_Activity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_look_my_stories);
        // Defaults to 0 when the extra is absent, and 0 is then sent as the guideId query value.
        int guideId = getIntent().getIntExtra("guideId", 0);
        picWidth = MyTools.getScreenWith(this) - MyTools.dip2px(24, this);

        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_lookMyStories);
        topView.setTitleText("TA的故事");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        tvPlaceholder = (TextView) findViewById(R.id.tv_lookMyStories_placeholder);
        ListView listStory = (ListView) findViewById(R.id.list_lookMyStories);
        adapter = new StoryAdapter();
        listStory.setAdapter(adapter);

        okHttpHelper = new OKHttpHelper<>(this);
        // Tag 1 is returned to the callbacks, but they ignore it because this screen makes only
        // one request.
        okHttpHelper.doGet(UrlTools.get_guide_stories + "?guideId=" + guideId, this, 1);
    }

    @Override
    public void onPostOk(String url, JSONObject object, int tag) {
        // Parsing into a local list first means a JSON error partway through sends only NET_FALSE,
        // so no partial list reaches the adapter.
        List<MyStoryInfo> infos = new ArrayList<>();
        try {
            JSONArray array = object.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                infos.add(new Gson().fromJson(array.getJSONObject(i).toString(), MyStoryInfo.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MyConstant.NET_FALSE);
            return;
        }
        // The parsed list travels as msg.obj and is read back with an unchecked cast in postUI.
        handler.sendMessage(handler.obtainMessage(MyConstant.NET_OK, infos));
    }

    @Override
    public void onPostFalse(String url, String msg, int tag) {
        handler.sendEmptyMessage(MyConstant.NET_FALSE);
    }

    /**
     * A success sets the empty-list text and a failure sets the network error text. In either case
     * the placeholder is visible only while no stories are held, so an empty success shows the
     * empty message and a failure shows the error.
     */
    private void postUI(Message msg) {
        if (msg.what == MyConstant.NET_OK) {
            stories.addAll((List<MyStoryInfo>) msg.obj);
            adapter.notifyDataSetChanged();
            tvPlaceholder.setText("TA还没有发布故事");
        } else {
            tvPlaceholder.setText(R.string.net_err);
        }
        tvPlaceholder.setVisibility(stories.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages so they are not delivered to the finished screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, and holds the activity only weakly, so a queued message does not keep the activity
     * reachable. Messages are ignored once the activity has been collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LookMyStories_Activity> mActivity;

        MyHandler(LookMyStories_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                mActivity.get().postUI(msg);
            }
        }
    }

    private class StoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stories.size();
        }

        @Override
        public Object getItem(int i) {
            return stories.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled row but looks up its views on every call. Text and picture are
         * hidden independently when empty, so a row can show either one or both.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_look_my_stories, viewGroup, false);
            }
            MyStoryInfo info = stories.get(i);
            TextView tvDesc = (TextView) view.findViewById(R.id.tvItem_lookMyStories_desc);
            ImageView ivPic = (ImageView) view.findViewById(R.id.ivItem_lookMyStories_pic);
            if (TextUtils.isEmpty(info.getStoryContent())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(info.getStoryContent());
            }
            String pic = info.getStoryImage();
            if (TextUtils.isEmpty(pic)) {
                ivPic.setVisibility(View.GONE);
            } else {
                ivPic.setVisibility(View.VISIBLE);
                // Default 16:9 height: a picWidth of 1008 gives 567.
                int height = picWidth * 9 / 16;
                if (!TextUtils.isEmpty(info.getImageWidth()) && !TextUtils.isEmpty(info.getImageHeight())) {
                    // When both size strings are present, the height follows the image's aspect
                    // ratio. For example, width "800" and height "600" with picWidth 1008 give
                    // 1008*600/800 = 756.
                    height = (int) (picWidth * Float.valueOf(info.getImageHeight()) / Float.valueOf(info.getImageWidth()));
                }
                ivPic.getLayoutParams().height = height;
                // MyTools.qiniu2_w_400() is appended to the picture URL before loading; the same
                // placeholder is shown while loading and on error.
                Picasso.with(LookMyStories_Activity.this).load(pic + MyTools.qiniu2_w_400())
                        .placeholder(R.drawable.placeholder_450).error(R.drawable.placeholder_450).into(ivPic);
            }
            return view;
        }
    }
}
