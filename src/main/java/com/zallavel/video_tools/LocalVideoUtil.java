/*
 * Lists every video in the external media store, newest first, turning each row into a VideoBean
 * with id, path and a thumbnail made from the file. Thumbnails are created one by one on the
 * calling thread, so the time taken grows with the number of videos.
 */
package com.zallavel.video_tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * @describe 查找本机的视频（媒体库），带缩略图
 */
public class LocalVideoUtil {

    /**
     * 媒体库里的全部视频，新的在前；每项带 id、路径和缩略图（取不到时为 null）。
     */
    public static ArrayList<VideoBean> getVideoBeansThumbnail(Context context, ContentResolver resolver) {
        ArrayList<VideoBean> beans = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            // A null cursor yields the empty list instead of an exception.
            return beans;
        }
        try {
            // Throws IllegalArgumentException if either column is missing; the finally block still
            // closes the cursor.
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            while (cursor.moveToNext()) {
                VideoBean bean = new VideoBean();
                bean.setVideoId(cursor.getString(idIndex));
                bean.setVideoPath(cursor.getString(dataIndex));
                bean.setVideoBitmap(ThumbnailUtils.createVideoThumbnail(bean.getVideoPath(),
                        MediaStore.Images.Thumbnails.MINI_KIND));
                beans.add(bean);
            }
        } finally {
            cursor.close();
        }
        return beans;
    }
}
