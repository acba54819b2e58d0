/*
 * Each test drives one screen or adapter of the app under Robolectric and asserts one behavior:
 * the IM chat opening once after the IM login, the web bridge's close clearing the task,
 * update-prompt timing, flight query history, the weekday sent with a search, date-wheel day
 * limits, the bubble's slide-out order, video upload outcomes and rebound list rows. Tests share
 * state through the AppTestBase helpers (login, settle, waitFor, requestsTo, prefs) and through
 * static fields such as NIMClient.status, NimUIKit.openedChats and OneVideoLibrary.path. For that
 * reason the @Before method resets the IM state before each test. Screens are built with setup(),
 * driven by clicks, then the main looper is drained before asserting.
 */
package com.zallavel;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.zallavel.adapter.RecyclerInsurance_Adapter;
import com.zallavel.adapter.RecyclerMyCustom_Adapter;
import com.zallavel.fragment.homepage.GuideHome_Activity;
import com.zallavel.fragment.roborder.FlightInfoOne_Fragment;
import com.zallavel.fragment.roborder.Transfer_Activity;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.WebViewTools;
import com.zallavel.stubserver.StubServer;
import com.zallavel.tools.infos.InsuranceInfo;
import com.zallavel.tools.infos.MycustomList_Info;
import com.zallavel.video_tools.VideoScanActivity;
import com.zallavel.views.wheeldatetimepicker.WheelYMD_Dialog;
import com.zallavel.views.wheeldatetimepicker.widget.WheelView;
import com.zallavel.webview.BannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per mended bug: each fails on the code before its mend and passes on the mend. */
public class RegressionTest extends AppTestBase {

    /**
     * Runs before every test so each one starts with the IM client logged out and no chats
     * recorded; without the reset a login or chat left over from an earlier test would make the
     * chat-count checks depend on test order.
     */
    @Before
    public void imLoggedOut() {
        NIMClient.status = StatusCode.UNLOGIN;
        NimUIKit.openedChats.clear();
    }

    /**
     * Runs every task queued on the main looper up to the present clock, so work that click
     * handlers post runs before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Home page customer service, IM client logged out: the chat opens once, after the IM login.
    @Test
    public void homeCustomerServiceOpensTheChatOnce() {
        // The app user is logged in, but the IM client is still UNLOGIN from the @Before reset, so
        // the click has to bring about the IM login first.
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.lin_homepage_otherservice).performClick();
        // Drains the main looper so both the IM login callback and the chat opening it leads to
        // have run.
        idle();
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        // A singleton list shows the customer-service chat opened exactly once; a chat opened both
        // before and after the IM login would leave two entries.
        assertEquals(Collections.singletonList(MyConstant.kefu_1), NimUIKit.openedChats);
    }

    // The page's close() starts MainActivity in a cleared task.
    @Test
    public void webCloseClearsTheTask() {
        BannerActivity page = Robolectric.buildActivity(BannerActivity.class,
                new Intent().putExtra("url", "https://h5.tripmate.example/index.html")).setup().get();
        // Fetches the object the page registered under the JavaScript name "android", so close()
        // is called the way page script would call it.
        WebViewTools<?> bridge = (WebViewTools<?>) shadowOf((WebView) page.findViewById(R.id.webView_banner)).getJavascriptInterface("android");
        bridge.close();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking with both flags checks that both are set while ignoring any other flags; for
        // example an intent with NEW_TASK alone masks to NEW_TASK only and fails.
        int both = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(both, next.getFlags() & both);
        // Starting MainActivity is not enough: the web page itself must also be finishing.
        assertTrue(page.isFinishing());
    }

    // A check within seven days of the last optional prompt shows none and keeps the prompt's time.
    @Test
    public void updateCheckWithoutPromptKeepsTheLastPromptTime() {
        // Three days ago in milliseconds (86,400,000 ms per day), inside the seven-day window, so
        // no optional prompt is expected.
        long prompted = System.currentTimeMillis() - 3 * 86_400_000L;
        // commit() writes synchronously, so the value is stored before MainActivity reads it
        // during setup().
        prefs().edit().putLong("last_update", prompted).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the update-check request has reached the backend, then settles so its answer
        // is handled before the assertions.
        waitFor(() -> requestsTo("autoupdate/checkUserAutoUpdate.do") > 0);
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The stored time must stay exactly the old prompt time; overwriting it with the check's
        // time would restart the seven-day window on every check.
        assertEquals(prompted, prefs().getLong("last_update", 0));
    }

    /**
     * Runs Transfer_Activity through create, start and resume and returns the controller, so tests
     * can pause and resume it to reload the history.
     */
    private static ActivityController<Transfer_Activity> transfer() {
        return Robolectric.buildActivity(Transfer_Activity.class).setup();
    }

