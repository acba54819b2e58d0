/*
 * Runs as a started service whose onCreate launches a thread that, every two seconds, lists the
 * running processes and counts those named exactly after this app's package. When the count is
 * zero, it posts a JSON record with online set to 0 through the application's shared OkHttp
 * client. The volatile run flag links the pieces: the loop repeats while it is true, and onDestroy
 * or either network callback sets it false. Polling therefore stops once the first post completes
 * or fails.
 */
package com.zallavel.tools;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zallavel.MyApplication;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorApp extends Service{

    /**
     * Assigned in onCreate before the thread starts, so the polling loop always sees it set.
     */
    private ActivityManager am = null;
    /**
     * Volatile because the main thread and OkHttp callback threads write it while the polling
     * thread reads it.
     */
    private volatile boolean run = true;

    /**
     * Returning null means no client can bind, so the service works only when it is started.
     */
    public IBinder onBind(Intent intent)
    {
        Log.w("MonitorApp", "onBind");
        return null;
    }

    public void onCreate()
    {
        this.am = ((ActivityManager)getSystemService(ACTIVITY_SERVICE));
        new MyThread().start();
        Log.w("MonitorApp", "onCreate");
    }

    public void onStart(Intent intent, int startId)
    {
        Log.w("MonitorApp", "onStart");
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.w("MonitorApp", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Ends the polling thread, which would otherwise outlive the service.
        run = false;
        Log.w("MonitorApp", "onDestroy");
    }
    /*
       * 每隔两秒检查本应用进程是否在运行进程列表中，不在时上传应用切出状态
       */
    class MyThread extends Thread{
        public void run() {
            super.run();
            while (run){
                List<ActivityManager.RunningAppProcessInfo> oldrunningapps = am.getRunningAppProcesses();
                int i = 0;
                for(ActivityManager.RunningAppProcessInfo old : oldrunningapps) {
                    // Only an exact match counts, so a process named with a suffix after the
                    // package name is not included.
                    if(old.processName.equals(getPackageName())) {
                        i++;
                    }
                    Log.w("old", old.processName+"   /  PackageName="+getPackageName());
                }
                Log.w("MonitorApp","i = "+i);
                // Until a callback clears run, every pass that still finds no match enqueues
                // another post.
                if(i <= 0){
                    //发送统计数据
                    Log.w("MonitorApp","应用切出");
                    onLineChanged();
                }

                try {
                    // An interrupt is only logged and the loop continues; only run stops it.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }





    /**
     * 异步请求网络
     * 修改用户线上状态
     */
    public void onLineChanged()
    {
        // The body is built on each call, so it carries the token and user id current at that
        // moment.
        String jsonData = initJsonData();
        Log.w("MonitorApp","应用切出  提交数据");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonData);
        // The call is enqueued, so this method returns at once and the outcome arrives later on an
        // OkHttp thread.
        Request request = new Request.Builder()
                .url("https://api.travel-app.example/services/im/chatOnlineRecord.do")
                .post(body)
                .build();

        ((MyApplication)getApplication())
                .getClient()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.w("MonitorApp","应用切出 ：onFailure   " + e.getMessage());
                        // A failed post also ends polling, and nothing retries it.
                        run = false;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Callbacks run on an OkHttp worker thread, not the main thread. Polling
                        // ends before the body is read, so a body cut short ends it too.
                        run = false;
                        String result = response.body().string();
                        Log.w("MonitorApp","应用切出  onResponse ："+result);
                    }
                });
    }

    /**
     * If a put throws, the error is printed and the fields added up to that point are still
     * returned as JSON.
     */
    private String initJsonData()
    {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", 1);
            object.put("appType", 1);
            object.put("online", 0);//0背景运行    1前台运行
            object.put("token", MyTools.getUserToken(this));
            object.put("userId", MyTools.getUserId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

}
