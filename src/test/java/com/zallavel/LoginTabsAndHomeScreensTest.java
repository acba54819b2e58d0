/*
 * Drives the login, main-tab, guide-list, calendar and home-page screens under Robolectric against
 * StubServer, and checks their views, toasts, saved preferences, recorded requests and outbox
 * messages. Each test builds an activity, fills fields with type, taps with click (which idles the
 * main looper), and waits for replies with until, which also moves the looper clock on 50 ms per
 * poll. Request counts taken before an action and compared afterwards show whether a tap reached
 * the server at all. last() returns the newest matching request, URL-decoded, so its parameters
 * can be checked as plain text. Preferences are cleared before every test, so each one starts
 * logged out.
 */
package com.zallavel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zallavel.fragment.Frag_Home;
import com.zallavel.fragment.Frag_Mine;
import com.zallavel.fragment.Frag_Msg;
import com.zallavel.fragment.Frag_Two;
import com.zallavel.fragment.homepage.BannerCountryList_Activity;
import com.zallavel.fragment.homepage.GuideHome_Activity;
import com.zallavel.fragment.homepage.GuideList_Activity;
import com.zallavel.fragment.homepage.HomeSearch_Activity;
import com.zallavel.fragment.homepage.HostCityList_Activity;
import com.zallavel.fragment.homepage.LookMyStories_Activity;
import com.zallavel.fragment.homepage.LookPics;
import com.zallavel.fragment.homepage.ScenicDetail_Activity;
import com.zallavel.fragment.homepage.SelectDate_Calender;
import com.zallavel.fragment.homepage.WriteTripInfo_Activity;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.stubserver.StubServer;
import com.zallavel.tools.LruCacheTools;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.UrlTools;
import com.zallavel.tools.infos.DistrictsInfo;
import com.zallavel.webview.BannerActivity;
import com.zallavel.webview.Invatation_Activity;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SMS-code login, the main tabs (Frag_Two, Frag_Msg), the guide lists + calendar and the home page's screens
 * (search, host cities, stories, pictures, scenic detail, trip info), run against the stand-in server.
 */
public class LoginTabsAndHomeScreensTest extends AppTestBase {

    @Before
    public void loggedOut() {
        // Tests that expect logged-out gating (banner needLogin, the customer-service row) rely on
        // this clear; commit() writes synchronously, so the state is in place before any activity
        // reads it.
        prefs().edit().clear().commit();
    }

    // ---------------------------------------------------------------- SMS-code login

