/*
 * Shows one guide's home page. onCreate reads the guide id and optional dates and icon from the
 * launching Intent, then starts an asynchronous GET through OKHttpHelper. onPostOk parses the JSON
 * into the baseInfo, gInfo, guideBasicInfo and list fields, then posts a message to MyHandler,
 * whose handleMessage calls setViews, getInfoFalse, collectSucess or changeUI to update the
 * screen. Click and scroll callbacks read that shared state, so most of them do nothing useful
 * until the page load has finished. Collection uses a separate request that flips a local flag on
 * success, and sharing goes through ShareDialog and the Umeng ShareAction API.
 */
package com.zallavel.fragment.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zallavel.R;
import com.zallavel.adapter.GuideHome_PagerAdapter;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.tools.LoadingAnimManager;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.dialog.ShareDialog;
import com.zallavel.tools.dialog.dialog_interface.ShareListener;
import com.zallavel.tools.infos.CommentInfo;
import com.zallavel.tools.infos.GuideBasicInfo;
import com.zallavel.tools.infos.GuideDecorInfo;
import com.zallavel.tools.infos.GuideHome_BaseInfo;
import com.zallavel.tools.infos.GuideOrderDate_Info;
import com.zallavel.tools.infos.GuideServicesInfo;
import com.zallavel.tools.infos.MyStoryInfo;
import com.zallavel.tools.infos.ReserveInfo;
import com.zallavel.tools.infos.RoutePagerInfo;
import com.zallavel.uikit.SessionHelper;
import com.zallavel.video_tools.VideoPlayActivity;
import com.zallavel.views.Custom_NestedScrollView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：导游主页
 */
public class GuideHome_Activity extends AppCompatActivity implements View.OnClickListener, Custom_NestedScrollView.ScrollListener, UMShareListener, ShareListener, OKHttpHelper.OkHttpListener {

    private TextView tvTitle;
    private Custom_NestedScrollView mNestedScrollView;
    private ImageView ivPhoto, ivCollection, ivShare;
    private TextView tvServiceCity, tvOrders, tvScores, tvProfile, tvTags, tvContact, tvName2City;
    private LinearLayout linTab2;
    private TextView tvService2, tvAbout2;
    private View viewService2, viewAbout2;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Guide id read from the "guideId" extra. It defaults to 0 when the extra is missing and is
     * appended to every request URL.
     */
    private int guideId = 0;
    private String intentIcon = "";
    /**
     * Height of the top photo area, set in initViews to five eighths of the screen width. It is
     * also used as the image size in onCreate and as the scroll threshold for the title.
     */
    private int topRelaHeight = 0;
    /**
     * Top of the TabLayout in the scroll content, refreshed on every global layout pass. It is the
     * scroll offset at which the pinned tab row appears, and it is also the target of scrollTo in
     * changeTabUI.
     */
    private int mTabHeight = 0;
    private LinearLayout linLoad;
    private RelativeLayout relaState;
    private TextView tvState;
    private long mStartDate;
    private long mEndDate;
    private int mDays;
    private LinearLayout linPicNum;
    private TextView tvPicNum;
    /**
     * Button mode from the server's "buttonType". A value of 1 means the contact button opens a
     * chat with the guide. Any other value switches it to customer service and shows the toast
     * bubble. It stays 1 until the page has loaded.
     */
    private int btnType=1;
    private String video="";
    /**
     * Counts tab selection callbacks so that the first one, made when the tabs are first set up,
     * does not run changeTabUI.
     */
    private int tabSelectNum = 0;

    private ArrayList<MyStoryInfo> mMyStoryInfos;//达人故事
    /**
     * Photo URLs split on commas from the decor's photo field. Stays null until setViews runs,
     * which is why the photo click checks it.
     */
    private String[] pics;
    private String savePath= Environment.getExternalStorageDirectory().getPath()+"/Photo_Guide";
    private int screenWidth=0;

    private OKHttpHelper<GuideHome_Activity> okHttpHelper;
    private LoadingAnimManager<GuideHome_Activity> mLoadingManager;

    /**
     * Created during field initialization, so it binds to the thread that constructs the activity.
     * Every screen update from a network callback is sent through it.
     */
    private final MyHandler myHandler=new MyHandler(this);
    /**
     * Message codes for MyHandler. Only their distinctness matters, and each one maps to a single
     * UI routine in handleMessage.
     */
    private static final int COLLECT_OK = 16;
    private static final int COLLECT_FALSE = 17;
    private static final int COLLECT_STATE_OK = 19;
    private static final int VIEWS_OK = 49;
    private static final int getInfo_false = 147;
    /**
     * Request code for the login screen started from the collect button. onActivityResult only
     * reacts when this is paired with result code RESULT_FOR_LOGIN.
     */
    private static final int RESULT_LOGIN=15;
    private static final int RESULT_FOR_LOGIN = 1;
    /**
     * Request tags passed to doGet and handed back in onPostOk and onPostFalse to tell the three
     * requests apart.
     */
    private final int TAG_GET_STOREINFO = 10;
    private final int TAG_COLLECTION = 11;
    private final int TAG_COLLECTION_STATE = 12;

