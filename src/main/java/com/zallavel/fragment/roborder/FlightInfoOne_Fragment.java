/*
 * Lets the user enter a flight code and choose a date up to six months ahead, then opens
 * SelectFlight_Activity to look the flight up and passes its returned result on as a broadcast.
 * The query button stays disabled until a date has been picked and the code is not blank; changeUI
 * applies this from both the text watcher and the date callbacks. Each query is written to the
 * history_flightinfo_query SQLite table, which initViews creates and setViews reloads into a list
 * on every resume. A list row refills the code field or deletes its own entry, and a delete-all
 * control empties both the list and the table.
 */
package com.zallavel.fragment.roborder;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavel.MyApplication;
import com.zallavel.R;
import com.zallavel.tools.DBTools;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.views.wheeldatetimepicker.WheelYMD_Dialog;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;

public class FlightInfoOne_Fragment extends Fragment implements View.OnClickListener, WheelYMD_Dialog.DateChooseInterface {
    private View mView;
    private EditText etCode;
    private TextView tvDate,tvQuery;
    private WheelYMD_Dialog ymdDialog;
    /**
     * year, month and day use 0 for unset; showDatePick and showDatePick2 fill them with today's
     * date on first use.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    /**
     * Picked date in milliseconds, 0 until a date is picked; the text watcher enables the query
     * button only when this is above 0.
     */
    private long flightDate = 0;
    /**
     * Chinese weekday label for the picked date, sent to the flight list as the week extra.
     */
    private String weekDay ="";
    private LinearLayout linHistory;
    private ListView listHistory;
    private ArrayList<String> historyInfos;
    private CommonAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_flightinfo_one, container, false);
        initViews();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setViews();
    }

    private void setViews(){
        // Runs on every resume, so an entry added by a query shows up when the user comes back. A
        // null or empty result hides the history section.
        historyInfos = DBTools.queryFlightHistory(MyApplication.getInstance().getSqlite());
        if (historyInfos!=null && historyInfos.size()!=0){
            linHistory.setVisibility(View.VISIBLE);
            adapter = new CommonAdapter<String>(getContext(),R.layout.item_flightinfo_history,historyInfos) {
                @Override
                public void convert(ViewHolder holder, final String s) {
                    ImageView ivDel = holder.getView(R.id.ivItem_history_del);
                    TextView tvCode = holder.getView(R.id.tvItem_history_code);
                    tvCode.setText(s);
                    ivDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The entry is removed from the list first so the row disappears at
                            // once. The section is hidden when the last entry goes, and then the
                            // row is deleted from the table. remove drops only the first equal
                            // string.
                            historyInfos.remove(s);
                            adapter.notifyDataSetChanged();
                            if (historyInfos.size()==0) linHistory.setVisibility(View.GONE);
                            DBTools.delFlightHistory(s,MyApplication.getInstance().getSqlite());
                        }
                    });
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Setting the text fires the text watcher, which enables the query
                            // button if a date is already chosen.
                            etCode.setText(s);
                        }
                    });
                }
            };
            listHistory.setAdapter(adapter);
        }else{
            linHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lin_flightInfo_date:
                showDatePick();
                break;
            case R.id.tv_flightInfo_query:
                Log.w("hurry","查询");
                // The button is disabled while the query starts and enabled again right after,
                // because startActivityForResult returns without waiting for a result.
                tvQuery.setClickable(false);
                Log.w("hurry","查询 1");
                String code = etCode.getText().toString();
                // The code and the displayed date are stored before the query screen opens, so the
                // entry appears in the list on the next resume.
                DBTools.insertFlightHistory(code,tvDate.getText().toString(),MyApplication.getInstance().getSqlite());
                Intent intent = new Intent(getContext(), SelectFlight_Activity.class);
                intent.putExtra("code",code);
                intent.putExtra("date2",flightDate);
                intent.putExtra("date",tvDate.getText().toString());
                intent.putExtra("week",weekDay);
                startActivityForResult(intent,MyConstant.REQUEST_CODE_ONE);
                tvQuery.setClickable(true);
                break;
            case R.id.tv_flightinfo_delAll:
                // Clears the in-memory list, refreshes the adapter, deletes every row of the table
                // and then hides the section.
                historyInfos.clear();
                adapter.notifyDataSetChanged();
                MyApplication.getInstance().getSqlite().execSQL("DELETE FROM history_flightinfo_query");
                linHistory.setVisibility(View.GONE);
                break;
        }
    }

    private void showDatePick(){
            year = year==0?MyTools.getYear():year;
            month = month==0?MyTools.getMonth():month;
            day = day==0?MyTools.getCurrentMonthDay():day;
        // The upper bound is six months ahead. For example, month 9 gives 9+6=15 > 12, so the
        // bound is next year, month 3.
        int maxDay = day,maxYear,maxMonth;
            if (month+6>12){
                maxYear = year + 1;
                maxMonth = month + 6 - 12;
            }else {
                maxYear = year;
                maxMonth = month + 6;
            }
        // The dialog is built only on the first call, so its lower bound of today and its
        // six-month upper bound stay fixed from that call.
        if (ymdDialog ==null){
            ymdDialog = new WheelYMD_Dialog(getActivity(), this, MyTools.getYear(),
                    MyTools.getMonth(), MyTools.getCurrentMonthDay(),maxYear,maxMonth,maxDay);
        }
        // Passes whether no date has been chosen yet.
        ymdDialog.showDateChooseDialog(TextUtils.isEmpty(tvDate.getText().toString()));
    }

    @Override
    public void getDateTime(int year, int month, int day) {
        // Month and day are written without zero padding. The same text is shown, passed to
        // dateToLong with pattern yyyy-MM-dd, and later sent as the date extra.
        tvDate.setText(year+"-"+month+"-"+day);
        flightDate = MyTools.dateToLong(year+"-"+month+"-"+day,"yyyy-MM-dd");
        // This only enables the button. With a blank code, the button stays as the text watcher
        // last set it.
        if (!TextUtils.isEmpty(etCode.getText().toString().trim())){
            changeUI(2);
        }
        // The result wraps into 1..7 for 周一..周日. For example, day 10 and a lookup result of 3 give
        // 10%7+3-1=5, which is 周五. A result of 0 wraps to 7, 周日.
        int week = day%7 + MyTools.getWeekDayFromDate(year,month) - 1;
        if (week>7) week = week-7; else if (week==0) week = 7;
        switch (week){
            case 1:
                weekDay = "周一";
                break;

            case 2:
                weekDay = "周二";
                break;
            case 3:
                weekDay = "周三";
                break;

            case 4:
                weekDay = "周四";
                break;

            case 5:
                weekDay = "周五";
                break;

            case 6:
                weekDay = "周六";
                break;

            case 7:
                weekDay = "周日";
                break;

        }
        Log.w("hurry","flightDate = "+flightDate+"   星期"+week);
    }


    private void showDatePick2(){
        Log.w("hurry","showDatePick");
        year = year==0?MyTools.getYear():year;
        month = month==0?MyTools.getMonth():month;
        day = day==0?MyTools.getCurrentMonthDay():day;
        // DatePicker months are 0-based, hence month - 1 here and selectedMonth + 1 in the listener.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                StringBuilder time = new StringBuilder();
                time.append(selectedYear).append("-").append(selectedMonth+1).append("-").append(selectedDay);
                tvDate.setText(time);
                flightDate = MyTools.dateToLong(time.toString(),"yyyy-MM-dd");
                year = selectedYear;
                month = selectedMonth+1;
                day = selectedDay;
                if (!TextUtils.isEmpty(etCode.getText().toString().trim())){
                    changeUI(2);
                }
                int week = day%7 + MyTools.getWeekDayFromDate(year,month) - 1;
                if (week>7) week = week-7; else if (week==0) week = 7;
                switch (week){
                    case 1:
                        weekDay = "周一";
                    break;

                  case 2:
                        weekDay = "周二";
                    break;
                 case 3:
                        weekDay = "周三";
                    break;

                  case 4:
                        weekDay = "周四";
                    break;

                case 5:
                        weekDay = "周五";
                    break;

                 case 6:
                        weekDay = "周六";
                    break;

                 case 7:
                        weekDay = "周日";
                    break;

                }
                Log.w("hurry","flightDate = "+flightDate+"   星期"+week);
            }
        },year, month -1, day);
        String endTime;
        // Upper bound is six months ahead on the same day, built as yyyy.MM.dd text. For example,
        // month 10 gives next year, month 4.
        if (month+6>12){
            endTime = (year+1)+"."+(month+6-12)+"."+day;
        }else {
            endTime = year+"."+(month+6)+"."+day;
        }
        long maxDate = MyTools.dateToLong(endTime,"yyyy.MM.dd");
        Log.w("hurry","  min = "+System.currentTimeMillis()+"   /   max = "+maxDate);
        // If either call throws IllegalArgumentException, the minimum is set to one second in the
        // past instead. When the first call throws, no maximum is set.
        try{
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        }catch (IllegalArgumentException e){
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
        }
        datePickerDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code REQUEST_CODE_ONE with data is forwarded. The returned intent is
        // rebroadcast as "action_select_flight" to receivers waiting for the chosen flight.
        if (data != null && resultCode == MyConstant.REQUEST_CODE_ONE){
            data.setAction("action_select_flight");
            getContext().sendBroadcast(data);
        }
    }

    private void changeUI(int tag){
        // Tag 1 shows the button grey and unclickable, and tag 2 shows it blue and clickable; only
        // these two values are passed.
        tvQuery.setTextColor(tag==1?Color.parseColor("#bcbdc3"): Color.parseColor("#ffffff"));
        tvQuery.setBackgroundResource(tag==1?R.drawable.text_touming_gray_round:R.drawable.btn_blue);
        tvQuery.setClickable(tag==2);
    }

    private void initViews() {
        etCode = (EditText) mView.findViewById(R.id.et_flightInfo_code);
        tvDate = (TextView) mView.findViewById(R.id.tv_flightInfo_date);
        tvQuery = (TextView) mView.findViewById(R.id.tv_flightInfo_query);
        linHistory = (LinearLayout) mView.findViewById(R.id.lin_flightInfo_history);
        listHistory = (ListView) mView.findViewById(R.id.list_flightInfo_history);
        TextView tvDelAll = (TextView) mView.findViewById(R.id.tv_flightinfo_delAll);

        tvQuery.setOnClickListener(this);
        tvDelAll.setOnClickListener(this);
        mView.findViewById(R.id.lin_flightInfo_date).setOnClickListener(this);
        // Starts disabled; the watcher below and the date callbacks decide when it can be used.
        tvQuery.setClickable(false);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checked again after every edit, so clearing the code disables the button even
                // after a date is set.
                if (flightDate>0 && !TextUtils.isEmpty(etCode.getText().toString().trim())){
                    changeUI(2);
                }else{
                    changeUI(1);
                }
            }
        });
        // Runs on every view creation, so setViews and the insert on query find the table.
        MyApplication.getInstance().getSqlite().execSQL("create TABLE IF NOT EXISTS history_flightinfo_query(_id INTEGER PRIMARY KEY AUTOINCREMENT,flight_code TEXT,flight_date TEXT)");
    }

}