    @Test
    public void loginByCode_checksFields_storesUser_opensMain() {
        String mobile = "13900000021";
        VerifyCodeLogin_Activity a = Robolectric.buildActivity(VerifyCodeLogin_Activity.class).setup().get();
        // Counts taken before any tap; the equality checks after settle() prove that the two
        // incomplete-input taps only toasted and sent nothing.
        long codes = requestsTo("sendLoginCode"), logins = requestsTo("loginByVerifyCode");
        // With the mobile field empty, asking for a code only shows the "enter your mobile" toast.
        click(a, R.id.tv_verifyLogin_getCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_verifyLogin_mobile, mobile);
        click(a, R.id.tv_verifyLogin_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Lets any request the taps might have queued reach the server, so the unchanged counts
        // are not just a request still in flight.
        settle();
        assertEquals(codes, requestsTo("sendLoginCode"));
        assertEquals(logins, requestsTo("loginByVerifyCode"));

        // Picks a code that cannot be the real one: if the server sent 111111 the test types
        // 222222, otherwise 111111.
        String code = requestCode(a, mobile);
        type(a, R.id.et_verifyLogin_code, code.equals("111111") ? "222222" : "111111");
        click(a, R.id.tv_verifyLogin_login);
        // The wrong-code reply arrives asynchronously, so the toast is polled for rather than read
        // at once.
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        type(a, R.id.et_verifyLogin_code, code);
        click(a, R.id.tv_verifyLogin_login);
        // Finishing is the sign that the correct code was accepted.
        until(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mobile, prefs().getString("mobile", ""));
        // The getInt defaults (0 for userId, 0 for sex) differ from the expected values, so these
        // checks pass only if login actually wrote the keys.
        assertTrue(prefs().getInt("userId", 0) > 0);
        assertFalse(prefs().getString("token", "").isEmpty());
        assertEquals(-1, prefs().getInt("sex", 0));
    }

    @Test
    public void afterLogin_routesByType() {
        // Type "collected" returns to the caller with result code 1 and starts no other screen.
        VerifyCodeLogin_Activity a = loginWithType("collected");
        assertEquals(1, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getNextStartedActivity());

        a = loginWithType("write_tripinfo");
        assertEquals(WriteTripInfo_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Type "active" builds the invitation URL from the base address plus the userId and token
        // already saved, so login must store them before the next screen is started.
        a = loginWithType("active");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Invatation_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(UrlTools.h5_active_invatation + "?userId=" + prefs().getInt("userId", 0) + "&token="
                + prefs().getString("token", ""), next.getStringExtra("url"));

        // Type "mine" only finishes, starting nothing.
        a = loginWithType("mine");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Logs in the same number each call with a fresh code and returns the finished login activity,
     * so callers can read its result code and next started intent.
     */
    private VerifyCodeLogin_Activity loginWithType(String type) {
        String mobile = "13900000022";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyCodeLogin_Activity.class).putExtra("type", type);
        VerifyCodeLogin_Activity a = Robolectric.buildActivity(VerifyCodeLogin_Activity.class, intent).setup().get();
        type(a, R.id.et_verifyLogin_mobile, mobile);
        type(a, R.id.et_verifyLogin_code, requestCode(a, mobile));
        click(a, R.id.tv_verifyLogin_login);
        until(a::isFinishing);
        return a;
    }

    /** Taps "获取验证码" and reads the code from the SMS the server put in its outbox. */
    private String requestCode(Activity a, String mobile) {
        // The outbox size is taken before the tap so the wait ends only on a new SMS, not on one
        // left by an earlier test.
        int before = StubServer.outbox().size();
        click(a, R.id.tv_verifyLogin_getCode);
        until(() -> StubServer.outbox().size() > before);
        // The newest outbox entry is the SMS this tap caused; the prefix check confirms it was
        // sent to this number.
        String sms = StubServer.outbox().get(StubServer.outbox().size() - 1);
        assertTrue(sms, sms.startsWith("SMS to " + mobile));
        // Captures the six digits after 验证码 and any non-digits, e.g. "验证码：482913" yields "482913".
        Matcher m = Pattern.compile("验证码\\D*(\\d{6})").matcher(sms);
        assertTrue(sms, m.find());
        return m.group(1);
    }

    // ---------------------------------------------------------------- main tabs

    @Test
    public void tabsSwapFragments_badgeFollowsBroadcasts_bannersCached_backMinimises() {
        // Emptying the cache makes the first visit to the second tab request banners, which the
        // asked + 1 checks depend on.
        LruCacheTools.cleanCache();
        // A stored unread count of 2 makes the badge visible when the main screen opens.
        prefs().edit().putInt(MyConstant.UNREAD_MSGNUM, 2).commit();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        View badge = m.findViewById(R.id.tv_main_msgNum);
        assertTrue(tab(m) instanceof Frag_Home);
        assertEquals(View.VISIBLE, badge.getVisibility());

        long asked = requestsTo("banner/getBannerList.do");
        click(m, R.id.main_bottom_two);
        assertTrue(tab(m) instanceof Frag_Two);
        ListView banners = (ListView) m.findViewById(R.id.list_two_banner);
        // Two banners are expected; position 0 needs login and position 1 does not.
        until(() -> banners.getAdapter().getCount() == 2);
        // Exactly one banner request for the first visit.
        assertEquals(asked + 1, requestsTo("banner/getBannerList.do"));
        // needLogin 1 while logged out → login; needLogin 0 → the banner page
        banners.performItemClick(null, 0, 0);
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(VerifyCodeLogin_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("return", next.getStringExtra("type"));
        banners.performItemClick(null, 1, 1);
        next = shadowOf(m).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.tripmate.example/custom/thailand.html", next.getStringExtra("url"));

        click(m, R.id.main_bottom_msg);
        // Opening the message tab hides the badge and writes 0; the -1 default proves the key was
        // written rather than missing.
        assertTrue(tab(m) instanceof Frag_Msg);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, prefs().getInt(MyConstant.UNREAD_MSGNUM, -1));
        // The broadcast is delivered on the main looper, so idling it lets the receiver show the
        // badge again.
        m.sendBroadcast(new Intent(MyConstant.SEND_RECEIVEMSG_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // While logged out, the customer-service row sends the user to login with type "return".
        click(m, R.id.lin_msg_kefu);
        assertEquals("return", shadowOf(m).getNextStartedActivity().getStringExtra("type"));
        login();
        // Marks the IM client as not logged in, so the tap must first log in to IM before opening
        // the chat.
        NIMClient.status = StatusCode.UNLOGIN;
        int chats = NimUIKit.openedChats.size();
        m.findViewById(R.id.lin_msg_kefu).performClick();
        assertEquals(chats, NimUIKit.openedChats.size());   // not before the IM login
        shadowOf(Looper.getMainLooper()).idle();
        // The subList holds only chats opened since this tap; it must be exactly the one kefu_1
        // chat, opened after the looper ran.
        assertEquals(Arrays.asList(MyConstant.kefu_1), NimUIKit.openedChats.subList(chats, NimUIKit.openedChats.size()));

        // the cached banners come back without a new request
        click(m, R.id.main_bottom_mine);
        assertTrue(tab(m) instanceof Frag_Mine);
        click(m, R.id.main_bottom_two);
        // Returning to the second tab rebuilds its list from the cache; the request count is still
        // asked + 1.
        assertEquals(2, ((ListView) m.findViewById(R.id.list_two_banner)).getAdapter().getCount());
        assertEquals(asked + 1, requestsTo("banner/getBannerList.do"));

        // A full back press (down then up) moves the task to the back instead of finishing the
        // main activity.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(m).isTaskMovedToBack());
        assertFalse(m.isFinishing());
    }

    private static Fragment tab(MainActivity m) {
        // Idling first commits any pending fragment transaction; without it the lookup could
        // return the fragment shown before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        return m.getFragmentManager().findFragmentById(R.id.main_fragment);
    }

    // ---------------------------------------------------------------- guide lists + calendar

    @Test
    public void cityGuideList_sortFilterDatesAndOpenGuide() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GuideList_Activity.class)
                .putExtra("cityCode", "TYO").putExtra("cityName", "东京");
        GuideList_Activity g = Robolectric.buildActivity(GuideList_Activity.class, in).setup().get();
        RecyclerView rows = (RecyclerView) g.findViewById(R.id.recycler_locallist);
        // Waits for both adapter items and laid-out children, because the next step clicks the
        // first child view.
        until(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        // The first query carries the defaults: no country, both dates 0, sortFlag false, sortType
        // 1, page 1.
        assertTrue(last("searchGuideList.do").contains("cityCode=TYO&countryCode=&startDate=0&endDate=0&itemType=&sortFlag=false&sortType=1&page=1"));
        assertEquals("东京", text(g, R.id.tv_locallist_destination));
        rows.getChildAt(0).performClick();
        Intent guide = shadowOf(g).getNextStartedActivity();
        assertEquals(GuideHome_Activity.class.getName(), guide.getComponent().getClassName());
        // The first row may be either guide, so the check accepts 101 or 102.
        assertTrue(Arrays.asList(101, 102).contains(guide.getIntExtra("guideId", 0)));

        click(g, R.id.lin_locallist_order);
        // The second sort option switches the query to sortFlag true with sortType 2.
        click(g, R.id.tv_guideList_order2);
        settle();
        assertTrue(last("searchGuideList.do").contains("sortFlag=true&sortType=2"));

        click(g, R.id.lin_locallist_screen);
        click(g, R.id.tv_findGuide_server3);
        click(g, R.id.lin_findGuide_women);
        click(g, R.id.tv_findGuide_tag4);
        click(g, R.id.tv_findGuide_sure);
        settle();
        String q = last("searchGuideList.do");
        // The third service, the women choice and the fourth tag map to itemType=3, sex=0 and
        // tag=资深吃货; the trailing "&" keeps itemType=3 from matching a longer value such as 30.
        assertTrue(q, q.contains("itemType=3&") && q.contains("sex=0&") && q.contains("tag=资深吃货"));

        // dates: the calendar broadcasts the range in seconds, the list asks again with it
        click(g, R.id.tv_startDate_localList);
        Intent cal = shadowOf(g).getNextStartedActivity();
        assertEquals(SelectDate_Calender.class.getName(), cal.getComponent().getClassName());
        // No range is chosen yet, so the calendar is opened with start_date "0".
        assertEquals("0", cal.getStringExtra("start_date"));
        assertEquals("user_travel_date_loacl", cal.getStringExtra("intent"));
        SelectDate_Calender c = Robolectric.buildActivity(SelectDate_Calender.class, cal).setup().get();
        // d1 and d2 are local midnights two and five days from today, matching how the calendar
        // tags its day cells.
        long d1 = day(2), d2 = day(5);
        dayCell(c, d2).performClick();
        // Tapping a day earlier than the current start makes it the new start, so only a start is
        // selected and confirming asks for an end date.
        dayCell(c, d1).performClick();   // before the start: starts again
        click(c, R.id.tv_selectDate_sure);
        assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        dayCell(c, d2).performClick();
        click(c, R.id.tv_selectDate_sure);
        assertTrue(c.isFinishing());
        settle();
        // The query holds the range in seconds, e.g. a midnight of 1700000000000 ms is sent as
        // startDate=1700000000.
        assertTrue(last("searchGuideList.do").contains("startDate=" + d1 / 1000 + "&endDate=" + d2 / 1000));
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
        // The list shows the start date as yyyy.MM.dd.
        assertEquals(f.format(new Date(d1)), text(g, R.id.tv_startDate_localList));
        // reopened, the calendar starts from the range shown
        click(g, R.id.tv_endDate_localList);
        // Tapping the end-date label opens the same calendar with the range passed back in its
        // intent.
        c = Robolectric.buildActivity(SelectDate_Calender.class, shadowOf(g).getNextStartedActivity()).setup().get();
        assertEquals(f.format(new Date(d1)), text(c, R.id.tv_selectDate_start));
        assertEquals(f.format(new Date(d2)), text(c, R.id.tv_selectDate_end));
    }

    @Test
    public void bannerCountryList_asksByCountryWithoutFilterBar() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BannerCountryList_Activity.class)
                .putExtra("countryCode", "JP").putExtra("country", "日本");
        BannerCountryList_Activity b = Robolectric.buildActivity(BannerCountryList_Activity.class, in).setup().get();
        RecyclerView rows = (RecyclerView) b.findViewById(R.id.recycler_locallist);
        until(() -> rows.getAdapter().getItemCount() > 0);
        // This screen asks by country code on page 1 rather than by city.
        assertTrue(last("getGuideListByCountry.do").contains("page=1&countryCode=JP"));
        // The sort and filter bar (linisdiojsoi) is hidden on this screen.
        assertEquals(View.GONE, b.findViewById(R.id.linisdiojsoi).getVisibility());
    }

    private static long day(int fromToday) {
        // Starts from now and zeroes the time, then Calendar.add rolls over month ends, e.g. the
        // 30th of a 30-day month plus 2 gives the 2nd of the next month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c.getTimeInMillis();
    }

    private static View dayCell(Activity c, long day) {
        List<View> found = new ArrayList<>();
        // Searches the whole date pager, including pages not on screen, for views tagged with this
        // day.
        collect(c.findViewById(R.id.vp_selectDate), day, found);
        // Fails with the date when no cell carries that tag, e.g. a day outside the months the
        // calendar builds.
        assertFalse("no cell for " + new Date(day), found.isEmpty());
        return found.get(0);
    }

    private static void collect(View v, long day, List<View> out) {
        // The tag must be a Long equal to the millis; an Integer tag or a time other than midnight
        // does not match.
        if (Long.valueOf(day).equals(v.getTag())) out.add(v);
        // Depth-first over all children, so cells nested at any depth are found; the first match
        // in tree order is used.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), day, out);
        }
    }

