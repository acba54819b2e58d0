/*
 * Shows a paged list of local guides fetched from a server, with a country/city picker, a sort
 * dropdown, a filter panel for service type, sex and personal tags, and a travel-date range set
 * from a calendar screen. onCreate binds the views, wraps mLocals in the list adapter and has
 * setPtr schedule the first refresh; it also starts a request for the destination list. Each
 * refresh or load-more goes through doNetWork to OKHttpHelper, whose callbacks (onPostOk,
 * onPostFalse) post a code to MyHandler, which then updates the list, the placeholder and the
 * pull/load-more state on the handler's thread. Filter choices are first kept as staged values
 * (selectItemType, selectSex, mTagLists) and are copied into the values sent with a request
 * (itemType, mSex, mTags) only when the confirm button is pressed. Date, sort, filter and city
 * changes all end in mPtrFrame.autoRefresh, which resets to page 1 and reloads.
 */
package com.zallavel.fragment.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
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
import com.umeng.analytics.MobclickAgent;
import com.zallavel.R;
import com.zallavel.adapter.RecycleGuideList_Adapter;
import com.zallavel.tools.LoadingAnimManager;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.infos.Destination_Info;
import com.zallavel.tools.infos.GuideList_Info;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :  当地人列表
 */
public class LocalList_Activity extends AppCompatActivity implements View.OnClickListener, OKHttpHelper.OkHttpListener {

    /**
     * Request tags. Each is passed to doGet and comes back in onPostOk or onPostFalse, so one
     * callback can tell which request answered.
     */
    private static final int TAG_GET_GUIDELIST = 10;
    private static final int TAG_GET_DESTINATION = 11;
    /**
     * Outcome codes that MyHandler passes to getLocalListInfoResult. They are separate from the
     * MyConstant NET_* message codes that the network callbacks send.
     */
    private static final int LOAD_OK = 0;
    private static final int LOAD_FALSE = 1;
    private static final int LOAD_NULL = 2;
    private ListView listCity;
    private ListView listCountry;
    /**
     * City filter sent as the cityCode query parameter. It is empty for no city, and is set from
     * the intent or by a click in CityAdapter.
     */
    private String cityCode = "";
    /**
     * Taken from the intent, so it is null when that extra is absent. A non-empty value at start
     * sets isFromBanner. A click in CountryAdapter replaces it.
     */
    private String countryCode = "";
    /**
     * Sort code "1" to "4", matching the four order options. selectOrder refreshes only when the
     * code changes.
     */
    private String sortType = "1";
    /**
     * True only for the lowest-price option (code "2"). Sent as sortFlag.
     */
    private boolean sortFlag = false;
    /**
     * Committed service filter sent as itemType: "" for all, or one of "1|2", "3", "4", "5", "6".
     * The next field holds the staged choice until the confirm button copies it here. Screen type
     * 2 fixes this to "1|2".
     */
    private String itemType = "";
    private String selectItemType = "";
    /**
     * Committed sex filter: "1" from the man option, "0" from the woman option, "" for none.
     * selectSex is the staged counterpart.
     */
    private String mSex = "";
    private String selectSex = "";
    /**
     * Committed tags, joined with commas by tagToString when the confirm button is pressed, and
     * sent as the tag parameter.
     */
    private String mTags = "";
    /**
     * Backing list shared with RecycleGuideList_Adapter. Rows are appended to it and then shown by
     * notifyDataSetChanged. onDestroy sets it to null, and onPostOk checks for that before
     * touching it.
     */
    private List<GuideList_Info> mLocals = null;
    /**
     * Destination countries, each holding its cities. doNetWork replaces it with an empty list
     * before each destination request, and onDestroy sets it to null.
     */
    private List<Destination_Info> desInfos;
    /**
     * One-based page of the list request. onRefreshBegin resets it to 1 and loadMore adds one; a
     * failed load-more takes that one back.
     */
    private int page = 1;
    /**
     * Device width in pixels, measured in initViews and passed to the list adapter.
     */
    private int screenWidth = 0;
    /**
     * True while the current list request is a load-more rather than a refresh. It decides the
     * page rollback on failure, whether the error placeholder appears, and whether the load-more
     * footer is completed.
     */
    public boolean LOAD_MORE = false;
    /**
     * Shown in onCreate. It is hidden and set to null after the first list outcome, so later
     * outcomes leave it alone.
     */
    private LoadingAnimManager<LocalList_Activity> loadingAnimManager;
    private OKHttpHelper<LocalList_Activity> okHttpHelper;
    private RecyclerAdapterWithHF mAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    private int type = 0;//界面类型：0 本地带 1 找向导 2 接机服务
    /**
     * Open state of the three dropdown panels. showWhatScreen reads these to close the others when
     * one is opened, and each hide method is a no-op when its flag is false.
     */
    private boolean isShowOrder = false;
    private boolean isShowDestination = false;
    private boolean isShowScreen = false;
    /**
     * True when a country code arrived with the intent. Such screens use the country-only endpoint
     * and hide the filter bar.
     */
    private boolean isFromBanner = false;
    private RecyclerView recyclerLocal;
    private LinearLayout linScreenParent;
    private LinearLayout linOrderParent;
    private LinearLayout linSelectDestinationParent;
    private LinearLayout linScreenMan;
    private LinearLayout linScreenWomen;
    private ImageView ivOrder;
    private ImageView ivScreen;
    private ImageView ivDestination;
    private ImageView ivScreenMan;
    private ImageView ivScreenWomen;
    private TextView tvOrder;
    private TextView tvDestination;
    private TextView tvService1;
    private TextView tvService3;
    private TextView tvService4;
    private TextView tvService5;
    private TextView tvService6;
    private TextView tvPersonTag1;
    private TextView tvPersonTag2;
    private TextView tvPersonTag3;
    private TextView tvPersonTag4;
    private TextView tvPersonTag5;
    private TextView tvPersonTag6;
    private TextView tvPersonTag7;
    private TextView tvPersonTag8;
    private TextView tvPersonTag9;
    private TextView tvPersonTag10;
    private TextView tvPersonTag11;
    private TextView tvPersonTag12;
    private TextView tvPersonTag13;
    private TextView tvService2;
    private TextView tvScreenMan;
    private TextView tvScreenWomen;
    private TextView tvScreenClick;
    private TextView tvPlaceholder;
    private LinearLayout linPlaceholder;
    private ImageView ivPlaceholder;
    /**
     * Network callbacks post message codes here so that list and view updates run in
     * handleMessage. onDestroy clears pending messages.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * Staged personal tags, in the order they were picked. This is null until the first
     * doScreenTags call, so readers check for null.
     */
    private ArrayList<String> mTagLists;
    private LinearLayout linSelectDestination;
    private TextView tvStartDate;
    private TextView tvEndDate;
    /**
     * Travel dates in seconds (the receiver multiplies by 1000 to build a Date). 0 means not
     * chosen. Both are sent as they are in the search URL.
     */
    private long endDate = 0;
    private long startDate = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = null;
    /**
     * True from the start of a list request until getLocalListInfoResult handles its outcome.
     * Meanwhile the recycler's touch listener consumes touches, so rows cannot be scrolled or
     * tapped while mLocals is cleared and refilled ahead of notifyDataSetChanged.
     */
    private boolean dataChanging = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the theme before setContentView inflates the layout, so the theme affects it.
        MyTools.setTheme(this);
        setContentView(R.layout.act_local_list);

