/*
 * Customer-service contact dialog with two modes chosen by startShow. In WeChat mode the main row
 * shows a WeChat id, and a tap copies it to the clipboard. Otherwise the row reads as online
 * service, and a tap opens an in-app chat with MyConstant.kefu_1, going through the verify-code
 * login screen when the user is not logged in. Two more rows hand off to MyTools.callKefu with
 * codes 1 and 2, and every tap ends by dismissing the dialog.
 */
package com.zallavel.tools.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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

public class KefuDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle, tvWX;
    private ClipboardManager clipboardManager;
    /**
     * Mode flag read by onClick. It stays false until startShow sets it, so the dialog should be
     * opened through startShow rather than plain show.
     */
    private boolean wxAble;


    public KefuDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kefu_wx, null);
        setContentView(view);

        tvTitle = (TextView) view.findViewById(R.id.tvDialog_kefuWX_title);
        tvWX = (TextView) view.findViewById(R.id.tvDialog_kefuWX_wx);
        TextView tvIn = (TextView) view.findViewById(R.id.tvDialog_kefuWX_in);
        TextView tvOut = (TextView) view.findViewById(R.id.tvDialog_kefuWX_out);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvDialog_kefuWX_cancel);

        // Cancel shares this listener, but it has no case in onClick and only reaches the trailing
        // dismiss.
        tvWX.setOnClickListener(this);
        tvIn.setOnClickListener(this);
        tvOut.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }


    /**
     * Sets the mode and the matching row text before showing, so the label and the tap behavior
     * agree. For example, startShow(false) shows the online service label, and a later tap starts
     * a chat instead of copying.
     */
    public void startShow(boolean wxAble) {
        this.wxAble = wxAble;

        if (wxAble) {
            tvWX.setText("微信：wxservice_demo");
        } else {
            tvWX.setText("在线客服");
        }
        show();
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
     * to the layout's own title view, not the window title.
     */
    public void setTitle(String txt) {
        tvTitle.setText(txt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDialog_kefuWX_wx://微信号
                if (wxAble) {
                    ClipData myClip = ClipData.newPlainText("text", "wxservice_demo");
                    // The clipboard service is fetched on the first copy and cached for later
                    // taps.
                    if (clipboardManager == null) {
                        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    clipboardManager.setPrimaryClip(myClip);
                    MyTools.doToastShort(getContext(), "微信已复制:"+"wxservice_demo");
                } else {
                    if (MyTools.userIsLogin(getContext())) {
                        // The chat session is opened first. If the NIM client is not in the
                        // LOGINED state, a login is started afterwards with the credentials from
                        // MyTools.loginInfo.
                        SessionHelper.startP2PSession(getContext(), MyConstant.kefu_1, false);

                        if (NIMClient.getStatus() != StatusCode.LOGINED) {
                            doLogin();
                        }
                    } else {
                        // When the user is not logged in, this opens the verify-code login screen
                        // with the extra type set to return.
                        Intent intentLogin = new Intent(getContext(), VerifyCodeLogin_Activity.class);
                        intentLogin.putExtra("type", "return");
                        getContext().startActivity(new Intent(intentLogin));
                    }

                }

                break;
            case R.id.tvDialog_kefuWX_in://内部客服

                MyTools.callKefu(getContext(), 1);
                break;
            case R.id.tvDialog_kefuWX_out://外部客服

                MyTools.callKefu(getContext(), 2);
                break;
        }

        dismiss();
    }
    private void doLogin() {
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                };
        NIMClient.getService(AuthService.class).login(MyTools.loginInfo(getContext()))
                .setCallback(callback);
    }
}
