/*
 * Shows a dialog-styled screen where the user types an email address and picks one or more of five
 * job categories, then asks the server to mail the visa material for the template named by the
 * launching intent. onCreate reads templateId and title, initView binds the views, and initGrid
 * builds the jobInfos list. The grid adapter and onClick both read that list, so the adapter's
 * toggles decide which ids onClick collects. sendEmail makes an asynchronous GET through the
 * application's shared OkHttp client, and its callback reports back through handler, which shows a
 * toast and closes the screen on success.
 */
package com.zallavel.fragment.orders;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallavel.MyApplication;
import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.VisaJob_Info;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: SendToEmail_Activity 
* @Description: 发送邮件（Dialog-activity）
*/ 
public class SendToEmail_Activity extends Activity implements View.OnClickListener {

   private EditText etEmail;
    private GridView gridJob;
    private List<VisaJob_Info> jobInfos;
    /**
     * Visa template id from the intent, 0 when the extra is missing; it is sent as visaId.
     */
    private int templateId;
    /**
     * onCreate replaces this with the intent's title, which may be null; sendEmail sends a null
     * title as empty text.
     */
    private String title="";
    /**
     * Created with the activity on the main thread, so handleMessage runs there. The OkHttp
     * callbacks post to it because they run on a background thread and must not touch views.
     * NET_OK2 means sent and NET_FALSE means failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MyConstant.NET_OK2:
                    MyTools.doToastShort(SendToEmail_Activity.this,"发件成功！");
                    finish();
                    break;
                case MyConstant.NET_FALSE:
                    // obj is set only for a non-200 reply and holds the server's message. Network
                    // failures and unparsable replies carry no obj, so the default text is shown.
                    MyTools.doToastShort(SendToEmail_Activity.this,msg.obj==null?"发送邮件失败！":msg.obj.toString());
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.dialog_visa_sendemial);
        templateId = getIntent().getIntExtra("templateId",0);
        title = getIntent().getStringExtra("title");
        // initView must run first because it assigns gridJob, which initGrid needs.
        initView();
        initGrid(gridJob);
    }

    private void initView(){
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.rela_sendEmail);
        gridJob = (GridView) findViewById(R.id.gridDialog_sendEmial_job);
        etEmail = (EditText) parent.findViewById(R.id.etDialog_sendEmial_email);
        Button btnSure = (Button) parent.findViewById(R.id.btnDialog_sendEmial_sure);
        btnSure.setOnClickListener(this);
        // Tapping the outer layout closes the screen; the field and button are looked up inside
        // that layout.
        parent.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rela_sendEmail:
                finish();
                break;
            case R.id.btnDialog_sendEmial_sure:
                String email = etEmail.getText().toString();
                // Collects the ids of selected jobs as a comma list. For example, with jobs 1 and
                // 3 selected this builds "1,3,", and the substring below drops the final comma to
                // give "1,3".
                StringBuffer buffer = new StringBuffer();
                for (int i=0;i<jobInfos.size();i++){
                    if (jobInfos.get(i).isSelect()){
                        buffer.append(jobInfos.get(i).getJobId()+",");
                    }
                }
                // If the address is empty or no job is selected, nothing is sent and no message is
                // shown. The address is not otherwise checked.
                if (email.length()>0&&buffer.length()>0) {
                    String jobs = buffer.toString().substring(0, buffer.length() - 1);
                    sendEmail(jobs,email);
                    break;
                }
        }
    }

    private void sendEmail(String jobs,String email){
        // Encoded so that a "+" in the address or a "&" or "#" in the title reaches the server as typed.
        // A missing title is sent empty, not as "null".
        String _title = title == null ? "" : title;
        try {
            _title = URLEncoder.encode(_title, "UTF-8");
            email = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String _url = "https://api.visa-app.example/services/visa/sendVisaStuffEmail.do?visaId="+templateId+"&proTypes="+jobs+
                "&title="+_title+"&toEmail="+email;
        Log.w("hurry","url="+_url);
        // user id and token are appended after logging so they stay out of the log
        _url += MyTools.userIdAndToken(this);
        Request request = new Request.Builder().url(_url).build();
        Call call = ((MyApplication)getApplication()).getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("hurry","onFailure："+e.getMessage());
                handler.sendEmptyMessage(MyConstant.NET_FALSE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, here on the OkHttp thread; the result is handed to the
                // handler and never touches views from this thread.
                String res = response.body().string();
                Log.w("hurry","onResponse："+res);
                try {
                    JSONObject object = new JSONObject(res);
                    // Only code 200 counts as success. A missing code or message field throws
                    // JSONException, which ends in the generic failure below.
                    if (object.getInt("code") == 200){
                        handler.sendEmptyMessage(MyConstant.NET_OK2);
                    }else {
                        Message msg = new Message();
                        msg.what=MyConstant.NET_FALSE;
                        msg.obj = object.getString("message");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(MyConstant.NET_FALSE);
                    e.printStackTrace();
                }

            }
        });
    }

    private void initGrid(GridView grid){
        // Ids run 1 to 5 in the order of the labels, and every entry starts unselected; these ids
        // are what onClick sends as proTypes.
        jobInfos = new ArrayList<>();
        String[] visaJobs = {"在职","自由职业","在校学生","退休","学龄期儿童"};
        for (int i=0;i<visaJobs.length;i++){
            VisaJob_Info info = new VisaJob_Info(visaJobs[i],i+1,false);
            jobInfos.add(info);
        }
        grid.setAdapter(new MyJobAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are paired with onPause under the same page name for
        // MobclickAgent tracking.
        MobclickAgent.onPageStart("发送邮件");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发送邮件");
        MobclickAgent.onPause(this);
    }

    class MyJobAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return jobInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return jobInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new item view is inflated on every call and the recycled view is ignored, so each
            // row always gets a fresh click listener bound to its own info.
            view = getLayoutInflater().inflate(R.layout.item_reserve_service_grid, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvItem_reserve_service);
            final VisaJob_Info info = jobInfos.get(position);
            tvName.setText(info.getJobName());
            if (info.isSelect()){
                tvName.setTextColor(getResources().getColor(R.color.white));
                tvName.setBackgroundResource(R.drawable.text_blue_3);
            }else{
                tvName.setTextColor(getResources().getColor(R.color.black_title));
                tvName.setBackgroundResource(R.drawable.btn_gray3);
            }
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag in jobInfos and redraws the grid so the colours match the new
                    // state; onClick reads the same flags.
                    if (info.isSelect()){
                        info.setSelect(false);
                    }else{
                        info.setSelect(true);
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