        // Screen type: 0 by default, 1 and 2 change the title, and 2 also fixes the service
        // filter.
        type = getIntent().getIntExtra("type", 0);
        countryCode = getIntent().getStringExtra("countryCode");
        // A city entry (GuideList_Activity from the home page) sends its city code and name.
        if (getIntent().hasExtra("cityCode")) cityCode = getIntent().getStringExtra("cityCode");
        // Must be set before initViews, which hides the filter bar for this case, and before any
        // list request picks its endpoint.
        isFromBanner = !TextUtils.isEmpty(countryCode);

        // initViews creates mLocals and binds recyclerLocal and tvDestination. setLocalList and
        // the cityName label below depend on both.
        initViews();
        if (getIntent().hasExtra("cityName")) tvDestination.setText(getIntent().getStringExtra("cityName"));
        loadingAnimManager = new LoadingAnimManager<>(this);
        loadingAnimManager.showAnim(true);
        // Besides attaching the adapter, this schedules the first list refresh through setPtr.
        setLocalList();

        // Runs alongside the first list request. The destination button does nothing until this
        // result has filled desInfos, and the result also sizes the picker panel.
        doNetWork(TAG_GET_DESTINATION);

        initReceiver();
    }

    /**
     * 注册广播,日历控件选择日期完成时执行
     */
    private void initReceiver() {
        // Receives the chosen travel dates. Labels are updated on every broadcast, but the list
        // reloads only when both dates are set.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                if (data != null) {
                    // intoCalendar passes this same action name to the calendar screen as its
                    // "intent" extra, so the calendar broadcasts back with it.
                    if (data.getAction().equals("user_travel_date_loacl")) {
                        // Values are in seconds; a missing extra reads as 0.
                        startDate = data.getLongExtra("int_start_date", 0);
                        endDate = data.getLongExtra("int_end_date", 0);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                        // Converts seconds to milliseconds. For example, 86400 seconds becomes
                        // 86,400,000 ms, one day after the epoch, which is then formatted in the
                        // device time zone.
                        Date dt = new Date(startDate * 1000);
                        Date dt2 = new Date(endDate * 1000);

                        String sTime = sdf.format(dt);
                        String eTime = sdf.format(dt2);

                        if (sTime.length() != 0) {
                            tvStartDate.setText(sTime);
                        }
                        if (eTime.length() != 0) {
                            // The " - " prefix is removed again by intoCalendar, which reads the
                            // end date as the text after the last hyphen and its trailing space.
                            tvEndDate.setText(" - " + eTime);
                        }

                        // A range is only complete with both ends. A lone start or end date just
                        // updates the labels.
                        if (startDate != 0 && endDate != 0) {
                            Log.w("hurry", "initReceiver  有开始和结束日期:" + sTime + " / " + eTime);
                            mPtrFrame.autoRefresh();
                        }
                    }
                }
            }

        };

        //过滤器
        IntentFilter filter = new IntentFilter();
        filter.addAction("user_travel_date_loacl");
        registerReceiver(receiver, filter);
    }

    /**
     * Opens the calendar with the dates currently shown, as yyyy.MM.dd text or "0" for none. The
     * result comes back through the receiver registered in initReceiver.
     */
    private void intoCalendar() {
        Intent intent = new Intent(this, SelectDate_Calender.class);

        String _startDate = tvStartDate.getText().toString();
        String _endDate = tvEndDate.getText().toString();

        // This placeholder text means no start date has been picked yet.
        if (_startDate.equals("请选择出行时间")) {
            _startDate = "0";
        }
        // An empty end label means no end date. Otherwise lastIndexOf("-") + 2 skips the hyphen
        // and the space of the " - " prefix. The dates use dots, so that prefix holds the only
        // hyphen.
        if (_endDate.length() == 0) {
            _endDate = "0";
        } else {
            _endDate = _endDate.substring(_endDate.lastIndexOf("-") + 2);
        }

        intent.putExtra("start_date", _startDate);
        intent.putExtra("end_date", _endDate);
        // Action name the calendar uses for its result broadcast, matching the receiver's filter.
        intent.putExtra("intent", "user_travel_date_loacl");

        Log.w("hurry", "开始：" + _startDate + "  结束：" + _endDate);

        startActivity(intent);
    }

    /**
     * Opens or closes one panel (1 sort, 2 destination, 3 filter) and closes the other two, so at
     * most one dropdown is open at a time.
     */
    private void showWhatScreen(int what) {
        switch (what) {
            case 1:
                if (isShowOrder) {
                    hideOrder();
                } else {
                    showOrder();
                }
                if (isShowDestination) {
                    hideCityList();
                }
                if (isShowScreen) {
                    hideScreen();
                }
                break;
            case 2:
                if (isShowOrder) {
                    hideOrder();
                }
                if (isShowDestination) {
                    hideCityList();
                } else {
                    showCityList();
                    // Adapters are rebuilt each time the picker opens, so the highlighted country
                    // follows countryIndex and the city list shows that country's cities. onClick
                    // only reaches this with desInfos non-empty.
                    listCountry.setAdapter(new CountryAdapter());
                    listCountry.setSelection(countryIndex);
                    listCity.setAdapter(new CityAdapter(desInfos.get(countryIndex).getCity()));
                }
                if (isShowScreen) {
                    hideScreen();
                }
                break;
            case 3:
                if (isShowOrder) {
                    hideOrder();
                }
                if (isShowDestination) {
                    hideCityList();
                }
                if (isShowScreen) {
                    hideScreen();
                } else {
                    showScreen();
                }
                break;
        }
    }

    /**
     * Position in desInfos of the highlighted country. A country click in CountryAdapter changes
     * it, and it is kept between openings of the picker.
     */
    int countryIndex = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_locallist_order:
                // The sort and filter panels are bound lazily on their first click. The show and
                // hide methods use those views, so the init call must come before showWhatScreen.
                if (linOrderParent == null) {
                    initOrderView();
                }
                showWhatScreen(1);
                break;
            case R.id.lin_locallist_destination:
                // Ignored until the destination request has filled desInfos; without this,
                // desInfos.get(countryIndex) in showWhatScreen would fail.
                if (desInfos == null || desInfos.size() == 0) {
                    return;
                }
                showWhatScreen(2);
                break;
            case R.id.ivBack_locallist:
                finish();
                break;
            case R.id.lin_locallist_screen:
                if (linScreenParent == null) {
                    initScreenView();
                }
                showWhatScreen(3);
                break;
            case R.id.tv_startDate_localList:
                intoCalendar();
                break;
            case R.id.tv_endDate_localList:
                intoCalendar();
                break;
            case R.id.lin_locallist_orderParent:
                hideOrder();
                break;
            // Each sort option sets its label, sortFlag and sort code. selectOrder then reloads
            // and closes the panel only when the code differs from the current one.
            case R.id.tv_guideList_order1:
                tvOrder.setText("智能排序");
                sortFlag = false;
                selectOrder("1");
                break;
            case R.id.tv_guideList_order2:
                tvOrder.setText("价格最低");
                sortFlag = true;
                selectOrder("2");
                break;
            case R.id.tv_guideList_order3:
                tvOrder.setText("交易量最高");
                sortFlag = false;
                selectOrder("3");
                break;
            case R.id.tv_guideList_order4:
                tvOrder.setText("评分最高");
                sortFlag = false;
                selectOrder("4");
                break;
            // Tapping the filter panel's backdrop throws away staged changes: restoreService
            // resets the staged values and highlights to the committed ones.
            case R.id.lin_screen_findguide:
                restoreService();
                hideScreen();
                break;
            // Service options map to item-type codes. Note that the fifth option sends "6" and the
            // sixth sends "5".
            case R.id.tv_findGuide_server1:
                doScreenService("");
                break;
            case R.id.tv_findGuide_server2:
                doScreenService("1|2");
                break;
            case R.id.tv_findGuide_server3:
                doScreenService("3");
                break;
            case R.id.tv_findGuide_server4:
                doScreenService("4");
                break;
            case R.id.tv_findGuide_server5:
                doScreenService("6");
                break;
            case R.id.tv_findGuide_server6:
                doScreenService("5");
                break;
            // Man stages "1" and woman stages "0". Tapping the staged option again clears it.
            case R.id.lin_findGuide_man:
                doScreenSex("1");
                break;
            case R.id.lin_findGuide_women:
                doScreenSex("0");
                break;
            // The tapped label's own text is the tag value, so the case labels in doScreenTags
            // must match the texts in the layout.
            case R.id.tv_findGuide_tag1:
            case R.id.tv_findGuide_tag2:
            case R.id.tv_findGuide_tag3:
            case R.id.tv_findGuide_tag4:
            case R.id.tv_findGuide_tag5:
            case R.id.tv_findGuide_tag6:
            case R.id.tv_findGuide_tag7:
            case R.id.tv_findGuide_tag8:
            case R.id.tv_findGuide_tag9:
            case R.id.tv_findGuide_tag10:
            case R.id.tv_findGuide_tag11:
            case R.id.tv_findGuide_tag12:
            case R.id.tv_findGuide_tag13:
                doScreenTags(((TextView) view).getText().toString());
                break;
            // Clears only the staged choices and their highlights. Requests keep using the
            // committed values until confirm is pressed.
            case R.id.tv_findGuide_reset:
                resetService();
                resetSex();
                resetTags();
                break;
            // Commits the staged filters before autoRefresh, because the refresh's onRefreshBegin
            // builds the URL from the committed fields.
            case R.id.tv_findGuide_sure:
                itemType = selectItemType;
                mSex = selectSex;
                mTags = tagToString();

                mPtrFrame.autoRefresh();

                // The filter button turns blue with a blue arrow while any filter is committed,
                // and goes back to gray when none is.
                if (TextUtils.isEmpty(selectItemType) && TextUtils.isEmpty(selectSex) && TextUtils.isEmpty(mTags)) {
                    tvScreenClick.setTextColor(Color.parseColor("#666666"));
                    ivScreen.setImageResource(R.drawable.icon_sanjiao_down);
                } else {
                    tvScreenClick.setTextColor(Color.parseColor("#3399ff"));
                    ivScreen.setImageResource(R.drawable.icon_down_blue);
                }
                hideScreen();
                break;
            case R.id.lin_selectdestination_parent:
                hideCityList();
                break;
            default:
                break;
        }
    }

    /**
     * 筛选接送机服务
     */
    private void doScreenService(String type) {
        // The only skipped case is tapping "all" while "all" is already staged. Tapping the staged
        // non-empty option goes back to "all"; for example, staged "3" and tap "3" gives "".
        // Tapping any other option highlights only that one and stages its code.
        if (!selectItemType.equals(type) || !selectItemType.equals("")) {
            if (selectItemType.equals(type)) {
                resetService();
            } else {
                tvService1.setTextColor(type.equals("") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
                tvService1.setBackgroundResource(type.equals("") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
                tvService2.setTextColor(type.equals("1|2") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
                tvService2.setBackgroundResource(type.equals("1|2") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
                tvService3.setTextColor(type.equals("3") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
                tvService3.setBackgroundResource(type.equals("3") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
                tvService4.setTextColor(type.equals("4") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
                tvService4.setBackgroundResource(type.equals("4") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
                tvService5.setTextColor(type.equals("6") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
                tvService5.setBackgroundResource(type.equals("6") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
                tvService6.setTextColor(type.equals("5") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
                tvService6.setBackgroundResource(type.equals("5") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);

                selectItemType = type;
            }
        }
    }

    /**
     * 重置接送机服务
     */
    private void resetService() {
        // Highlights the "all" option, grays the rest and clears the staged service. The committed
        // itemType is left unchanged.
        tvService1.setTextColor(Color.parseColor("#3399ff"));
        tvService1.setBackgroundResource(R.drawable.screen_blue_round);
        tvService2.setTextColor(Color.parseColor("#666666"));
        tvService2.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvService3.setTextColor(Color.parseColor("#666666"));
        tvService3.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvService4.setTextColor(Color.parseColor("#666666"));
        tvService4.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvService5.setTextColor(Color.parseColor("#666666"));
        tvService5.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvService6.setTextColor(Color.parseColor("#666666"));
        tvService6.setBackgroundResource(R.drawable.text_black_ccc_white_round);

        selectItemType = "";
    }

    /**
     * 重置筛选内容(点击筛选后）
     */
    private void restoreService() {
        // Rebuilds the staged service, sex and tag highlights from the committed itemType, mSex
        // and mTags. It is used when the panel is dismissed without confirming.
        tvService1.setTextColor(itemType.equals("") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
        tvService1.setBackgroundResource(itemType.equals("") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
        tvService2.setTextColor(itemType.equals("1|2") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
        tvService2.setBackgroundResource(itemType.equals("1|2") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
        tvService3.setTextColor(itemType.equals("3") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
        tvService3.setBackgroundResource(itemType.equals("3") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
        tvService4.setTextColor(itemType.equals("4") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
        tvService4.setBackgroundResource(itemType.equals("4") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
        tvService5.setTextColor(itemType.equals("6") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
        tvService5.setBackgroundResource(itemType.equals("6") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
        tvService6.setTextColor(itemType.equals("5") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
        tvService6.setBackgroundResource(itemType.equals("5") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);

        selectItemType = itemType;

        linScreenMan.setBackgroundResource(mSex.equals("1") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
        ivScreenMan.setImageResource(mSex.equals("1") ? R.drawable.icon_man_blue : R.drawable.icon_man_gray);
        tvScreenMan.setTextColor(mSex.equals("1") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
        linScreenWomen.setBackgroundResource(mSex.equals("0") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
        ivScreenWomen.setImageResource(mSex.equals("0") ? R.drawable.icon_women_blue : R.drawable.icon_women_gray);
        tvScreenWomen.setTextColor(mSex.equals("0") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));

        selectSex = mSex;

        // Tags are rebuilt by clearing the list and toggling each committed tag back on. Because
        // the list was just cleared, each toggle adds its tag; mTags never holds duplicates, since
        // doScreenTags removes a tag that is already present.
        if (mTagLists != null && (mTagLists.size() != 0 || !TextUtils.isEmpty(mTags))) {
            resetTags();

            if (!TextUtils.isEmpty(mTags)) {
                // Splits on the comma that tagToString used to join the tags.
                String[] _tags = mTags.split(",");
                Log.w("hurry", "mTags = " + mTags);
                for (String _tag : _tags) {
                    doScreenTags(_tag);
                }
            }
        }

    }

    /**
     * 筛选 性别
     */
    private void doScreenSex(String type) {
        // A different option stages that sex and highlights only its button. Tapping the staged
        // option again clears the selection through resetSex.
        if (!selectSex.equals(type)) {
            linScreenMan.setBackgroundResource(type.equals("1") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
            ivScreenMan.setImageResource(type.equals("1") ? R.drawable.icon_man_blue : R.drawable.icon_man_gray);
            tvScreenMan.setTextColor(type.equals("1") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            linScreenWomen.setBackgroundResource(type.equals("0") ? R.drawable.screen_blue_round : R.drawable.text_black_ccc_white_round);
            ivScreenWomen.setImageResource(type.equals("0") ? R.drawable.icon_women_blue : R.drawable.icon_women_gray);
            tvScreenWomen.setTextColor(type.equals("0") ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));

            selectSex = type;
        } else {
            resetSex();
        }
    }

    private void resetSex() {
        linScreenMan.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        ivScreenMan.setImageResource(R.drawable.icon_man_gray);
        tvScreenMan.setTextColor(Color.parseColor("#666666"));
        linScreenWomen.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        ivScreenWomen.setImageResource(R.drawable.icon_women_gray);
        tvScreenWomen.setTextColor(Color.parseColor("#666666"));

        selectSex = "";
    }

    /**
     * Joins the staged tags with commas and no trailing separator. For example, ["a", "b"] gives
     * "a,b", and a null or empty list gives "".
     */
    private String tagToString() {
        if (mTagLists == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mTagLists.size(); i++) {
            if (i == mTagLists.size() - 1) {
                sb.append(mTagLists.get(i));
            } else {
                sb.append(mTagLists.get(i)).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 筛选 性格标签
     */
    private void doScreenTags(String type) {
        // Toggles one tag: when it is present it is removed and grayed, otherwise it is added and
        // highlighted. Each case binds one label text to one TextView; text that matches no case
        // changes nothing.
        if (mTagLists == null) {
            mTagLists = new ArrayList<>();
        }

        switch (type) {
            case "辣妈酷爸":
                // Presence is tested with indexOf, and remove(Object) deletes the matching string,
                // not an index.
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag1.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag1.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag1.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag1.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "家有喵星人":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag2.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag2.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag2.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag2.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "家有汪星人":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag3.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag3.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag3.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag3.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "资深吃货":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag4.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag4.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag4.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag4.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "摄影师":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag5.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag5.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag5.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag5.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "电影达人":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag6.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag6.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag6.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag6.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "时尚购物达人":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag7.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag7.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag7.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag7.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "极限玩家":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag8.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag8.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag8.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag8.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "游戏玩家":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag9.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag9.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag9.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag9.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "超级球迷":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag10.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag10.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag10.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag10.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "历史迷":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag11.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag11.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag11.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag11.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "星座分析":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag12.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag12.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag12.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag12.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            case "科技Geek":
                if (mTagLists.indexOf(type) != -1) {
                    tvPersonTag13.setTextColor(Color.parseColor("#666666"));
                    tvPersonTag13.setBackgroundResource(R.drawable.text_black_ccc_white_round);
                    mTagLists.remove(type);
                } else {
                    tvPersonTag13.setTextColor(Color.parseColor("#3399ff"));
                    tvPersonTag13.setBackgroundResource(R.drawable.screen_blue_round);
                    mTagLists.add(type);
                }
                break;
            default:
                break;
        }
        Log.w("hurry", "选中的标签：" + tagToString());
    }

    /**
     * 重置性格标签
     */
    private void resetTags() {
        // Grays all thirteen tag labels and empties the staged list. The committed mTags is left
        // unchanged.
        tvPersonTag1.setTextColor(Color.parseColor("#666666"));
        tvPersonTag1.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag2.setTextColor(Color.parseColor("#666666"));
        tvPersonTag2.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag3.setTextColor(Color.parseColor("#666666"));
        tvPersonTag3.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag4.setTextColor(Color.parseColor("#666666"));
        tvPersonTag4.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag5.setTextColor(Color.parseColor("#666666"));
        tvPersonTag5.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag6.setTextColor(Color.parseColor("#666666"));
        tvPersonTag6.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag7.setTextColor(Color.parseColor("#666666"));
        tvPersonTag7.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag8.setTextColor(Color.parseColor("#666666"));
        tvPersonTag8.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag9.setTextColor(Color.parseColor("#666666"));
        tvPersonTag9.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag10.setTextColor(Color.parseColor("#666666"));
        tvPersonTag10.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag11.setTextColor(Color.parseColor("#666666"));
        tvPersonTag11.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag12.setTextColor(Color.parseColor("#666666"));
        tvPersonTag12.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        tvPersonTag13.setTextColor(Color.parseColor("#666666"));
        tvPersonTag13.setBackgroundResource(R.drawable.text_black_ccc_white_round);

        if (mTagLists != null) {
            mTagLists.clear();
        }
    }

    /**
     * 执行排序按钮
     */
    private void selectOrder(String type) {
        // Choosing the current sort again sends no request and leaves the panel open.
        if (!sortType.equals(type)) {
            sortType = type;
            mPtrFrame.autoRefresh();
            hideOrder();
        }
    }

    private void doNetWork(int tag) {
        // The helper is created on first use and reused for every later request.
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }

        String url = "";
        switch (tag) {
            case TAG_GET_DESTINATION:
                // A fresh list is created before the request, so the parsed destinations are
                // appended to an empty list.
                desInfos = new ArrayList<>();
                url = "https://api.guide.example/services/region/getHotDestination.do" + MyTools.userIdAndToken2(this);
                break;
            case TAG_GET_GUIDELIST:
                // Blocks touches on the list until getLocalListInfoResult handles this request's
                // outcome.
                dataChanging = true;
                // A country entry sends only page and countryCode; city, dates, sort and filters
                // are not part of this request.
                if (isFromBanner) {//来之banner点击
                    url = "https://api.guide.example/services/home/getGuideListByCountry.do?page=" + page + "&countryCode=" + countryCode;
                } else {
                    // getStringExtra can leave countryCode null, and string concatenation would
                    // then write "null" into the URL, so it is normalised to "".
                    if (TextUtils.isEmpty(countryCode)) {
                        countryCode = "";
                    }
                    // Screen type 0 adds entryType=1; otherwise the search query is the same for
                    // every type.
                    if (type == 0) {
                        url = "https://api.guide.example/services/home/searchGuideList.do?cityCode=" + cityCode + "&countryCode=" + countryCode + "&startDate=" + startDate + "&endDate=" + endDate + "&itemType=" + itemType + "&sortFlag=" + sortFlag + "&sortType=" + sortType + "&page=" + page + "&sex=" + mSex + "&tag=" + mTags + "&entryType=1";
                    } else {
                        url = "https://api.guide.example/services/home/searchGuideList.do?cityCode=" + cityCode + "&countryCode=" + countryCode + "&startDate=" + startDate + "&endDate=" + endDate + "&itemType=" + itemType + "&sortFlag=" + sortFlag + "&sortType=" + sortType + "&page=" + page + "&sex=" + mSex + "&tag=" + mTags;
                    }
                }
                break;
        }
        // The tag comes back in the callback and decides how the answer is parsed.
        okHttpHelper.doGet(url, this, tag);
    }


    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        JSONObject objLocal;
        JSONArray arrayGuides;
        JSONArray array;
        GuideList_Info _info;
        Destination_Info info;
        switch (tag) {
            case TAG_GET_GUIDELIST: //当地人列表
                try {
                    // A missing or non-array "result" throws JSONException, which ends as
                    // NET_FALSE.
                    arrayGuides = result.getJSONArray("result");
                    // 页面已销毁
                    if (mLocals == null) {
                        return;
                    }
                    // An empty answer counts as "none found" only when nothing has been loaded so
                    // far. An empty later page falls through to NET_OK; for example, on page 2
                    // with 10 rows held, 10 < 20 turns load-more off.
                    if (arrayGuides.length() == 0 && mLocals.size() == 0) {
                        handler.sendEmptyMessage(MyConstant.NET_NULL);
                        break;
                    }
                    for (int i = 0; i < arrayGuides.length(); i++) {
                        objLocal = arrayGuides.getJSONObject(i);
                        // Each element is turned back into text and read with Gson into a
                        // GuideList_Info.
                        _info = new Gson().fromJson(objLocal.toString(), GuideList_Info.class);
                        // 页面已销毁
                        if (mLocals == null) {
                            return;
                        }
                        // Rows are appended to the adapter's list here, but appear only when the
                        // handler calls notifyDataSetChanged.
                        mLocals.add(_info);
                    }
                    handler.sendEmptyMessage(MyConstant.NET_OK);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed answer ends like a failed request.
                    handler.sendEmptyMessage(MyConstant.NET_FALSE);
                }
                break;
            case TAG_GET_DESTINATION:
                try {
                    // There is no empty check here; an empty destination list just sizes the
                    // picker to zero height.
                    array = result.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        info = new Gson().fromJson(array.getJSONObject(i).toString(), Destination_Info.class);
                        // 页面已销毁
                        if (desInfos == null) {
                            return;
                        }
                        desInfos.add(info);
                    }
                    handler.sendEmptyMessage(MyConstant.NET_OK2);
                } catch (JSONException e) {
                    // A parse failure sends no message, so the picker keeps its layout height and
                    // desInfos holds only the rows parsed before the failure.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        switch (tag) {
            case TAG_GET_GUIDELIST: //当地人列表 — 网络请求失败
                handler.sendEmptyMessage(MyConstant.NET_FALSE);
                break;
        }
    }


    private void initPlaceholder() {
        linPlaceholder = (LinearLayout) findViewById(R.id.lin_load_placeholder);
        tvPlaceholder = (TextView) findViewById(R.id.tv_load_placeholder);
        ivPlaceholder = (ImageView) findViewById(R.id.iv_load_placeholder);
    }

    /**
     * @param isShow true 表示显示占位图
     * @param text   显示的文字
     * @param iv     显示的图片
     */
    private void showOrHidePlaceHolder(boolean isShow, String text, int iv) {
        // An empty text selects the default network-error text and image, and the iv argument is
        // then ignored.
        if (isShow) {
            linPlaceholder.setVisibility(View.VISIBLE);
            if (text.length() > 0) {
                tvPlaceholder.setText(text);
                ivPlaceholder.setImageResource(iv);
            } else {
                tvPlaceholder.setText(R.string.net_err);
                ivPlaceholder.setImageResource(R.drawable.net_error);
            }
        } else {
            linPlaceholder.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // Created here because setLocalList passes this same list object to the adapter.
        mLocals = new ArrayList<>();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        TextView tvTitle = (TextView) findViewById(R.id.tv_locallist_title);

        initPlaceholder();

        recyclerLocal = ((RecyclerView) findViewById(R.id.recycler_locallist));
        MyTools.setRecyclerLin(this, recyclerLocal);
        // Returning true consumes the touch, so the list ignores input while dataChanging is set.
        recyclerLocal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.w("hurry", "onTouch : " + dataChanging);
                return dataChanging;
            }
        });

        tvStartDate = (TextView) findViewById(R.id.tv_startDate_localList);
        tvEndDate = (TextView) findViewById(R.id.tv_endDate_localList);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);

        LinearLayout linOrder = (LinearLayout) findViewById(R.id.lin_locallist_order);
        tvOrder = ((TextView) findViewById(R.id.tv_locallist_order));
        ivOrder = ((ImageView) findViewById(R.id.iv_locallist_order));
        linOrder.setOnClickListener(this);

        LinearLayout linDestination = (LinearLayout) findViewById(R.id.lin_locallist_destination);
        tvDestination = ((TextView) findViewById(R.id.tv_locallist_destination));
        ivDestination = ((ImageView) findViewById(R.id.iv_locallist_destination));
        linSelectDestination = (LinearLayout) findViewById(R.id.lin_selectdestination);
        linSelectDestinationParent = (LinearLayout) findViewById(R.id.lin_selectdestination_parent);
        listCountry = (ListView) findViewById(R.id.list_selectdestination_country);
        listCity = (ListView) findViewById(R.id.list_selectdestination_city);
        linDestination.setOnClickListener(this);
        linSelectDestinationParent.setOnClickListener(this);

        LinearLayout linScreen = (LinearLayout) findViewById(R.id.lin_locallist_screen);
        ivScreen = ((ImageView) findViewById(R.id.iv_locallist_service));
        tvScreenClick = ((TextView) findViewById(R.id.tv_locallist_screen));
        linScreen.setOnClickListener(this);

        // Hidden for a country entry, whose request does not use any of these choices.
        LinearLayout linSelectParent = (LinearLayout) findViewById(R.id.linisdiojsoi);
        if (isFromBanner) {
            linSelectParent.setVisibility(View.GONE);
        }

        findViewById(R.id.ivBack_locallist).setOnClickListener(this);

        // Type 1 only changes the title. Type 2 fixes the service filter to "1|2" and hides the
        // filter button, so the fixed value cannot be changed there.
        if (type == 1) {
            tvTitle.setText("找向导");
        } else if (type == 2) {
            itemType = "1|2";
            tvTitle.setText("接送机");
            linScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Bound once, on the first sort click. hideOrder and showOrder use linOrderParent afterwards.
     */
    private void initOrderView() {
        linOrderParent = (LinearLayout) findViewById(R.id.lin_locallist_orderParent);
        linOrderParent.setOnClickListener(this);
        findViewById(R.id.tv_guideList_order1).setOnClickListener(this);
        findViewById(R.id.tv_guideList_order2).setOnClickListener(this);
        findViewById(R.id.tv_guideList_order3).setOnClickListener(this);
        findViewById(R.id.tv_guideList_order4).setOnClickListener(this);
    }

    /**
     * Binds every view of the filter panel and its click handling. restoreService and the reset
     * methods use these views, and they are only reachable from controls inside this panel after
     * this has run.
     */
    private void initScreenView() {
        linScreenParent = ((LinearLayout) findViewById(R.id.lin_screen_findguide));
        //服务
        tvService1 = ((TextView) findViewById(R.id.tv_findGuide_server1));
        tvService2 = ((TextView) findViewById(R.id.tv_findGuide_server2));
        tvService3 = ((TextView) findViewById(R.id.tv_findGuide_server3));
        tvService4 = ((TextView) findViewById(R.id.tv_findGuide_server4));
        tvService5 = ((TextView) findViewById(R.id.tv_findGuide_server5));
        tvService6 = ((TextView) findViewById(R.id.tv_findGuide_server6));
        //性别
        linScreenMan = ((LinearLayout) findViewById(R.id.lin_findGuide_man));
        linScreenWomen = ((LinearLayout) findViewById(R.id.lin_findGuide_women));
        ivScreenMan = ((ImageView) findViewById(R.id.iv_findGuide_man));
        ivScreenWomen = ((ImageView) findViewById(R.id.iv_findGuide_women));
        tvScreenMan = ((TextView) findViewById(R.id.tv_findGuide_man));
        tvScreenWomen = ((TextView) findViewById(R.id.tv_findGuide_women));
        //性格标签
        tvPersonTag1 = ((TextView) findViewById(R.id.tv_findGuide_tag1));
        tvPersonTag2 = ((TextView) findViewById(R.id.tv_findGuide_tag2));
        tvPersonTag3 = ((TextView) findViewById(R.id.tv_findGuide_tag3));
        tvPersonTag4 = ((TextView) findViewById(R.id.tv_findGuide_tag4));
        tvPersonTag5 = ((TextView) findViewById(R.id.tv_findGuide_tag5));
        tvPersonTag6 = ((TextView) findViewById(R.id.tv_findGuide_tag6));
        tvPersonTag7 = ((TextView) findViewById(R.id.tv_findGuide_tag7));
        tvPersonTag8 = ((TextView) findViewById(R.id.tv_findGuide_tag8));
        tvPersonTag9 = ((TextView) findViewById(R.id.tv_findGuide_tag9));
        tvPersonTag10 = ((TextView) findViewById(R.id.tv_findGuide_tag10));
        tvPersonTag11 = ((TextView) findViewById(R.id.tv_findGuide_tag11));
        tvPersonTag12 = ((TextView) findViewById(R.id.tv_findGuide_tag12));
        tvPersonTag13 = ((TextView) findViewById(R.id.tv_findGuide_tag13));

        //按钮点击监听
        linScreenParent.setOnClickListener(this);
        tvService1.setOnClickListener(this);
        tvService2.setOnClickListener(this);
        tvService3.setOnClickListener(this);
        tvService4.setOnClickListener(this);
        tvService5.setOnClickListener(this);
        tvService6.setOnClickListener(this);
        linScreenMan.setOnClickListener(this);
        linScreenWomen.setOnClickListener(this);
        tvPersonTag1.setOnClickListener(this);
        tvPersonTag2.setOnClickListener(this);
        tvPersonTag3.setOnClickListener(this);
        tvPersonTag4.setOnClickListener(this);
        tvPersonTag5.setOnClickListener(this);
        tvPersonTag6.setOnClickListener(this);
        tvPersonTag7.setOnClickListener(this);
        tvPersonTag8.setOnClickListener(this);
        tvPersonTag9.setOnClickListener(this);
        tvPersonTag10.setOnClickListener(this);
        tvPersonTag11.setOnClickListener(this);
        tvPersonTag12.setOnClickListener(this);
        tvPersonTag13.setOnClickListener(this);

        findViewById(R.id.tv_findGuide_reset).setOnClickListener(this);
        findViewById(R.id.tv_findGuide_sure).setOnClickListener(this);
    }

    private void setLocalList() {
        // The adapter keeps a reference to mLocals, so rows appended later appear after
        // notifyDataSetChanged on the wrapper.
        final RecycleGuideList_Adapter adapter = new RecycleGuideList_Adapter(getApplicationContext(), mLocals, screenWidth);
        adapter.setOnItemClick(new RecycleGuideList_Adapter.OnItemClick() {
            @Override
            public void onItemClick(GuideList_Info info, int position, View iv) {
                //友盟计数 - 搜索 - 当地人
                HashMap<String, String> map = new HashMap<>();
                map.put("guide", info.getNickname());
                MobclickAgent.onEventValue(getApplicationContext(), "event_click_searchguide", map, 1);

                // Opens the guide's detail screen with its id and photo.
                Intent intent = new Intent(LocalList_Activity.this, GuideHome_Activity.class);
                intent.putExtra("guideId", info.getGuideId());
                intent.putExtra("guideIcon", info.getPhoto());
                startActivity(intent);
            }
        });

        // The header/footer wrapper is what the pull-to-refresh frame uses for its load-more
        // footer.
        mAdapter = new RecyclerAdapterWithHF(adapter);

        recyclerLocal.setAdapter(mAdapter);
        setPtr();
    }

    private void setPtr() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_localList);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Load-more starts disabled. getLocalListInfoResult turns it on only after a full page
        // arrives.
        mPtrFrame.setLoadMoreEnable(false);
        mPtrFrame.setAutoLoadMoreEnable(true);

        if (mPtrFrame != null) {
            // The first load is posted 100 ms later rather than run directly, so the frame has
            // been laid out before autoRefresh starts.
            mPtrFrame.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPtrFrame.autoRefresh();
                }
            }, 100);
        }

        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.w("hurry", "onRefreshBegin");
                LOAD_MORE = false;
                mLocals.clear();
                page = 1;
                doNetWork(TAG_GET_GUIDELIST);
            }
        });

        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                LOAD_MORE = true;
                Log.w("hurry", "loadMore");
                page += 1;
                doNetWork(TAG_GET_GUIDELIST);
            }
        });
    }

    /**
     * Fades the sort panel out, flips its arrow back and slides the panel up by 45 dp. It becomes
     * GONE only when the animation ends, so the fade stays visible; the open flag is cleared at
     * once.
     */
    void hideOrder() {
        if (isShowOrder) {
            if (Build.VERSION.SDK_INT >= 11) {
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(linOrderParent, "alpha", 1, 0f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivOrder, "rotationX", 180, 0);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(linOrderParent, "translationY", -dp2Px(45));
                AnimatorSet set = new AnimatorSet();
                set.setDuration(300).playTogether(animator1, animator2, animator3);
                set.start();

                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        linOrderParent.setVisibility(View.GONE);
                    }
                });
            } else {
                linOrderParent.setVisibility(View.GONE);
            }
            isShowOrder = false;
        }

    }

    /**
     * The panel is made visible before animating, so the fade-in can be seen. It slides down by 45
     * dp and its arrow flips to 180 degrees.
     */
    void showOrder() {
        if (Build.VERSION.SDK_INT >= 11) {
            linOrderParent.setVisibility(View.VISIBLE);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(linOrderParent, "alpha", 0f, 1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivOrder, "rotationX", 0, 180);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(linOrderParent, "translationY", dp2Px(45));
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300).playTogether(animator1, animator2, animator3);
            set.start();
        } else {
            linOrderParent.setVisibility(View.VISIBLE);
        }
        isShowOrder = true;
    }

    /**
     * Same closing animation as hideOrder, applied to the destination picker and its arrow.
     */
    void hideCityList() {
        if (isShowDestination) {
            if (Build.VERSION.SDK_INT >= 11) {
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(linSelectDestinationParent, "alpha", 1, 0f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivDestination, "rotationX", 180, 0);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(linSelectDestinationParent, "translationY", -dp2Px(45));
                AnimatorSet set = new AnimatorSet();
                set.setDuration(300).playTogether(animator1, animator2, animator3);
                set.start();

                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        linSelectDestinationParent.setVisibility(View.GONE);
                    }
                });

            } else {
                linSelectDestinationParent.setVisibility(View.GONE);
            }
            isShowDestination = false;
        }

    }

    /**
     * Same opening animation as showOrder, applied to the destination picker and its arrow.
     */
    void showCityList() {
        if (Build.VERSION.SDK_INT >= 11) {
            linSelectDestinationParent.setVisibility(View.VISIBLE);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(linSelectDestinationParent, "alpha", 0f, 1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivDestination, "rotationX", 0, 180);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(linSelectDestinationParent, "translationY", dp2Px(45));
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300).playTogether(animator1, animator2, animator3);
            set.start();
        } else {
            linSelectDestinationParent.setVisibility(View.VISIBLE);
        }
        isShowDestination = true;
    }

    /**
     * Closes the filter panel like hideOrder, but slides it up by 135 dp.
     */
    void hideScreen() {
        if (isShowScreen) {
            if (Build.VERSION.SDK_INT >= 11) {
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(linScreenParent, "alpha", 1, 0f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivScreen, "rotationX", 180, 0);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(linScreenParent, "translationY", -dp2Px(135));
                AnimatorSet set = new AnimatorSet();
                set.setDuration(300).playTogether(animator1, animator2, animator3);
                set.start();

                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        linScreenParent.setVisibility(View.GONE);
                    }
                });
            } else {
                linScreenParent.setVisibility(View.GONE);
            }
            isShowScreen = false;
        }
    }

    /**
     * Opens the filter panel with a 135 dp slide. The arrow it flips depends on the screen type.
     */
    void showScreen() {
        if (Build.VERSION.SDK_INT >= 11) {
            linScreenParent.setVisibility(View.VISIBLE);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(linScreenParent, "alpha", 0f, 1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat((type == 2 ? ivOrder : ivScreen), "rotationX", 0, 180);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(linScreenParent, "translationY", dp2Px(135));

            AnimatorSet set = new AnimatorSet();
            set.setDuration(300).playTogether(animator1, animator2, animator3);
            set.start();
        } else {
            linScreenParent.setVisibility(View.VISIBLE);
        }
        isShowScreen = true;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dp2Px(int dpValue) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float scale = dm.density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
            return dpValue;
        }

    }

    /**
     * Ends the pull-header refresh, and completes the load-more footer only when the last list
     * request was a load-more.
     */
    private void refleshComlate() {
        mPtrFrame.refreshComplete();
        if (LOAD_MORE) {
            mPtrFrame.loadMoreComplete(true);
        }
    }

    /**
     * Sizes the picker at 43 dp per country, capped at 320 dp once there are more than 7
     * countries. For example, 3 countries give 3 × 43 dp and 8 countries give 320 dp.
     */
    private void getDestinitionSucess() {
        int linDesHeight;
        if (desInfos.size() > 7) {
            linDesHeight = MyTools.dip2px(320, this);
        } else {
            linDesHeight = MyTools.dip2px(43, this) * desInfos.size();
        }
        linSelectDestination.getLayoutParams().height = linDesHeight;
    }

    private void getLocalListInfoResult(int what) {
        // Lifts the touch block set when the request started.
        dataChanging = false;

        switch (what) {
            case LOAD_OK:
                // While the activity is finishing, this returns early, so the loading animation is
                // not hidden.
                if (!isFinishing()) {
                    // Pages are assumed to hold 10 rows, so fewer than page × 10 rows means the
                    // last page was reached. For example, page 1 with 7 rows turns load-more off,
                    // and page 2 with 20 rows keeps it on.
                    if (mLocals.size() < page * 10) {
                        mPtrFrame.setLoadMoreEnable(false);
                    } else {
                        mPtrFrame.setLoadMoreEnable(true);
                    }
                    showOrHidePlaceHolder(false, "", 0);
                    mAdapter.notifyDataSetChanged();
                } else {
                    return;
                }
                break;
            case LOAD_FALSE:
                // A failed load-more asks for the same page next time, and the rows already shown
                // stay in view.
                if (LOAD_MORE) page -= 1;
                // After a failed refresh, mLocals is already empty because onRefreshBegin cleared
                // it, so this shows an empty list behind the error placeholder.
                mAdapter.notifyDataSetChanged();
                showOrHidePlaceHolder(!LOAD_MORE, "", 0);
                break;
            case LOAD_NULL:
                mAdapter.notifyDataSetChanged();
                // No guides matched the query: the placeholder shows its own text and image
                // instead of the network error.
                showOrHidePlaceHolder(true, "未查询到当地人", R.drawable.guide_list_err);
                break;
        }

        // The first-load animation is hidden once and then dropped, so later outcomes skip this
        // step.
        if (loadingAnimManager != null) {
            loadingAnimManager.showAnim(false);
            loadingAnimManager = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page-start call here pairs with the page-end call in onPause under the same page
        // name; a type-specific event is also counted on every resume.
        MobclickAgent.onPageStart("推荐当地人/找向导/接送机"); //统计页面
        MobclickAgent.onResume(this);
        switch (type) {
            case 0://推荐当地人
                Log.w("hurry", "推荐当地人 计数事件");
                MobclickAgent.onEvent(getApplicationContext(), "event_page_local");
                break;
            case 1://找向导
                Log.w("hurry", "找向导 计数事件");
                MobclickAgent.onEvent(getApplicationContext(), "event_page_findguide");
                break;
            case 2://接送机
                Log.w("hurry", "接送机 计数事件");
                MobclickAgent.onEvent(getApplicationContext(), "event_page_plane");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("推荐当地人/找向导/接送机"); //统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending result messages, so none are handled after teardown.
        handler.removeCallbacksAndMessages(null);
        page = 1;

        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        // With these lists null, late network answers return early through the null checks in
        // onPostOk.
        desInfos = null;
        mLocals = null;

        setContentView(R.layout.view_null);
    }

    /**
     * Maps message codes to results: NET_OK is list OK, NET_FALSE is list failure, NET_NULL is
     * empty list, and NET_OK2 is destinations loaded. refleshComlate runs for every code,
     * including NET_OK2.
     */
    private static class MyHandler extends Handler {
        /**
         * Holding the activity only weakly lets it be collected while messages are still queued;
         * handleMessage skips messages once it is gone.
         */
        private final WeakReference<LocalList_Activity> mActivity;

        MyHandler(LocalList_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                mActivity.get().refleshComlate();
                switch (msg.what) {
                    case MyConstant.NET_OK:
                        mActivity.get().getLocalListInfoResult(LOAD_OK);
                        break;
                    case MyConstant.NET_FALSE:
                        mActivity.get().getLocalListInfoResult(LOAD_FALSE);
                        break;
                    case MyConstant.NET_NULL:
                        mActivity.get().getLocalListInfoResult(LOAD_NULL);
                        break;
                    case MyConstant.NET_OK2:
                        mActivity.get().getDestinitionSucess();
                        break;
                }
            }
        }
    }

    /**
     * Caches the row's text view in the row's tag, so a recycled row skips findViewById.
     */
    static class CountryHolder {
        TextView tvCountry;

        CountryHolder(View view) {
            tvCountry = (TextView) view.findViewById(R.id.tvitem_destination_country);
        }
    }

    /**
     * Reads desInfos directly each time rather than a copy, and reports 0 rows when it is null.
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
            // The selected country row is white and the others use gray2.
            holder.tvCountry.setBackgroundColor(getResources().getColor(countryIndex == i ? R.color.white : R.color.gray2));
            holder.tvCountry.setText(desInfos.get(i).getCountryName());

            // A country tap only changes the selection, countryCode and the city list, then
            // redraws to move the highlight. The guide list reloads only when a city is tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    countryIndex = i;
                    countryCode = desInfos.get(i).getCountryCode();
                    listCity.setAdapter(new CityAdapter(desInfos.get(i).getCity()));
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * City rows reuse the country row layout and its text view id.
     */
    static class CityHolder {
        TextView tvCity;

        CityHolder(View view) {
            tvCity = (TextView) view.findViewById(R.id.tvitem_destination_country);
        }
    }

    /**
     * Lists the cities of one country. A null list shows no rows.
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
                    // Closes the picker, shows the city name and reloads with this cityCode,
                    // together with the countryCode set when its country was tapped.
                    hideCityList();
                    tvDestination.setText(infos.get(i).getCityName());
                    cityCode = infos.get(i).getCityCode();
                    mPtrFrame.autoRefresh();
                }
            });
            return view;
        }
    }
}