    private static FlightInfoOne_Fragment flightFragment(Transfer_Activity t) {
        // The flight form is the fragment attached in frame_transfer; if none is attached the
        // lookup gives null and the cast passes null on.
        return (FlightInfoOne_Fragment) t.getSupportFragmentManager().findFragmentById(R.id.frame_transfer);
    }

    /** Fills the flight code and the date (as the date wheel answers), then taps "查询". */
    private static void query(Transfer_Activity t, String code, int y, int m, int d) {
        ((EditText) t.findViewById(R.id.et_flightInfo_code)).setText(code);
        // Calls the fragment's date callback directly, as the date wheel's answer would, instead
        // of driving the wheel dialog; the month here is 1-based, as the +1 in the weekday test
        // shows.
        flightFragment(t).getDateTime(y, m, d);
        t.findViewById(R.id.tv_flightInfo_query).performClick();
    }

    // After "delete all" the next query is stored and listed again.
    @Test
    public void flightHistoryWorksAfterDeleteAll() {
        ActivityController<Transfer_Activity> c = transfer();
        Transfer_Activity t = c.get();
        query(t, "MU5101", 2027, 3, 10);
        // Pausing and resuming makes the screen reload the stored history, so the list shows what
        // the query saved.
        c.pause().resume();
        ListView history = t.findViewById(R.id.list_flightInfo_history);
        assertEquals(1, history.getAdapter().getCount());
        // Delete all must hide the history block at once, before any reload.
        t.findViewById(R.id.tv_flightinfo_delAll).performClick();
        assertEquals(View.GONE, t.findViewById(R.id.lin_flightInfo_history).getVisibility());
        // A query after delete all must be stored again; a list holding exactly CA981 shows the
        // old code is gone and the new one was saved.
        query(t, "CA981", 2027, 3, 10);
        c.pause().resume();
        assertEquals(View.VISIBLE, t.findViewById(R.id.lin_flightInfo_history).getVisibility());
        history = t.findViewById(R.id.list_flightInfo_history);
        assertEquals("CA981", history.getAdapter().getItem(0));
        assertEquals(1, history.getAdapter().getCount());
    }

    // The 7th of a month that starts on a Monday is a Sunday.
    @Test
    public void weekdayOfTheSeventhOfAMondayMonthIsSunday() {
        // Starts from the first day of the current month and steps a month at a time, keeping day
        // 1, until that first day is a Monday.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) cal.add(Calendar.MONTH, 1);
        Transfer_Activity t = transfer().get();
        // Calendar months are 0-based and the query takes 1-based months, hence the +1; with the
        // 1st a Monday, the 7th is six days later, a Sunday.
        query(t, "MU5101", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 7);
        Intent search = shadowOf(t).getNextStartedActivity();
        // The weekday travels in the "week" extra of the intent that opens the flight search.
        assertEquals("周日", search.getStringExtra("week"));
    }

