/*
 * Static helpers that play video in one of two ways. They either hand a URI to another app through
 * an ACTION_VIEW intent or load it into a given VideoView with a MediaController. playByVideoView
 * prepares the view and can start it, and startPlayVideoView starts a view that is already
 * prepared.
 */
package com.zallavel.video_tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

/**
 * @describe 播放本地/远程视频工具类
 */
public class VideoPlayUtil {

	/**
	 * @describe playLocalVideo - 播放本地视频
	 * @param ：activity
	 * @param videoPath
	 *            本地视频路径
	 */
	@SuppressLint("SdCardPath")
	public static void playLocalVideo(Context activity, String videoPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        // Gives the receiving app read access, which the content URI from FileProvider needs.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Uri contentUri;
        if (Build.VERSION.SDK_INT>=24) {
			contentUri = FileProvider.getUriForFile(activity, "com.iqdod.fileprovider", new File(videoPath));
		}else{
			contentUri = Uri.parse("file://" + videoPath);
		}
		intent.setDataAndType(contentUri, "video/mp4");
		activity.startActivity(intent);
	}

	/**
	 * @describe playNetVideo-播放远程视频
	 * @param ：activity
	 * @param videoUrl
	 *            视频路径
	 */
	public static void playNetVideo(Activity activity, String videoUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		Uri uri = Uri.parse(videoUrl);
		// 用系统自带播放器播放视频
		intent.setDataAndType(uri, "video/*");
		activity.startActivity(intent);
	}

	/**
	 * @param videoView
	 * @param uriStr
	 * @param context
	 * @describe 播放本地/远程视频
	 */
	public static void playByVideoView(VideoView videoView, String uriStr,
			Context context,boolean isStart) {
			Uri uri = Uri.parse(uriStr);

			MediaController controller = new MediaController(context);// 控制器
			// 设置控制器
			videoView.setMediaController(controller);
			// 用uri设置VideoView加载的视频
			videoView.setVideoURI(uri);
			// 开始播放
			if(isStart) {
				videoView.start();
			}
			// 获取视频焦点
			videoView.requestFocus();
	}

	/**
	 * 开始播放视频 - 需要先调用playByVideoView进行初始化
	 */
	public static void startPlayVideoView(VideoView videoView) {
		videoView.start();
	}
}
