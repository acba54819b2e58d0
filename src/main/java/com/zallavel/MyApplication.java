package com.zallavel;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.zallavel.tools.MonitorApp;
import com.zallavel.tools.MyConstant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's Application: holds the one shared OkHttpClient and the app's SQLite database, and
 * starts the MonitorApp service that reports when the app's process is gone.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private OkHttpClient client;
    private SQLiteDatabase sqlite;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startService(new Intent(this, MonitorApp.class));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    //本地数据库（航班查询历史等）
    public synchronized SQLiteDatabase getSqlite() {
        if (sqlite == null) {
            sqlite = openOrCreateDatabase(MyConstant.db_name, MODE_PRIVATE, null);
        }
        return sqlite;
    }
}
