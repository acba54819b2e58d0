/*
 * Builds the app's home screen: a banner slider, horizontal lists of guides and local plays, a
 * grid of destination districts, an advisor card and an optional activity pop-up. When creating
 * the view, it shows the four lists from LruCacheTools if all are cached; otherwise it shows a
 * loading animation and fetches the home endpoint through OKHttpHelper. onPostOk parses each JSON
 * section into its list and posts one message per section to MyHandler, which caches the list and
 * binds its adapter on the main thread. The last message saves advisor details to
 * SharedPreferences for the cached path to read back later. A bundled video loops on a SurfaceView
 * through MPlayer while the fragment is not stopped.
 */
package com.zallavel.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zallavel.MainActivity;
import com.zallavel.R;
import com.zallavel.adapter.Home_LocalPlayAdapter;
import com.zallavel.adapter.ImagePaperAdapter;
import com.zallavel.adapter.RecycleLocal_Adapter;
import com.zallavel.fragment.homepage.GuideHome_Activity;
import com.zallavel.fragment.homepage.GuideList_Activity;
import com.zallavel.fragment.homepage.HomeSearch_Activity;
import com.zallavel.fragment.homepage.HostCityList_Activity;
import com.zallavel.fragment.homepage.LocalList_Activity;
import com.zallavel.fragment.homepage.LocalPlayList_Activity;
import com.zallavel.fragment.homepage.WriteTripInfo_Activity;
import com.zallavel.fragment.roborder.Transfer_Activity;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.sliderlayout.SliderLayout;
import com.zallavel.sliderlayout.SliderTypes.BaseSliderView;
import com.zallavel.sliderlayout.SliderTypes.TextSliderView;
import com.zallavel.tools.LoadingAnimManager;
import com.zallavel.tools.LruCacheTools;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.infos.BannerInfo;
import com.zallavel.tools.infos.DistrictsInfo;
import com.zallavel.tools.infos.GuideInfo;
import com.zallavel.tools.infos.LocalPlayListInfo;
import com.zallavel.uikit.SessionHelper;
import com.zallavel.video_tools.VideoPlayActivity;
import com.zallavel.videoplayer.IMPlayListener;
import com.zallavel.videoplayer.IMPlayer;
import com.zallavel.videoplayer.MPlayer;
import com.zallavel.videoplayer.MPlayerException;
import com.zallavel.videoplayer.MinimalDisplay;
import com.zallavel.views.ViewPagerScroller;
import com.zallavel.webview.BannerActivity;
import com.zallavel.webview.Invatation_Activity;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块
 */
