// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.NIMClient): a plain sign-in service.
// login succeeds for a non-empty account and token (status becomes LOGINED) and fails otherwise;
// the result comes through the callback on the main thread, as the SDK delivers it.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;

public class NIMClient {

    /** The IM client's state; public so that a run can see or reset it. */
    public static volatile StatusCode status = StatusCode.UNLOGIN;

    /** The SDK's code for a wrong account or token. */
    private static final int CODE_WRONG_ACCOUNT = 302;

    public static StatusCode getStatus() {
        return status;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return (T) AUTH;
        }
        if (clazz == MsgService.class) {
            return (T) MSG;
        }
        throw new IllegalArgumentException("no stand-in for " + clazz.getName());
    }

    private static final MsgService MSG = new MsgService();

    private static final AuthService AUTH = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(final LoginInfo info) {
            return new AbortableFuture<LoginInfo>() {
                @Override
                public void setCallback(final RequestCallback<LoginInfo> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
                                status = StatusCode.LOGINED;
                                if (callback != null) callback.onSuccess(info);
                            } else {
                                status = StatusCode.UNLOGIN;
                                if (callback != null) callback.onFailed(CODE_WRONG_ACCOUNT);
                            }
                        }
                    });
                }
            };
        }
    };
}
