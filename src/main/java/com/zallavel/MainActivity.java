/*
 * Hosts the four-tab main screen, switching one content fragment as the bottom tabs are tapped.
 * The selected tab is kept in index (1 to 4), and onPageChenged recolors labels and icons, leaves
 * only the other tabs clickable and replaces the fragment in main_fragment. Each resume asks a
 * remote endpoint for update info through OkHttp; a code-200 reply is passed through MyHandler to
 * the main thread, where getUpdateInfoSucess stores the version data and starts UpdateManager
 * either at once for a forced update (after storage permission) or at most once every seven days
 * for an optional one. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * shows or hides the unread-message badge.
 */
package com.zallavel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallavel.fragment.Frag_Home;
import com.zallavel.fragment.Frag_Mine;
import com.zallavel.fragment.Frag_Msg;
import com.zallavel.fragment.Frag_Two;
import com.zallavel.tools.LruCacheTools;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.UpdateManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * shared holds the unread count, update version and content, show_update and last_update;
     * shared2 holds lookactive_time. Mode 0 is private mode.
     */
    private SharedPreferences shared = null, shared2 = null;
    /**
     * Selected tab: 1 home, 2 two, 3 msg, 4 mine.
     */
    private int index = 1;
    private TextView tvMsgNum, tvHome, tvTwo, tvMsg, tvMine, tvMineDot;
    private ImageView ivHome, ivTwo, ivMsg, ivMine;
    private LinearLayout linHome, linTwo, linMsg, linMine;
    private BroadcastReceiver receiver = null;
    /**
     * Filled by getUpdateInfoSucess and read again by onRequestPermissionsResult once storage
     * permission arrives.
     */
    private String updateUrl = "";
    private boolean mustUpdate = false;
    /**
     * Created on the main thread, so messages sent from the OkHttp callback thread are handled on
     * the UI thread. The static class holds the activity only through a weak reference, so a
     * pending message does not keep a destroyed activity alive.
     */
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        shared = getSharedPreferences("shared_iqdod", 0);
        shared2 = getSharedPreferences("iqdod_start_count", 0);
        setContentView(R.layout.activity_main);
        initViews();
        // 有未读消息时显示提示
        int num = shared.getInt(MyConstant.UNREAD_MSGNUM, 0);
        // Sets the badge from the stored count once; after that only the broadcasts change it.
        if (num > 0) {
            tvMsgNum.setVisibility(View.VISIBLE);
        } else
            tvMsgNum.setVisibility(View.GONE);
        // 首次开启App，默认显示主页首页
        index = 1;
        // Shows the home tab at start; LruCacheTools.init below is paired with cleanCache in
        // onDestroy.
        onPageChenged(index);
        // 注册广播
        initReceiver();
        // 初始化缓存
        LruCacheTools.init();
    }

    // 版本更新
    private void update() {
        String baseUrl = "https://api.service.example/services/autoupdate/checkUserAutoUpdate.do?appId=1&version="
                + MyTools.getVersionName(this);
        // The user id and token are appended after the version, but the log below prints only
        // baseUrl, leaving them out of the log.
        String url = baseUrl + MyTools.userIdAndToken(this);
        Request request = new Request.Builder().url(url).build();
        Log.w("hurry", "获取版本更新 URL：" + baseUrl);
        ((MyApplication) getApplication()).getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so no views are touched here. onFailure is
                // empty, so a network failure leaves the badge and update state as they were.
                String result = response.body().string();
                Log.w("hurry", "获取版本更新 返回：" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code 200 forwards "result".
                    if (object.getInt("code") == 200) {
                        Message msg = new Message();
                        msg.what = MyConstant.NET_OK;
                        // The result object is forwarded as a string and parsed again on the main
                        // thread.
                        msg.obj = object.getString("result");
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_bottom_home:
                if (index != 1) {
                    index = 1;
                    onPageChenged(index);
                }
                break;
            case R.id.main_bottom_two:
                if (index != 2) {
                    index = 2;
                    onPageChenged(index);
                }
                break;
            case R.id.main_bottom_msg:
                if (index != 3) {
                    index = 3;
                    onPageChenged(index);
                }
                break;
            case R.id.main_bottom_mine:
                // A tab already selected is made non-clickable by onPageChenged, so these index
                // checks act as a second guard against reloading the same fragment.
                MyTools.UMengPoint(getApplicationContext(), "event_click_mine");
                if (index != 4) {
                    index = 4;
                    onPageChenged(index);
                }
                break;
            default:
                break;
        }
    }

    //设置读写文件权限
    private boolean setPermissions() {
        // Write is checked before read, and each call requests one permission at most with code
        // 13, the code onRequestPermissionsResult waits for. Returns true only when both are held,
        // and the caller then starts the update at once.
        boolean have_permissions = false;
        int check_write = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int check_read = ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        if (check_write != PackageManager.PERMISSION_GRANTED) {
            Log.w("hurry", "写文件权限");
            ActivityCompat.requestPermissions(this, new String[]{MyConstant.permissions[1]}, 13);
        } else if (check_read != PackageManager.PERMISSION_GRANTED) {
            Log.w("hurry", "文件读取权限");
            ActivityCompat.requestPermissions(this, new String[]{MyConstant.permissions[0]}, 13);
        } else
            have_permissions = true;
        return have_permissions;
    }

    //循环遍历监控每一个权限的结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.w("hurry", "onRequestPermissionsResult ");
        if (requestCode == 13) {
            // Counts granted entries and continues only when all are granted. An empty
            // grantResults array gives 0 == 0, so it also takes the update branch.
            int num = 0;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED)
                    num++;
            }
            if (num == grantResults.length) {
                Log.w("hurry", "onRequestPermissionsResult 1");
                // Clears show_update and starts the update with the URL and flag kept in fields
                // and the version and content saved by getUpdateInfoSucess.
                shared.edit().putBoolean("show_update", false).apply();
                UpdateManager manager = new UpdateManager(this, updateUrl, mustUpdate,
                        shared.getString("update_version", ""), shared.getString("update_content", ""));
                manager.checkUpdate();
            } else
                MyTools.doToastShort(this, "未设置文件读写权限，暂无法下载安装包");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void onPageChenged(int type) {
        int color1 = Color.parseColor("#3399ff");
        int color2 = Color.parseColor("#000000");
        tvHome.setTextColor(type == 1 ? color1 : color2);
        ivHome.setImageResource(type == 1 ? R.drawable.bottom_icon_1_click
                : R.drawable.bottom_icon_1);
        tvTwo.setTextColor(type == 2 ? color1 : color2);
        ivTwo.setImageResource(type == 2 ? R.drawable.bottom_icon_2_click
                : R.drawable.bottom_icon_2);
        tvMsg.setTextColor(type == 3 ? color1 : color2);
        ivMsg.setImageResource(type == 3 ? R.drawable.bottom_icon_3_click
                : R.drawable.bottom_icon_3);
        tvMine.setTextColor(type == 4 ? color1 : color2);
        ivMine.setImageResource(type == 4 ? R.drawable.bottom_icon_4_click
                : R.drawable.bottom_icon_4);
        // The selected tab becomes non-clickable, so tapping it again does not reach onClick.
        linHome.setClickable(type != 1);
        linTwo.setClickable(type != 2);
        linMsg.setClickable(type != 3);
        linMine.setClickable(type != 4);
        switch (type) {
            case 1:
                // The platform fragment manager is used; commitAllowingStateLoss lets a tab switch
                // commit even after the state is saved, at the cost of that change being lost if
                // the state is restored.
                getFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment, new Frag_Home())
                        .commitAllowingStateLoss();
                break;
            case 2:
                getFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment, new Frag_Two())
                        .commitAllowingStateLoss();
                break;
            case 3:
                getFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment, new Frag_Msg())
                        .commitAllowingStateLoss();
                break;
            case 4:
                getFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment, new Frag_Mine())
                        .commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        tvMsgNum = (TextView) findViewById(R.id.tv_main_msgNum);
        tvMineDot = (TextView) findViewById(R.id.tvDot_main_mine);
        linHome = (LinearLayout) this.findViewById(R.id.main_bottom_home);
        linTwo = (LinearLayout) this.findViewById(R.id.main_bottom_two);
        linMsg = (LinearLayout) this.findViewById(R.id.main_bottom_msg);
        linMine = (LinearLayout) this.findViewById(R.id.main_bottom_mine);
        tvHome = (TextView) this.findViewById(R.id.main_tv_home);
        tvTwo = (TextView) this.findViewById(R.id.main_tv_two);
        tvMsg = (TextView) this.findViewById(R.id.main_tv_msg);
        tvMine = (TextView) this.findViewById(R.id.main_tv_mine);
        ivHome = (ImageView) this.findViewById(R.id.main_iv_home);
        ivTwo = (ImageView) this.findViewById(R.id.main_iv_two);
        ivMsg = (ImageView) this.findViewById(R.id.main_iv_msg);
        ivMine = (ImageView) this.findViewById(R.id.main_iv_mine);
        linHome.setOnClickListener(this);
        linTwo.setOnClickListener(this);
        linMsg.setOnClickListener(this);
        linMine.setOnClickListener(this);
    }

    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.w("hurry", "接搜广播  收到新消息：index=" + index);
                // Both actions are in the filter below, so one of these two branches runs for each
                // broadcast delivered here.
                if (intent.getAction().equals(MyConstant.SEND_RECEIVEMSG_ACTION)) {
                    tvMsgNum.setVisibility(View.VISIBLE);

                } else if (intent.getAction().equals(MyConstant.SEND_HIDEMSG_ACTION)) {
                    tvMsgNum.setVisibility(View.GONE);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyConstant.SEND_RECEIVEMSG_ACTION);
        filter.addAction(MyConstant.SEND_HIDEMSG_ACTION);
        registerReceiver(receiver, filter);
    }

    private static class MyHandler extends Handler {
        private final WeakReference<MainActivity> mActivity;

        MyHandler(MainActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be collected; the message is then dropped.
            if (mActivity.get() == null)
                return;
            switch (msg.what) {
                case MyConstant.NET_OK:
                    mActivity.get().getUpdateInfoSucess(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Expects the keys activityValid, shouldUpdate, mustUpdate, downloadUrl, version and
     * updateContent. A missing key throws JSONException, which skips the rest of the method,
     * including the update check, after the dot visibility has already been set.
     */
    private void getUpdateInfoSucess(Message msg) {
        String json = msg.obj.toString();
        Log.w("hurry", "更新反馈:" + json);
        try {
            JSONObject object = new JSONObject(json);
            // The dot shows only when the activity is valid, the user is logged in and
            // lookactive_time is not yet true.
            if (object.getInt("activityValid") == 1 && MyTools.userIsLogin(this)) {
                boolean lookActive = shared2.getBoolean("lookactive_time", false);
                tvMineDot.setVisibility(lookActive ? View.INVISIBLE : View.VISIBLE);
            } else
                tvMineDot.setVisibility(View.INVISIBLE);

            boolean shouldUpdate = object.getBoolean("shouldUpdate");//是否有ui提示更新,true有，false没有
            mustUpdate = object.getBoolean("mustUpdate");     //是否强制更新,false不强制更新，true强制更新
            updateUrl = object.getString("downloadUrl");//下载地址
            String version = object.getString("version"); //版本名
            String updateContent = object.getString("updateContent");//更新内容
            // A stored 0 means no optional prompt yet, which passes the check below. Otherwise
            // more than 604,800,000 ms (7 × 24 × 3600 × 1000) must have passed; a prompt 8 days
            // ago gives 691,200,000 and passes.
            long lastUpdateTime = shared.getLong("last_update", 0);
            long nowTime = System.currentTimeMillis();
            //更新频率，两次时间间隔七天
            boolean timeOk = lastUpdateTime == 0 || nowTime - lastUpdateTime > 604800000;
            Log.w("hurry", "timeOk = " + timeOk + "     lastUpdateTime = " + lastUpdateTime);
            // show_update is set to mustUpdate, and apply() updates memory immediately, so the
            // read below sees the new value.
            shared.edit().putString("update_version", version).putString("update_content", updateContent)
                    .putBoolean("show_update", mustUpdate).apply();
            //强制更新时，先获取权限
            if (shared.getBoolean("show_update", false)) {
                // When a permission is missing, the request is sent and the update continues in
                // onRequestPermissionsResult.
                if (setPermissions()) {
                    Log.w("hurry", "getUpdateInfoSucess ");
                    UpdateManager manager = new UpdateManager(this, updateUrl, mustUpdate, version, updateContent);
                    manager.checkUpdate();
                }
            } else if (shouldUpdate && timeOk) {//非强制更新，间隔满七天才提示
                // last_update is recorded only for optional prompts, so a forced update does not
                // reset the seven-day window.
                shared.edit().putLong("last_update", nowTime).apply();
                UpdateManager manager = new UpdateManager(this, updateUrl, mustUpdate, version, updateContent);
                manager.checkUpdate();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, including the return from a permission dialog, so a
        // forced update is checked again each time.
        update();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(getApplicationContext(), "event_page_homepage");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.w("hurry", "主界面  onPause");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //最小化程序
            moveTaskToBack(false);
            // Handled here, so the key's release does not also finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.w("hurry", "主界面  onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.w("hurry", "主界面被回收  onDestroy");
        // Pairs with registerReceiver in initReceiver.
        if (receiver != null)
            unregisterReceiver(receiver);
        LruCacheTools.cleanCache();
        // Drops any pending NET_OK message, so getUpdateInfoSucess does not run after destroy.
        handler.removeCallbacksAndMessages(null);
        // Swaps in the empty layout so the tab views are detached from the window.
        setContentView(R.layout.view_null);
    }
}
