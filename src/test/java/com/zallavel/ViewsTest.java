/*
 * Robolectric tests that drive the app's own screens: each test builds an activity with
 * ActivityController.setup(), acts on it through clicks or synthetic touch sequences, and checks
 * views, queued started intents, dialogs or stub-server data. Loading and timers only advance when
 * the main looper is idled, so idleFor and the base class's waitFor are how every test lets
 * asynchronous work and delayed callbacks run. The swipe and drag helpers compute touch
 * coordinates from laid-out sizes, so they need the views to be measured first. Dialog tests rely
 * on ShadowDialog remembering the latest shown dialog, and the upload test reads the StubServer
 * "uploads" map.
 */
package com.zallavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavel.fragment.homepage.GuideHome_Activity;
import com.zallavel.fragment.homepage.HomeSearch_Activity;
import com.zallavel.fragment.homepage.HostCityList_Activity;
import com.zallavel.fragment.homepage.LocalList_Activity;
import com.zallavel.fragment.homepage.LocalPlayList_Activity;
import com.zallavel.fragment.homepage.WriteTripInfo_Activity;
import com.zallavel.fragment.roborder.Transfer_Activity;
import com.zallavel.fragment.mine.UserSetting_Activity;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.sliderlayout.SliderLayout;
import com.zallavel.video_tools.CustomVideoView;
import com.zallavel.video_tools.VideoPlayActivity;
import com.zallavel.video_tools.VideoScanActivity;
import com.zallavel.views.wheeldatetimepicker.WheelYMD_Dialog;
import com.zallavel.views.wheeldatetimepicker.widget.WheelView;
import com.zallavel.webview.BannerActivity;
import com.zallavel.webview.Invatation_Activity;
import com.zallavel.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding, the home page, the guide home page, video, the home video loop and the two wheel dialogs, run through
 * the app's own screens.
 */
public class ViewsTest extends AppTestBase {

    // ---- onboarding ----

    @Test
    public void onboarding_dotsFollowPagesAndEnterOpensLogin() {
        // setup() runs the activity through create, start, resume and visible, so the pager is
        // attached and measured; swipeLeft needs its width and height for its coordinates.
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager vp = a.findViewById(R.id.viewpager);
        LinearLayout dots = a.findViewById(R.id.ll);
        assertEquals(3, vp.getAdapter().getCount());
        // Pages 1 and 2 are reached one swipe each from page 0. Only the current page's dot is
        // disabled: on page 2, dots 0 and 1 are enabled and dot 2 is not.
        for (int page = 1; page < 3; page++) {
            swipeLeft(vp);
            assertEquals(page, vp.getCurrentItem());
            for (int i = 0; i < 3; i++) assertEquals("dot " + i + " on page " + page, i != page, dots.getChildAt(i).isEnabled());
        }
        // The enter button belongs to a page view, so it is looked up inside the pager; isShown
        // needs it and every ancestor to be visible.
        View enter = vp.findViewById(R.id.btn_guide_page_enter);
        assertTrue(enter.isShown());
        enter.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VerifyCodeLogin_Activity.class.getName(), next.getComponent().getClassName());
        // Starting login also finishes the onboarding activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void onboarding_deniedPermissionShowsPrompt() {
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity a = c.get();
        // Setup alone triggers the request, and CAMERA must be the only permission in it.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList("android.permission.CAMERA"), Arrays.asList(asked));
        // The denial is fed back through the activity's own callback, with the request code passed
        // as a literal, as the system would report it.
        a.onRequestPermissionsResult(19, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        TextView tip = d.findViewById(R.id.tvTip_dialog_orderDetail);
        assertTrue(tip.getText().toString().startsWith("未允许必要权限"));
        d.findViewById(R.id.tvSure_del_pic).performClick();
        assertFalse(d.isShowing());
        // back from the denial: nothing is asked again
        Object denied = shadowOf(a).getLastRequestedPermission();
        c.pause().resume();
        assertSame(denied, shadowOf(a).getLastRequestedPermission());
    }