    // A bound of "February 31" offers February's real days only: the last one is the 28th (2027).
    @Test
    public void dateWheelClampsTheBoundDayToTheMonth() {
        Transfer_Activity t = transfer().get();
        // Holds the year, month and day the dialog's listener reports when the choice is
        // confirmed.
        int[] picked = new int[3];
        // Bounds run from 2027-02-01 to the impossible 2027-02-31; 2027 is not a leap year, so
        // February has 28 days.
        WheelYMD_Dialog dialog = new WheelYMD_Dialog(t, (y, m, d) -> {
            picked[0] = y; picked[1] = m; picked[2] = d;
        }, 2027, 2, 1, 2027, 2, 31);
        dialog.showDateChooseDialog(true);
        Dialog shown = ShadowDialog.getLatestDialog();
        ((WheelView) shown.findViewById(R.id.wheel_ymd_day)).setCurrentItem(Integer.MAX_VALUE);
        shown.findViewById(R.id.sure_btn).performClick();
        // The confirmed day must be the 28th, not 29, 30 or 31.
        assertArrayEquals(new int[]{2027, 2, 28}, picked);
    }

    // Closing the customer-service bubble plays its slide-out, then hides it.
    @Test
    public void bubbleSlidesOutBeforeItHides() {
        // guideId 102 selects a guide whose page shows the customer-service bubble.
        GuideHome_Activity g = Robolectric.buildActivity(GuideHome_Activity.class,
                new Intent().putExtra("guideId", 102)).setup().get();
        View bubble = g.findViewById(R.id.rela_guidehome_bottomToast);
        waitFor(() -> bubble.getVisibility() == View.VISIBLE);   // the page of a guide with the service bubble
        // Advances the main looper's clock by one second, running any tasks scheduled within that
        // time before the close is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        g.findViewById(R.id.iv_guidehome_closeToast).performClick();
        // Robolectric draws no frames, so the slide-out is read back from the view and stepped by
        // hand through getTransformation.
        Animation out = bubble.getAnimation();   // its frames, as drawing would run them
        long start = AnimationUtils.currentAnimationTimeMillis();
        // At the animation's start time the bubble must still be visible; hiding it at once would
        // cut the slide-out short.
        out.getTransformation(start, new Transformation());
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // Stepping to start plus duration ends the animation and fires its end listener; only from
        // then on must the bubble be GONE.
        out.getTransformation(start + out.getDuration(), new Transformation());
        assertEquals(View.GONE, bubble.getVisibility());
    }

    /** The device's media library holding one video. */
    public static class OneVideoLibrary extends ContentProvider {
        /**
         * Static so a test can set it before Robolectric creates the provider; every query reports
         * this path as the video's file.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order and always answers one row with id 1
         * and the stored path, so the video list shows exactly one video.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
            c.addRow(new Object[]{"1", path});
            return c;
        }
        /**
         * The other operations change nothing and answer null or zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Logs in, opens the video list (which fetches the upload token) and taps the one video. */
    private static VideoScanActivity pickVideo(File video) throws IOException {
        // Writes 2048 zero bytes so the file exists with a nonzero size for the picker and the
        // upload.
        try (FileOutputStream out = new FileOutputStream(video)) { out.write(new byte[2048]); }
        OneVideoLibrary.path = video.getPath();
        // Registers the provider under the authority "media", the authority of MediaStore content
        // URIs, so the app's media queries reach this provider.
        Robolectric.buildContentProvider(OneVideoLibrary.class).create("media");
        // Counts token requests made so far, so the wait below detects the one this screen makes
        // rather than an earlier one.
        long asked = requestsTo("upload/uploadToken.do?count=1&plat=2&type=1&userId=");
        login();
        VideoScanActivity v = Robolectric.buildActivity(VideoScanActivity.class).setup().get();
        waitFor(() -> requestsTo("upload/uploadToken.do?count=1&plat=2&type=1&userId=") > asked);
        settle();
        ((GridView) v.findViewById(R.id.main_gridVideo)).getChildAt(0).performClick();
        idle();
        return v;
    }

