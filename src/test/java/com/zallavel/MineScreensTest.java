/*
 * Checks the Mine tab, its menu screens, e-mailing visa materials and custom orders under
 * Robolectric, comparing what screens show with data read back from the server through call() and
 * from StubServer's outbox and stored records. mineTab builds the main screen on the Mine tab and
 * returns its controller so tests can pause and resume it to rerun onResume. start builds any
 * screen from a given or empty intent and settles it. clickOpens drains earlier started intents so
 * the intent it returns comes from that click. The row helpers build list rows through the
 * screen's own adapter, or force a RecyclerView layout so its children exist.
 */
package com.zallavel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavel.fragment.custom.Mycustom_Silkbag_Activity;
import com.zallavel.fragment.custom.Mycustom_detail_Activity;
import com.zallavel.fragment.homepage.GuideHome_Activity;
import com.zallavel.fragment.mine.AboutUs_Activity;
import com.zallavel.fragment.mine.ActiveList_Activity;
import com.zallavel.fragment.mine.Coupon_Activity;
import com.zallavel.fragment.mine.MyCollection_Activity;
import com.zallavel.fragment.mine.MyCustom_Activity;
import com.zallavel.fragment.mine.MyOrders_Activity;
import com.zallavel.fragment.mine.Report_Activity;
import com.zallavel.fragment.mine.Setting_Activity;
import com.zallavel.fragment.mine.TobeGuide_Activity;
import com.zallavel.fragment.orders.SendToEmail_Activity;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.stubserver.StubServer;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.UrlTools;
import com.zallavel.tools.dialog.KefuDialog;
import com.zallavel.webview.Invatation_Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab, e-mailing visa materials and the screens of the Mine menu and custom orders, run against the
 * stand-in server. Each test logs in its own user, because the server keeps its state for the whole JVM.
 */
