// Stand-in for the Umeng share SDK (com.umeng.socialize.ShareAction): no share app is reached;
// share() reports onStart and then onResult to the listener on the main thread, and keeps
// the target of the last share where a run can read it.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    /** Target of the last share made; public so that a run can read it. */
    public static volatile SHARE_MEDIA lastPlatform;

    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb web;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        final SHARE_MEDIA p = platform;
        final UMShareListener l = listener;
        lastPlatform = p;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onStart(p);
                    l.onResult(p);
                }
            }
        });
    }
}