    // ---------------------------------------------------------------- home page screens

    @Test
    public void searchAndHostCities_openTheCityList() {
        HomeSearch_Activity s = Robolectric.buildActivity(HomeSearch_Activity.class).setup().get();
        long asked = requestsTo("searchDestCity");
        // An empty keyword only toasts; the unchanged count after settle() shows no search was
        // sent.
        click(s, R.id.tv_homeSearch_search);
        assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(asked, requestsTo("searchDestCity"));
        type(s, R.id.et_homeSearch_keyword, "大阪");
        click(s, R.id.tv_homeSearch_search);
        ListView list = (ListView) s.findViewById(R.id.list_homeSearch);
        // The search returns one city, whose row opens the guide list with its code and name.
        until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(GuideList_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("OSA", next.getStringExtra("cityCode"));
        assertEquals("大阪", next.getStringExtra("cityName"));
        // the city lists as many guides as the search counts for it (1)
        RecyclerView guides = (RecyclerView) Robolectric.buildActivity(GuideList_Activity.class, next).setup().get().findViewById(R.id.recycler_locallist);
        // The null check keeps the poll from failing before the list has set its adapter.
        until(() -> guides.getAdapter() != null && guides.getAdapter().getItemCount() == 1);

        ArrayList<DistrictsInfo> cities = new ArrayList<>();
        // A city is built from JSON with Gson and passed as a list extra; guideCount 1 and empty
        // images are enough for the row to show.
        cities.add(new Gson().fromJson("{\"city\":\"曼谷\",\"code\":\"BKK\",\"cityImages\":\"\",\"guideCount\":1}", DistrictsInfo.class));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HostCityList_Activity.class).putExtra("info", cities);
        HostCityList_Activity h = Robolectric.buildActivity(HostCityList_Activity.class, in).setup().get();
        RecyclerView rows = (RecyclerView) h.findViewById(R.id.recycler_hostCityList);
        // Waits for one laid-out row, which the click below needs.
        until(() -> rows.getChildCount() == 1);
        assertEquals("曼谷", ((TextView) rows.getChildAt(0).findViewById(R.id.tvItem_host_city)).getText().toString());
        rows.getChildAt(0).performClick();
        next = shadowOf(h).getNextStartedActivity();
        assertEquals(GuideList_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("BKK", next.getStringExtra("cityCode"));
    }

    @Test
    public void storiesPicturesAndScenicDetail_showTheirData() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LookMyStories_Activity.class).putExtra("guideId", 101);
        LookMyStories_Activity st = Robolectric.buildActivity(LookMyStories_Activity.class, in).setup().get();
        ListView stories = (ListView) st.findViewById(R.id.list_lookMyStories);
        until(() -> stories.getAdapter().getCount() == 2);
        // Builds row 0 with the adapter directly, so the check does not depend on the list being
        // laid out.
        View row = stories.getAdapter().getView(0, null, stories);
        assertEquals("第一次在上野公园拍樱花。", ((TextView) row.findViewById(R.id.tvItem_lookMyStories_desc)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivItem_lookMyStories_pic).getVisibility());

