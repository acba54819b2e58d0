/*
 * Collects feedback text and an optional contact and posts them as JSON together with the user's
 * id and token. The screen closes with a thank-you toast when the server accepts the feedback. The
 * submit button checks the trimmed text first, and doNetWork builds the body and posts it through
 * OKHttpHelper. Both callbacks send a Message to MyHandler, so postUI shows the toast on the main
 * thread. A failed submit leaves the form open with the error text, so the user can send again.
 */
package com.zallavel.fragment.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.views.CustomTopView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: the text (and an optional contact) goes to feedback/feedback.do.
 */
public class Report_Activity extends Activity implements OKHttpHelper.OkHttpListener {

    private EditText etContent, etContact;
    private OKHttpHelper<Report_Activity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_report);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_report);
        topView.setTitleText("意见反馈");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        etContent = (EditText) findViewById(R.id.et_report_content);
        etContact = (EditText) findViewById(R.id.et_report_contact);
        findViewById(R.id.btn_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                // Whitespace-only input trims to length 0 and is refused before any request; the
                // contact may be empty and is then sent as "".
                if (content.length() == 0) {
                    MyTools.doToastShort(Report_Activity.this, "请输入反馈内容");
                    return;
                }
                doNetWork(content, etContact.getText().toString().trim());
            }
        });
    }

    private void doNetWork(String content, String contact) {
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        // If a put throws, the exception is only printed, and the body holds just the fields put
        // before it.
        JSONObject obj = new JSONObject();
        try {
            obj.put("content", content);
            obj.put("contact", contact);
            obj.put("userId", MyTools.getUserId(this));
            obj.put("token", MyTools.getUserToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each tap that passes the check sends its own post; tag 1 is not read by the callbacks.
        okHttpHelper.postJson(UrlTools.submit_reports, obj.toString(), this, 1);
    }

    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        // Any success counts; the reply's content is not read.
        handler.sendEmptyMessage(MyConstant.NET_OK);
    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        // The helper's error text travels in obj so postUI can show it; when it is null, postUI
        // falls back to 提交失败.
        Message msg = handler.obtainMessage(MyConstant.NET_FALSE, e);
        handler.sendMessage(msg);
    }

    private void postUI(Message msg) {
        switch (msg.what) {
            case MyConstant.NET_OK:
                MyTools.doToastShort(this, "提交成功，感谢您的反馈！");
                // The screen closes only on success, so a failed submit keeps the typed text.
                finish();
                break;
            case MyConstant.NET_FALSE:
                MyTools.doToastShort(this, msg.obj == null ? "提交失败" : msg.obj.toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued results so postUI does not toast or finish for a destroyed screen, then
        // ends the helper.
        handler.removeCallbacksAndMessages(null);
        if (okHttpHelper != null) {
            okHttpHelper.onPageEnding();
            okHttpHelper = null;
        }
    }

    private static final class MyHandler extends Handler {
        private WeakReference<Report_Activity> mActivity;

        MyHandler(Report_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() != null) {
                mActivity.get().postUI(msg);
            }
        }
    }
}