    private GuideDecorInfo gInfo;
    private GuideHome_BaseInfo baseInfo;
    private ArrayList<GuideServicesInfo> servicesInfos;
    private ArrayList<RoutePagerInfo> routeInfos;
    /**
     * True when the video screenshot's height is at least its width. It is written by the
     * background size probe and passed to VideoPlayActivity. It stays false until that probe
     * finishes or if the probe fails.
     */
    private boolean isPortrait=false;
    /**
     * Rest-day entries split from the decor's restTime string. They feed both the date info for
     * the pager and the ReserveInfo built for booking.
     */
    private String [] restTimes;
    private GuideOrderDate_Info mOrderDateInfo;
    private GuideBasicInfo guideBasicInfo;
    private final String TAG = "scrool";

    private ImageView ivKefu;
    private RelativeLayout relaToast;

    /**
     * Latches that make the pinned tab row and the fading title change only once per crossing of
     * their scroll thresholds, instead of on every scroll event.
     */
    private boolean showTab2 = false;
    private boolean showTitle2 = false;
    /**
     * True while the service page (pager item 0) is selected. changeTabUI uses it to ignore repeat
     * selections, and showTab2 uses it to choose the highlight colors.
     */
    private boolean showService = true;
    private ShareDialog shareDialog;
    /**
     * Share payload built on the first share tap and reused by every onClick share-platform
     * callback.
     */
    private UMWeb web;

