/*
 * Serializable holder that pairs a video's thumbnail Bitmap with its file path and id. Only
 * getVideoId is public; the other accessors are package-private, so only classes in this package
 * can fill or read them.
 */
package com.zallavel.video_tools;

import android.graphics.Bitmap;

import java.io.Serializable;

class VideoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private Bitmap videoBitmap;// 视频的图片
	private String videoPath;// 视频的路径
	private String videoId;// 视频的id

	public String getVideoId() {
		return videoId;
	}

	void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	String getVideoPath() {
		return videoPath;
	}

	void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	Bitmap getVideoBitmap() {
		return videoBitmap;
	}

	void setVideoBitmap(Bitmap videoBitmap) {
		this.videoBitmap = videoBitmap;
	}
}