    // ---- home page ----

    @Test
    public void home_sliderShowsBannersCyclesAndOpensLinks() throws Exception {
        // Login comes first because the invitation banner's behaviour depends on a logged-in user.
        login();
        // The banners are fetched straight from the service, so expected counts and links come
        // from the same data the page loads.
        JSONArray banners = call("https://api.travelapp.example/services/home/home.do", null)
                .getJSONObject("result").getJSONArray("banners");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SliderLayout slider = a.findViewById(R.id.slider_homepage);
        // The slider's first child is its pager and the second holds one indicator per banner, as
        // the count check below requires.
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        // Banners arrive asynchronously; waitFor polls until the adapter holds all of them, and
        // the short idle lets the pages be laid out so currentPage can find one by position.
        waitFor(() -> pager.getAdapter().getCount() == banners.length());
        assertEquals(banners.length(), ((ViewGroup) slider.getChildAt(1)).getChildCount());
        idleFor(100);
        // banner 0 is the invitation (needs login): the logged-in user goes to the invitation page
        assertEquals(0, pager.getCurrentItem());
        currentPage(pager).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Invatation_Activity.class.getName(), i.getComponent().getClassName());
        // The invitation URL is the banner's link with a userId query appended, so only the prefix
        // is compared.
        assertTrue(i.getStringExtra("url").startsWith(banners.getJSONObject(0).getString("linkUrl") + "?userId="));
        // after 6 s the slider moves on by itself; banner 1 opens its link in BannerActivity
        idleFor(6000);
        assertEquals(1, pager.getCurrentItem());
        idleFor(1000);
        currentPage(pager).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(banners.getJSONObject(1).getString("linkUrl"), i.getStringExtra("url"));

        // the other entries of the page
        Object[][] entries = {
                {R.id.lin_homepage_findGuide, LocalList_Activity.class}, {R.id.linMore_home_local, LocalList_Activity.class},
                {R.id.linMore_homepage_localPlay, LocalPlayList_Activity.class}, {R.id.lin_homeSearch, HomeSearch_Activity.class},
                {R.id.linMore_home_hostcity, HostCityList_Activity.class}, {R.id.lin_homepage_plane, Transfer_Activity.class},
                {R.id.video_homepage, VideoPlayActivity.class}, {R.id.tv_homepage_contactTraveler, WriteTripInfo_Activity.class}};
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // activity started by its own click; two entries expect the same list activity.
        for (Object[] e : entries) {
            a.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // The first guide card must open the guide page with a positive guideId extra.
        RecyclerView guides = a.findViewById(R.id.recycle_local_people);
        guides.getChildAt(0).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(GuideHome_Activity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getIntExtra("guideId", 0) > 0);
    }

    // ---- guide home page ----

    @Test
    public void guideHome_bothTabsFilledAndCollectToggles() throws Exception {
        JSONObject u = login();
        // The userId and token from login are appended to each direct call so the server answers
        // as it does for the app.
        String auth = "&userId=" + u.getInt("userId") + "&token=" + u.getString("token");
        JSONObject home = call("https://api.guidehome.example/services/publish/getGuideHome.do?guideId=101" + auth, null)
                .getJSONObject("result");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GuideHome_Activity.class).putExtra("guideId", 101);
        GuideHome_Activity a = Robolectric.buildActivity(GuideHome_Activity.class, in).setup().get();
        ViewPager vp = a.findViewById(R.id.vp_guidehome);
        // The pager gets its adapter only after the guide data loads; the idle afterwards lets the
        // tabs and lists be populated before they are read.
        waitFor(() -> vp.getAdapter() != null);
        idleFor(100);
        TabLayout tabs = a.findViewById(R.id.tab_guidehome);
        assertEquals("服务内容", tabs.getTabAt(0).getText().toString());
        assertEquals("关于TA", tabs.getTabAt(1).getText().toString());
        ListView services = a.findViewById(R.id.list_guidehome_service);
        assertEquals(home.getJSONArray("items").length(), services.getAdapter().getCount());
        RecyclerView comments = a.findViewById(R.id.recycler_guidehome_comment);
        assertEquals(home.getJSONArray("comments").length(), comments.getAdapter().getItemCount());
        TextView name = a.findViewById(R.id.tv_guidehome_guideName);
        assertEquals(home.getJSONObject("baseInfo").getString("realname"), name.getText().toString());
        // Selecting the second tab must move the pager to page 1, which shows the tab and pager
        // are linked.
        tabs.getTabAt(1).select();
        assertEquals(1, vp.getCurrentItem());
        // This is a literal rather than a value read from home, so it depends on the server's data
        // for guide 101.
        assertEquals("10年", ((TextView) a.findViewById(R.id.tv_guidehome_guideStaytime)).getText().toString());

