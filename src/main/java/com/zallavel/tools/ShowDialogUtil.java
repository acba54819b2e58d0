package com.zallavel.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/**
 * Shows a prompt dialog on a page. T is the page, held weakly.
 */
public class ShowDialogUtil<T extends Activity> {

    private WeakReference<T> mActivity;

    public ShowDialogUtil(T activity) {
        this.mActivity = new WeakReference<T>(activity);
    }

    /**
     * @param sureText 确定按钮文字，null 时为"确定"
     * @param cancelText 取消按钮文字，null 时为"取消"
     * @param showCancel 是否显示取消按钮
     * @param cancelable 能否通过返回键或点击外部关闭
     * @param sureListener 点击确定的回调，null 时只关闭弹窗
     */
    public void showPop(String title, String content, String sureText, String cancelText, boolean showCancel,
                        boolean cancelable, DialogInterface.OnClickListener sureListener) {
        T activity = mActivity.get();
        if (activity == null || activity.isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(sureText == null ? "确定" : sureText, sureListener);
        if (showCancel)
            builder.setNegativeButton(cancelText == null ? "取消" : cancelText, null);
        builder.show();
    }
}
