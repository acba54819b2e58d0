/*
 * Drives an app update from a notice dialog to installation. checkUpdate shows the notice;
 * confirming starts an asynchronous download through the shared HTTP client, whose callbacks run
 * off the main thread, so progress and the end result are posted through a main-looper handler.
 * onDownloadEnd dismisses the progress dialog and either hands the file to the system installer or
 * shows a failure toast. With mustUpdate the notice cannot be dismissed, the download cannot be
 * cancelled, and a failure brings the notice back, so the user stays in that loop until an install
 * starts.
 */
package com.zallavel.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zallavel.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新：提示框（强制更新只能更新，非强制可以稍后），确认后下载安装包并交给系统安装。
 */
public class UpdateManager {

    private static final String APK_NAME = "iqdod.apk";
    private Activity mContext;
    private String downloadUrl;
    private boolean mustUpdate;
    private String version;
    private String updateContent;
    private ProgressDialog progressDialog;
    private Call mCall;
    /**
     * Bound to the main looper so runnables posted from the download thread can touch dialogs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Activity context, String downloadUrl, boolean mustUpdate, String version, String updateContent) {
        this.mContext = context;
        this.downloadUrl = downloadUrl;
        this.mustUpdate = mustUpdate;
        this.version = version;
        this.updateContent = updateContent;
    }

    public void checkUpdate() {
        showNoticeDialog();
    }

    private void showNoticeDialog() {
        // Skips the dialog when the page is closing; on a forced update after a failed download
        // this ends the retry loop.
        if (mContext.isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + version)
                .setMessage(updateContent)
                // 强制更新时不能关闭提示
                .setCancelable(!mustUpdate)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk();
                    }
                });
        // Without the negative button and with setCancelable(false), a forced update leaves only
        // the update button.
        if (!mustUpdate)
            builder.setNegativeButton("以后再说", null);
        builder.show();
    }

    private void downloadApk() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        // The cancel button exists only for optional updates; clicking it also dismisses the
        // progress dialog.
        if (!mustUpdate) {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCall != null)
                        mCall.cancel();
                }
            });
        }
        progressDialog.show();

        // The file is always written to the same name in the external Downloads folder, so each
        // download replaces the previous one; the result of mkdirs is ignored.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        final File apkFile = new File(dir, APK_NAME);
        Request request = new Request.Builder().url(downloadUrl).build();
        // Kept in a field so the cancel button can reach the running call.
        mCall = MyApplication.getInstance().getClient().newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("hurry", "下载安装包失败：" + e.getMessage());
                // 用户取消下载时不再提示
                if (!call.isCanceled())
                    onDownloadEnd(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    onDownloadEnd(null);
                    return;
                }
                // contentLength() is -1 when the server sends no length; the total > 0 check below
                // then skips progress updates and the bar stays at 0.
                long total = response.body().contentLength();
                InputStream is = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(apkFile);
                try {
                    byte[] buf = new byte[8192];
                    long count = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        count += len;
                        if (total > 0) {
                            // The product is computed in long to avoid overflow; 500000 bytes of
                            // 2000000 give 50000000 / 2000000 = 25.
                            final int progress = (int) (count * 100 / total);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(progress);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    onDownloadEnd(null);
                    return;
                } finally {
                    // Runs on both the success and the error path, closing the file and the
                    // response before onDownloadEnd is called.
                    fos.close();
                    response.close();
                }
                // Reached only when the whole body was copied without an exception.
                onDownloadEnd(apkFile);
            }
        });
    }

    //下载结束：成功时安装，失败时提示（强制更新再次提示更新）
    private void onDownloadEnd(final File apkFile) {
        // Posted to the main thread because it is called from the network callback thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (apkFile != null) {
                    installApk(apkFile);
                } else {
                    MyTools.doToastShort(mContext, "下载失败");
                    // For a forced update a failed download shows the notice again so the user can
                    // retry.
                    if (mustUpdate)
                        showNoticeDialog();
                }
            }
        });
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7.0 a file uri passed to another app throws FileUriExposedException, so a
        // FileProvider content uri with a read grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "com.iqdod.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