public class Frag_Home extends Fragment implements View.OnClickListener, BaseSliderView.OnSliderClickListener, OKHttpHelper.OkHttpListener {
    /**
     * Message codes for MyHandler, each sent once per successfully parsed section in onPostOk.
     * They share one switch with MyConstant.NET_FALSE, so none may equal it, or the duplicate case
     * labels will not compile.
     */
    private static final int BANNER_OK = 0x2c;
    private static final int LOCAL_OK = 0x42;
    private static final int HOST_OK = 0x58;
    private static final int HOST_OK2 = 0x6e;
    private static final int LOCALPLAY_OK = 0x84;
    /**
     * Set to true in onStop and false in onResume. The player's completion listener reads it, so
     * the video restarts only while the fragment has not been stopped.
     */
    private boolean isStop = false;
    private LayoutInflater inflater;
    private View mView;
    /**
     * Height for a 16:9 banner area, computed in initViews as screenWidth * 0.5625.
     */
    private int pagerHeight;
    private SliderLayout sliderLayout;
    private int screenWidth;
    private LinearLayout linLoadPlace;
    private ScheduledExecutorService scheduledExecutorService = null;
    private Runnable runnable = null;
    /**
     * These lists are null until onCreateView fills them either from the cache or with new empty
     * lists that onPostOk appends to.
     */
    private List<BannerInfo> bannerInfos = null;
    private List<GuideInfo> guideInfos = null;
    private List<DistrictsInfo> disInfos = null;
    private RecyclerView recycleLocalGuides;
    /**
     * Created with the fragment so that network callbacks can post to it before any view exists;
     * it holds the fragment only weakly.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * Width of one district grid cell, computed in initViews. HostHolder uses it as the image
     * height so each picture is square.
     */
    private int cityWidth = 0;
    private GridView gridHostCity;
    private ArrayList<LocalPlayListInfo> localPlayListInfos;
    private RecyclerView recyclerLocalPlays;
    private ImageView ivCustomerIcon;
    private TextView tvCustomerName;
    private String customerNickname;
    private String customerAvatar;
    private SharedPreferences shared;
    private int activityValid; //是否展示活动(1:展示 0:不展示)
    private LinearLayout linActiveWindow;
    /**
     * Set to null after the first hide in the network path, so later success or failure messages
     * do not hide the animation again.
     */
    private LoadingAnimManager<MainActivity> mLoadingManager;
    private OKHttpHelper<MainActivity> okHttpHelper;
    private SurfaceView surfaceView;
    private MPlayer player;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for HostCityAdapter.getView, which inflates grid items with it.
        this.inflater = inflater;
        Log.w("hurry", "onCreateView 主页");
        mView = inflater.inflate(R.layout.frag_home, container, false);
        // Must be set before initViews, which sizes the slider and the top container from it.
        screenWidth = MyTools.getScreenWith(getActivity());
        shared = getActivity().getSharedPreferences("shared_iqdod", Context.MODE_PRIVATE);
        // initViews runs before initPlayer because initPlayer hands the SurfaceView found there to
        // the player's display.
        initViews();
        initPlayer();
        mLoadingManager = new LoadingAnimManager<>((MainActivity) getActivity(), mView);
        bannerInfos = LruCacheTools.getHomeBannerData();
        guideInfos = LruCacheTools.getHomeLocalData();
        disInfos = LruCacheTools.getHomeHostcityData();
        localPlayListInfos = LruCacheTools.getHomeLocalPlays();
        // The cached path is taken only when all four lists are cached; if any one is missing,
        // every section is fetched again from the network.
        if (bannerInfos != null && guideInfos != null && disInfos != null && localPlayListInfos != null) {
            initSlider();
            initLoaclData();
            gridHostCity.setAdapter(new HostCityAdapter());
            setLocalPlayList();
            // These values were written by getHostCityOK2 after an earlier successful fetch. If
            // none was saved, the defaults give an empty name and activityValid 0, so the activity
            // window stays hidden.
            customerNickname = shared.getString("customerNickname", "");
            customerAvatar = shared.getString("customerAvatar", "");
            activityValid = shared.getInt("activityValid", 0);
            Picasso.with(getActivity()).load(customerAvatar + MyTools.qiniu1_300()).into(ivCustomerIcon);
            tvCustomerName.setText("旅行顾问 : " + customerNickname);
            showOrHideActiveWindow();
            mLoadingManager.showAnim(false);
            // On the cached path playback starts here; on the network path getBannerInfoOK starts
            // it when the banner section arrives.
            doPlay();
        } else {
            mLoadingManager.showAnim(true);
            // Fresh empty lists so onPostOk can append to them; the handler later caches these
            // same instances.
            bannerInfos = new ArrayList<>();
            guideInfos = new ArrayList<>();
            disInfos = new ArrayList<>();
            localPlayListInfos = new ArrayList<>();
            getHomeData();
        }
        return mView;
    }

    /**
     * Builds the player and attaches it to the SurfaceView; no source is set until doPlay runs.
     */
    private void initPlayer() {
        player = new MPlayer();
        player.setDisplay(new MinimalDisplay(surfaceView));
        player.setPlayListener(new IMPlayListener() {

            @Override
            public void onComplete(IMPlayer player) {
                Log.w("hurry", "onComplete  ");
                // Replays from the start on completion, which makes the video loop; after onStop
                // it is left finished.
                if (!isStop) {
                    try {
                        player.play();
                    } catch (MPlayerException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    private void doPlay() {
        try {
            // Reopens the bundled asset on every call and sets it as the source before playing.
            // Missing-asset or player errors are only printed, and the screen carries on without
            // video.
            AssetFileDescriptor fd = getActivity().getAssets().openFd("iqdod.mp4");
            player.setSource("", fd);
            player.play();
        } catch (MPlayerException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示/隐藏活动链接
     */
    private void showOrHideActiveWindow() {
        // Shows the activity window at most once every 7 days, tracked separately for logged-in
        // and logged-out users. 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int.
        // Example: on the first run lastTime is 0, so the window shows and now is saved; the next
        // showing waits until more than that interval has passed. This method only ever makes the
        // window visible; the click handlers hide it.
        if (activityValid == 1 && getActivity() != null) {
            SharedPreferences shared = getActivity().getSharedPreferences("iqdod_start_count", Context.MODE_PRIVATE);
            String key;
            if (MyTools.userIsLogin(getActivity())) {
                key = "login_active_time";
            } else {
                key = "nologin_active_time";
            }
            long lastTime = shared.getLong(key, 0);
            long now = System.currentTimeMillis();
            if (lastTime == 0 || now - lastTime > 7 * 24 * 60 * 60 * 1000) {
                linActiveWindow.setVisibility(View.VISIBLE);
                shared.edit().putLong(key, now).apply();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of each view whose listener was set in initViews.
        switch (view.getId()) {
            case R.id.video_homepage: //视频
                startActivity(new Intent(getActivity(), VideoPlayActivity.class));
                break;
            case R.id.lin_homepage_findGuide: //找导游
                Intent intentFind = new Intent(getActivity(), LocalList_Activity.class);
                // The "more" header opens the same list activity without a type extra, so type 1
                // marks the entry from the find-guide button.
                intentFind.putExtra("type", 1);
                startActivity(intentFind);
                break;
            case R.id.lin_homepage_plane: //机票 行程接单
                MyTools.UMengPoint(getActivity(), "event_click_plane");
                Intent intentPlane = new Intent(getActivity(), Transfer_Activity.class);
                startActivity(intentPlane);
                break;
            case R.id.lin_homepage_otherservice: //客服咨询
                // Two logins are involved: the app login checked here and the NIM client login
                // checked next; the chat opens only when both hold.
                if (MyTools.userIsLogin(getActivity())) {
                    // If the NIM client is not logged in, doLogin logs in and opens the session on
                    // success.
                    if (NIMClient.getStatus() == StatusCode.LOGINED) {
                        SessionHelper.startP2PSession(getActivity(), MyConstant.kefu_1, false);
                    } else { //网易云标识没有 则登陆
                        doLogin(); //从新登陆网易云
                    }
                } else {//未登录，跳转至验证码登陆
                    Intent intentLogin = new Intent(getActivity(), VerifyCodeLogin_Activity.class);
                    // The "type" extra tells the login screen where the user came from: "return",
                    // "write_tripinfo" or "active", depending on the entry point.
                    intentLogin.putExtra("type", "return");
                    startActivity(new Intent(intentLogin));
                }
                break;
            case R.id.linMore_home_local: //当地人 更多
                MyTools.UMengPoint(getActivity(), "event_click_morelocal");
                Intent intent2 = new Intent(getActivity(), LocalList_Activity.class);
                startActivity(intent2);
                break;
            case R.id.linMore_homepage_localPlay:
                startActivity(new Intent(getActivity(), LocalPlayList_Activity.class));
                break;
            case R.id.tv_homepage_contactTraveler:
                MyTools.UMengPoint(getActivity(), "event_click_gethelp");
                if (MyTools.userIsLogin(getActivity())) { //已经登陆 跳转下一步
                    startActivity(new Intent(getActivity(), WriteTripInfo_Activity.class));
                } else { //未登陆 先登陆
                    Intent intentLogin = new Intent(getActivity(), VerifyCodeLogin_Activity.class);
                    intentLogin.putExtra("type", "write_tripinfo");
                    startActivity(new Intent(intentLogin));
                }
                break;
            case R.id.linMore_home_hostcity: //当地国家 更多
                Intent intent1 = new Intent(getActivity(), HostCityList_Activity.class);
                // The cast works when the list is an ArrayList, as created in onCreateView.
                intent1.putExtra("info", (Serializable) disInfos);
                startActivity(intent1);
                break;
            case R.id.lin_homeSearch: //搜索
                Intent intent = new Intent(getActivity(), HomeSearch_Activity.class);
                startActivity(intent);
                break;
            case R.id.lin_homepage_activeWindow: //活动链接点空白处
                linActiveWindow.setVisibility(View.GONE);
                break;
            case R.id.iv_homepage_activeWindow: //活动链接点图片
                MyTools.UMengPoint(getActivity(), "event_click_invatation_window");
                if (MyTools.userIsLogin(getActivity())) { //已登录
                    Intent intentActive = new Intent(getActivity(), Invatation_Activity.class);
                    // The user id and token from MyTools.userIdAndToken2 are appended to the
                    // invitation address before it is passed to the web screen.
                    intentActive.putExtra("url", "https://h5.travelapp.example/invite/tourist/index.html" + MyTools.userIdAndToken2(getActivity()));
                    startActivity(intentActive);
                } else { //未登陆 先登陆
                    Intent intentLogin = new Intent(getActivity(), VerifyCodeLogin_Activity.class);
                    intentLogin.putExtra("type", "active");
                    startActivity(new Intent(intentLogin));
                }
                // The window is hidden in both branches, so it does not reappear when the user
                // returns from login or the web screen.
                linActiveWindow.setVisibility(View.GONE);
                break;
            case R.id.iv_homepage_closeWindow: //关闭活动窗口
                linActiveWindow.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Logs the NIM client in with credentials from MyTools.loginInfo, then opens the
     * customer-service chat from the success callback. Failures and exceptions are only logged, so
     * the user gets no feedback.
     */
    public void doLogin() {// 创建回调
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                Log.w("hurry", "从新登陆：onSuccess");
                SessionHelper.startP2PSession(getActivity(), MyConstant.kefu_1, false);
            }

            @Override
            public void onFailed(int i) {
                Log.w("hurry", "从新登陆：onFailed");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.w("hurry", "从新登陆：onException");
            }
        };
        // 发起登录请求
        NIMClient.getService(AuthService.class).login(MyTools.loginInfo(getActivity())).setCallback(callback);
    }

    private void getHomeData() {
        // Created lazily and kept, so repeated fetches reuse one helper.
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>((MainActivity) getActivity());
        }
        // Tag 1 is passed through to the callbacks, which do not branch on it.
        okHttpHelper.doGet("https://api.travelapp.example/services/home/home.do", this, 1);
    }

    /**
     * The sections are parsed in a fixed order, and each one posts its own message as soon as its
     * list is filled. If a later key is missing, the sections already posted still render, and
     * MyConstant.NET_FALSE is sent afterwards as well. UI work happens in the handler, not in this
     * callback.
     */
    @Override
    public void onPostOk(String url, JSONObject obj, int tag) {
        try {
            JSONObject data = obj.getJSONObject("result");
            JSONArray arrayBanner = data.getJSONArray("banners");  //广告栏数据
            for (int i = 0; i < arrayBanner.length(); i++) {
                // Each array element is turned back into a string and parsed by Gson into its
                // model class, then appended to the list created in onCreateView.
                Gson gson = new Gson();
                BannerInfo info = gson.fromJson(arrayBanner.getJSONObject(i).toString(), BannerInfo.class);
                bannerInfos.add(info);
            }
            // This is posted before the next section is parsed, so the banner can render even if a
            // later key is missing.
            handler.sendEmptyMessage(BANNER_OK);
            JSONArray arrayGuide = data.getJSONArray("guides"); //当地导游数据
            for (int g = 0; g < arrayGuide.length(); g++) {
                Gson gson = new Gson();
                GuideInfo info = gson.fromJson(arrayGuide.getJSONObject(g).toString(), GuideInfo.class);
                guideInfos.add(info);
            }
            handler.sendEmptyMessage(LOCAL_OK);
            JSONArray arrayLocalPlays = data.getJSONArray("localPlays"); //当地玩兵类别数据
            for (int l = 0; l < arrayLocalPlays.length(); l++) {
                Gson gson = new Gson();
                LocalPlayListInfo info = gson.fromJson(arrayLocalPlays.getJSONObject(l).toString(), LocalPlayListInfo.class);
                localPlayListInfos.add(info);
            }
            handler.sendEmptyMessage(LOCALPLAY_OK);
            JSONArray arrayDis = data.getJSONArray("districts"); //目的地国家数据
            for (int d = 0; d < arrayDis.length(); d++) {
                Gson gson = new Gson();
                DistrictsInfo info = gson.fromJson(arrayDis.getJSONObject(d).toString(), DistrictsInfo.class);
                disInfos.add(info);
            }
            handler.sendEmptyMessage(HOST_OK);
            // getString and getInt throw if a key is missing. In that case the catch sends
            // NET_FALSE, although all four list messages have already been posted.
            customerNickname = data.getString("customerNickname");
            customerAvatar = data.getString("customerAvatar");
            activityValid = data.getInt("activityValid"); //是否展示活动(1:展示 0:不展示)
            handler.sendEmptyMessage(HOST_OK2);
        } catch (JSONException e) {
            e.printStackTrace();
            // NET_FALSE is the shared failure code. onPostFalse sends it too, and MyHandler maps it
            // to getHomeInfoFalse.
            handler.sendEmptyMessage(MyConstant.NET_FALSE);
        }
    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        // The error text goes in obj, but MyHandler dispatches only on what, so every failure ends
        // in the same getHomeInfoFalse path.
        Message msg = new Message();
        msg.obj = e;
        msg.what = MyConstant.NET_FALSE;
        handler.sendMessage(msg);
    }

    /**
     * Adds one TextSliderView per banner, each carrying its link and needLogin flag in a Bundle
     * that onSliderClick reads back. It runs once per view on either the cached path or the
     * banner-success path.
     */
    private void initSlider() {// 初始化广告栏
        for (BannerInfo info : bannerInfos) { //集合添加图片布局的地址
            TextSliderView textSliderView = new TextSliderView(getActivity()); //文字描述
            textSliderView.image(info.getPicture()).setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this); //对事件设置监听 从而可以在最后的回调函数中区分不同的来源
            //传递一些附加信息
            textSliderView.bundle(new Bundle());
            Bundle bundle = textSliderView.getBundle();
            bundle.putString("extra", info.getLinkUrl());
            bundle.putInt("needLogin", info.getNeedLogin());
            sliderLayout.addSlider(textSliderView);
        }
        // Accordion transitions, an indicator at bottom centre, and a 6000 ms interval between
        // slides.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion); //设置动画
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setDuration(6000);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {//banner广告图的点击跳转事件
        // A banner with an empty link does nothing when clicked. The login check comes first, so a
        // needLogin banner sends a logged-out user to login even if it is the invitation page.
        // Only an exact match on the invitation address gets the user id and token appended; other
        // links open in BannerActivity unchanged.
        String url = slider.getBundle().getString("extra");
        if (!TextUtils.isEmpty(url)) { //地址不为空
            Intent intent;
            if (slider.getBundle().getInt("needLogin") == 1 && !MyTools.userIsLogin(getActivity())) { //需要登陆但未登陆 先登陆
                intent = new Intent(getActivity(), VerifyCodeLogin_Activity.class);
                intent.putExtra("type", "return");
            } else if (url.equals("https://h5.travelapp.example/invite/tourist/index.html")) {  //是否有活动
                intent = new Intent(getActivity(), Invatation_Activity.class);
                intent.putExtra("url", url + MyTools.userIdAndToken2(getActivity()));
            } else { //正常跳转
                intent = new Intent(getActivity(), BannerActivity.class);
                intent.putExtra("url", url);
            }
            startActivity(intent);
        }
    }

    public void initView() {//初始化广告栏
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ActionBar.LayoutParams(screenWidth, pagerHeight));
        List<ImageView> images = new ArrayList<>();
        if (getActivity() != null) {
            for (int i = 0; i < bannerInfos.size(); i++) {
                ImageView iv = new ImageView(getActivity());
                iv.setLayoutParams(params);
                Picasso.with(getActivity()).load(bannerInfos.get(i).getPicture() + MyTools.qiniu1_HW(800, 450))
                        .placeholder(R.drawable.placeholder_16_9).into(iv);
                images.add(iv);
            }
            new ImagePaperAdapter((ArrayList<ImageView>) images, bannerInfos);
            new ViewPagerScroller(getActivity()).setScrollDuration(1500);
        }
    }

    /**
     * 当地玩家
     */
    private void initLoaclData() {//设置当地导游标的内容
        // Binds guideInfos to the horizontal guide list. Clicking an item opens the guide's page
        // with both its id and photo, whereas the local-play list passes only the id.
        RecycleLocal_Adapter myAdapter = new RecycleLocal_Adapter(getActivity(), guideInfos);
        myAdapter.setOnItemClick(new RecycleLocal_Adapter.OnItemClick() {

            @Override
            public void onItemClick(GuideInfo info, int position) {
                Intent intent = new Intent(getActivity(), GuideHome_Activity.class);
                intent.putExtra("guideId", info.getGuideId());
                intent.putExtra("guideIcon", info.getPhoto());
                startActivity(intent);
            }
        });
        recycleLocalGuides.setAdapter(myAdapter);
    }

    /**
     * 当地玩兵标签
     */
    private void setLocalPlayList() {
        // Binds localPlayListInfos to the second horizontal list; each item opens the guide page
        // of the guide it refers to.
        Home_LocalPlayAdapter _adapter = new Home_LocalPlayAdapter(getActivity(), localPlayListInfos);
        _adapter.setOnItemClick(new Home_LocalPlayAdapter.OnItemClick() {
            @Override
            public void onItemClick(LocalPlayListInfo info, int position) { //特点页面跳转
                Intent intent = new Intent(getActivity(), GuideHome_Activity.class);
                intent.putExtra("guideId", info.getGuideId());
                startActivity(intent);
            }
        });
        recyclerLocalPlays.setAdapter(_adapter);
    }

    /**
     * Looks up the views, sizes the slider area and district cells from screenWidth, and registers
     * this fragment as the click listener for every id that onClick handles. It needs mView
     * inflated and screenWidth set first.
     */
    private void initViews() {//初始化各模块布局
        linLoadPlace = (LinearLayout) mView.findViewById(R.id.lin_load_placeholder);
        linActiveWindow = (LinearLayout) mView.findViewById(R.id.lin_homepage_activeWindow);
        ImageView ivWindow = (ImageView) mView.findViewById(R.id.iv_homepage_activeWindow);
        ImageView ivCloseWindow = (ImageView) mView.findViewById(R.id.iv_homepage_closeWindow);
        linActiveWindow.setOnClickListener(Frag_Home.this);
        ivWindow.setOnClickListener(Frag_Home.this);
        ivCloseWindow.setOnClickListener(Frag_Home.this);

        ivCustomerIcon = (ImageView) mView.findViewById(R.id.iv_homepage_customerIcon);
        tvCustomerName = (TextView) mView.findViewById(R.id.tv_homepage_customerName);
        LinearLayout linHomeSearch = (LinearLayout) mView.findViewById(R.id.lin_homeSearch);
        LinearLayout linFindGuide = (LinearLayout) mView.findViewById(R.id.lin_homepage_findGuide);
        LinearLayout linOtherService = (LinearLayout) mView.findViewById(R.id.lin_homepage_otherservice);
        LinearLayout linPlanes = (LinearLayout) mView.findViewById(R.id.lin_homepage_plane);

        // 0.5625 is 9/16. Example: a 1080 px wide screen gives (int) 607.5 = 607 px.
        pagerHeight = (int) (screenWidth * 0.5625);
        sliderLayout = (SliderLayout) mView.findViewById(R.id.slider_homepage);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sliderLayout.getLayoutParams();
        // Subtracting 30dp and adding a 15dp left margin centres the slider with 15dp on each
        // side; there is also a 20dp bottom margin.
        params.width = screenWidth - MyTools.dip2px(30, getActivity());
        params.height = pagerHeight;
        params.setMargins(MyTools.dip2px(15, getActivity()), 0, 0, MyTools.dip2px(20, getActivity()));
        RelativeLayout relativeLayout = (RelativeLayout) mView.findViewById(R.id.rela_homepage_top);
        // The top container fills the full screen width at the same 16:9 height.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, pagerHeight));

        surfaceView = (SurfaceView) mView.findViewById(R.id.video_homepage);
        surfaceView.setOnClickListener(this);
        RelativeLayout linMoreLocal = (RelativeLayout) mView.findViewById(R.id.linMore_home_local);
        RelativeLayout linMoreHostcity = (RelativeLayout) mView.findViewById(R.id.linMore_home_hostcity);
        RelativeLayout relaLocalPlays = (RelativeLayout) mView.findViewById(R.id.linMore_homepage_localPlay);
        recycleLocalGuides = (RecyclerView) mView.findViewById(R.id.recycle_local_people);
        recycleLocalGuides.setFocusable(false);
        recyclerLocalPlays = (RecyclerView) mView.findViewById(R.id.recycler_homepage_localPlay);
        recyclerLocalPlays.setFocusable(false);
        gridHostCity = (GridView) mView.findViewById(R.id.grid_homepage_hostcountry); //目的地国家
        // Subtracts 48dp from the screen width and divides by 3 to get one column width. Example:
        // at density 3 on a 1080 px screen, 48dp = 144 px, and (1080 - 144) / 3 = 312 px.
        int _width = MyTools.getScreenWith(getActivity()) - MyTools.dip2px(48, getActivity());
        cityWidth = _width / 3;
        gridHostCity.setFocusable(false);
        TextView tvContactTraveler = (TextView) mView.findViewById(R.id.tv_homepage_contactTraveler);
        tvContactTraveler.setOnClickListener(this);
        linMoreHostcity.setOnClickListener(this);
        linMoreLocal.setOnClickListener(this);
        relaLocalPlays.setOnClickListener(this);
        linFindGuide.setOnClickListener(this);
        linOtherService.setOnClickListener(this);
        linPlanes.setOnClickListener(this);
        linHomeSearch.setOnClickListener(this);
        // Each horizontal list needs its own layout manager, because a LayoutManager instance can
        // belong to only one RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recycleLocalGuides.setLayoutManager(linearLayoutManager);
        recycleLocalGuides.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        recyclerLocalPlays.setLayoutManager(linearLayoutManager2);
        recyclerLocalPlays.setHasFixedSize(true);
    }

    /**
     * Hides the loading animation once and reveals the placeholder layout. The lists stay empty,
     * and nothing shown here retries the fetch.
     */
    private void getHomeInfoFalse() {
        if (getActivity() != null && mLoadingManager != null) {
            mLoadingManager.showAnim(false);
            mLoadingManager = null;
        }
        linLoadPlace.setVisibility(View.VISIBLE);
    }

    /**
     * The banner message is the first one sent on success, so playback starts and the loading
     * animation is hidden here rather than in the later handlers.
     */
    private void getBannerInfoOK() {
        doPlay();
        if (getActivity() != null && mLoadingManager != null) {
            mLoadingManager.showAnim(false);
            mLoadingManager = null;
        }
        // Caching the list lets the next onCreateView skip the fetch, but only once the other
        // three sections have been cached as well.
        LruCacheTools.cacheHomeBannerData(bannerInfos);
        initSlider();
    }

    /**
     * Caches the guide list, then builds a new adapter over it.
     */
    private void getLocalInfoOK() {
        LruCacheTools.cacheHomeLocalData(guideInfos);
        initLoaclData();
    }

    /**
     * Caches the local-play list, then builds a new adapter over it.
     */
    private void getLocalPlayOk() {
        LruCacheTools.cacheHomeLocalPlays(localPlayListInfos);
        setLocalPlayList();
    }

    /**
     * Caches the district list, then sets a new adapter; HostCityAdapter reads disInfos directly.
     */
    private void getHostCityOK() {
        LruCacheTools.cacheHomeHostcityData(disInfos);
        gridHostCity.setAdapter(new HostCityAdapter());
    }

    /**
     * The preferences are written even if the fragment has been detached. The views are updated
     * only while it has an activity.
     */
    private void getHostCityOK2() {
        shared.edit().putString("customerNickname", customerNickname).apply();
        shared.edit().putString("customerAvatar", customerAvatar).apply();
        shared.edit().putInt("activityValid", activityValid).apply();
        if (getActivity() != null) {
            Picasso.with(getActivity()).load(customerAvatar + MyTools.qiniu1_300()).into(ivCustomerIcon);
            tvCustomerName.setText("旅行顾问 : " + customerNickname);
            showOrHideActiveWindow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("hurry", "onResume 主页");
        MobclickAgent.onPageStart("首页");
        // Clearing the flag lets the completion listener loop the video again after the fragment
        // returns from onStop.
        isStop = false;
        player.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // Pauses the video alongside the page-end analytics call. onResume resumes it.
        player.onPause();
        Log.w("hurry", "onPause 主页");
        MobclickAgent.onPageEnd("首页");

    }

    @Override
    public void onStop() {
        super.onStop();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        Log.w("hurry", "onStop 主页");
        isStop = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player together with the view. The next onCreateView builds a new one
        // through initPlayer.
        player.onDestroy();
        Log.w("hurry", "onDestroyView 主页");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("hurry", "onDestroy 主页");
        // Drops any queued section messages, so none reach this fragment after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a WeakReference, so queued messages do not keep the fragment alive. A message is
     * ignored if the fragment has been collected or is no longer attached to an activity.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Frag_Home> mFragment;

        MyHandler(Frag_Home fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mFragment.get() != null && mFragment.get().getActivity() != null) {
                switch (msg.what) {
                    case BANNER_OK: //banner广告数据获得成功
                        mFragment.get().getBannerInfoOK();
                        break;
                    case LOCAL_OK: //当地玩家数据获取成功
                        mFragment.get().getLocalInfoOK();
                        break;
                    case HOST_OK:
                        mFragment.get().getHostCityOK();
                        break;
                    case LOCALPLAY_OK: //当地玩兵
                        mFragment.get().getLocalPlayOk();
                        break;
                    case HOST_OK2: //获取顾问数据
                        mFragment.get().getHostCityOK2();

                        break;
                    case MyConstant.NET_FALSE: //首页数据获取失败
                        mFragment.get().getHomeInfoFalse();
                        break;
                }
            }
        }
    }

    /**
     * 目的地国家
     */
    class HostHolder {
        /**
         * View holder for a district cell. Its constructor sets the picture height to cityWidth so
         * the image is square.
         */
        TextView tvCityname;
        ImageView ivPic;

        HostHolder(View view) {
            tvCityname = (TextView) view.findViewById(R.id.tvItem_host_country);
            ivPic = (ImageView) view.findViewById(R.id.ivItem_host_country);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivPic.getLayoutParams();
            params.height = cityWidth;
        }
    }

    /**
     * Reads disInfos on every call instead of keeping its own copy, so its count and items follow
     * that list as it is filled.
     */
    class HostCityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return disInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return disInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Recycles convertView through its tag, so each grid cell inflates and looks up its
            // views only once.
            HostHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_host_country, viewGroup, false);
                holder = new HostHolder(view);
                view.setTag(holder);
            } else {
                holder = (HostHolder) view.getTag();
            }
            holder.tvCityname.setText(disInfos.get(i).getCity());
            String _pic = disInfos.get(i).getCityImages(); //目的地国家
            // A district without an image gets the small placeholder drawable. Otherwise Picasso
            // loads the image and shows a placeholder until it arrives.
            if (!TextUtils.isEmpty(_pic)) {
                Picasso.with(getActivity()).load(_pic + MyTools.qiniu1_150()).placeholder(R.drawable.placeholder_300).into(holder.ivPic);
            } else {
                holder.ivPic.setImageResource(R.drawable.placeholder_150);
            }
            // A new listener is set on each bind, so a recycled cell opens the district at its
            // current position i.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Records an analytics event with the city name, then opens the guide list
                    // filtered by that city's name and code.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("city", disInfos.get(i).getCity());
                    MobclickAgent.onEventValue(getActivity(), "event_click_hostcity", map, 1);
                    Intent intent = new Intent(getActivity(), GuideList_Activity.class);
                    intent.putExtra("cityName", disInfos.get(i).getCity()); //城市名
                    intent.putExtra("cityCode", disInfos.get(i).getCode()); //城市号码
                    getActivity().startActivity(intent);
                }
            });
            return view;
        }
    }
}
