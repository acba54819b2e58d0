/*
 * Message tab fragment. Creating its view resets the stored unread count to zero and broadcasts
 * SEND_HIDEMSG_ACTION. A tap on the customer-service row opens a one-to-one NIM chat with
 * MyConstant.kefu_1. If the NIM client is not logged in, it logs in first; if the user is not
 * logged in to the app, it opens the code-login screen instead.
 */
package com.zallavel.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zallavel.R;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.uikit.SessionHelper;

/**
 * 消息 tab. Opening it clears the unread count and tells MainActivity to hide the badge; the
 * customer-service row opens the chat.
 */
public class Frag_Msg extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_msg, container, false);
        mView.findViewById(R.id.lin_msg_kefu).setOnClickListener(this);

        // Runs on every view creation, so each time the tab's view is built the count goes back to
        // 0 before the broadcast. Mode 0 is MODE_PRIVATE.
        getActivity().getSharedPreferences(MyConstant.shared_name, 0).edit()
                .putInt(MyConstant.UNREAD_MSGNUM, 0).apply();
        getActivity().sendBroadcast(new Intent(MyConstant.SEND_HIDEMSG_ACTION));
        return mView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_msg_kefu) {
            if (MyTools.userIsLogin(getActivity())) {
                // Only the LOGINED status goes straight to the chat; any other status, such as
                // connecting, starts a new login.
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    SessionHelper.startP2PSession(getActivity(), MyConstant.kefu_1, false);
                } else {
                    doLogin();
                }
            } else {
                Intent intentLogin = new Intent(getActivity(), VerifyCodeLogin_Activity.class);
                // Passes type "return" to the login screen along with the intent.
                intentLogin.putExtra("type", "return");
                startActivity(intentLogin);
            }
        }
    }

    private void doLogin() {
        // Logs in with the credentials MyTools.loginInfo builds for this user, and opens the chat
        // only once login succeeds.
        NIMClient.getService(AuthService.class).login(MyTools.loginInfo(getActivity()))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        SessionHelper.startP2PSession(getActivity(), MyConstant.kefu_1, false);
                    }

                    // On failure or exception nothing is shown and the chat stays closed.
                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }
}