public class MineScreensTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    private static ActivityController<MainActivity> mineTab() {
        // setup() runs the activity up to resumed before the tab is tapped; settle() lets the
        // tab's requests finish.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.main_bottom_mine).performClick();
        settle();
        return c;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass replaces any component already in the intent, so an intent captured by
        // clickOpens can be passed straight in.
        Intent i = intent == null ? new Intent() : intent;
        i.setClass(RuntimeEnvironment.getApplication(), cls);
        T a = Robolectric.buildActivity(cls, i).setup().get();
        settle();
        return a;
    }

    /** Clicks the view and returns the activity it started (null if none). */
    private static Intent clickOpens(Activity host, View v) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so this empty loop
        // drains older starts until none is left.
        while (shadowOf(host).getNextStartedActivity() != null) { }
        v.performClick();
        // Null when the click started no activity.
        return shadowOf(host).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> cls, Intent i) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row i of a list screen, built by the screen's own adapter. */
    private static View row(AbsListView list, int i) {
        // A null convertView makes the adapter inflate a fresh row that is not attached to the
        // list.
        return list.getAdapter().getView(i, null, list);
    }

    private static View row(RecyclerView rv, int i) {
        // A RecyclerView creates child views only during layout, so it is measured and laid out at
        // exactly 1080x1920 first; getChildAt returns null for a row that does not fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(i);
    }

    private static String auth(JSONObject u) throws Exception {
        // Builds the query part the server expects, e.g. userId 5 with token abc gives
        // "userId=5&token=abc".
        return "userId=" + u.getInt("userId") + "&token=" + u.getString("token");
    }

    // ---------------------------------------------------------------- Mine tab

    @Test
    public void mineTab_showsProfileFundAndDot_fundPopupAndKefuDialog() throws Exception {
        JSONObject u = login("13900000801");
        MainActivity main = mineTab().get();
        // The logged-in tab shows the nickname returned by login.
        assertEquals(u.getString("nickname"), text(main, R.id.tvMine_login));
        // A logged-in user with no fund shows "0.0元"; the logged-out tab shows "0元".
        assertEquals("我的旅行基金: 0.0元", text(main, R.id.tv_mine_tripFee));
        // activityValid read from the server decides whether the dot is visible or INVISIBLE (not
        // GONE).
        int valid = call(UrlTools.query_userinfo + "?" + auth(u), null).getJSONObject("result").getInt("activityValid");
        assertEquals(valid == 1 ? View.VISIBLE : View.INVISIBLE, main.findViewById(R.id.dot_mine_active).getVisibility());

        main.findViewById(R.id.iv_mine_ploblem).performClick();
        Dialog fund = ShadowDialog.getLatestDialog();
        assertEquals("什么是旅行基金？", ((TextView) fund.findViewById(R.id.tvDialog_title)).getText().toString());
        // The dialog's confirm button (tvSure_del_pic) dismisses it.
        fund.findViewById(R.id.tvSure_del_pic).performClick();
        assertFalse(fund.isShowing());

        main.findViewById(R.id.lin_mine_kefu).performClick();
        Dialog kefu = ShadowDialog.getLatestDialog();
        assertTrue(kefu instanceof KefuDialog && kefu.isShowing());
    }

    @Test
    public void mineMenu_opensEachScreen_loginGatedAsCoded() {
        MainActivity main = mineTab().get();
        int[] gated = {R.id.tv_mine_orders, R.id.tv_mine_custom, R.id.tv_mine_coupon, R.id.lin_mine_active,
                R.id.lin_mine_invatation, R.id.lin_mine_collection, R.id.lin_mine_setting};
        // Logged out, each gated entry opens login with type "mine".
        for (int id : gated) {
            Intent i = clickOpens(main, main.findViewById(id));
            assertOpens(VerifyCodeLogin_Activity.class, i);
            assertEquals("mine", i.getStringExtra("type"));
        }
        // These three entries open without login.
        assertOpens(TobeGuide_Activity.class, clickOpens(main, main.findViewById(R.id.lin_mine_tobeguide)));
        assertOpens(Report_Activity.class, clickOpens(main, main.findViewById(R.id.lin_mine_report)));
        assertOpens(AboutUs_Activity.class, clickOpens(main, main.findViewById(R.id.lin_mine_aboutus)));

        // Logging in after the tab was built still ungates the entries, so login is checked at
        // click time.
        login("13900000802");
        Intent orders = clickOpens(main, main.findViewById(R.id.tv_mine_orders));
        assertOpens(MyOrders_Activity.class, orders);
        // Orders are opened with from=1.
        assertEquals(1, orders.getIntExtra("from", 0));
        assertOpens(MyCustom_Activity.class, clickOpens(main, main.findViewById(R.id.tv_mine_custom)));
        assertOpens(Coupon_Activity.class, clickOpens(main, main.findViewById(R.id.tv_mine_coupon)));
        assertOpens(ActiveList_Activity.class, clickOpens(main, main.findViewById(R.id.lin_mine_active)));
        Intent invite = clickOpens(main, main.findViewById(R.id.lin_mine_invatation));
        assertOpens(Invatation_Activity.class, invite);
        assertTrue(invite.getStringExtra("url").contains("invite/tourist/index.html?userId="));
        assertOpens(MyCollection_Activity.class, clickOpens(main, main.findViewById(R.id.lin_mine_collection)));
        assertOpens(Setting_Activity.class, clickOpens(main, main.findViewById(R.id.lin_mine_setting)));
    }

    // ---------------------------------------------------------------- e-mail visa materials

    @Test
    public void sendToEmail_sendsChosenJobsToOutbox_emptyInputSendsNothing() {
        login("13900001501");
        Intent in = new Intent().putExtra("templateId", 1).putExtra("title", "日本单次旅游签证");
        SendToEmail_Activity a = start(SendToEmail_Activity.class, in);
        EditText email = a.findViewById(R.id.etDialog_sendEmial_email);
        View send = a.findViewById(R.id.btnDialog_sendEmial_sure);

        // Neither an empty form nor an address without a job reaches the server.
        send.performClick();                     // no job, no e-mail
        email.setText("me@example.com");
        send.performClick();                     // e-mail but no job
        settle();
        assertEquals(0, requestsTo("sendVisaStuffEmail.do"));

        GridView grid = a.findViewById(R.id.gridDialog_sendEmial_job);
        // Tapping a job toggles it: row 2 is tapped twice and ends unselected, so only rows 0 and
        // 3 are sent.
        row(grid, 0).findViewById(R.id.tvItem_reserve_service).performClick();   // 在职
        row(grid, 2).findViewById(R.id.tvItem_reserve_service).performClick();   // 在校学生
        row(grid, 2).findViewById(R.id.tvItem_reserve_service).performClick();   // toggled off again
        row(grid, 3).findViewById(R.id.tvItem_reserve_service).performClick();   // 退休
        send.performClick();
        // The screen finishes after the send succeeds.
        waitFor(a::isFinishing);
        assertEquals("发件成功！", ShadowToast.getTextOfLatestToast());
        String mail = StubServer.outbox().get(StubServer.outbox().size() - 1);
        assertTrue(mail, mail.startsWith("EMAIL to me@example.com: 日本单次旅游签证"));
        assertTrue(mail, mail.contains("[在职]") && mail.contains("[退休]") && !mail.contains("[在校学生]"));

        // A "+" in the address and a "#" in the title reach the server as typed.
        SendToEmail_Activity b = start(SendToEmail_Activity.class, new Intent().putExtra("templateId", 1).putExtra("title", "日本签证#2"));
        ((EditText) b.findViewById(R.id.etDialog_sendEmial_email)).setText("me+visa@example.com");
        // One job is enough for this send to go through.
        row((GridView) b.findViewById(R.id.gridDialog_sendEmial_job), 0).findViewById(R.id.tvItem_reserve_service).performClick();
        b.findViewById(R.id.btnDialog_sendEmial_sure).performClick();
        waitFor(b::isFinishing);
        assertTrue(StubServer.outbox().get(StubServer.outbox().size() - 1).startsWith("EMAIL to me+visa@example.com: "));
    }

    // ---------------------------------------------------------------- Mine menu screens and custom orders

    @Test
    public void activityList_opensActivityPage_andClearsTheMineDots() throws Exception {
        JSONObject u = login("13900002001");
        ActivityController<MainActivity> c = mineTab();
        int valid = call(UrlTools.query_userinfo + "?" + auth(u), null).getJSONObject("result").getInt("activityValid");
        // The Mine dot on the main bottom bar follows activityValid.
        assertEquals(valid == 1 ? View.VISIBLE : View.INVISIBLE, c.get().findViewById(R.id.tvDot_main_mine).getVisibility());
        ActiveList_Activity a = start(ActiveList_Activity.class, null);
        ListView list = a.findViewById(R.id.list_activelist);
        JSONObject first = call(UrlTools.get_active_list, null).getJSONArray("result").getJSONObject(0);
        View row = row(list, 0);
        assertEquals(first.getString("title"), text(row, R.id.tvItem_active_title));
        // Clicking an activity opens its link with ?userId= appended.
        Intent page = clickOpens(a, row);
        assertOpens(Invatation_Activity.class, page);
        assertTrue(page.getStringExtra("url").startsWith(first.getString("linkUrl") + "?userId="));

        // Opening the list sets the LOOKACTIVE flag in the shared_start_count preferences.
        assertTrue(a.getSharedPreferences(MyConstant.shared_start_count, 0).getBoolean(MyConstant.SHARED_KEY_LOOKACTIVE, false));
        // pause/resume reruns onResume, which hides both dots once the flag is set.
        c.pause().resume();
        settle();
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.dot_mine_active).getVisibility());
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.tvDot_main_mine).getVisibility());
    }

    @Test
    public void collection_opensGuide_andDeleteRemovesItOnTheServer() throws Exception {
        JSONObject u = login("13900002002");
        // Collects guide 101 directly on the server before the screen is built, so the list starts
        // with one row.
        call(UrlTools.collected_guideshop + "?guideId=101&" + auth(u), null);
        MyCollection_Activity a = start(MyCollection_Activity.class, null);
        ListView list = a.findViewById(R.id.list_mycollection);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("Aki", text(row, R.id.tvItem_collection_name));
        Intent guide = clickOpens(a, row);
        assertOpens(GuideHome_Activity.class, guide);
        assertEquals(101, guide.getIntExtra("guideId", 0));

        // Delete removes the collection on the server (isCollect 0) and swaps the list for the
        // empty text.
        row.findViewById(R.id.tvItem_collection_delete).performClick();
        settle();
        assertEquals(0, call(UrlTools.query_collectstate + "?guideId=101&" + auth(u), null)
                .getJSONObject("result").getInt("isCollect"));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("暂无收藏", text(a, R.id.tv_mycollection_empty));
    }

    @Test
    public void report_emptyTextOnlyToasts_textAndContactReachTheServer() {
        // The report screen is used without logging in.
        Report_Activity a = start(Report_Activity.class, null);
        a.findViewById(R.id.btn_report_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        settle();
        // Empty content only toasts; no feedback request is made.
        assertEquals(0, requestsTo("feedback/feedback.do"));

        ((EditText) a.findViewById(R.id.et_report_content)).setText("地图页打不开");
        ((EditText) a.findViewById(R.id.et_report_contact)).setText("13900002003");
        a.findViewById(R.id.btn_report_submit).performClick();
        waitFor(a::isFinishing);
        // The newest stored feedback record holds the typed content and contact.
        List<Map<String, Object>> fb = StubServer.get("feedback");
        Map<String, Object> last = fb.get(fb.size() - 1);
        assertEquals("地图页打不开", last.get("content"));
        assertEquals("13900002003", last.get("contact"));
    }

    @Test
    public void setting_logoutClearsTheUser_mineTabShowsLoggedOut() throws Exception {
        JSONObject u = login("13900002004");
        ActivityController<MainActivity> c = mineTab();
        MainActivity main = c.get();
        assertEquals(u.getString("nickname"), text(main, R.id.tvMine_login));
        // The settings screen is started from the intent the menu click produced.
        Setting_Activity s = start(Setting_Activity.class, clickOpens(main, main.findViewById(R.id.lin_mine_setting)));
        assertEquals("当前版本：1.2.4", text(s, R.id.tv_setting_version));
        s.findViewById(R.id.btn_setting_logout).performClick();
        // Logout finishes the screen at once, without waiting.
        assertTrue(s.isFinishing());

        // Resuming the tab redraws it from the cleared user: login prompt, "0元" fund, and orders
        // gated again.
        c.pause().resume();
        settle();
        assertEquals("点击登录", text(main, R.id.tvMine_login));
        assertEquals("我的旅行基金: 0元", text(main, R.id.tv_mine_tripFee));
        assertOpens(VerifyCodeLogin_Activity.class, clickOpens(main, main.findViewById(R.id.tv_mine_orders)));
    }

    @Test
    public void customOrders_openDetailWithFlights_andSilkBag() {
        login("13900002005");
        MyCustom_Activity a = start(MyCustom_Activity.class, null);
        RecyclerView rv = a.findViewById(R.id.recycler_mycustom);
        // The user has two custom orders: row 0 has a notebook, row 1 has none.
        assertEquals(2, rv.getAdapter().getItemCount());
        View withBag = row(rv, 0);
        assertEquals("日本东京5日亲子定制", text(withBag, R.id.tvItem_mycustom_title));
        assertEquals("已完成", text(withBag, R.id.tvItem_mycustom_desc));
        // Row 1's notebook button starts nothing.
        assertNull(clickOpens(a, row(rv, 1).findViewById(R.id.tvItem_mycustom_silkBag)));  // no notebook yet

        Intent bag = clickOpens(a, withBag.findViewById(R.id.tvItem_mycustom_silkBag));
        assertOpens(Mycustom_Silkbag_Activity.class, bag);
        Mycustom_Silkbag_Activity silk = start(Mycustom_Silkbag_Activity.class, bag);
        // The notebook screen loads the order's page in its web view.
        assertEquals("https://h5.tripmate.example/custom/notebook/1.html",
                shadowOf((android.webkit.WebView) silk.findViewById(R.id.webView_banner)).getLastLoadedUrl());

        // Clicking the row itself opens the order detail.
        Intent detail = clickOpens(a, withBag);
        assertOpens(Mycustom_detail_Activity.class, detail);
        Mycustom_detail_Activity d = start(Mycustom_detail_Activity.class, detail);
        assertEquals("日本东京5日亲子定制", text(d, R.id.tv_mycustomDetail_title));
        assertTrue(text(d, R.id.tv_mycustomDetail_info).contains("目的地：东京"));
        RecyclerView planes = d.findViewById(R.id.recycler_mycustomDetail_plane);
        assertEquals(1, planes.getAdapter().getItemCount());
        // The detail lists one flight whose address ends with the route.
        assertTrue(text(row(planes, 0), R.id.tvItem_plane_recycler_address).endsWith("上海-东京"));
    }

    @Test
    public void ordersVisaRowOpensSendToEmail_couponsAboutAndGuideAppShow() {
        login("13900002006");
        MyOrders_Activity o = start(MyOrders_Activity.class, new Intent().putExtra("from", 1));
        ListView orders = o.findViewById(R.id.list_myorders);
        // The first order is the visa order.
        View visa = row(orders, 0);
        assertEquals("日本单次旅游签证", text(visa, R.id.tvItem_orders_title));
        // The visa row passes templateId and title, the same extras the e-mail test builds by
        // hand.
        Intent mail = clickOpens(o, visa);
        assertOpens(SendToEmail_Activity.class, mail);
        assertEquals(1, mail.getIntExtra("templateId", 0));
        assertEquals("日本单次旅游签证", mail.getStringExtra("title"));

        Coupon_Activity c = start(Coupon_Activity.class, null);
        ListView coupons = c.findViewById(R.id.list_coupon);
        // Two coupons are listed; the first shows its name and amount.
        assertEquals(2, coupons.getAdapter().getCount());
        assertEquals("新人立减券", text(row(coupons, 0), R.id.tvItem_coupon_name));
        assertEquals("¥50", text(row(coupons, 0), R.id.tvItem_coupon_amount));

        AboutUs_Activity about = start(AboutUs_Activity.class, null);
        // About shows the version and customer-service phone.
        assertEquals("版本号：1.2.4", text(about, R.id.tv_aboutus_version));
        assertEquals("客服电话：" + MyConstant.kefu_phone_in, text(about, R.id.tv_aboutus_phone));

        TobeGuide_Activity g = start(TobeGuide_Activity.class, null);
        // The download button opens the guide-app address with ACTION_VIEW.
        Intent download = clickOpens(g, g.findViewById(R.id.btn_tobeguide_download));
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(UrlTools.download_guideapp, download.getDataString());
    }
}
