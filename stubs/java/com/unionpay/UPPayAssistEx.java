// Stand-in for the UnionPay payment control (com.unionpay.UPPayAssistEx): a billing stand-in that
// never takes a payment. The calling activity always gets its onActivityResult with the plugin's
// request code and "pay_result" = "cancel", as when the user leaves the control without paying.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    /** Request code the payment control is started with. */
    static final int REQUEST_CODE = 10;

    public static void startPay(final Context context, String spId, String sysProvider, String tn, String mode) {
        if (!(context instanceof Activity)) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("pay_result", "cancel");
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(context, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
