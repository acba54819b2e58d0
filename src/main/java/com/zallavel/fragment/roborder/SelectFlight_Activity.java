/*
 * Lets the user pick a flight and returns it to the calling screen. The intent chooses the search:
 * with a non-empty "startCityCode" it searches by city pair, otherwise by the flight number in
 * "code"; both use "date". onCreate shows a loading animation and starts one GET request. The
 * callbacks parse the reply into mInfos and post a status code to the handler. The handler calls
 * postUI, which stops the animation and shows either the list or a placeholder; tapping a row sets
 * the result and finishes.
 */
package com.zallavel.fragment.roborder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallavel.R;
import com.zallavel.tools.LoadingAnimManager;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.infos.FlightIno;
import com.zallavel.views.CustomTopView;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择航班
 */

public class SelectFlight_Activity extends Activity implements OKHttpHelper.OkHttpListener {

    /**
     * True means search by flight number; onCreate sets it false only when a start city code is
     * present.
     */
    private boolean flightNo = true;

    private String startCode = "";
    private String endCode = "";
    private String weekday;
    private String date;
    private TextView tvDate;

    /**
     * Created anew by doNetWork, filled by onPostOk and read by the list adapter in setListView.
     */
    private ArrayList<FlightIno> mInfos;
    private ListView mListView;

    private LinearLayout linPlace;
    private TextView tvPlace;
    private ImageView ivPlace;

