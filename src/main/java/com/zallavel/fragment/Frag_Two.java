/*
 * Custom-travel tab showing a list of banners. On view creation it takes the list from
 * LruCacheTools when one is cached, and otherwise requests UrlTools.custom_travel. The callback
 * parses the result array into BannerInfo objects and posts them to a Handler, where postUI
 * caches, appends and refreshes the list. A tapped banner opens its link in BannerActivity, or the
 * login screen when the banner needs login and the user is not logged in.
 */
package com.zallavel.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zallavel.MainActivity;
import com.zallavel.R;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.tools.LruCacheTools;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.tools.infos.BannerInfo;
import com.zallavel.webview.BannerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制游 tab: the banner list of banner/getBannerList.do, kept in LruCacheTools (home_two) so a
 * return to the tab shows it without a new request.
 */
public class Frag_Two extends Fragment implements OKHttpHelper.OkHttpListener {
    /**
     * Set to null in onDestroyView, and postUI checks it to drop responses that arrive after the
     * view is gone.
     */
    private View mView;
    /**
     * Backing list for both the adapter and the click listener, so list-view positions index it
     * directly.
     */
    private List<BannerInfo> bannerInfos;
    private BannerAdapter adapter;
    private TextView tvPlaceholder;
    private OKHttpHelper<MainActivity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_two, container, false);
        tvPlaceholder = (TextView) mView.findViewById(R.id.tv_two_placeholder);
        ListView listBanner = (ListView) mView.findViewById(R.id.list_two_banner);
        bannerInfos = LruCacheTools.getHomeTwoData();
        // A null result means nothing is cached. An empty cached list still counts as cached, so
        // no request is made.
        boolean cached = bannerInfos != null;
        if (!cached) {
            bannerInfos = new ArrayList<>();
        }
        adapter = new BannerAdapter();
        listBanner.setAdapter(adapter);
        listBanner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onBannerClick(bannerInfos.get(position));
            }
        });
        if (!cached) {
            // The helper is typed on MainActivity, so this fragment must be hosted by MainActivity
            // or the cast throws.
            okHttpHelper = new OKHttpHelper<>((MainActivity) getActivity());
            okHttpHelper.doGet(UrlTools.custom_travel, this, 1);
        }
        return mView;
    }

    private void onBannerClick(BannerInfo info) {
        String url = info.getLinkUrl();
        // Banners without a link do nothing when tapped.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        // With needLogin 1 and no logged-in user, the login screen opens instead, and this code
        // does not open the banner afterwards.
        if (info.getNeedLogin() == 1 && !MyTools.userIsLogin(getActivity())) {
            intent = new Intent(getActivity(), VerifyCodeLogin_Activity.class);
            intent.putExtra("type", "return");
        } else {
            intent = new Intent(getActivity(), BannerActivity.class);
            intent.putExtra("url", url);
        }
        startActivity(intent);
    }

    /**
     * Parses every element of result with Gson. Any JSON error drops the whole list and reports a
     * failure rather than a partial list.
     */
    @Override
    public void onPostOk(String url, JSONObject object, int tag) {
        List<BannerInfo> infos = new ArrayList<>();
        try {
            JSONArray array = object.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                infos.add(new Gson().fromJson(array.getJSONObject(i).toString(), BannerInfo.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MyConstant.NET_FALSE);
            return;
        }
        // The parsed list travels in msg.obj, so views are touched only in postUI.
        Message msg = handler.obtainMessage(MyConstant.NET_OK, infos);
        handler.sendMessage(msg);
    }

    @Override
    public void onPostFalse(String url, String msg, int tag) {
        handler.sendEmptyMessage(MyConstant.NET_FALSE);
    }

    private void postUI(Message msg) {
        if (mView == null) {
            return;
        }
        if (msg.what == MyConstant.NET_OK) {
            List<BannerInfo> infos = (List<BannerInfo>) msg.obj;
            // Stored in the cache before it is shown, so the next view creation skips the request.
            LruCacheTools.cacheHomeTwoData(infos);
            // Appended to what the list already holds. With no cache that list starts empty, so it
            // ends up equal to the response.
            bannerInfos.addAll(infos);
            adapter.notifyDataSetChanged();
            tvPlaceholder.setText("暂无内容");
            // An empty response shows "暂无内容"; otherwise the placeholder hides.
            tvPlaceholder.setVisibility(infos.size() == 0 ? View.VISIBLE : View.GONE);
        } else {
            // On failure the placeholder shows the error text even when the list already holds
            // items.
            tvPlaceholder.setText(R.string.net_err);
            tvPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
        // Drops queued results so that none is applied to a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a weak reference, so a pending message does not keep the fragment alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Frag_Two> mFragment;

        MyHandler(Frag_Two fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mFragment.get() != null) {
                mFragment.get().postUI(msg);
            }
        }
    }

    private class BannerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bannerInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return bannerInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_frag_two, viewGroup, false);
                int width = MyTools.getScreenWith(getActivity());
                // Sets the image height to 9/16 of the screen width using integer division. For
                // example, a 1080 px width gives 9720 / 16 = 607 px. This runs only when a row is
                // first inflated.
                view.findViewById(R.id.ivItem_two_banner).getLayoutParams().height = width * 9 / 16;
            }
            ImageView iv = (ImageView) view.findViewById(R.id.ivItem_two_banner);
            String pic = bannerInfos.get(i).getPicture();
            // An empty picture address shows the 16:9 placeholder directly, which also resets the
            // image of a recycled row.
            if (TextUtils.isEmpty(pic)) {
                iv.setImageResource(R.drawable.placeholder_16_9);
            } else {
                Picasso.with(getActivity()).load(pic).placeholder(R.drawable.placeholder_16_9)
                        .error(R.drawable.placeholder_16_9).into(iv);
            }
            return view;
        }
    }
}