        String state = "https://api.guidehome.example/services/account/getUserCollectState.do?guideId=101" + auth;
        int before = call(state, null).getJSONObject("result").getInt("isCollect");
        View collect = a.findViewById(R.id.iv_guidehome_collection);
        // Each click flips isCollect, so (before + n) % 2 covers both starting states: from 0 the
        // server reads 1, then 0. The icon becoming clickable again is taken as the end of the
        // request.
        for (int n = 1; n <= 2; n++) {
            collect.performClick();
            waitFor(collect::isClickable);
            assertEquals((before + n) % 2, call(state, null).getJSONObject("result").getInt("isCollect"));
        }
    }

    @Test
    public void guideHome_pageThatFailedToLoadIgnoresShareContactAndReserve() {
        login();
        // Guide 999 yields a page whose load fails, which the visible placeholder confirms before
        // the clicks are tried.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GuideHome_Activity.class).putExtra("guideId", 999);
        GuideHome_Activity a = Robolectric.buildActivity(GuideHome_Activity.class, in).setup().get();
        waitFor(() -> a.findViewById(R.id.lin_load_placeholder).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.iv_guidehome_share, R.id.lin_guidehome_contact, R.id.tv_guidehome_reserve}) {
            a.findViewById(id).performClick();
        }
        // The queue of started intents is empty, so none of the three clicks started anything.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    // ---- video ----

    @Test
    public void videoPlay_playsGivenUrlInPortrait() throws Exception {
        String url = "https://attach.tripmate.example/video/tripmate_ad.mp4";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("videoUrl", url).putExtra("isPortrait", true);
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, in).setup().get();
        // The isPortrait extra set to true must give a portrait orientation request.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        CustomVideoView v = a.findViewById(R.id.video_play_video_view);
        ShadowVideoView sv = shadowOf(v);
        assertEquals(url, sv.getVideoURIString());
        // START shows that start() was called on the view with the given URI.
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
        // the view told the page that playback started, so the loading hint is gone
        assertEquals(View.GONE, a.findViewById(R.id.progress_playVideo).getVisibility());

        // a stream that fails falls back to a download; one cut short leaves no copy to play later
        VideoPlayActivity cut = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent().putExtra("videoUrl", cutShortServer("/video/cut.mp4"))).setup().get();
        ShadowVideoView cv = shadowOf((CustomVideoView) cut.findViewById(R.id.video_play_video_view));
        // ShadowVideoView does not play anything, so the error is raised by hand; 1 is
        // MediaPlayer.MEDIA_ERROR_UNKNOWN, with no extra code.
        cv.getOnErrorListener().onError(null, 1, 0);
        waitFor(() -> cv.getVideoURIString().startsWith("file:"));
        // The fallback switched to a file: URI, yet the file at that path is absent because the
        // cut-short download was not kept.
        assertFalse(new File(Uri.parse(cv.getVideoURIString()).getPath()).exists());
    }

    @Test
    public void videoScan_listsLocalVideosAndUploadsTheChosenOne() throws Exception {
        login();
        // a video in the device's media store (the store names its file; the test writes the bytes there)
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, "trip.mp4");
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // insert returns the new row's URI, and querying its DATA column gives the file path the
        // store assigned.
        Uri uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        File video;
        try (Cursor q = cr.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            assertTrue(q.moveToFirst());
            video = new File(q.getString(0));
        }
        // The store's directory may not exist yet, so it is created before the bytes are written.
        video.getParentFile().mkdirs();
        // The content is arbitrary; it only serves to recognise the upload afterwards.
        byte[] bytes = "not really a video".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(video)) { out.write(bytes); }
        VideoScanActivity a = Robolectric.buildActivity(VideoScanActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.main_gridVideo);
        // Exactly one grid item means the scan listed the inserted video and nothing else.
        assertEquals(1, grid.getAdapter().getCount());
        settle();
        idleFor(100);
        grid.getChildAt(0).performClick();
        idleFor(100);
        // The tick on the first cell shows the click selected it.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.tv_video_grid_checked).getVisibility());
        Map<String, byte[]> uploads = StubServer.get("uploads");
        // The map may already hold earlier uploads, so the test waits for its size to grow and
        // then looks for these bytes among all values.
        int before = uploads.size();
        a.findViewById(R.id.tvUpload_video).performClick();
        waitFor(() -> uploads.size() > before);
        assertTrue(uploads.values().stream().anyMatch(b -> Arrays.equals(bytes, b)));
    }

    // ---- home video loop ----

    @Test
    public void homeVideo_assetLoopsUntilStopped() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source reports a 1000 ms duration with no preparation delay, so each playback
        // completes after 1 s of looper time; the create listener collects shadows in creation
        // order.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        ShadowMediaPlayer p = players.get(0);
        assertTrue(p.getDataSource() != null);
        idleFor(2500); // two ends of the 1 s clip: each time it starts again
        assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
        // After pause and stop the player stays PAUSED through another 2.5 s, so the loop no
        // longer restarts it.
        c.pause().stop();
        idleFor(2500);
        assertEquals(ShadowMediaPlayer.State.PAUSED, p.getState());
    }

    // ---- wheels ----

    @Test
    public void dateWheel_picksWithinBoundsAndNoDayPastTheMonth() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int y = Calendar.getInstance().get(Calendar.YEAR);
        int[] got = new int[3];
        // The callback copies the chosen year, month and day into got; the bounds run from the
        // 31st of August this year to the 31st of February next year.
        WheelYMD_Dialog ymd = new WheelYMD_Dialog(a, (yy, mm, dd) -> { got[0] = yy; got[1] = mm; got[2] = dd; },
                y, 8, 31, y + 1, 2, 31);
        ymd.showDateChooseDialog(true);
        Dialog d = ShadowDialog.getLatestDialog();
        idleFor(100);
        WheelView year = d.findViewById(R.id.wheel_ymd_year);
        WheelView month = d.findViewById(R.id.wheel_ymd_month);
        WheelView day = d.findViewById(R.id.wheel_ymd_day);
        // In the first year months start at the minimum, August, and its days start at the
        // minimum, the 31st, leaving one day.
        assertEquals(Arrays.asList("8月", "9月", "10月", "11月", "12月"), texts(month));
        assertEquals(Arrays.asList("31日"), texts(day));
        drag(year, 1);
        // Next year's months stop at the maximum, February.
        assertEquals(Arrays.asList("1月", "2月"), texts(month));
        drag(month, 1);
        int feb = new java.util.GregorianCalendar().isLeapYear(y + 1) ? 29 : 28;
        // February's length, not the maximum day of 31, caps the day list: 28, or 29 in a leap
        // year.
        assertEquals(feb, texts(day).size());
        // Dragging 40 items overshoots, and the wheel must stop on the month's last day.
        drag(day, 40);
        assertEquals(feb + "日", texts(day).get(day.getCurrentItem()));
        d.findViewById(R.id.sure_btn).performClick();
        assertArrayEquals(new int[]{y + 1, 2, feb}, got);
        assertFalse(d.isShowing());

        // a minimum with the maximum left at 0 lists the years up to this one
        new WheelYMD_Dialog(a, (yy, mm, dd) -> { }, y - 1, 1, 1, 0, 0, 0).showDateChooseDialog(true);
        idleFor(100);
        assertEquals(Arrays.asList((y - 1) + "年", y + "年"), texts(ShadowDialog.getLatestDialog().findViewById(R.id.wheel_ymd_year)));
    }

    @Test
    public void ageWheel_returnsChosenAgeToProfile() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), UserSetting_Activity.class)
                .putExtra("name", "小李").putExtra("icon", "");
        UserSetting_Activity a = Robolectric.buildActivity(UserSetting_Activity.class, in).setup().get();
        TextView age = a.findViewById(R.id.tv_userInfo_age);
        // The age wheel starts at the value read from this text view, so 30 is set before opening
        // it.
        age.setText("30");
        a.findViewById(R.id.lin_userInfo_age).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        idleFor(100);
        WheelView wheel = d.findViewById(R.id.wheel_select_age);
        assertEquals("30", texts(wheel).get(wheel.getCurrentItem()));
        // A negative count moves the finger down, to earlier items: 30 minus 2 gives 28, which the
        // confirm button writes back.
        drag(wheel, -2);
        d.findViewById(R.id.tv_wheel_age_sure).performClick();
        assertEquals("28", age.getText().toString());
        assertFalse(d.isShowing());
    }

    // ---- helpers ----

    private static void idleFor(long ms) {
        // Runs every main-looper task due within the next ms milliseconds of the paused clock; the
        // 6 s slider step and the 1 s clip rely on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // The finger moves from 80% to 20% of the width at mid-height: for a width of 1000 it goes
        // from 800 to 200 in five moves of 120 px, 20 ms apart, with the UP at 120 ms.
        float y = v.getHeight() / 2f, from = v.getWidth() * 0.8f, to = v.getWidth() * 0.2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int s = 1; s <= 5; s++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 20, MotionEvent.ACTION_MOVE, from + (to - from) * s / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, y, 0));
        // The idle lets the pager finish settling on the new page.
        idleFor(1000);
    }

    /** The pager page now on screen. */
    private static View currentPage(ViewPager p) {
        for (int i = 0; i < p.getChildCount(); i++) {
            // A page is found by its left edge: with a width of 1080 and current item 2, the child
            // whose left is 2160. Before layout no child matches and the assertion error is
            // thrown.
            if (p.getChildAt(i).getLeft() == p.getCurrentItem() * p.getWidth()) return p.getChildAt(i);
        }
        throw new AssertionError("no page " + p.getCurrentItem());
    }

    private static List<String> texts(WheelView wheel) {
        // The wheel's first child holds one TextView per listed item; the texts are returned in
        // child order.
        ViewGroup items = (ViewGroup) wheel.getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) out.add(((TextView) items.getChildAt(i)).getText().toString());
        return out;
    }

    /** Drags a wheel by whole items (positive: finger up, to later items) slowly, lets go and waits for it to settle. */
    private static void drag(WheelView wheel, int items) {
        ViewGroup list = (ViewGroup) wheel.getChildAt(0);
        int h = 0;
        // The tallest item sets the step; a zero height means the wheel is not laid out and the
        // drag distance would be zero.
        for (int i = 0; i < list.getChildCount(); i++) h = Math.max(h, list.getChildAt(i).getHeight());
        assertTrue("wheel not laid out", h > 0);
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int s = 1; s <= 10; s++) {
            // Ten moves 100 ms apart cover items × h in total: for 2 items of 50 px, 10 px per
            // move. The UP comes 2 s after the last move, so the release carries little speed and
            // the wheel settles by position rather than flinging.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 100, MotionEvent.ACTION_MOVE, x, y - items * h * s / 10f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y - items * h, 0));
        idleFor(1000);
    }
}
