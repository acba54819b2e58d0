package com.zallavel.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Camera capture into a file. From Android 7.0 (N) the file is handed to the camera as a content
 * uri of the app's FileProvider, before that as a file uri. T is the page, held weakly.
 */
public class UriHelpForAndroid_N<T extends Activity> {

    private static final String AUTHORITY = "com.iqdod.fileprovider";
    private WeakReference<T> mActivity;

    public UriHelpForAndroid_N(T activity) {
        this.mActivity = new WeakReference<T>(activity);
    }

    //拍照，照片存入file，结果在 onActivityResult 的 requestCode 中返回
    public void takePhoto(File file, int requestCode) {
        T activity = mActivity.get();
        if (activity == null)
            return;
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }
}