    private LoadingAnimManager<SelectFlight_Activity> loadingAnimManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.act_selectflight);

        //动画
        loadingAnimManager = new LoadingAnimManager<>(this);
        // Stays visible until the first message reaches postUI.
        loadingAnimManager.showAnim(true);

        // TextUtils.isEmpty treats null as empty, so a missing extra keeps the flight-number
        // search; the end city code is read only in city mode.
        startCode = getIntent().getStringExtra("startCityCode");
        if(!TextUtils.isEmpty(startCode)){
            endCode = getIntent().getStringExtra("endCityCode");
            flightNo = false;
        }

        weekday = getIntent().getStringExtra("week");
        date = getIntent().getStringExtra("date");

        // The views must exist and date and weekday must be read before initViews writes the
        // header and before any reply reaches postUI.
        initViews();
        doNetWork();
    }

    private void setViews() {
    }


    private void doNetWork() {
        mInfos = new ArrayList<>();
        String url;
        // Both query forms add "startDate"; the flight-number form reads "code" from the intent at
        // request time.
        if(flightNo){
            url = "https://api.flightapp.example/services/orderPickup/getFlightInfoListByCode.do?flightNo="
                    + getIntent().getStringExtra("code") + "&startDate=" + date;
        }else{
            url = "https://api.flightapp.example/services/orderPickup/getFlightInfoByCity.do?startCityCode="
                    + startCode + "&endCityCode=" + endCode + "&startDate=" + date;
        }
        // Created lazily on the first request and reused after that.
        if (okHttpHelper == null) {
            okHttpHelper = new OKHttpHelper<>(this);
        }
        // Neither callback reads the tag.
        okHttpHelper.doGet(url, this, 1); //1为回调时的tag
    }

    @Override
    public void onPostOk(String url, JSONObject result, int tag) {
        Log.w("hurry", "onPostOk:url = " + url + "\nresult = " + result);
        try {
            // If "result" is missing or is not an array, getJSONArray throws, and the catch below
            // reports it as no results. For example, {"result":[]} also gives NET_NULL, while two
            // objects give two FlightIno entries and NET_OK.
            JSONArray array = result.getJSONArray("result");
            if(array.length() == 0){
                // Message codes are NET_OK to show the list, NET_NULL for no results and NET_FALSE
                // for a failed request. They are posted through the handler so postUI runs on the main thread.
                handler.sendEmptyMessage(MyConstant.NET_NULL);
            }else {
                // If a later element fails to parse, the entries already added stay in mInfos, but
                // only NET_NULL is sent.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    FlightIno info = new Gson().fromJson(object.toString(), FlightIno.class);
                    mInfos.add(info);
                }
                handler.sendEmptyMessage(MyConstant.NET_OK);
            }
        } catch (JSONException e) {
            handler.sendEmptyMessage(MyConstant.NET_NULL);
            //占位符
            e.printStackTrace();
        }
    }

    @Override
    public void onPostFalse(String url, String e, int tag) {
        // The placeholder is shown with whatever text and image it already has.
        handler.sendEmptyMessage(MyConstant.NET_FALSE);
        Log.w("hurry", "onPostOk:url = " + url + "\nresult = " + e);
    }

    private void setListView() {
        // The header adds the count, for example three flights give date, weekday and "(共3趟航班)".
        tvDate.setText(date + " " + weekday + " (共" + mInfos.size() + "趟航班)");
        mListView.setAdapter(new CommonAdapter<FlightIno>(this, R.layout.item_selectflight, mInfos) {
            @Override
            public void convert(ViewHolder holder, final FlightIno flightIno) {
                TextView tvNameCode = (TextView) holder.getView(R.id.tvItem_selectflight_namecode);
                TextView tvTime = (TextView) holder.getView(R.id.tvItem_selectflight_time);
                TextView tvAirport = (TextView) holder.getView(R.id.tvItem_selectflight_airport);
                StringBuilder nameCode = new StringBuilder();
                nameCode.append(flightIno.getAirCompanyName())
                        .append(" ")
                        .append(flightIno.getFlightNo());
                tvNameCode.setText(nameCode);

                // The builder is cleared and reused for the time line.
                nameCode.delete(0, nameCode.length());
                String sTime = flightIno.getStartTime();
                String eTime = flightIno.getEndTime();
                // substring starts at the last space, so the space is kept: "X 08:30" gives "
                // 08:30". A time with no space makes lastIndexOf return -1, and substring then
                // throws.
                nameCode.append(sTime.substring(sTime.lastIndexOf(" ")))
                        .append(" - ")
                        .append(eTime.substring(eTime.lastIndexOf(" ")));
                tvTime.setText(nameCode);

                tvAirport.setText(flightIno.getAirline());

                // The listener is set again on every bind, so a recycled row always returns the
                // flight it shows now.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in = new Intent();
                        in.putExtra("data", flightIno);
                        // Result code REQUEST_CODE_ONE returns the chosen flight under "data" to
                        // the caller.
                        setResult(MyConstant.REQUEST_CODE_ONE, in);
                        finish();
                    }
                });
            }
        });
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.list_selectFlight);

        tvDate = (TextView) findViewById(R.id.tv_selectflight_date);

        linPlace = (LinearLayout) findViewById(R.id.lin_load_placeholder);
        tvPlace = (TextView) findViewById(R.id.tv_load_placeholder);
        ivPlace = (ImageView) findViewById(R.id.iv_load_placeholder);

        // This is the header before loading; setListView replaces it with the version that has the
        // count.
        tvDate.setText(date + " " + weekday);

        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_selectflight);
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                SelectFlight_Activity.this.finish();
            }
        });
    }

    /**
     * Runs on the handler's thread and handles only one request's outcome.
     */
    private void postUI(Message msg) {
        if(loadingAnimManager != null){
            // The manager is nulled after stopping, so only the first message hides the animation.
            loadingAnimManager.showAnim(false);
            loadingAnimManager = null;
        }

        switch (msg.what) {
            case MyConstant.NET_OK:
                setListView();
                break;
            case MyConstant.NET_NULL:
                linPlace.setVisibility(View.VISIBLE);
                tvPlace.setText("未搜索到符合条件的航班");
                ivPlace.setImageResource(R.drawable.bg_airport_null);
                break;
            case MyConstant.NET_FALSE:
                linPlace.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued status message so postUI does not touch the views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A static class with a WeakReference, so pending messages do not keep the activity alive;
     * once it is collected, messages are ignored.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<SelectFlight_Activity> mActivity;

        MyHandler(SelectFlight_Activity activity) {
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

    private OKHttpHelper<SelectFlight_Activity> okHttpHelper;
    /**
     * Created when the activity is constructed, so it is already set when doNetWork's callbacks
     * post to it.
     */
    private final MyHandler handler = new MyHandler(this);

}