    /**
     * Order matters here. initViews must run before the Picasso call because it computes
     * topRelaHeight, which is used for the requested image size. The request is started before the
     * remaining extras are read, but its result only reaches the UI later through the handler, so
     * those fields are set in time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.act_guidehome);
        screenWidth=MyTools.getScreenWith(this);
        initViews();
        mLoadingManager=new LoadingAnimManager<>(this);
        // The loading animation stays up until setViews or getInfoFalse hides it and clears the
        // manager.
        mLoadingManager.showAnim(true);
        guideId = getIntent().getIntExtra("guideId", 0);
        doNetWork(TAG_GET_STOREINFO);
        intentIcon = getIntent().getStringExtra("guideIcon");
        mStartDate = getIntent().getLongExtra("start_date", 0);
        mEndDate = getIntent().getLongExtra("end_date", 0);
        mDays = getIntent().getIntExtra("days", 0);

        // A non-empty icon from the caller shows immediately. Otherwise setViews falls back to the
        // first gallery photo once the page loads.
        if(intentIcon!=null&&intentIcon.length()>0) {
            Picasso.with(this).load(intentIcon+MyTools.qiniuWH(screenWidth,topRelaHeight)).placeholder(R.drawable.placeholder_4_3).into(ivPhoto);
        }

    }

    /**
     * Single click handler for every view registered in initViews, switched on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_guidehome_topBack://头部返回
                finish();
                break;
            case R.id.iv_guidehome_collection://收藏按钮点击事件
                if(MyTools.userIsLogin(this)){
                    // The button is disabled until collectSucess re-enables it on success or
                    // failure, which blocks double submits while the request is in flight.
                    ivCollection.setClickable(false);
                    doNetWork(TAG_COLLECTION);
                }else{
                    Intent intentLogin=new Intent(this,VerifyCodeLogin_Activity.class);
                    intentLogin.putExtra("type", "collected");
                    // Logged-out users go to the login screen for a result. After a successful
                    // login, onActivityResult re-reads the collect state instead of performing the
                    // collect.
                    startActivityForResult(new Intent(intentLogin),RESULT_LOGIN);
                }
                break;
            case R.id.iv_guidehome_share://分享
                //友盟统计：点击分享
                MyTools.UMengPoint(getApplicationContext(),"event_click_share");
                // The dialog and the share content are built on the first tap and then reused.
                // They read baseInfo and gInfo from the loaded page, so later changes to those are
                // not reflected, and taps before the page has loaded do nothing.
                if (baseInfo==null||gInfo==null) break;
                if (shareDialog==null) {
                    shareDialog = new ShareDialog(this, R.style.dialog_loading);
                    shareDialog.setShareListener(this);
                    shareDialog.getWindow().getAttributes().width = MyTools.getScreenWith(this);
                    // The thumbnail comes from intentIcon, which by now holds the caller's icon or
                    // the first photo chosen in setViews.
                    UMImage image=new UMImage(this, intentIcon+ "?imageView2/1/w/250/h/250");
                    web=new UMWeb(baseInfo.getShareUrl());
                    web.setTitle("听说你要去"+baseInfo.getCityName()+"，推荐你一个很不错的当地玩咖"+baseInfo.getNickname());
                    web.setThumb(image);
                    web.setDescription(gInfo.getProfile());
                }
                shareDialog.show();
                break;
            case R.id.iv_guidehome_photo://照片
                //友盟统计：点击相册
                MyTools.UMengPoint(getApplicationContext(),"event_click_album");
                // pics is null before the page loads and is empty only if the split produced no
                // entries, so taps in those cases open nothing.
                if(pics!=null&&pics.length!=0){
                    Intent intent=new Intent(getApplicationContext(),LookPics.class);
                    intent.putExtra("pics", pics);
                    intent.putExtra("comment","");
                    startActivity(intent);
                }
                break;
            case R.id.iv_guidehome_watchVideo://预览视频
                //友盟统计：点击视频
                MyTools.UMengPoint(getApplicationContext(),"event_click_video");
                if(gInfo!=null&&!TextUtils.isEmpty(gInfo.getVideo())){
                    Intent intent = new Intent(this, VideoPlayActivity.class);
                    intent.putExtra("videoUrl", gInfo.getVideo());
                    // The orientation flag comes from the screenshot size probe. If the probe has
                    // not finished, false is sent.
                    intent.putExtra("isPortrait",isPortrait);
                    startActivity(intent);
                }
                break;
            case R.id.iv_guidehome_closeToast://客服提示气泡
                // The bubble slides out first and is hidden only in onAnimationEnd, so it stays
                // visible for the whole animation.
                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
                relaToast.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.w("hurry","onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.w("hurry","onAnimationEnd");
                        relaToast.setVisibility(View.GONE);
                        // Clearing the animation after GONE releases the finished out-animation so
                        // it does not keep applying to the view.
                        relaToast.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        Log.w("hurry","onAnimationRepeat");
                    }
                });
                break;
            case R.id.lin_guidehome_contact://联系客服TA
                if (MyTools.userIsLogin(this)) {
                    // Taps before the page has loaded do nothing.
                    if (baseInfo==null||gInfo==null) break;
                    HashMap<String,String>map=new HashMap<>();
                    // The analytics map uses the current user name as key and the guide's nickname
                    // as value.
                    map.put(MyTools.getUserName(this),baseInfo.getNickname());
                    MobclickAgent.onEvent(this,"event_001",map);
                    // btnType 1 opens a chat with the account id built from the "gs" prefix and
                    // the guide id, for example guide 42 gives "gs42". Any other value opens the
                    // customer-service account.
                    SessionHelper.startP2PSession(this, btnType==1?"gs"+gInfo.getGuideId():MyConstant.kefu_1,true);
                    // The chat screen is opened first, then the IM SDK login is started in the
                    // background if the client is not logged in. The login outcome is only logged.
                    if(NIMClient.getStatus()!= StatusCode.LOGINED){
                        doLogin();
                    }
                } else {//没有登陆去登陆
                    Intent intentLogin=new Intent(this,VerifyCodeLogin_Activity.class);
                    intentLogin.putExtra("type", "return");
                    startActivity(new Intent(intentLogin));
                }
                break;
            case R.id.tv_guidehome_reserve://去预约
                //友盟统计：点击预约
                MyTools.UMengPoint(getApplicationContext(),"event_click_reserve");
                if (MyTools.userIsLogin(this)) {//登陆去预约
                    // Taps before the page has loaded do nothing.
                    if (baseInfo==null||gInfo==null) break;
                    Intent intentReserve = new Intent(this, NewReserveGuide_Activity.class);
                    // servicesInfos and the ReserveInfo built from the loaded page carry the
                    // guide's prices, policies and rest days into booking. The date extras are
                    // passed through from this activity's own Intent unchanged.
                    intentReserve.putExtra("info", servicesInfos);
                    intentReserve.putExtra("reserveInfo", initReserveInfo());
                    intentReserve.putExtra("start_date", mStartDate);
                    intentReserve.putExtra("end_date", mEndDate);
                    intentReserve.putExtra("days", mDays);
                    startActivity(intentReserve);
                } else {//没有登陆去登陆
                    Intent intentLogin=new Intent(this,VerifyCodeLogin_Activity.class);
                    intentLogin.putExtra("type", "return");
                    startActivity(new Intent(intentLogin));
                }
                break;
            // The pinned tab row above the pager routes to the same switching logic as the
            // TabLayout.
            case R.id.tv_guidehome_service2:
                changeTabUI("服务内容");
                break;
            case R.id.tv_guidehome_about2:
                changeTabUI("关于TA");
                break;
            case R.id.toolbar://标题栏
                finish();
                break;

        }
    }

    /**
     * Switches between the service page (item 0) and the about page (item 1). Any title other than
     * the service title counts as the about tab. showService is updated before setCurrentItem, so
     * the tab selection that setCurrentItem causes re-enters this method and returns at the guard.
     * This keeps the event, scroll and broadcast from firing twice.
     */
    private void changeTabUI(String title){
        Intent intent;
        if("服务内容".equals(title)){
            if (showService) return;
            //友盟统计：点击服务内容
            MyTools.UMengPoint(getApplicationContext(),"event_click_service");
            showService = true;
            viewPager.setCurrentItem(0);
            intent = new Intent("action_tab_changed_service");
        }else{
            if (!showService) return;
            //友盟统计：点击关于TA
            MyTools.UMengPoint(getApplicationContext(),"event_click_aboutwho");
            showService = false;
            viewPager.setCurrentItem(1);
            intent = new Intent("action_tab_changed_aboutta");
        }
        // After switching, the pinned tab row colors are refreshed and the scroll view jumps so
        // the tabs sit at the top. A broadcast with the tab's action name is then sent for any
        // receivers listening for it.
        showTab2();
        mNestedScrollView.scrollTo(0,mTabHeight);
        sendBroadcast(intent);
    }

