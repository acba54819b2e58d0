/*
 * Plays a video from the URL in the intent, or from a fixed default URL, and on the first playback
 * error falls back to a local copy under savePath. If that copy is absent, MyLoadAsyncTask
 * downloads it first and plays it when done. errNum links the two attempts: a second error shows a
 * toast and finishes. The listeners show the loading indicators while buffering and hide them once
 * playback runs. Completion finishes the activity, onPause pauses playback and onDestroy stops it.
 */
package com.zallavel.video_tools;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallavel.R;
import com.zallavel.tools.MyTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @describe 播放视频页面-用于进来的广告等，可以进行下载，然后才播放的
 */
public class VideoPlayActivity extends Activity {

	private String videoUrl;
	private String videoPath;
	/**
	 * Directory for downloaded videos; each file is named after the last segment of videoUrl.
	 */
	private String savePath = Environment.getExternalStorageDirectory()
			.getPath() + "/Photo_Sample";
	private File videoFile;

	private CustomVideoView customVideoView;
	private ProgressBar progressBar;
	private TextView tvLoading;
	/**
	 * Counts errors already handled: at 0 the next error tries the local copy, at 1 or more it
	 * gives up.
	 */
	private int errNum = 0;// 添加一个错误的标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyTools.setTheme(this);
		boolean isPortrait = getIntent().getBooleanExtra("isPortrait",false);
		// Orientation is set before setContentView; if the extra is missing the screen is
		// landscape.
		setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.activity_video_play);

		// initView must come first, because initData starts playback on customVideoView and the
		// listeners have to be in place by then.
		initView();
		initData();
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progress_playVideo);
		tvLoading = (TextView) findViewById(R.id.tv_playVideo_loading);
		customVideoView = (CustomVideoView) findViewById(R.id.video_play_video_view);
		//过滤掉一些error引起的情况
		customVideoView.setListener(new CustomVideoView.OnVideoStateChangeListener() {
			@Override
			public void onStart() {
				// The indicators are hidden only if the view reports it is actually playing when
				// onStart fires.
				if(customVideoView.isPlaying() ){
					progressBar.setVisibility(View.GONE);
					tvLoading.setVisibility(View.GONE);
				}
			}
		});
		// VideoView.setOnInfoListener exists only from API 17, so older devices get no buffering
		// indicator updates.
		if (Build.VERSION.SDK_INT >= 17) {
			customVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
					if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						progressBar.setVisibility(View.VISIBLE);
						tvLoading.setVisibility(View.VISIBLE);
					}else if(what== MediaPlayer.MEDIA_INFO_BUFFERING_END){
						progressBar.setVisibility(View.GONE);
						tvLoading.setVisibility(View.GONE);
					}
					// Returning false reports the info event as not handled.
					return false;
				}
			});
		}
		customVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				finish();
			}
		});
		customVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				if(errNum>=1){
					MyTools.doToastLong(VideoPlayActivity.this,"无法播放该视频");
					finish();
				}else{
					errNum++;
					String videoName = videoUrl.substring(
							videoUrl.lastIndexOf("/") + 1, videoUrl.length());

					videoPath = savePath + "/" + videoName;
					videoFile = new File(videoPath);
					if (videoFile.exists()){// 如果已经存在-播放此视频
						playVideoByView();
					} else {// 不存在则先下载
						// The task calls playVideoByView itself in onPostExecute.
						new MyLoadAsyncTask()
								.execute(videoUrl);
					}
				}
				return true;//返回true时，不会调用OnCompletionListener，不会自动finish()
			}
		});
	}

	/**
	 * @describe initData-初始化数据-无url时播放默认视频
	 */
	private void initData() {
		// A missing or empty extra selects the default URL; both branches stream at once with
		// isStart true.
		videoUrl = getIntent().getStringExtra("videoUrl");
		if (TextUtils.isEmpty(videoUrl)) {// url路径为空
				// 播放默认视频
				videoUrl = "https://attach.sample-app.example/video/sample_ad.mp4";

				VideoPlayUtil.playByVideoView(customVideoView, videoUrl, this,true);
		} else {// 有url就播放
			VideoPlayUtil.playByVideoView(customVideoView, videoUrl, this,true);
		}
	}
	
	/**
	 * Plays videoFile through a file URI. onPostExecute calls this whatever the download result,
	 * so a failed download leads into a second onError with errNum already at 1.
	 */
	private void playVideoByView(){
		Uri uri = Uri.fromFile(videoFile);
		MediaController controller = new MediaController(this);
		customVideoView.setMediaController(controller);
		customVideoView.setVideoURI(uri);
		customVideoView.start();
		customVideoView.requestFocus();	
	}
	
	/**
	 * @desctibe 异步下载视频
	 */
	class MyLoadAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays "" when videoFile already exists and nothing is written.
			String result = "";
			HttpURLConnection conn = null;
			InputStream in = null;
			FileOutputStream out = null;

			try {
				URL url = new URL(params[0]);// 取得资源对象
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.connect();
				// Used for the percentage, e.g. 2,000,000 bytes after a first 1,048,576-byte read
				// gives 104857600 / 2000000 = 52.
				int fileOfLength = conn.getContentLength();
				int totallength = 0;
				in = conn.getInputStream();

				// Creates the savePath directory tree when it is missing, so the FileOutputStream
				// below can open.
				File file = new File(savePath);
				if (!file.exists()) {
					Log.w("hurry", "文件不存在,创建");
					boolean ok = file.mkdirs();
					Log.w("hurry", "ok=" + ok);
				}
				// Checked again here, so an existing copy is never overwritten.
				if (!videoFile.exists()) {
					out = new FileOutputStream(
							videoPath);
					// 1 MiB read buffer.
					byte[] buff = new byte[1024 * 1024];
					int length = 0;
					while ((length = in.read(buff)) > 0) {
						totallength += length;
						String percent = totallength*100/fileOfLength +"";
						publishProgress(percent);
						out.write(buff,0, length);
					}
					// A body cut short is a failed download too.
					if (totallength < fileOfLength)
						throw new IOException("下载视频不完整");
					in.close();
					out.flush();
					out.close();
					result = "下载视频完成";
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				result = "下载视频出错";
			} catch (IOException e) {
				e.printStackTrace();
				result = "下载视频出错2";
				// A partial copy is removed, so a later error downloads it again.
				if (out != null)
					videoFile.delete();
			} finally {
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Releases the connection on every path, including after exceptions.
				if (conn != null) conn.disconnect();
			}
			
			return result;
		}

        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        }
	    	
        @Override
		protected void onPostExecute(String result) {
        	// Runs on the UI thread, so the views can be changed here directly.
        	progressBar.setVisibility(View.GONE);
        	tvLoading.setVisibility(View.GONE);
        	playVideoByView();
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause is reported only above API 21.
		if (Build.VERSION.SDK_INT > 21) {
			MobclickAgent.onPause(this);
		}
		// Pausing here stops playback while the activity is in the background.
		customVideoView.pause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopPlayback releases the player, which the activity no longer needs once destroyed.
		customVideoView.stopPlayback();
	}
}
