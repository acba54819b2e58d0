/*
 * Drives the transfer flight search, the seat picker, the web pages with their JavaScript bridge,
 * and the reserve-then-pay flow under Robolectric. Screens are chained by hand: a click queues an
 * intent, next() takes it and checks its target class, start() builds that screen from the same
 * intent, and results go back through receiveResult. Backend answers arrive through the
 * AppTestBase helpers, while StubServer exposes stored orders for checks. The chat list, toasts
 * and latest dialog are global, so tests note the chat count before an action and compare after
 * it.
 */
package com.zallavel;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.NimUIKit;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zallavel.fragment.custom.CustomMain_Activity;
import com.zallavel.fragment.custom.Mycustom_Silkbag_Activity;
import com.zallavel.fragment.homepage.BannerCountryList_Activity;
import com.zallavel.fragment.homepage.GuideHome_Activity;
import com.zallavel.fragment.homepage.NewReserveGuide_Activity;
import com.zallavel.fragment.homepage.PaySecess_Activity;
import com.zallavel.fragment.homepage.PayType_Activity;
import com.zallavel.fragment.homepage.ScenicDetail_Activity;
import com.zallavel.fragment.homepage.SelectDate_Calender;
import com.zallavel.fragment.mine.AboutUs_Activity;
import com.zallavel.fragment.mine.MyOrders_Activity;
import com.zallavel.fragment.roborder.SelectFlight_Activity;
import com.zallavel.fragment.roborder.SelectSits_Activity;
import com.zallavel.fragment.roborder.Transfer_Activity;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.stubserver.StubServer;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.UrlTools;
import com.zallavel.tools.WebViewTools;
import com.zallavel.views.CustomTopView;
import com.zallavel.tools.dialog.WebShareDialog;
import com.zallavel.tools.infos.PickUpPriceInfo;
import com.zallavel.unionpay.JARActivity;
import com.zallavel.webview.BannerActivity;
import com.zallavel.webview.Invatation_Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flight pick on the transfer screen, seat pick, web pages + JS bridge, reserve and pay. */
public class TransferWebPagesAndBookingTest extends AppTestBase {

    /**
     * Application context used to build explicit intents and to fetch the clipboard service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next queued start from the activity and checks its target class; each call expects
     * a start to be queued, since a null intent fails on getComponent().
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the activity through create, start and resume with the given intent and returns it.
     */
    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    // ---- flight pick ----

    @Test
    public void transferPicksFlightAndKeepsHistory() {
        ActivityController<Transfer_Activity> c = Robolectric.buildActivity(Transfer_Activity.class).setup();
        Transfer_Activity t = c.get();
        TextView query = t.findViewById(R.id.tv_flightInfo_query);
        ((EditText) t.findViewById(R.id.et_flightInfo_code)).setText("MU523");
        // With a code typed but no date picked, the query button stays unclickable.
        assertFalse("no date yet", query.isClickable());
        t.findViewById(R.id.lin_flightInfo_date).performClick();
        // Confirming the date dialog without touching it accepts its preset date, which is enough
        // to make the query clickable.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        assertTrue(query.isClickable());

        query.performClick();
        // The typed flight code travels to the flight list screen as the "code" extra.
        Intent pick = next(t, SelectFlight_Activity.class);
        assertEquals("MU523", pick.getStringExtra("code"));
        SelectFlight_Activity s = start(SelectFlight_Activity.class, pick);
        assertEquals("选择航班", text(s, R.id.tv_customtopview_title));
        ListView flights = s.findViewById(R.id.list_selectFlight);
        // The flight list gets its adapter only once the search answer arrives, so the wait polls
        // for it.
        waitFor(() -> flights.getAdapter() != null);
        // populateItems lays out the list's rows so getChildAt returns real row views to click.
        shadowOf(flights).populateItems();
        flights.getChildAt(0).performClick();
        assertEquals(MyConstant.REQUEST_CODE_ONE, shadowOf(s).getResultCode());
        // Hands the flight screen's result to Transfer_Activity as onActivityResult would, with
        // the same request intent.
        shadowOf(t).receiveResult(pick, MyConstant.REQUEST_CODE_ONE, shadowOf(s).getResultIntent());
        idle();
        assertEquals(View.VISIBLE, t.findViewById(R.id.lin_transfer_flight).getVisibility());
        // The backend's answer for MU523 fills in the carrier, the route and an 08:30 time.
        assertEquals("东方航空 MU523", text(t, R.id.tv_transfer_namecode));
        assertEquals("上海浦东-大阪关西", text(t, R.id.tv_transfer_airline));
        assertTrue(text(t, R.id.tv_transfer_time).contains("08:30"));

        // history: back on the screen the query is listed; delete one, then delete all
        ((EditText) t.findViewById(R.id.et_flightInfo_code)).setText("NH968");
        query.performClick();
        // Pause and resume reload the saved history; the newer query NH968 must be the first of
        // two entries.
        c.pause().resume();
        ListView history = t.findViewById(R.id.list_flightInfo_history);
        shadowOf(history).populateItems();
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("NH968", ((TextView) history.getChildAt(0).findViewById(R.id.tvItem_history_code)).getText().toString());
        // Deleting one row leaves one entry after the next reload.
        history.getChildAt(0).findViewById(R.id.ivItem_history_del).performClick();
        c.pause().resume();
        assertEquals(1, ((ListView) t.findViewById(R.id.list_flightInfo_history)).getAdapter().getCount());
        t.findViewById(R.id.tv_flightinfo_delAll).performClick();
        assertEquals(View.GONE, t.findViewById(R.id.lin_flightInfo_history).getVisibility());
        // The block must stay hidden after a reload, which shows the entries were removed from
        // storage and not only from the view.
        c.pause().resume();
        assertEquals(View.GONE, t.findViewById(R.id.lin_flightInfo_history).getVisibility());
    }