    /**
     * Builds the GET URL for a request tag and sends it. The helper is created lazily and reused.
     * An unknown tag leaves the URL empty.
     */
    private void doNetWork(int tag){
        if (okHttpHelper==null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        String url="";
        switch (tag){
            case TAG_GET_STOREINFO://导游
                // The page lists are replaced before each page request, so onPostOk always appends
                // into fresh lists and a repeat load does not duplicate entries.
                servicesInfos = new ArrayList<>();
                routeInfos = new ArrayList<>();
                mMyStoryInfos=new ArrayList<>();
                // The user id and token suffix from MyTools is appended to every URL, so the
                // server sees the logged-in user when there is one.
                url = "https://api.guidehome.example/services/publish/getGuideHome.do?guideId=" + guideId+ MyTools.userIdAndToken(this);
                break;
            case TAG_COLLECTION://收藏
                url = "https://api.guidehome.example/services/account/userCollection.do?guideId="+ guideId+ MyTools.userIdAndToken(this);
                break;
            case TAG_COLLECTION_STATE://收藏状态
                url = "https://api.guidehome.example/services/account/getUserCollectState.do?guideId="+ guideId+ MyTools.userIdAndToken(this);
                break;
        }
        okHttpHelper.doGet(url,this,tag);
    }

    /**
     * Runs when OKHttpHelper reports success. All screen work is deferred to MyHandler, and this
     * method only parses and stores data.
     */
    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        switch (tag){
            case TAG_GET_STOREINFO://导游
                try{
                    JSONObject objRes=result.getJSONObject("result");
                    // Each getInt or getString throws JSONException if its key is missing or has
                    // the wrong type, which sends the whole load to the failure view.
                    baseInfo = new GuideHome_BaseInfo(objRes.getInt("commentTotal"),objRes.getString("bookTime"),
                            objRes.getString("lowestPrice"),objRes.getString("highestPrice"),objRes.getString("nickname"),
                            objRes.getString("cityName"),objRes.getString("star"),objRes.getString("dealNum"),
                            objRes.getString("priceDesc"),objRes.getInt("storyNum"), objRes.getInt("isCollect"));
                    // Each comment object is mapped by Gson into a CommentInfo. An empty array
                    // gives an empty list.
                    JSONArray array=objRes.getJSONArray("comments");
                    ArrayList<CommentInfo> infos = new ArrayList<>();
                    for (int i=0;i<array.length();i++){
                        CommentInfo _info=new Gson().fromJson(array.getJSONObject(i).toString(),CommentInfo.class);
                        infos.add(_info);
                    }
                    btnType=objRes.getInt("buttonType");

                    baseInfo.setComments(infos);
                    baseInfo.setShareUrl(objRes.getString("shareUrl"));
                    // The "decor" and "baseInfo" objects become gInfo and guideBasicInfo. Gson
                    // leaves fields absent from the JSON at their defaults.
                    gInfo = new Gson().fromJson(objRes.getJSONObject("decor").toString(), GuideDecorInfo.class);
                    guideBasicInfo = new Gson().fromJson(objRes.getJSONObject("baseInfo").toString(), GuideBasicInfo.class);
                    JSONArray arrayService=objRes.getJSONArray("items");
                    if(arrayService.length()>0){
                        for (int i=0;i<arrayService.length();i++){
                            JSONObject objService=arrayService.getJSONObject(i);
                            GuideServicesInfo _info=new Gson().fromJson(objService.toString(), GuideServicesInfo.class);
                            // If the list is null the method returns without posting any message,
                            // so the loading animation stays up.
                            if (servicesInfos==null)return;
                            servicesInfos.add(_info);
                        }
                    }
                    JSONArray arrayRoute=objRes.getJSONArray("routes");
                    if(arrayRoute.length()>0){
                        for (int i=0;i<arrayRoute.length();i++){
                            JSONObject objRoute=arrayRoute.getJSONObject(i);
                            RoutePagerInfo info=new Gson().fromJson(objRoute.toString(),RoutePagerInfo.class);
                            if (routeInfos==null)return;
                            routeInfos.add(info);
                        }
                    }
                    // Stories are added without a length check. A zero-length array adds nothing.
                    JSONArray arrayStories=objRes.getJSONArray("story");
                    for(int i=0;i<arrayStories.length();i++){
                        JSONObject objStories=arrayStories.getJSONObject(i);
                        mMyStoryInfos.add(new Gson().fromJson(objStories.toString(),MyStoryInfo.class));
                    }
                    // The UI update is posted only after every list has been filled.
                    myHandler.sendEmptyMessage(VIEWS_OK);
                }catch (JSONException  e){
                    e.printStackTrace();
                    // Parsing failure shows the load placeholder through getInfoFalse.
                    myHandler.sendEmptyMessage(getInfo_false);
                }
                break;
            case TAG_COLLECTION://点击收藏
                // The response body is not read. Any success flips the local collect flag in
                // collectSucess.
                myHandler.sendEmptyMessage(COLLECT_OK);
                break;
            case TAG_COLLECTION_STATE:
                try {
                    JSONObject objRes2=result.getJSONObject("result");
                    // This depends on baseInfo already being set by the page load. It only updates
                    // the flag, and changeUI redraws the icon from it.
                    baseInfo.setIsCollect(objRes2.getInt("isCollect"));
                    myHandler.sendEmptyMessage(COLLECT_STATE_OK);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Failure callback from OKHttpHelper. A page-load failure carries the error text in msg.obj,
     * but handleMessage does not read it. Collect failures re-enable the button with a toast.
     * Collect-state failures are ignored, so the icon keeps its previous state.
     */
    @Override
    public void onPostFalse(String url, String e, int tag) {
        switch (tag){
            case TAG_GET_STOREINFO:
                Message msg=myHandler.obtainMessage();
                msg.what=getInfo_false;
                msg.obj=e;
                myHandler.sendMessage(msg);
                break;
            case TAG_COLLECTION:
                myHandler.sendEmptyMessage(COLLECT_FALSE);
                break;
            case TAG_COLLECTION_STATE:
                break;
        }
    }

    /**
     * 网络获取导游信息完成后
     */
    private void setViews() {
        // Runs on the handler once the page data is parsed. It hides the loader, then fills the
        // header from gInfo and baseInfo, builds the date info and pager, and sets the contact
        // button. Clearing mLoadingManager makes a later call skip the hide.
        if(mLoadingManager!=null) {
            mLoadingManager.showAnim(false);
            mLoadingManager=null;
        }
        if(gInfo!=null){
            // State "U" shows the unavailable banner. Otherwise a reviewState of 0 shows the
            // not-passed banner. Either way the collect and share icons are hidden.
            if(gInfo.getState().equals("U")) {
                relaState.setVisibility(View.VISIBLE);
                tvState.setText(R.string.guide_home_nohave);
                ivCollection.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
            }else {
                if (gInfo.getReviewState() == 0) {
                    relaState.setVisibility(View.VISIBLE);
                    tvState.setText(R.string.guide_home_unpass);
                    ivCollection.setVisibility(View.GONE);
                    ivShare.setVisibility(View.GONE);
                }
            }
            // A null restTime gives an empty array, so later readers never see null here once this
            // runs. For example "1,3" becomes two entries.
            if(gInfo.getRestTime()!=null)
                restTimes=gInfo.getRestTime().split(",");
            else
                restTimes=new String[0];
            // This date info goes to the pager adapter, while initReserveInfo builds a separate
            // ReserveInfo from the same values for booking.
            mOrderDateInfo = new GuideOrderDate_Info();
            mOrderDateInfo.setRestTime(restTimes);
            mOrderDateInfo.setRestType(gInfo.getRestType());
            mOrderDateInfo.setWorkState(gInfo.getWorkState());
            mOrderDateInfo.setBookDate(baseInfo.getBookTime());
            tvTitle.setText(baseInfo.getNickname());
            tvName2City.setText(baseInfo.getNickname() + "•" + baseInfo.getCityName());
            tvServiceCity.setText(gInfo.getServeCityName());
            tvTags.setText(gInfo.getTag().replace("/", "、"));
            // isCollect 0 shows the empty icon. Any other value shows the collected icon.
            ivCollection.setImageResource(baseInfo.getIsCollect() == 0 ? R.drawable.icon_collection : R.drawable.icon_collectioned);
            tvProfile.setText(gInfo.getProfile());
            tvScores.setText("评分" + baseInfo.getStar() + "分");
            tvOrders.setText("成交" + baseInfo.getDealNum() + "笔");

            // For example "a.jpg,b.jpg,c.jpg" gives three photos and the counter shows "3". A
            // single photo hides the counter.
            pics = gInfo.getPhoto().split(",");
            if (pics.length > 1) {
                tvPicNum.setText(pics.length + "");
            } else {
                linPicNum.setVisibility(View.GONE);
            }
            // Without an icon from the caller, the first photo becomes both the header image and
            // intentIcon, which the share thumbnail uses later.
            if (TextUtils.isEmpty(intentIcon)){
                intentIcon=pics[0];
                Picasso.with(this).load(pics[0] + MyTools.qiniu0_w_600()).placeholder(R.drawable.placeholder_4_3).into(ivPhoto);
            }
            video=gInfo.getVideo();
            Log.w("hurry","视频地址："+video);
            // loadVideo only starts the screenshot size probe. The actual video URL is read again
            // from gInfo when the video button is tapped.
            loadVideo();
        }
        // The pager is built even when gInfo is null. It still reads baseInfo, which the page load
        // always sets before posting VIEWS_OK.
        setViewPager();
        // Any btnType other than 1 changes the label and slides in the customer-service bubble,
        // which the close button later slides out.
        if(btnType==1){
            tvContact.setText("联系TA");
        }else{
            tvContact.setText("客服");
            //显示气泡
            ivKefu.setVisibility(View.VISIBLE);
            relaToast.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
            relaToast.startAnimation(animation);
        }
    }

    /**
     * 加载视频图片
     */
    private void loadVideo() {
        // Nothing runs without a video URL and a non-empty screenshot. The screenshot URL is
        // requested with an extra image query suffix.
        if(!TextUtils.isEmpty(video)){
            String videoName = video.substring(video.lastIndexOf("/")+1,video.length());
            Log.w("hurry", "视频名称 ： " + videoName);
            File currFile= new File(savePath+ "/"+videoName);
            String screenshort=gInfo.getScreenshot();
            Log.w("hurry","视频截图："+screenshort);
            if (!TextUtils.isEmpty(screenshort)){
                new MeasureWidthAndHeight().execute(screenshort+"?imageView2/0/h/150");
            }
        }
    }

    /**
     * Runs the screenshot size probe off the main thread. Its visible effect is only the
     * isPortrait update made inside loadImageFromNetwork. onPostExecute does nothing with the
     * result.
     */
    private class MeasureWidthAndHeight extends AsyncTask<String,Void,Bitmap>{
        @Override
        protected Bitmap doInBackground(String... params) {
            return loadImageFromNetwork(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
        }
    }

    /**
     * Opens the URL and reads only the image bounds. With inJustDecodeBounds set, BitmapFactory
     * fills outWidth and outHeight and returns null instead of a bitmap. Any exception is printed
     * and leaves isPortrait unchanged.
     */
    private Bitmap loadImageFromNetwork(String urlStr){
        Bitmap bitmap = null;
        try{
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            InputStream is = connection.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            connection.disconnect();
            int height = options.outHeight;
            int width = options.outWidth;
            // Equal sides count as portrait. For example 720x1280 gives true and 1280x720 gives
            // false.
            isPortrait=width<=height;
            Log.w("hurry","视屏宽高：高度是" + height + "  宽度是" + width);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The adapter receives the parsed lists, date info, decor, comments and counts. The TabLayout
     * then takes its tabs from that adapter, in fixed mode so the tabs share the width.
     */
    private void setViewPager(){
        GuideHome_PagerAdapter pagerAdapter=new GuideHome_PagerAdapter(getSupportFragmentManager(),
                this,servicesInfos,routeInfos,mOrderDateInfo,gInfo,baseInfo.getComments(),baseInfo.getCommentTotal(),
                guideBasicInfo,mMyStoryInfos,baseInfo.getStoryNum());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * The Umeng share API gets every result first because sharing can return through this
     * callback. Only the collect login request with result code 1 triggers a fresh collect-state
     * read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(requestCode==RESULT_LOGIN&&resultCode==RESULT_FOR_LOGIN){
            doNetWork(TAG_COLLECTION_STATE);
        }
    }

    /**
     * Umeng share callbacks. Start and cancel are only logged. Success and error show a toast.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Log.w("hurry", "分享开始");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.w("hurry", "分享成功");
        MyTools.doToastShort(this,"分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Log.w("hurry", "分享出错:" + share_media + "   " + throwable.toString());
        MyTools.doToastShort(this,"分享出错");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.w("hurry", "取消分享");
    }

    /**
     * Each share button in the dialog sends the same cached web payload to a different SHARE_MEDIA
     * platform, with this activity receiving the outcome.
     */
    @Override
    public void onClickWXFriend() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this).withMedia(web).share();
    }

    @Override
    public void onClickWXCircle() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this).withMedia(web).share();
    }

    @Override
    public void onClickQQFriend() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(this).withMedia(web).share();
    }

    @Override
    public void onClickQzone() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(this).withMedia(web).share();
    }

