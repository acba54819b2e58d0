/*
 * Shows local videos in a three-column grid and uploads a chosen one to Qiniu cloud storage.
 * onCreate builds the OkHttp client before getToken uses it on a worker thread to fetch the upload
 * token and key into volatile fields. A broadcast carrying a clicked path sets mFile, but only if
 * the path is one of the listed videos. The upload button refuses to run until mFile is set. The
 * receiver is registered in initData and unregistered in onDestroy.
 */
package com.zallavel.video_tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.zallavel.R;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.UrlTools;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe 上传录制好的视频 - 视频扫描页面
 */
public class VideoScanActivity extends Activity {

	/**
	 * 跳转到播放视频 - 发送广播的字段
	 */
	public static final String SEND_PLAY_VIDEO_NOTICE = "send_play_video_notice";
	private GridView gridVideo;
	private BroadcastReceiver receiver;

	/**
	 * Holds the last path received by broadcast, even one rejected as not listed.
	 */
	private String clickVideoPath;// 需要播放的视频路径，用于播放视频

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_scan);
		// Must exist before getToken, whose worker thread reads client.
		client = new OkHttpClient.Builder()
				.connectTimeout(20, TimeUnit.SECONDS).build();

		initView();
		initData();
		setWidgetListener();
		getToken();
	}

	private void initView() {
		gridVideo = (GridView) findViewById(R.id.main_gridVideo);

		 TextView tvUpload = (TextView) findViewById(R.id.tvUpload_video);
		 tvUpload.setOnClickListener(new View.OnClickListener() {
		
		 @Override
		 public void onClick(View view) {
		 // mFile is set only by the broadcast receiver in initData.
		 if (mFile == null) {
				MyTools.doToastLong(VideoScanActivity.this, "无选择上传视频！");
			} else {
				upLoadVideo();
			}
		 }
		 });
	}
	/**
	 * volatile because the token thread writes these fields and the UI thread reads them. If
	 * upload is tapped before getToken finishes, an empty token is sent and the object key becomes
	 * ".mp4".
	 */
	private volatile String mToken = "";
	private volatile String mKey = "";
	/**
	 * 上传所需信息，从服务器获取上传所需字段
	 */
	private OkHttpClient client = null;

	/**
	 * 1.获取token信息
	 */
	private void getToken() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 联网查找
					// 获取七牛云的凭证
					String _url = UrlTools.upload_token + "?count=1&plat=2&type=1" + MyTools.userIdAndToken(VideoScanActivity.this);

					Request request = new Request.Builder().url(_url).build();
					try {
						// execute blocks, which is why the request runs on its own thread.
						Response response = client.newCall(request).execute();
						String result = response.body().string();
						Log.w("hurry", "获取微博用户信息 返回：" + response.code());
						JSONObject _json = new JSONObject(result);
						// Checks the "code" field in the JSON body, not the HTTP status logged
						// above.
						if (_json.getInt("code") == 200) {
							JSONObject object = _json.getJSONObject("result");

							// 七牛云Token
							mToken = object.getString("token");
							JSONArray keys = object.getJSONArray("keys");
							// Only the last key is kept, e.g. ["a","b"] leaves mKey as "b".
							for (int i = 0; i < keys.length(); i++) mKey = keys.getString(i);
						} else {
							Log.w("hurry", "上传凭证获取失败");
						}
					} catch (Exception e) {
						// Any failure (network, null body, bad JSON) leaves the token and key as
						// they were.
						e.printStackTrace();
					}

			}
		}).start();

	}

	private File mFile;

	/**
	 * 2.上传视频到七牛云
	 */
	private void upLoadVideo() {

		Log.w("hurry", "进入上传视频： key=" + mKey);
		UploadManager uploadManager = new UploadManager();
		// The object name is mKey plus ".mp4"; the final null means no upload options.
		uploadManager.put(mFile, mKey + ".mp4", mToken,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject res) {

						MyTools.doToastLong(VideoScanActivity.this, info.isOK() ? "上传成功！" : "上传失败！");
						Log.w("hurry", "视频返回json:" + String.valueOf(res));

					}
				}, null);

	}

	/**
	 * 初始化数据-注册广播并显示视频列表
	 */
	private void initData() {
		// Although it is filled after registerReceiver, onReceive also runs on the main thread, so
		// the list is full before any broadcast is handled.
		final ArrayList<VideoBean> videoBeans = new ArrayList<VideoBean>();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(SEND_PLAY_VIDEO_NOTICE)) {// 接受到-播放的视频信息
					clickVideoPath = intent.getStringExtra("click_bean_video_path");// 获取的是点击的视频路径
					if (!TextUtils.isEmpty(clickVideoPath)
							&& isListedVideo(videoBeans, clickVideoPath)) {
						mFile = new File(clickVideoPath);

					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(SEND_PLAY_VIDEO_NOTICE);
		registerReceiver(receiver, filter);

		// 列表显示
		videoBeans.addAll(LocalVideoUtil.getVideoBeansThumbnail(this,
				getContentResolver()));
		// The same column count goes to the adapter, so the grid and the adapter agree.
		int num = 3;// 一行显示3个
		gridVideo.setNumColumns(num);
		VideoGridViewAdapter gridViewAdapter = new VideoGridViewAdapter(this,
				videoBeans, num);
		gridVideo.setAdapter(gridViewAdapter);

	}

	/**
	 * 判断路径是否属于列表中显示的视频
	 */
	private static boolean isListedVideo(ArrayList<VideoBean> beans, String path) {
		for (VideoBean bean : beans) {
			if (path.equals(bean.getVideoPath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置监听
	 */
	private void setWidgetListener() {

	}

	/**
	 * 释放资源-解绑广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initData.
		unregisterReceiver(receiver);// /解绑广播
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Like onPause, analytics are reported only above API 21.
		if (Build.VERSION.SDK_INT > 21) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 21) {
			MobclickAgent.onPause(this);
		}
	}
}