    // ---- seat pick ----

    @Test
    public void seatTapReturnsSeatAndIndex() {
        // Two seat options, 5 and 7 seats, parsed through a TypeToken so Gson builds an ArrayList
        // of ItemSitsBean that fits a Serializable extra.
        ArrayList<PickUpPriceInfo.ItemSitsBean> seats = new Gson().fromJson(
                "[{\"itemSit\":5,\"itemDesc\":\"2件行李\",\"itemPic\":\"https://image.tripmate.example/car5.jpg\"},"
                        + "{\"itemSit\":7,\"itemDesc\":\"4件行李\",\"itemPic\":\"https://image.tripmate.example/car7.jpg\"}]",
                new TypeToken<ArrayList<PickUpPriceInfo.ItemSitsBean>>() {}.getType());
        SelectSits_Activity a = start(SelectSits_Activity.class, new Intent(app, SelectSits_Activity.class).putExtra("data", seats));
        assertEquals("选择车型", text(a, R.id.tv_customtopview_title));
        ListView list = a.findViewById(R.id.list_selectsits);
        shadowOf(list).populateItems();
        assertEquals("7座", ((TextView) list.getChildAt(1).findViewById(R.id.tvItem_selectsits_sits)).getText().toString());
        // Tapping the second row must answer REQUEST_CODE_THREE with index 1 and the 7-seat bean,
        // then finish the picker.
        list.getChildAt(1).performClick();
        assertEquals(MyConstant.REQUEST_CODE_THREE, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(1, r.getIntExtra("index", -1));
        assertEquals(7, ((PickUpPriceInfo.ItemSitsBean) r.getSerializableExtra("data")).getItemSit());
        assertTrue(a.isFinishing());

        // a title size set in a layout keeps its sp on a dense screen
        RuntimeEnvironment.setQualifiers("xxhdpi");
        // The built attribute set plays the part of a layout declaring topTitleTextSize as 20sp.
        CustomTopView top = new CustomTopView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.topTitleTextSize, "20sp").build());
        assertEquals(60f, ((TextView) top.findViewById(R.id.tv_customtopview_title)).getTextSize(), 0.5f);
    }

    // ---- web pages + JS bridge ----

    private static WebView web(Activity a) {
        // All web screens here host their page in the view with id webView_banner.
        return a.findViewById(R.id.webView_banner);
    }

    /**
     * The bridge is the object registered under the JavaScript name "android", the name page
     * script calls.
     */
    private static WebViewTools<?> bridge(Activity a) {
        return (WebViewTools<?>) shadowOf(web(a)).getJavascriptInterface("android");
    }

    private BannerActivity banner(String url) {
        return start(BannerActivity.class, new Intent(app, BannerActivity.class).putExtra("url", url));
    }

    @Test
    public void webPagesLoadAndBridgeMethodsAct() {
        // A page on the app's h5 host, which the link check treats as its own site.
        String url = UrlTools.h5_host + "banner/1.html";
        BannerActivity b = banner(url);
        assertEquals(url, shadowOf(web(b)).getLastLoadedUrl());
        assertTrue(web(b).getSettings().getJavaScriptEnabled());
        // Mixed content is set to never allowed, so a secure page does not load plain HTTP
        // resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(b).getSettings().getMixedContentMode());
        // a link on the page's host stays here; an outside page opens in the browser, away from the bridge
        WebViewClient client = shadowOf(web(b)).getWebViewClient();
        // The same-host link loads in the WebView, while the outside link becomes an ACTION_VIEW
        // intent and is not loaded; the last loaded URL staying banner/2.html shows both.
        client.shouldOverrideUrlLoading(web(b), UrlTools.h5_host + "banner/2.html");
        client.shouldOverrideUrlLoading(web(b), "https://elsewhere.example/a.html");
        assertEquals(UrlTools.h5_host + "banner/2.html", shadowOf(web(b)).getLastLoadedUrl());
        assertEquals(Intent.ACTION_VIEW, shadowOf(b).getNextStartedActivity().getAction());
        // CustomMain_Activity loads its own custom page without a url extra, while
        // Mycustom_Silkbag_Activity loads the url it is given.
        assertEquals(UrlTools.h5_custom, shadowOf(web(start(CustomMain_Activity.class, new Intent(app, CustomMain_Activity.class)))).getLastLoadedUrl());
        assertEquals(url, shadowOf(web(start(Mycustom_Silkbag_Activity.class,
                new Intent(app, Mycustom_Silkbag_Activity.class).putExtra("url", url)))).getLastLoadedUrl());

        WebViewTools<?> js = bridge(b);
        js.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // The argument picks the screen: "a" opens the orders list, "b" opens about-us.
        js.intoOrderActivity("a");
        next(b, MyOrders_Activity.class);
        js.intoOrderActivity("b");
        next(b, AboutUs_Activity.class);
        js.intoLoginActivity("active");
        assertEquals("active", next(b, VerifyCodeLogin_Activity.class).getStringExtra("type"));
        // A total fee of "0" skips payment and goes straight to PaySecess_Activity; a positive fee
        // opens PayType_Activity carrying order code, fee and guide id.
        js.pay("IQ1", "0", 103);
        assertEquals(103, next(b, PaySecess_Activity.class).getIntExtra("guideId", 0));
        js.pay("IQ1", "12.5", 103);
        Intent pay = next(b, PayType_Activity.class);
        assertEquals("IQ1", pay.getStringExtra("orderCode"));
        assertEquals("12.5", pay.getStringExtra("totalFee"));
        assertEquals(103, pay.getIntExtra("guideId", 0));
        js.gotoCustom("1");
        next(b, CustomMain_Activity.class);
        js.intoGuideDetail(101);
        assertEquals(101, next(b, GuideHome_Activity.class).getIntExtra("guideId", 0));
        js.intoCountryGuideList("JP", "日本");
        Intent country = next(b, BannerCountryList_Activity.class);
        assertEquals("JP", country.getStringExtra("countryCode"));
        assertEquals("日本", country.getStringExtra("country"));
        // The scenic page is opened with fromType 2, besides the id and type from the call.
        js.lookScenicDetail(3, 2);
        Intent scenic = next(b, ScenicDetail_Activity.class);
        assertEquals(3, scenic.getIntExtra("scenicId", 0));
        assertEquals(2, scenic.getIntExtra("scenicType", 0));
        assertEquals(2, scenic.getIntExtra("fromType", 0));
        // The city info comes back as a JSON string with province and city.
        assertEquals("{\"province\":\"浙江省\",\"city\":\"杭州市\"}", js.getCityInfo());

        // Logged out, isLogin reports 0; the regex keeps only the digit after "isLogin":.
        assertEquals("0", js.isLogin().replaceAll(".*\"isLogin\":(\\d).*", "$1"));
        JSONObject user = login();
        String login = js.isLogin();
        // After login the answer carries isLogin 1 and the login token; the JSON itself is the
        // failure message.
        assertTrue(login, login.contains("\"isLogin\":1") && login.contains(user.optString("token")));
        // Notes the chat count first because the list is shared with earlier steps; the new chat
        // must be appended as kefu_1.
        int chats = NimUIKit.openedChats.size();
        js.contactKefu();
        waitFor(() -> NimUIKit.openedChats.size() == chats + 1);
        assertEquals(MyConstant.kefu_1, NimUIKit.openedChats.get(chats));

        // close3("homepage") opens MainActivity and finishes the page; close2 only finishes, so it
        // is checked on a fresh page since the first one is already finishing.
        js.close3("homepage");
        next(b, MainActivity.class);
        assertTrue(b.isFinishing());
        BannerActivity b2 = banner(url);
        bridge(b2).close2();
        assertTrue(b2.isFinishing());
    }

    @Test
    public void invitationPageHandlesBridgeBroadcastsAndShares() {
        // The page URL carries the user id and token, so the login has to come first.
        login();
        String url = UrlTools.h5_active_invatation + MyTools.userIdAndToken2(app);
        Invatation_Activity inv = start(Invatation_Activity.class, new Intent(app, Invatation_Activity.class).putExtra("url", url));
        assertEquals(url, shadowOf(web(inv)).getLastLoadedUrl());
        WebViewTools<?> js = bridge(inv);

        // The award page loads in the same WebView once the main looper has run the posted load.
        js.gotoAwardPage();
        idle();
        assertEquals(UrlTools.h5_active, shadowOf(web(inv)).getLastLoadedUrl());
        int chats = NimUIKit.openedChats.size();
        // gotoAward reloads the page once and opens the customer-service chat.
        js.gotoAward("我要领奖");
        idle();
        assertEquals(1, shadowOf(web(inv)).getReloadInvocations());
        assertEquals(MyConstant.kefu_1, NimUIKit.openedChats.get(chats));

        String link = UrlTools.h5_active_sharelink;
        // The share JSON carries a title, content, the share link and an empty icon.
        String json = "{\"title\":\"邀请好友领红包\",\"content\":\"一起去旅行\",\"url\":\"" + link + "\",\"icon\":\"\"}";
        js.shareActive(json);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof WebShareDialog && d.isShowing());
        GridView grid = d.findViewById(R.id.grid_share);
        // Item 0 shares to WeChat through the share library; a success toast follows and the
        // dialog closes.
        grid.performItemClick(null, 0, 0);
        idle();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastPlatform);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());

        // The dialog is opened again for each share because the previous tap closed it; item 5
        // starts an SMS whose body contains the link.
        js.shareActive(json);
        idle();
        grid.performItemClick(null, 5, 5);
        Intent sms = shadowOf(inv).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(link));

        js.shareActive(json);
        idle();
        // Item 6 copies the link to the system clipboard.
        grid.performItemClick(null, 6, 6);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- reserve and pay ----

    /** Opens the guide's home page as the user does and taps "reserve"; returns the reserve screen. */
    private NewReserveGuide_Activity reserveScreen(int guideId) {
        GuideHome_Activity gh = start(GuideHome_Activity.class, new Intent(app, GuideHome_Activity.class).putExtra("guideId", guideId));
        // Waits for the guide's data, shown by a non-empty title, before tapping reserve.
        waitFor(() -> text(gh, R.id.tv_guidehome_topTitle).length() > 0);
        gh.findViewById(R.id.tv_guidehome_reserve).performClick();
        // Builds the reserve screen from the intent the guide page started, as a user's tap would.
        return start(NewReserveGuide_Activity.class, next(gh, NewReserveGuide_Activity.class));
    }

    /** Picks a date range the way SelectDate_Calender answers (seconds), days from today. */
    private void pickDates(NewReserveGuide_Activity r, int fromDay, int toDay) {
        r.findViewById(R.id.tv_reserve_date).performClick();
        Intent cal = next(r, SelectDate_Calender.class);
        // Answers as the calendar screen would: a broadcast to the action the reserve screen named
        // in its "intent" extra, with start and end as epoch seconds.
        app.sendBroadcast(new Intent(cal.getStringExtra("intent"))
                .putExtra("int_start_date", seconds(fromDay)).putExtra("int_end_date", seconds(toDay)));
        // Lets the main looper deliver the broadcast to the reserve screen's receiver.
        idle();
    }

    private static long seconds(int daysFromToday) {
        // Midnight in the system time zone of today plus the given days, in epoch seconds; for
        // example -3 gives the start of the day three days ago.
        return LocalDate.now().plusDays(daysFromToday).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static void fill(NewReserveGuide_Activity r, String people) {
        ((EditText) r.findViewById(R.id.et_reserve_people)).setText(people);
        ((EditText) r.findViewById(R.id.et_reserve_name)).setText("张三");
        ((EditText) r.findViewById(R.id.et_reserve_mobile)).setText(MOBILE);
    }

    @Test
    public void reserveSubmitsOrderAndUnionPayLeavesItUnpaid() {
        login();
        NewReserveGuide_Activity r = reserveScreen(103);
        LinearLayout services = r.findViewById(R.id.lin_reserve_services);
        // Guide 103 offers two services, one row each.
        assertEquals(2, services.getChildCount());
        // Counts submitOrder requests so far, to prove nothing is sent while a field is missing.
        long sent = requestsTo("order/submitOrder.do");
        r.findViewById(R.id.tv_reserve_submit).performClick();
        // The checks run in order, service, then date, then people, each answering with its own
        // toast.
        assertEquals("请选择服务", ShadowToast.getTextOfLatestToast());
        services.getChildAt(0).performClick();
        r.findViewById(R.id.tv_reserve_submit).performClick();
        assertEquals("请选择出行日期", ShadowToast.getTextOfLatestToast());
        pickDates(r, 10, 12);
        // Days 10 to 12 count inclusively, so the range is 3 days.
        assertTrue(text(r, R.id.tv_reserve_date).endsWith("共3天"));
        r.findViewById(R.id.tv_reserve_submit).performClick();
        assertEquals("请填写出行人数", ShadowToast.getTextOfLatestToast());
        assertEquals("nothing sent while a field is missing", sent, requestsTo("order/submitOrder.do"));

        fill(r, "2");
        r.findViewById(R.id.tv_reserve_submit).performClick();
        // Submitting is asynchronous; peek waits for a queued start without taking it, so next()
        // can still check it.
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent pay = next(r, PayType_Activity.class);
        assertEquals("200", pay.getStringExtra("totalFee"));
        assertEquals(103, pay.getIntExtra("guideId", 0));
        // Reads the stored order back by its code; numbers come back as Number, so longValue
        // compares them with 2L.
        Map<String, Object> order = order(pay.getStringExtra("orderCode"));
        assertEquals(2L, ((Number) order.get("people")).longValue());
        assertEquals("张三", order.get("contactName"));

        PayType_Activity p = start(PayType_Activity.class, pay);
        assertEquals("￥200", text(p, R.id.tv_paytype_fee));
        p.findViewById(R.id.lin_paytype_unionpay).performClick();
        JARActivity j = start(JARActivity.class, next(p, JARActivity.class));
        waitFor(() -> text(j, R.id.tv_unionpay_result).contains("未支付"));
        assertEquals("用户取消了支付，订单未支付", text(j, R.id.tv_unionpay_result));
        // The order received a transaction number (tn) but stays in state 1, and no further screen
        // starts.
        assertTrue(order.get("tn") != null);
        assertEquals(1L, ((Number) order.get("state")).longValue());
        assertNull(shadowOf(j).getNextStartedActivity());

        // An unknown order code must end with the message for a failed transaction number and the
        // order unpaid.
        JARActivity unknown = start(JARActivity.class, new Intent(app, JARActivity.class).putExtra("orderCode", "IQ0"));
        waitFor(() -> text(unknown, R.id.tv_unionpay_result).equals("获取交易流水号失败，订单未支付"));
    }

    @Test
    public void reserveWithZeroFeeGoesToSuccessAndServerRefusalStays() {
        login();
        NewReserveGuide_Activity r = reserveScreen(103);
        ((LinearLayout) r.findViewById(R.id.lin_reserve_services)).getChildAt(1).performClick();
        fill(r, "1");
        // Dates three and two days ago are refused with a toast, and no screen starts.
        pickDates(r, -3, -2);
        r.findViewById(R.id.tv_reserve_submit).performClick();
        waitFor(() -> "出行日期不能早于今天".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(r).getNextStartedActivity());

        // Start and end on the same day, five days ahead, pass the date check.
        pickDates(r, 5, 5);
        r.findViewById(R.id.tv_reserve_submit).performClick();
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        PaySecess_Activity ok = start(PaySecess_Activity.class, next(r, PaySecess_Activity.class));
        ok.findViewById(R.id.tv_paysecess_orders).performClick();
        next(ok, MyOrders_Activity.class);
        // A fresh success screen checks the home button, which opens MainActivity and finishes the
        // screen.
        PaySecess_Activity ok2 = start(PaySecess_Activity.class, new Intent(app, PaySecess_Activity.class).putExtra("guideId", 103));
        ok2.findViewById(R.id.tv_paysecess_home).performClick();
        next(ok2, MainActivity.class);
        assertTrue(ok2.isFinishing());
    }

    /**
     * Finds the order with the given code in the backend's stored orders list; throws
     * AssertionError, failing the test, when none matches.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> order(String code) {
        for (Object o : (List<Object>) StubServer.get("orders")) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (code.equals(m.get("orderCode"))) return m;
        }
        throw new AssertionError("no order " + code);
    }
}
