/*
 * City search screen. The keyword from the edit box is trimmed, URL-encoded and sent as a GET to
 * UrlTools.search_city, from either the search button or the keyboard's search action. The
 * callback parses the result array into CityBean objects and posts them to a Handler, whose postUI
 * replaces the shown list. Tapping a city opens GuideList_Activity with that city's name and code.
 */
package com.zallavel.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.tools.infos.Destination_Info;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索目的地: a keyword goes to home/searchDestCity.do; a tapped city opens its guide list.
 */
public class HomeSearch_Activity extends AppCompatActivity implements View.OnClickListener, OKHttpHelper.OkHttpListener {

    private EditText etKeyword;
    private TextView tvPlaceholder;
    /**
     * Shared by the adapter and the click listener, and replaced as a whole on each result.
     */
    private final List<Destination_Info.CityBean> cities = new ArrayList<>();
    private CityAdapter adapter;
    private OKHttpHelper<HomeSearch_Activity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_home_search);

        etKeyword = (EditText) findViewById(R.id.et_homeSearch_keyword);
        tvPlaceholder = (TextView) findViewById(R.id.tv_homeSearch_placeholder);
        findViewById(R.id.iv_homeSearch_back).setOnClickListener(this);
        findViewById(R.id.tv_homeSearch_search).setOnClickListener(this);
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        ListView listCity = (ListView) findViewById(R.id.list_homeSearch);
        adapter = new CityAdapter();
        listCity.setAdapter(adapter);
        listCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index cities directly, because the list and the adapter change only
                // together in postUI.
                Destination_Info.CityBean city = cities.get(position);
                Intent intent = new Intent(HomeSearch_Activity.this, GuideList_Activity.class);
                intent.putExtra("cityName", city.getCityName());
                intent.putExtra("cityCode", city.getCityCode());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_homeSearch_back:
                finish();
                break;
            case R.id.tv_homeSearch_search:
                doSearch();
                break;
        }
    }

    private void doSearch() {
        String keyword = etKeyword.getText().toString().trim();
        // An empty or all-space keyword shows a toast and sends no request.
        if (keyword.length() == 0) {
            MyTools.doToastShort(this, "请输入目的地");
            return;
        }
        // Created on the first search and reused for later ones.
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        try {
            // Encoded so that Chinese text and spaces survive in the query, e.g. "东京" becomes
            // "%E4%B8%9C%E4%BA%AC".
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        okHttpHelper.doGet(UrlTools.search_city + "?keyword=" + keyword, this, 1);
    }

    @Override
    public void onPostOk(String url, JSONObject object, int tag) {
        // One JSON error discards the whole result, which is then reported as a failure.
        List<Destination_Info.CityBean> infos = new ArrayList<>();
        try {
            JSONArray array = object.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                infos.add(new Gson().fromJson(array.getJSONObject(i).toString(), Destination_Info.CityBean.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MyConstant.NET_FALSE);
            return;
        }
        handler.sendMessage(handler.obtainMessage(MyConstant.NET_OK, infos));
    }

    @Override
    public void onPostFalse(String url, String msg, int tag) {
        handler.sendEmptyMessage(MyConstant.NET_FALSE);
    }

    private void postUI(Message msg) {
        // Cleared before either branch, so a failed search also empties the previous results.
        cities.clear();
        if (msg.what == MyConstant.NET_OK) {
            cities.addAll((List<Destination_Info.CityBean>) msg.obj);
            // The not-found text is set on success but shows only when the result is empty. On
            // failure the error text always shows, because the list was just cleared.
            tvPlaceholder.setText("未找到相关城市");
        } else {
            tvPlaceholder.setText(R.string.net_err);
        }
        tvPlaceholder.setVisibility(cities.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending results are dropped so postUI never runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Weak reference, so a queued message does not keep the activity alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<HomeSearch_Activity> mActivity;

        MyHandler(HomeSearch_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                mActivity.get().postUI(msg);
            }
        }
    }

    /**
     * Reads cities directly, so it always reflects the latest postUI after notifyDataSetChanged.
     */
    private class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int i) {
            return cities.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflated once per row and then reused; the city name is set on every call, so a
                // reused row shows the right city.
                view = getLayoutInflater().inflate(R.layout.item_home_search, viewGroup, false);
            }
            ((TextView) view.findViewById(R.id.tvItem_homeSearch_city)).setText(cities.get(i).getCityName());
            return view;
        }
    }
}