    @Override
    public void onClickSina() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(this).withMedia(web).share();
    }

    @Override
    public void onClickMsg() {

    }

    @Override
    public void onClickLink() {

    }

    /**
     * Binds views and listeners, sizes the header and pager, and registers the tab and layout
     * listeners that drive tab switching and scroll thresholds.
     */
    private void initViews() {
        tvTitle= (TextView) findViewById(R.id.tv_guidehome_topTitle);
        linTab2= (LinearLayout) findViewById(R.id.lin_guidehome_tab2);
        tvService2= (TextView) findViewById(R.id.tv_guidehome_service2);
        tvAbout2= (TextView) findViewById(R.id.tv_guidehome_about2);
        viewService2=findViewById(R.id.view_guidehome_service2);
        viewAbout2=findViewById(R.id.view_guidehome_about2);
        tvService2.setOnClickListener(this);
        tvAbout2.setOnClickListener(this);

        mNestedScrollView=(Custom_NestedScrollView)findViewById(R.id.nestedScrollView);
        mNestedScrollView.setFillViewport(true);
        linLoad=(LinearLayout)findViewById(R.id.lin_load_placeholder);
        relaState= (RelativeLayout) findViewById(R.id.rela_guidehome_state);
        tvState= (TextView) findViewById(R.id.tv_guidehome_state);
        relaState.setOnClickListener(this);
        relaToast= (RelativeLayout) findViewById(R.id.rela_guidehome_bottomToast);
        findViewById(R.id.iv_guidehome_closeToast).setOnClickListener(this);
        ImageView ivTopBack= (ImageView)findViewById(R.id.iv_guidehome_topBack);
        ivTopBack.setOnClickListener(this);
        RelativeLayout parentView= (RelativeLayout) findViewById(R.id.guidehome_parentView);
        ivPhoto= (ImageView) findViewById(R.id.iv_guidehome_photo);
        ivCollection= (ImageView) findViewById(R.id.iv_guidehome_collection);
        tvServiceCity = (TextView) findViewById(R.id.tv_guidehome_servicecity);
        linPicNum = (LinearLayout) findViewById(R.id.lin_guidehome_picNum);
        ivShare= (ImageView) findViewById(R.id.iv_guidehome_share);
        tvPicNum = (TextView) findViewById(R.id.tv_guidehome_picNum);
        tvName2City = (TextView) findViewById(R.id.tv_guidehome_namecity);
        tvProfile = (TextView) findViewById(R.id.tv_guidehome_profile);
        tvOrders = (TextView) findViewById(R.id.tv_guidehome_orders);
        tvScores = (TextView) findViewById(R.id.tv_guidehome_score);
        tvTags = (TextView) findViewById(R.id.tv_guidehome_tags);
        ivKefu= (ImageView) findViewById(R.id.iv_guideHome_kefu);
        tvContact = (TextView) findViewById(R.id.tv_guidehome_contact);
        LinearLayout linContact = (LinearLayout) findViewById(R.id.lin_guidehome_contact);
        TextView tvGoOrder = (TextView) findViewById(R.id.tv_guidehome_reserve);
        linContact.setOnClickListener(this);
        tvGoOrder.setOnClickListener(this);
        RelativeLayout relaTop= (RelativeLayout) findViewById(R.id.rela_guidehome_top);
        // For example a screen width of 1080 gives a 675 px high header.
        topRelaHeight=5*screenWidth/8;
        relaTop.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, topRelaHeight));
        viewPager= (ViewPager) findViewById(R.id.vp_guidehome);
        tabLayout= (TabLayout) findViewById(R.id.tab_guidehome);
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager is given a full screen height so its pages have room inside the nested scroll
        // view.
        params.height= MyTools.getScreenHeight(this);
        viewPager.setLayoutParams(params);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first selection callback is skipped by the counter. Every later one runs
                // changeTabUI, whose guards absorb callbacks caused by its own setCurrentItem.
                if(tabSelectNum>0) {
                    changeTabUI(tab.getText().toString());
                }
                tabSelectNum++;
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.w("hurry","onTabReselected");
            }
        });
        // The listener is never removed, so on every layout pass the tab top is re-read and passed
        // again to the scroll view along with this activity as listener.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTabHeight=tabLayout.getTop();
                mNestedScrollView.setScrollListener(GuideHome_Activity.this,mTabHeight);
            }
        });
        ivShare.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        ivCollection.setOnClickListener(this);
        findViewById(R.id.iv_guidehome_watchVideo).setOnClickListener(this);
    }

    /**
     * Scroll callback from Custom_NestedScrollView. t and oldt are treated as the new and old
     * vertical offsets. Changes of exactly 1 px either way, or none, are ignored, so tiny jitters
     * do not toggle the headers.
     */
    @Override
    public void scrollOritention(int l, int t, int oldl, int oldt) {
        if ((t - oldt) > 1) {
            // Scrolling down past the tab's top shows the pinned tab row once and applies the
            // current highlight.
            if (t>mTabHeight && !showTab2) {
                showTab2=true;
                showTab2();
                linTab2.setVisibility(View.VISIBLE);
            }
            // The title fades in past the header height plus 45 dp. For example, with a 675 px
            // header and 45 dp measured as 135 px, it appears beyond 810 px.
            if (t>topRelaHeight+MyTools.dip2px(45,this) && !showTitle2) {
                showTitle2=true;
                tvTitle.setVisibility(View.VISIBLE);
                Animation animation= AnimationUtils.loadAnimation(this, R.anim.alpha_show_350);
                tvTitle.startAnimation(animation);
            }
        } else if ((t - oldt) < -1) {
            if (t<mTabHeight && showTab2) {
                showTab2=false;
                linTab2.setVisibility(View.GONE);
            }
            if (t<topRelaHeight+MyTools.dip2px(45,this) && showTitle2) {
                showTitle2=false;
                Animation animation= AnimationUtils.loadAnimation(this, R.anim.alpha_gone_350);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tvTitle.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                tvTitle.startAnimation(animation);
            }
        }
    }

    /**
     * Colors the pinned tabs from showService. The active tab gets blue text and a blue underline,
     * and the other gets grey text with a white underline.
     */
    private void showTab2() {
        tvService2.setTextColor(showService?Color.parseColor("#3399ff"):Color.parseColor("#666666"));
        viewService2.setBackgroundColor(showService?Color.parseColor("#3399ff"):Color.parseColor("#ffffff"));
        tvAbout2.setTextColor(!showService?Color.parseColor("#3399ff"):Color.parseColor("#666666"));
        viewAbout2.setBackgroundColor(!showService?Color.parseColor("#3399ff"):Color.parseColor("#ffffff"));
    }

    public Bitmap getVidioBitmap(String filePath,int width,int height,int kind){
        return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(filePath,kind),width,height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Error view for a failed page load. It hides the loader once, shows the placeholder and hides
     * the scroll content.
     */
    private void getInfoFalse() {
        if(mLoadingManager!=null) {
            mLoadingManager.showAnim(false);
            mLoadingManager=null;
        }
        linLoad.setVisibility(View.VISIBLE);
        if(mNestedScrollView!=null)
            mNestedScrollView.setVisibility(View.GONE);
    }

    /**
     * 收藏成功之后
     */
    private void collectSucess(boolean ok) {
        // Both paths re-enable the button. On success the local flag is toggled from its current
        // value, since the same collection request is sent to both collect and uncollect.
        if (ok) {
            ivCollection.setClickable(true);
            // isCollect 0 becomes 1 with the bloom animation and a toast. Any other value becomes
            // 0 with a fade out and fade in, and no toast.
            int isCollect=baseInfo.getIsCollect();
            if(isCollect==0){
                baseInfo.setIsCollect(1);
                MyTools.doToastShort(this,"收藏成功！");
                ivCollection.setImageResource(R.drawable.icon_collectioned);
                Animation ainm=AnimationUtils.loadAnimation(this,R.anim.collection_bloom);
                ivCollection.clearAnimation();
                ivCollection.startAnimation(ainm);
            }else{
                Animation ainm=AnimationUtils.loadAnimation(this,R.anim.alpha_gone);
                ivCollection.startAnimation(ainm);
                baseInfo.setIsCollect(0);
                ivCollection.setImageResource(R.drawable.icon_collection);
                Animation ainm2=AnimationUtils.loadAnimation(this,R.anim.alpha_show);
                ivCollection.clearAnimation();
                ivCollection.startAnimation(ainm2);
            }
        } else {
            ivCollection.setClickable(true);
            MyTools.doToastShort(this,"操作失败！");
        }
    }

    /**
     * Redraws only the collect icon from the refreshed flag after a collect-state response.
     */
    private void changeUI(){
        ivCollection.setImageResource(baseInfo.getIsCollect()==0?R.drawable.icon_collection:R.drawable.icon_collectioned);
    }

    /**
     * Copies booking fields from both parsed objects. restTimes comes from setViews, so this
     * reflects the page as last drawn.
     */
    private ReserveInfo initReserveInfo() {
        ReserveInfo info=new ReserveInfo();
        info.setFeeEx(baseInfo.getPriceDesc());
        info.setRefundType(gInfo.getRefundType());
        info.setRefundPolicy(gInfo.getRefundPolicy());
        info.setPolicy(gInfo.getPolicy());
        info.setDecorId(gInfo.getDecorId());
        info.setGuideId(gInfo.getGuideId());
        info.setGuideName(baseInfo.getNickname());
        info.setRestTime(restTimes);
        info.setRestType(gInfo.getRestType());
        info.setBookDate(baseInfo.getBookTime());
        info.setWorkState(gInfo.getWorkState());
        return info;
    }

    /**
     * 手动登陆
     */
    public void doLogin() {
        // The callback only logs the outcome. Nothing on screen waits for this login.
        RequestCallback<LoginInfo> callback=new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                Log.w("hurry","导游主页手动登陆：onSuccess");
            }

            @Override
            public void onFailed(int i) {
                Log.w("hurry","导游主页手动登陆：onFailed");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.w("hurry","导游主页手动登陆：onException");
            }
        };
        // Credentials come from MyTools.loginInfo for the application context.
        NIMClient.getService(AuthService.class).login(MyTools.loginInfo(getApplicationContext())).setCallback(callback);
    }

    /**
     * Umeng session tracking pairs onResume with onPause. Each resume also logs the page-view
     * event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(getApplicationContext(),"event_page_guidehome");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * After the share API is released and a placeholder layout is set, pending handler messages
     * are dropped so no queued update touches the destroyed screen. The HTTP helper is then told
     * the page is ending and is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        setContentView(R.layout.view_null);
        myHandler.removeCallbacksAndMessages(null);
        if (okHttpHelper!=null) {
            okHttpHelper.onPageEnding();
            okHttpHelper=null;
        }
    }

    /**
     * Static handler holding the activity only through a WeakReference, so queued messages do not
     * keep a finished activity in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<GuideHome_Activity> mActivity;
        MyHandler(GuideHome_Activity activity) {
            mActivity=new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // A collected reference drops the message. Otherwise each message code calls its
            // matching UI method on the handler's thread.
            if(mActivity.get()!=null) {
                switch (msg.what) {
                    case VIEWS_OK://网络获取bean信息完毕
                        mActivity.get().setViews();
                        break;
                    case getInfo_false:
                        mActivity.get().getInfoFalse();
                        break;
                    case COLLECT_OK://收藏成功
                        mActivity.get().collectSucess(true);
                        break;
                    case COLLECT_FALSE://收藏失败
                        mActivity.get().collectSucess(false);
                        break;
                    case COLLECT_STATE_OK://收藏状态请求成功
                        mActivity.get().changeUI();
                        break;

                }
            }
        }
    }

}