    // The upload token comes from the stand-in backend, the video is stored under its "keys" entry.
    @Test
    public void videoUploadsWithTheTokenAndKeyOfTheBackend() throws IOException {
        // The file lives in the app's cache directory, where the app can read it.
        VideoScanActivity v = pickVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4"));
        v.findViewById(R.id.tvUpload_video).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        // The backend keeps uploads keyed by storage key; a matching key starts with
        // user/<userId>/ and ends with _0.mp4.
        Map<String, Object> uploads = StubServer.get("uploads");
        // userId is read with 0 as default, so the expected prefix follows whatever id the login
        // stored.
        String userId = String.valueOf(prefs().getInt("userId", 0));
        assertTrue(uploads.keySet().stream().anyMatch(k -> k.startsWith("user/" + userId + "/") && k.endsWith("_0.mp4")));
    }

    // A failed upload is not reported as a success.
    @Test
    public void failedVideoUploadSaysSo() throws IOException {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4");
        VideoScanActivity v = pickVideo(video);
        // The file is deleted after it was picked but before the upload starts, so the upload
        // itself fails; assertTrue also checks the delete succeeded.
        assertTrue(video.delete());
        v.findViewById(R.id.tvUpload_video).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传失败！", ShadowToast.getTextOfLatestToast());
    }

    // A recycled custom-order row whose order has no avatar shows the placeholder, not the last avatar.
    @Test
    public void customOrderWithoutAvatarShowsThePlaceholder() {
        Transfer_Activity host = transfer().get();
        // Two orders: the first has an avatar URL, the second has no customerAvatar field, so Gson
        // leaves that field null.
        MycustomList_Info[] orders = new Gson().fromJson("[{\"customId\":1,\"title\":\"东京5日\",\"dealState\":3,"
                + "\"customerNickname\":\"小林\",\"customerAvatar\":\"https://image.tripmate.example/avatar/g101.jpg\"},"
                + "{\"customId\":2,\"title\":\"曼谷4日\",\"dealState\":1,\"customerNickname\":\"阿南\"}]", MycustomList_Info[].class);
        RecyclerMyCustom_Adapter adapter = new RecyclerMyCustom_Adapter(host, Arrays.asList(orders));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // One holder bound to two positions in turn models a recycled row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        ImageView icon = row.itemView.findViewById(R.id.ivItem_mycustom_icon);
        adapter.onBindViewHolder(row, 0);
        // Waits until the first order's avatar has replaced the placeholder, so the holder shows a
        // loaded image when it is rebound.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.icon_msg_iqdod_def);  // the avatar came
        adapter.onBindViewHolder(row, 1);
        settle();
        // After rebinding to the order without an avatar the icon must again come from the
        // placeholder resource, not keep the first order's image.
        assertEquals(R.drawable.icon_msg_iqdod_def, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    // An insured person's row rebound to another person writes into that person only.
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void insuranceRowRebindWritesIntoItsOwnPerson() {
        Transfer_Activity host = transfer().get();
        ArrayList<InsuranceInfo> people = new ArrayList<>();
        for (String name : new String[]{"王一", "李二"}) {
            InsuranceInfo p = new InsuranceInfo();
            p.setName(name);
            p.setSex("男");
            people.add(p);
        }
        // Raw adapter type so onBindViewHolder accepts a plain ViewHolder; this is why the
        // unchecked and rawtypes warnings are suppressed.
        RecyclerView.Adapter adapter = new RecyclerInsurance_Adapter(host, people);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        // Binding the same holder to person 0 and then person 1 models recycling; a text listener
        // from the first bind that still wrote into person 0 would change 王一.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        ((EditText) row.itemView.findViewById(R.id.etItem_insurance_name)).setText("李三");
        // Typing must change only the person bound last; the first person keeps the name 王一.
        assertEquals("王一", people.get(0).getName());
        assertEquals("李三", people.get(1).getName());
    }
}