        in = new Intent(RuntimeEnvironment.getApplication(), LookPics.class).putExtra("index", 1)
                .putExtra("pics", new String[]{"https://image.tripmate.example/a.jpg", "https://image.tripmate.example/b.jpg",
                        "https://image.tripmate.example/c.jpg"}).putExtra("comment", "很好的向导");
        LookPics p = Robolectric.buildActivity(LookPics.class, in).setup().get();
        // Index 1 is zero-based, so the counter reads "2/3" for the second of three pictures.
        assertEquals("2/3", text(p, R.id.tv_lookPics_num));
        assertEquals("很好的向导", text(p, R.id.tv_lookPics_comment));

        in = new Intent(RuntimeEnvironment.getApplication(), ScenicDetail_Activity.class)
                .putExtra("scenicId", 1).putExtra("scenicType", 1).putExtra("fromType", 2);
        ScenicDetail_Activity sc = Robolectric.buildActivity(ScenicDetail_Activity.class, in).setup().get();
        // The detail arrives asynchronously; the name appearing shows the reply has been bound.
        until(() -> text(sc, R.id.tv_scenicDetail_name).equals("浅草寺"));
        assertEquals("东京最古老的寺庙，雷门的大灯笼是地标。", text(sc, R.id.tv_scenicDetail_desc));
        // Compares the resource each star drawable was made from: the fourth star filled and the
        // fifth empty fixes where filled stars end.
        int red = shadowOf(((ImageView) sc.findViewById(R.id.iv_scenicDetail_star4)).getDrawable()).getCreatedFromResId();
        int empty = shadowOf(((ImageView) sc.findViewById(R.id.iv_scenicDetail_star5)).getDrawable()).getCreatedFromResId();
        assertEquals(R.drawable.star_red_big, red);
        assertEquals(R.drawable.star_null_big, empty);
    }

    @Test
    public void writeTripInfo_needsDestination_thenTellsTheAdvisor() {
        // Submitting the trip form here runs with a logged-in user.
        login();
        WriteTripInfo_Activity w = Robolectric.buildActivity(WriteTripInfo_Activity.class).setup().get();
        long asked = requestsTo("sendConsultantHelpIm");
        click(w, R.id.tv_tripInfo_submit);
        // Without a destination the form only toasts and sends nothing.
        assertEquals("请填写目的地", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(asked, requestsTo("sendConsultantHelpIm"));

        int chats = NimUIKit.openedChats.size();
        type(w, R.id.et_tripInfo_destination, "东京");
        type(w, R.id.et_tripInfo_people, "3");
        click(w, R.id.tv_tripInfo_submit);
        // Finishing marks a successful submit.
        until(w::isFinishing);
        assertEquals(asked + 1, requestsTo("sendConsultantHelpIm"));
        // The submit opens the kefu_1 chat as the next opened chat.
        assertEquals(MyConstant.kefu_1, NimUIKit.openedChats.get(chats));
        List<IMMessage> sent = NIMClient.getService(MsgService.class).sent;
        // The newest IM message sent through MsgService starts with the destination line.
        assertTrue(sent.get(sent.size() - 1).content.startsWith("目的地：东京"));
        String sms = StubServer.outbox().get(StubServer.outbox().size() - 1);
        // The server's SMS joins destination, an empty travel time and 3 people with newlines.
        assertTrue(sms, sms.contains("需要行程帮助: 目的地：东京\n出行时间：\n出行人数：3"));
    }

    // ---------------------------------------------------------------- helpers

    private static void click(Activity a, int id) {
        // Idling after the click runs any work the click handler posted before the caller asserts.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets text without idling; a later click or wait runs any posted work.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest request served whose text contains the part. */
    private static String last(String part) {
        // Copies the request list so the scan runs over a fixed snapshot, newest first.
        List<String> all = new ArrayList<>(StubServer.requests());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).contains(part)) {
                try {
                    // Decoding turns percent-encoded parameters such as the Chinese tag back into
                    // text the contains checks can match.
                    return URLDecoder.decode(all.get(i), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always available in Java, so this branch is not expected to run.
                    throw new AssertionError(e);
                }
            }
        }
        // An empty string makes a later contains check fail with a message rather than throw.
        return "";
    }

    /** Like waitFor, but lets the main looper's clock run on too (delayed posts, layout frames). */
    private static void until(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll advances the main looper by 50 ms, so delayed posts and frames run while
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
