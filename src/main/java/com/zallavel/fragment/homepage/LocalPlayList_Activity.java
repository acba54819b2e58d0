/*
 * Shows a paged list of local plays that can be filtered by a country and city picked from a
 * drop-down panel. onCreate starts a request for hot destinations, and initViews schedules a
 * pull-to-refresh whose handler clears the list and asks for page 1 of plays. Both network
 * callbacks turn their results into message codes sent through MyHandler, and initUI then updates
 * paging, the placeholder and the drop-down height. The list data, page number, LOAD_MORE flag,
 * selected country index and the two filter codes are shared between the refresh, load-more and
 * drop-down paths.
 */
package com.zallavel.fragment.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.zallavel.R;
import com.zallavel.adapter.RecyclerLocalPlay_Adapter;
import com.zallavel.tools.LoadingAnimManager;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.infos.Destination_Info;
import com.zallavel.tools.infos.LocalPlayListInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当地玩法总列表
 */

public class LocalPlayList_Activity extends Activity implements View.OnClickListener, OKHttpHelper.OkHttpListener {
    private OKHttpHelper<LocalPlayList_Activity> okHttpHelper;
    private PtrClassicFrameLayout mPtrFrame;
    private ArrayList<LocalPlayListInfo> mDatas;
    private RecyclerView recyclerLocalPlay;
    /**
     * Set only in initUI: true after a short page when the list holds at least two plays, false
     * otherwise; static, so every instance shares it.
     */
    public static boolean isBottom = false;
    private LoadingAnimManager<LocalPlayList_Activity> mLoadingManager;
    /**
     * One-based page number sent with each play request; set to 1 on refresh, raised by load-more
     * and lowered again when that load-more fails.
     */
    private int page = 1;
    private LinearLayout linPlaceHolder;
    private ImageView ivPlaceHolder;
    private TextView tvPlaceHolder;
    /**
     * True while the latest play request came from load-more; it stays true until the next refresh
     * resets it, and it decides both the page rollback and loadMoreComplete.
     */
    private static boolean LOAD_MORE = false;
    /**
     * Holds the activity only through a weak reference, so queued messages do not keep it
     * reachable.
     */
    private final MyHandler handler = new MyHandler(this);
    private RecyclerAdapterWithHF mAdapter;
    private TextView tvDestination;
    private ImageView ivDestination;
    /**
     * Sent as filters in the play list URL; both start empty and change only through the drop-down
     * picks.
     */
    private String cityCode = "";
    private String countryCode = "";
    private LinearLayout linSelectDestination;
    private LinearLayout linSelectDestinationParent;
    /**
     * Tracks whether the drop-down is shown; hideCityList does nothing while it is false.
     */
    private boolean isShowDestination = false;
    /**
     * Replaced with a new empty list each time destinations are requested, so results are always
     * appended to a fresh list.
     */
    private List<Destination_Info> desInfos;
    private static final int TAG_GET_GUIDELIST = 10;
    private static final int TAG_GET_DESTINATION = 11;
    private ListView listCountry, listCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading animation stays until the first message of either request reaches initUI.
        // The play list itself is started by the delayed refresh set up in initViews.
        MyTools.setTheme(this);
        setContentView(R.layout.act_localplay_list);
        mLoadingManager = new LoadingAnimManager<>(this);
        mLoadingManager.showAnim(true);
        initViews();
        doNetWork(TAG_GET_DESTINATION);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack_localplay:
                finish();
                break;
            case R.id.lin_localplay_destination:
                // The drop-down cannot open until at least one destination has arrived.
                if (desInfos == null || desInfos.size() == 0)
                    return;
                if (isShowDestination)
                    hideCityList();
                else {
                    // Fresh adapters on each opening scroll the countries to the remembered
                    // countryIndex and show that country's cities.
                    listCountry.setAdapter(new CountryAdapter());
                    listCountry.setSelection(countryIndex);
                    listCity.setAdapter(new CityAdapter(desInfos.get(countryIndex).getCity()));
                    showCityList();
                }
                break;
            // A tap on the parent layer around the lists closes the drop-down.
            case R.id.lin_selectdestination_parent:
                hideCityList();
                break;
        }
    }

    void hideCityList() {//隐藏下拉目的地
        // The guard makes a second hide call harmless.
        if (isShowDestination) {
            if (Build.VERSION.SDK_INT >= 11) {
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(linSelectDestinationParent, "alpha",
                        1f, 0f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivDestination, "rotationX",
                        180f, 0);
                // A single-value ofFloat animates from the current value to this target, so the
                // panel moves from its shown offset of +45dp to -45dp while fading out and the
                // arrow flips back.
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(linSelectDestinationParent, "translationY",
                        -MyTools.dip2px(45, getApplicationContext()));
                AnimatorSet set = new AnimatorSet();
                set.setDuration(300).playTogether(animator1, animator2, animator3);
                set.start();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE waits for the animation end so the fade stays visible.
                        linSelectDestinationParent.setVisibility(View.GONE);
                    }
                });
            } else {
                linSelectDestinationParent.setVisibility(View.GONE);
            }
            // Cleared at once, before the animation ends, so a following tap can reopen the panel.
            isShowDestination = false;
        }
    }

    void showCityList() {
        if (Build.VERSION.SDK_INT >= 11) {
            // The panel is made visible first so the fade-in and slide to +45dp can be seen.
            linSelectDestinationParent.setVisibility(View.VISIBLE);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(linSelectDestinationParent, "alpha",
                    0f, 1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivDestination, "rotationX",
                    0, 180f);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(linSelectDestinationParent, "translationY",
                    MyTools.dip2px(45, getApplicationContext()));
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300).playTogether(animator1, animator2, animator3);
            set.start();
        } else {
            linSelectDestinationParent.setVisibility(View.VISIBLE);
        }
        isShowDestination = true;
    }

    private void doNetWork(int tag) {
        // The helper is made on first use; onDestroy relies on it, and onCreate always creates it
        // through the destination request.
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        String url = "";
        switch (tag) {
            case TAG_GET_GUIDELIST:
                // The current page and both filter codes go into every play request.
                url = "https://api.localguide.example/services/home/getMoreLocalPlay.do?page=" + page + "&cityCode=" + cityCode + "&countryCode=" + countryCode;
                break;
            case TAG_GET_DESTINATION:
                // Reset before the request, so a failed or malformed answer leaves an empty list
                // and onClick keeps the drop-down closed.
                desInfos = new ArrayList<>();
                url = "https://api.localguide.example/services/region/getHotDestination.do" + MyTools.userIdAndToken2(this);
                break;
        }
        okHttpHelper.doGet(url, this, tag);
    }

    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        switch (tag) {
            case TAG_GET_GUIDELIST:
                try {
                    JSONArray arrayGuides = result.getJSONArray("result");
                    // An empty result ends in the "no locals" placeholder only while the list is
                    // empty. An empty load-more page on a non-empty list still posts NET_OK, and the
                    // size check there then turns load-more off.
                    if (arrayGuides.length() == 0 && mDatas.size() == 0) {
                        handler.sendEmptyMessage(MyConstant.NET_NULL);
                        return;
                    }
                    for (int i = 0; i < arrayGuides.length(); i++) {
                        JSONObject objLocal = arrayGuides.getJSONObject(i);
                        // A new Gson parser is built for each entry.
                        LocalPlayListInfo _info = new Gson().fromJson(objLocal.toString(), LocalPlayListInfo.class);
                        if (mDatas == null) return;
                        mDatas.add(_info);
                    }
                    // Example: page 2 with 10 new entries leaves mDatas at 20; initUI then
                    // compares 20 with 2 * 10 to decide on load-more.
                    handler.sendEmptyMessage(MyConstant.NET_OK);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed answer ends like a failed request.
                    handler.sendEmptyMessage(MyConstant.NET_FALSE);
                }
                break;
            case TAG_GET_DESTINATION:
                try {
                    JSONArray array = result.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        Destination_Info info = new Gson().fromJson(array.getJSONObject(i).toString(),
                                Destination_Info.class);
                        if (desInfos == null)
                            return;
                        desInfos.add(info);
                    }
                    // NET_OK2 is sent only after a full parse and sizes the drop-down panel in
                    // initUI.
                    handler.sendEmptyMessage(MyConstant.NET_OK2);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed answer leaves no destinations, as a failed request does.
                    desInfos.clear();
                }
                break;
        }

    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        // Only play request failures are reported; a failed destination request just leaves
        // desInfos empty.
        switch (tag) {
            case TAG_GET_GUIDELIST:
                handler.sendEmptyMessage(MyConstant.NET_FALSE);
                break;
        }
    }

    private void initViews() {
        findViewById(R.id.ivBack_localplay).setOnClickListener(this);
        tvDestination = (TextView) findViewById(R.id.tv_localplay_destination);
        ivDestination = (ImageView) findViewById(R.id.iv_localplay_destination);
        linSelectDestination = (LinearLayout) findViewById(R.id.lin_selectdestination);
        linSelectDestinationParent = (LinearLayout) findViewById(R.id.lin_selectdestination_parent);
        listCountry = (ListView) findViewById(R.id.list_selectdestination_country);
        listCity = (ListView) findViewById(R.id.list_selectdestination_city);
        linSelectDestinationParent.setOnClickListener(this);
        findViewById(R.id.lin_localplay_destination).setOnClickListener(this);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_localplay);
        recyclerLocalPlay = (RecyclerView) findViewById(R.id.recycler_localplay);
        MyTools.setRecyclerLin(this, recyclerLocalPlay);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Load-more starts disabled; initUI turns it on once a page comes back full.
        mPtrFrame.setLoadMoreEnable(false);
        mPtrFrame.setAutoLoadMoreEnable(true);
        linPlaceHolder = (LinearLayout) findViewById(R.id.lin_load_placeholder);
        ivPlaceHolder = (ImageView) findViewById(R.id.iv_load_placeholder);
        tvPlaceHolder = (TextView) findViewById(R.id.tv_load_placeholder);
        if (mPtrFrame != null) {
            // The runnable runs 100 ms later, after setListView and setPtr below have created
            // mDatas and installed the refresh handler that autoRefresh triggers.
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh();
                }
            }, 100);
        }
        setListView();
        setPtr();
    }

    private void setPtr() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.w("hurry", "onRefreshBegin");
                LOAD_MORE = false;
                // The list is emptied before the request so page 1 fills it from the start.
                mDatas.clear();
                page = 1;
                doNetWork(TAG_GET_GUIDELIST);
            }

        });

        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                LOAD_MORE = true;
                // load more data
                Log.w("hurry", "loadMore");
                // The page is raised before the request; initUI lowers it again if the request
                // fails.
                page++;
                doNetWork(TAG_GET_GUIDELIST);
            }
        });
    }

    private void setListView() {
        // mDatas is created here, before any request can add to it, and handed to the adapter that
        // initUI redraws with notifyDataSetChanged.
        mDatas = new ArrayList<>();
        RecyclerLocalPlay_Adapter adapter = new RecyclerLocalPlay_Adapter(getApplicationContext(), mDatas, MyTools.getScreenWith(this));
        adapter.setOnItemClick(new RecyclerLocalPlay_Adapter.OnItemClick() {
            @Override
            public void onItemClick(LocalPlayListInfo info, int position, View iv) {
                // A tapped play opens GuideHome_Activity with that play's guideId.
                Intent intent = new Intent(LocalPlayList_Activity.this, GuideHome_Activity.class);
                intent.putExtra("guideId", info.getGuideId());
                startActivity(intent);
            }
        });
        // The inner adapter is wrapped in RecyclerAdapterWithHF, and that wrapper is the one set
        // on the view and notified in initUI.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        recyclerLocalPlay.setAdapter(mAdapter);
    }

    private void initUI(Message msg) {
        // Every message ends any running refresh, the destination message NET_OK2 too, and the
        // first one of any kind hides the loading animation, which is then dropped so it is hidden
        // only once.
        refleshComlate();
        if (mLoadingManager != null) {
            mLoadingManager.showAnim(false);
            mLoadingManager = null;
        }
        switch (msg.what) {
            case MyConstant.NET_OK://加载localplay成功
                if (this.isFinishing()) {
                    break;
                }
                isBottom = false;
                // Pages are taken as 10 plays: page 1 with 10 plays keeps load-more on; page 2
                // with 15 plays is short, so load-more turns off and isBottom becomes true; page 1
                // with 1 play turns load-more off and leaves isBottom false.
                if (mDatas.size() < page * 10) {
                    if (mDatas.size() >= 2) {
                        isBottom = true;
                    }
                    mPtrFrame.setLoadMoreEnable(false);
                } else {
                    mPtrFrame.setLoadMoreEnable(true);
                }
                showOrHidePlaceHolder(false, "", 0);
                mAdapter.notifyDataSetChanged();
                break;
            case MyConstant.NET_FALSE://加载localplay失败
                isBottom = false;
                // A failed load-more asks for the same page next time, and the plays already
                // shown stay in view.
                if (LOAD_MORE) page--;
                mAdapter.notifyDataSetChanged();
                // The network-error placeholder appears only when no plays are left in view.
                showOrHidePlaceHolder(mDatas.size() == 0, "", 0);
                break;
            case MyConstant.NET_NULL://本地无数据
                isBottom = false;
                mAdapter.notifyDataSetChanged();
                // A custom text and image replace the network-error defaults here.
                showOrHidePlaceHolder(true, "未查询到当地人", R.drawable.guide_list_err);
                break;
            case MyConstant.NET_OK2://加载国家成功
                int linDesHeight;
                // More than 7 destinations cap the panel at 320dp; otherwise each row takes 43dp,
                // so 5 destinations give 215dp.
                if (desInfos.size() > 7)
                    linDesHeight = MyTools.dip2px(320, this);
                else
                    linDesHeight = MyTools.dip2px(43, this) * desInfos.size();
                linSelectDestination.getLayoutParams().height = linDesHeight;
                break;
        }
    }

    private void refleshComlate() {
        mPtrFrame.refreshComplete();
        // loadMoreComplete is called only when the latest play request came from load-more.
        if (LOAD_MORE) {
            try {
                mPtrFrame.loadMoreComplete(true);
            } catch (NullPointerException e) {
            }
        }
    }

    private void showOrHidePlaceHolder(boolean show, String msg, int pic) {
        if (show) {
            linPlaceHolder.setVisibility(View.VISIBLE);
            // An empty message selects the default network-error text and image; pic is used only
            // with a non-empty message.
            if (msg.length() > 0) {
                tvPlaceHolder.setText(msg);
                ivPlaceHolder.setImageResource(pic);
            } else {
                tvPlaceHolder.setText(R.string.net_err);
                ivPlaceHolder.setImageResource(R.drawable.net_error);
            }
        } else {
            linPlaceHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so initUI never runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        okHttpHelper.onPageEnding();
    }

    private static class MyHandler extends Handler {
        private final WeakReference<LocalPlayList_Activity> mActivity;

        MyHandler(LocalPlayList_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the activity has been collected is ignored.
            if (mActivity.get() != null) {
                mActivity.get().initUI(msg);
            }
        }
    }

    /**
     * Lists the destinations' countries; the one at countryIndex gets a white background and the
     * others gray2.
     */
    class CountryAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return desInfos == null ? 0 : desInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return desInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            CountryHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_country_text, viewGroup, false);
                holder = new CountryHolder(view);
                view.setTag(holder);
            } else {
                holder = (CountryHolder) view.getTag();
            }
            holder.tvCountry.setBackgroundColor(getResources().getColor(countryIndex == i ? R.color.white : R.color.gray2));
            holder.tvCountry.setText(desInfos.get(i).getCountryName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    countryIndex = i;
                    // Picking a country only changes countryCode and the city list; the plays are
                    // reloaded once a city is picked, and cityCode keeps its earlier value until
                    // then.
                    countryCode = desInfos.get(i).getCountryCode();
                    listCity.setAdapter(new CityAdapter(desInfos.get(i).getCity()));
                    // Redraws the rows so the highlight moves to the new country.
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Index in desInfos of the selected country, shared by onClick and both adapters; it starts at
     * the first country.
     */
    int countryIndex = 0;

    /**
     * Caches the row's text view in the view tag so recycled rows skip the lookup.
     */
    class CountryHolder {
        TextView tvCountry;

        CountryHolder(View view) {
            tvCountry = (TextView) view.findViewById(R.id.tvitem_destination_country);
        }
    }

    /**
     * Lists the cities of one country; a null city list shows no rows.
     */
    class CityAdapter extends BaseAdapter {
        private List<Destination_Info.CityBean> infos;

        CityAdapter(List<Destination_Info.CityBean> infos) {
            this.infos = infos;
        }

        @Override
        public int getCount() {
            return infos == null ? 0 : infos.size();
        }

        @Override
        public Object getItem(int i) {
            return infos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            CityHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_country_text, viewGroup, false);
                holder = new CityHolder(view);
                view.setTag(holder);
            } else {
                holder = (CityHolder) view.getTag();
            }
            holder.tvCity.setText(infos.get(i).getCityName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideCityList();
                    tvDestination.setText(infos.get(i).getCityName());
                    cityCode = infos.get(i).getCityCode();
                    // autoRefresh leads to onRefreshBegin, which reloads page 1 with the new
                    // cityCode and the countryCode from the last country pick.
                    mPtrFrame.autoRefresh();
                }
            });
            return view;
        }
    }

    /**
     * Rows reuse the country item layout, so the city text sits in the same view id.
     */
    static class CityHolder {
        TextView tvCity;

        CityHolder(View view) {
            tvCity = (TextView) view.findViewById(R.id.tvitem_destination_country);
        }
    }
}
