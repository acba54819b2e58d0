/*
 * Hosts FlightInfoOne_Fragment for airport-transfer flight lookup and shows the flight picked
 * there in a summary row. The fragment is added only on a fresh start. A chosen flight arrives as
 * a broadcast with action ACTION_SELECT_FLIGHT whose "data" extra holds a FlightIno, and
 * showFlight fills and reveals the row. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it listens for the activity's whole lifetime.
 */
package com.zallavel.fragment.roborder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.FlightIno;
import com.zallavel.views.CustomTopView;

/**
 * 说明：接送机，按航班号查询航班（FlightInfoOne_Fragment），显示选中的航班
 */
public class Transfer_Activity extends AppCompatActivity {

    private LinearLayout linFlight;
    private TextView tvNameCode, tvTime, tvAirline;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_transfer);
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_transfer);
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        linFlight = (LinearLayout) findViewById(R.id.lin_transfer_flight);
        tvNameCode = (TextView) findViewById(R.id.tv_transfer_namecode);
        tvTime = (TextView) findViewById(R.id.tv_transfer_time);
        tvAirline = (TextView) findViewById(R.id.tv_transfer_airline);
        // After recreation the fragment manager restores the fragment it already had, so adding
        // one again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_transfer, new FlightInfoOne_Fragment()).commit();
        }

        //FlightInfoOne_Fragment 转发 SelectFlight_Activity 选中的航班
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra is cast straight to FlightIno, so the sender must put a serialised
                // FlightIno under "data".
                showFlight((FlightIno) intent.getSerializableExtra("data"));
            }
        };
        // Registered on the context, so a broadcast with this action reaches the activity even
        // while it is in the background.
        registerReceiver(receiver, new IntentFilter(MyConstant.ACTION_SELECT_FLIGHT));
    }

    private void showFlight(FlightIno info) {
        // The row stays hidden until the first selection, and a later selection overwrites the
        // same views; for example, airline name X with flight number Y shows as "X Y".
        linFlight.setVisibility(View.VISIBLE);
        tvNameCode.setText(info.getAirCompanyName() + " " + info.getFlightNo());
        tvTime.setText(info.getStartTime() + " - " + info.getEndTime());
        tvAirline.setText(info.getAirline());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without this call the receiver would outlive
        // the activity.
        unregisterReceiver(receiver);
    }
}
