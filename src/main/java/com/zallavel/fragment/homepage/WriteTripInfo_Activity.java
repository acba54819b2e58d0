/*
 * Collects a trip request, sends it to the server as one URL-encoded text, and on success opens a
 * chat with customer service carrying the same text. Network callbacks are relayed through
 * MyHandler, so postUI runs on the thread that created the handler. The composed text is kept in
 * message between the request and its reply.
 */
package com.zallavel.fragment.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.uikit.SessionHelper;
import com.zallavel.views.CustomTopView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 填写行程信息: destination, dates, people and a note go to the consultant through
 * sms/sendConsultantHelpIm.do ("content"), then to customer service as a chat message.
 */
public class WriteTripInfo_Activity extends AppCompatActivity implements View.OnClickListener, OKHttpHelper.OkHttpListener {

    private EditText etDestination, etDate, etPeople, etNote;
    /**
     * Written on each submit and read back by postUI when the reply arrives.
     */
    private String message = "";
    private OKHttpHelper<WriteTripInfo_Activity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_write_trip_info);

        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_writeTripInfo);
        topView.setTitleText("填写行程信息");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        etDestination = (EditText) findViewById(R.id.et_tripInfo_destination);
        etDate = (EditText) findViewById(R.id.et_tripInfo_date);
        etPeople = (EditText) findViewById(R.id.et_tripInfo_people);
        etNote = (EditText) findViewById(R.id.et_tripInfo_note);
        findViewById(R.id.tv_tripInfo_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tripInfo_submit) {
            String destination = etDestination.getText().toString().trim();
            // Only the destination is required; the other fields may be empty and still appear
            // with their labels.
            if (destination.length() == 0) {
                MyTools.doToastShort(this, "请填写目的地");
                return;
            }
            message = "目的地：" + destination
                    + "\n出行时间：" + etDate.getText().toString().trim()
                    + "\n出行人数：" + etPeople.getText().toString().trim()
                    + "\n备注：" + etNote.getText().toString().trim();
            // Created on the first submit and reused for later ones.
            if (okHttpHelper == null) {
                okHttpHelper = new OKHttpHelper<>(this);
            }
            // If UTF-8 encoding throws, the raw text is sent unencoded.
            String content = message;
            try {
                content = URLEncoder.encode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            okHttpHelper.doGet(UrlTools.send_advisers_tip + MyTools.userIdAndToken2(this) + "&content=" + content, this, 1);
        }
    }

    @Override
    public void onPostOk(String url, JSONObject object, int tag) {
        handler.sendEmptyMessage(MyConstant.NET_OK);
    }

    @Override
    public void onPostFalse(String url, String msg, int tag) {
        // The failure text travels as msg.obj so postUI can show it.
        handler.sendMessage(handler.obtainMessage(MyConstant.NET_FALSE, msg));
    }

    private void postUI(Message msg) {
        if (msg.what == MyConstant.NET_OK) {
            // The chat opens with the same text that was sent to the server, and then this screen
            // closes.
            SessionHelper.startP2PSession2(this, MyConstant.kefu_1, false, message, false);
            finish();
        } else {
            MyTools.doToastShort(this, msg.obj == null ? "提交失败" : msg.obj.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending replies so postUI is not called after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a finished screen in memory. If
     * the activity has been collected, the message is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WriteTripInfo_Activity> mActivity;

        MyHandler(WriteTripInfo_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                mActivity.get().postUI(msg);
            }
        }
    }
}
