/*
 * Static helpers that read the login state from one private preferences file: user id and token
 * are combined into url query suffixes and into the chat login info. Other helpers are
 * independent: screen size and dp conversion, status bar colours by API level, toasts and
 * statistics events, dialing a hotline, image resize suffixes for urls, and calendar helpers. The
 * preferences helpers only read; what writes the token into the file is outside this file, and a
 * stored non-empty token is what userIsLogin checks.
 */
package com.zallavel.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;
import com.zallavel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers shared by the screens: login state kept in the shared prefs (UserInfo keys),
 * screen sizes, toasts, status bar themes, Qiniu image URL suffixes, dates.
 */
public class MyTools {

    private static SharedPreferences getShared(Context context) {
        return context.getSharedPreferences(MyConstant.shared_name, Context.MODE_PRIVATE);
    }

    //--------------------------------------用户登录状态--------------------------------------

    /**
     * A user counts as logged in while a token is stored.
     */
    public static boolean userIsLogin(Context context) {
        // An empty or absent token both count as logged out, because getUserToken falls back to
        // "".
        return !TextUtils.isEmpty(getUserToken(context));
    }

    public static String getUserToken(Context context) {
        return getShared(context).getString(UserInfo.USER_TOKEN, "");
    }

    public static int getUserId(Context context) {
        // 0 is returned when no id is stored, so 0 stands for no user.
        return getShared(context).getInt(UserInfo.USER_ID, 0);
    }

    public static String getUserName(Context context) {
        return getShared(context).getString(UserInfo.USER__NICKNAME, "");
    }

    //拼接在已有参数的url后面：&userId=..&token=..
    public static String userIdAndToken(Context context) {
        // Logged out this gives "&userId=0&token=", since both getters fall back to their
        // defaults.
        return "&userId=" + getUserId(context) + "&token=" + getUserToken(context);
    }

    //拼接在无参数的url后面：?userId=..&token=..
    public static String userIdAndToken2(Context context) {
        return "?userId=" + getUserId(context) + "&token=" + getUserToken(context);
    }

    //云信登录信息：账号为用户id，密码为用户token
    public static LoginInfo loginInfo(Context context) {
        // Account is the user id as text and password is the token, so a logged-out user yields
        // account "0" with an empty password.
        return new LoginInfo(String.valueOf(getUserId(context)), getUserToken(context));
    }

    //--------------------------------------屏幕、主题--------------------------------------

    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 1dp at
        // density 2.625 is 3.125, which becomes 3.
        return (int) (dpValue * scale + 0.5f);
    }

    //状态栏为主题蓝色
    public static void setTheme(Activity activity) {
        // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for the colour to show; on older devices the bar is left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.blue_main));
        }
    }

    //状态栏为白色、深色图标（6.0及以上）
    public static void setTheme2(Activity activity) {
        // Gated at API 23 because SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which turns the status icons
        // dark so they show on white, exists only from there; below it nothing changes.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setRecyclerLin(Context context, RecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    //--------------------------------------提示--------------------------------------

    public static void doToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void doToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    //友盟统计事件
    public static void UMengPoint(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    //拨打客服电话：1 国内客服  2 海外客服
    public static void callKefu(Context context, int type) {
        // Any type other than 1 picks the overseas number. ACTION_DIAL only opens the dialer with
        // the number filled in and does not place the call.
        String phone = type == 1 ? MyConstant.kefu_phone_in : MyConstant.kefu_phone_out;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns "" when the package lookup fails, so callers always get a non-null string.
            return "";
        }
    }

    //--------------------------------------七牛图片处理--------------------------------------

    public static String qiniu1_150() {
        return "?imageView2/1/w/150/h/150";
    }

    public static String qiniu1_300() {
        return "?imageView2/1/w/300/h/300";
    }

    /**
     * Same output as qiniuWH; for example (200, 100) gives "?imageView2/1/w/200/h/100".
     */
    public static String qiniu1_HW(int width, int height) {
        return "?imageView2/1/w/" + width + "/h/" + height;
    }

    public static String qiniuWH(int width, int height) {
        return "?imageView2/1/w/" + width + "/h/" + height;
    }

    public static String qiniu0_w_600() {
        return "?imageView2/0/w/600";
    }

    public static String qiniu2_w_400() {
        return "?imageView2/2/w/400";
    }

    public static String qiniu3_w_500() {
        return "?imageView2/3/w/500";
    }

    //--------------------------------------日期--------------------------------------

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    //1-12
    public static int getMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January up to 12 for December.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    //按格式解析日期，返回毫秒；无法解析时返回0
    public static long dateToLong(String date, String format) {
        try {
            // SimpleDateFormat uses the device's default time zone and locale here, so the same
            // text can map to different milliseconds on different devices.
            return new SimpleDateFormat(format).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A result of 0 means the text did not parse.
            return 0;
        }
    }

    //毫秒转为指定格式的日期
    public static String initDate(String format, long time) {
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /**
     * 某月1号是星期几：1=周一 … 7=周日
     * @param month 1-12
     */
    public static int getWeekDayFromDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day and other fields, so the calendar holds only the
        // date set next.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;//周日=0
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday; subtracting 1 gives Monday 1 and
        // Sunday 0, and Sunday is then mapped to 7.
        return week == 0 ? 7 : week;
    }
}
