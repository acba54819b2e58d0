/*
 * Order form for booking a guide: pick one of the guide's services, travel dates, head count and
 * contact, then submit. Services, reserve info and an optional initial date range in seconds come
 * as extras. The date row opens SelectDate_Calender, whose choice comes back as a broadcast on
 * MyConstant.ORDER_TRAVEL_DATE and updates startDate, endDate and days. submit validates the form
 * and posts one JSON order. The reply's orderCode and totalFee go through a weak-referencing
 * handler to submitOk, which picks the next screen. The receiver and queued messages are cleaned
 * up in onDestroy.
 */
package com.zallavel.fragment.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.tools.infos.GuideServicesInfo;
import com.zallavel.tools.infos.ReserveInfo;
import com.zallavel.views.CustomTopView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：预约当地人下单页。选服务、出行日期、人数、联系人，提交订单后去支付（金额为0时直接到支付成功页）
 */
public class NewReserveGuide_Activity extends Activity implements View.OnClickListener, OKHttpHelper.OkHttpListener {

    /**
     * Read from "info" and iterated in initViews without a null check, so the caller must supply
     * it. submit indexes it with selectIndex.
     */
    private ArrayList<GuideServicesInfo> mServices;
    private ReserveInfo mReserveInfo;
    /**
     * 0 means not chosen; showDate and submit both test for it.
     */
    private long startDate, endDate;//秒
    private int days;
    /**
     * Stays -1 until a service row is tapped; submit refuses to continue while it is negative.
     */
    private int selectIndex = -1;
    private LinearLayout linServices;
    private TextView tvDate;
    private EditText etPeople, etName, etMobile;
    /**
     * Filled from the order reply and read only by submitOk. totalFee is kept as the server's
     * string.
     */
    private String orderCode = "", totalFee = "";
    private BroadcastReceiver receiver;
    private OKHttpHelper<NewReserveGuide_Activity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);
    /**
     * Index 0 is padding so item types 1 to 4 index the array directly; any other type shows the
     * getOtherPlay text instead.
     */
    private static final String[] TYPE_NAMES = {"", "接送机包车", "接送机徒步", "陪玩包车", "陪玩徒步"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_new_reserve_guide);
        mServices = (ArrayList<GuideServicesInfo>) getIntent().getSerializableExtra("info");
        mReserveInfo = (ReserveInfo) getIntent().getSerializableExtra("reserveInfo");
        startDate = getIntent().getLongExtra("start_date", 0);
        endDate = getIntent().getLongExtra("end_date", 0);
        days = getIntent().getIntExtra("days", 0);
        initViews();
        initReceiver();
    }

    private void initViews() {
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_reserve);
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_reserve_guideName)).setText(mReserveInfo.getGuideName());
        linServices = (LinearLayout) findViewById(R.id.lin_reserve_services);
        tvDate = (TextView) findViewById(R.id.tv_reserve_date);
        etPeople = (EditText) findViewById(R.id.et_reserve_people);
        etName = (EditText) findViewById(R.id.et_reserve_name);
        etMobile = (EditText) findViewById(R.id.et_reserve_mobile);
        tvDate.setOnClickListener(this);
        findViewById(R.id.tv_reserve_submit).setOnClickListener(this);
        // Shows the range passed in, but only when both ends are nonzero; otherwise the row keeps
        // its layout text.
        showDate();

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mServices.size(); i++) {
            GuideServicesInfo info = mServices.get(i);
            View item = inflater.inflate(R.layout.item_new_reserve_guide, linServices, false);
            int type = info.getItemType();
            ((TextView) item.findViewById(R.id.tvItem_reserve_name)).setText(type >= 1 && type <= 4 ? TYPE_NAMES[type] : info.getOtherPlay());
            ((TextView) item.findViewById(R.id.tvItem_reserve_fee)).setText(info.getItemFee() + "元");
            // Copied to a final local so each anonymous listener keeps its own row index.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectService(index);
                }
            });
            // Rows are added in mServices order, so child i of linServices is service i.
            // selectService and submit rely on this.
            linServices.addView(item);
        }
    }

    private void selectService(int index) {
        selectIndex = index;
        for (int i = 0; i < linServices.getChildCount(); i++) {
            // Highlights only the chosen row and resets every other row to white.
            linServices.getChildAt(i).setBackgroundColor(i == index ? Color.parseColor("#d6eaff") : Color.WHITE);
        }
    }

    /**
     * SelectDate_Calender 选好日期后发出的广播，日期单位为秒
     */
    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                startDate = data.getLongExtra("int_start_date", 0);
                endDate = data.getLongExtra("int_end_date", 0);
                // Inclusive day count: an end one day (86400 seconds) after the start gives 2, and
                // the same day gives 1. Integer division drops partial days.
                days = (int) ((endDate - startDate) / 86400) + 1;
                showDate();
            }
        };
        registerReceiver(receiver, new IntentFilter(MyConstant.ORDER_TRAVEL_DATE));
    }

    private void showDate() {
        if (startDate != 0 && endDate != 0) {
            tvDate.setText(formatDate(startDate) + " - " + formatDate(endDate) + "  共" + days + "天");
        }
    }

    private String formatDate(long seconds) {
        // Seconds are multiplied by 1000 because Date takes milliseconds; the date is formatted in
        // the device's default time zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(seconds * 1000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reserve_date://选择出行日期
                Intent intent = new Intent(this, SelectDate_Calender.class);
                // The calendar receives formatted dates, or "0" for an unset end.
                intent.putExtra("start_date", startDate == 0 ? "0" : formatDate(startDate));
                intent.putExtra("end_date", endDate == 0 ? "0" : formatDate(endDate));
                intent.putExtra("intent", MyConstant.ORDER_TRAVEL_DATE);
                // Started without expecting a result; the chosen range comes back through the
                // broadcast registered in initReceiver.
                startActivity(intent);
                break;
            case R.id.tv_reserve_submit://提交订单
                submit();
                break;
        }
    }

    private void submit() {
        String people = etPeople.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        // Checks run in this order and stop at the first failure, so only one toast is shown per
        // tap.
        if (selectIndex < 0) {
            MyTools.doToastShort(this, "请选择服务");
            return;
        }
        if (startDate == 0 || endDate == 0) {
            MyTools.doToastShort(this, "请选择出行日期");
            return;
        }
        // A head count of zero is rejected, as is an empty field.
        if (TextUtils.isEmpty(people) || Integer.parseInt(people) == 0) {
            MyTools.doToastShort(this, "请填写出行人数");
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)) {
            MyTools.doToastShort(this, "请填写联系人和联系电话");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("userId", MyTools.getUserId(this));
            object.put("token", MyTools.getUserToken(this));
            object.put("guideId", mReserveInfo.getGuideId());
            object.put("itemId", mServices.get(selectIndex).getItemId());
            // Dates are sent in seconds, the same unit held in the fields.
            object.put("startDate", startDate);
            object.put("endDate", endDate);
            object.put("people", Integer.parseInt(people));
            object.put("contactName", name);
            object.put("contactMobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The helper is created lazily on the first submit; callbacks ignore tag 1.
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        okHttpHelper.postJson(UrlTools.submit_order, object.toString(), this, 1);
    }

    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        // Both orderCode and totalFee must be present; if either is missing, the fixed failure
        // text is sent instead of NET_OK.
        try {
            JSONObject objRes = result.getJSONObject("result");
            orderCode = objRes.getString("orderCode");
            totalFee = objRes.getString("totalFee");
            handler.sendEmptyMessage(MyConstant.NET_OK);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.obtainMessage(MyConstant.NET_FALSE, "提交失败").sendToTarget();
        }
    }

    @Override
    public void onPostFalse(String url, String msg, int tag) {
        // The server's message is carried as msg.obj and shown as a toast by the handler.
        handler.obtainMessage(MyConstant.NET_FALSE, msg).sendToTarget();
    }

    /**
     * 下单成功：金额为0直接到支付成功页，否则去选择支付方式
     */
    private void submitOk() {
        Intent intent;
        // A zero total such as "0" or "0.00" goes straight to the success screen without the order
        // code; otherwise PayType_Activity gets the code and fee. guideId is added in both cases,
        // and finish removes the form from the back stack.
        if (Float.valueOf(totalFee) == 0) {
            intent = new Intent(this, PaySecess_Activity.class);
        } else {
            intent = new Intent(this, PayType_Activity.class);
            intent.putExtra("orderCode", orderCode);
            intent.putExtra("totalFee", totalFee);
        }
        intent.putExtra("guideId", mReserveInfo.getGuideId());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver.
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        if (okHttpHelper != null) {
            // Called only if submit ever created the helper.
            okHttpHelper.onPageEnding();
        }
    }

    /**
     * Static, and holds the activity weakly, so queued replies do not keep a finished form
     * reachable. NET_OK moves on to payment and NET_FALSE toasts the text carried in obj.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<NewReserveGuide_Activity> mActivity;

        MyHandler(NewReserveGuide_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewReserveGuide_Activity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MyConstant.NET_OK:
                        activity.submitOk();
                        break;
                    case MyConstant.NET_FALSE:
                        MyTools.doToastShort(activity, (String) msg.obj);
                        break;
                }
            }
        }
    }
}
