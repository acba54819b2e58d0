/*
 * Shows twelve month pages from the current month on and lets the user pick a start and an end
 * day. Each day cell carries its local-midnight time in milliseconds as its tag. Taps change
 * startDate and endDate, and showRange repaints the header labels and the attached pages by
 * comparing those tags. Confirming broadcasts both days in seconds and closes the screen.
 */
package com.zallavel.fragment.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyTools;
import com.zallavel.views.CustomTopView;
import com.zallavel.views.calendar.MyViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择出行日期: one page per month from this month on. The first tap picks the start, a later
 * day the end; confirm broadcasts the action given as "intent" with "int_start_date" and
 * "int_end_date" in seconds. "start_date"/"end_date" ("yyyy.MM.dd" or "0") preselect a range.
 */
public class SelectDate_Calender extends AppCompatActivity implements View.OnClickListener {

    private static final int MONTHS = 12;
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    private long today;
    /**
     * Local-midnight milliseconds, comparable with cell tags; 0 means not chosen.
     */
    private long startDate = 0;
    private long endDate = 0;
    private String action;
    private TextView tvStart, tvEnd;
    private MyViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_select_date_calender);
        action = getIntent().getStringExtra("intent");
        startDate = parseDate(getIntent().getStringExtra("start_date"));
        endDate = parseDate(getIntent().getStringExtra("end_date"));
        Calendar cal = Calendar.getInstance();
        // Truncating to midnight makes today equal to today's cell tag, so today stays selectable
        // while earlier days do not.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        today = cal.getTimeInMillis();

        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_selectDate);
        topView.setTitleText("选择出行日期");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        tvStart = (TextView) findViewById(R.id.tv_selectDate_start);
        tvEnd = (TextView) findViewById(R.id.tv_selectDate_end);
        findViewById(R.id.tv_selectDate_sure).setOnClickListener(this);

        viewPager = (MyViewPager) findViewById(R.id.vp_selectDate);
        viewPager.setAdapter(new MonthAdapter());
        if (startDate >= today) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(startDate);
            // This is the month distance from now: with the current month index 10 and a start in
            // month index 1 of the next year, 1 * 12 + 1 - 10 = 3. A distance of 12 or more has no
            // page, so the pager stays on page 0.
            int page = (start.get(Calendar.YEAR) - cal.get(Calendar.YEAR)) * 12
                    + start.get(Calendar.MONTH) - cal.get(Calendar.MONTH);
            if (page < MONTHS) {
                viewPager.setCurrentItem(page);
            }
        }
        showRange();
    }

    /**
     * Returns 0 for null, "0" or unparsable text. A parsed "yyyy.MM.dd" string is local midnight,
     * so it can equal a cell tag exactly.
     */
    private long parseDate(String date) {
        if (date == null || date.equals("0")) {
            return 0;
        }
        try {
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_selectDate_sure) {
            // Start is checked first, so with neither day set the user is asked for the start.
            if (startDate == 0) {
                MyTools.doToastShort(this, "请选择出发日期");
            } else if (endDate == 0) {
                MyTools.doToastShort(this, "请选择结束日期");
            } else {
                Intent intent = new Intent(action);
                // Milliseconds become long seconds, e.g. 86400000 becomes 86400.
                intent.putExtra("int_start_date", startDate / 1000);
                intent.putExtra("int_end_date", endDate / 1000);
                sendBroadcast(intent);
                finish();
            }
        } else {
            // a day cell; its tag is the day's midnight in milliseconds
            long day = (Long) v.getTag();
            // A tap restarts the range when none is started, when one is already complete, or when
            // the day is not after the start. With the start on the 5th and no end, tapping the
            // 3rd moves the start, while tapping the 9th sets the end.
            if (startDate == 0 || endDate != 0 || day <= startDate) {
                startDate = day;
                endDate = 0;
            } else {
                endDate = day;
            }
            showRange();
        }
    }

    private void showRange() {
        tvStart.setText(startDate == 0 ? "出发日期" : sdf.format(new Date(startDate)));
        tvEnd.setText(endDate == 0 ? "结束日期" : sdf.format(new Date(endDate)));
        // Only pages the pager currently holds as children are repainted; pages created later are
        // painted in instantiateItem.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            paintMonth((ViewGroup) viewPager.getChildAt(i));
        }
    }

    /**
     * Colours the day cells of one month page: start and end blue, the days between light blue.
     */
    private void paintMonth(ViewGroup page) {
        // Row 0 is the month title; blank cells have no tag and are skipped.
        for (int r = 1; r < page.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) page.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                if (cell.getTag() == null) {
                    continue;
                }
                long day = (Long) cell.getTag();
                // Without an end, only the start is highlighted and no day counts as inside; past
                // days get grey text unless they are an end.
                boolean ends = day == startDate || day == endDate;
                boolean inside = endDate != 0 && day > startDate && day < endDate;
                cell.setBackgroundColor(ends ? Color.parseColor("#3399ff") : inside ? Color.parseColor("#cce5ff") : Color.WHITE);
                cell.setTextColor(ends ? Color.WHITE : day < today ? Color.parseColor("#cccccc") : Color.parseColor("#333333"));
            }
        }
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return MONTHS;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(today);
            // Setting the 1st before adding months puts cal on the first day of the target month,
            // which the weekday and the cell loop rely on.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.add(Calendar.MONTH, position);
            int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // blank cells before the 1st: the week starts on Monday
            int blanks = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;

            LinearLayout page = new LinearLayout(SelectDate_Calender.this);
            page.setOrientation(LinearLayout.VERTICAL);
            TextView tvMonth = new TextView(SelectDate_Calender.this);
            tvMonth.setGravity(Gravity.CENTER);
            tvMonth.setTextSize(16);
            tvMonth.setTextColor(Color.parseColor("#333333"));
            tvMonth.setText(cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月");
            page.addView(tvMonth, ViewGroup.LayoutParams.MATCH_PARENT, MyTools.dip2px(40, SelectDate_Calender.this));

            LinearLayout row = null;
            for (int i = 0; i < blanks + days; i++) {
                if (i % 7 == 0) {
                    row = new LinearLayout(SelectDate_Calender.this);
                    page.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, MyTools.dip2px(44, SelectDate_Calender.this));
                }
                TextView cell = new TextView(SelectDate_Calender.this);
                cell.setGravity(Gravity.CENTER);
                if (i >= blanks) {
                    cell.setText(String.valueOf(i - blanks + 1));
                    // cal is advanced a day after tagging, so the next cell gets the next
                    // midnight. Past days keep their tag for painting but get no click listener.
                    long day = cal.getTimeInMillis();
                    cell.setTag(day);
                    if (day >= today) {
                        cell.setOnClickListener(SelectDate_Calender.this);
                    }
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                }
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // Pads the last row to seven equal cells. With blanks 2 and 30 days, 32 % 7 = 4, so i
            // = 4, 5, 6 adds three; a full last row gives 0 and adds none.
            for (int i = (blanks + days) % 7; i > 0 && i < 7; i++) {
                row.addView(new TextView(SelectDate_Calender.this), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            paintMonth(page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view is its own key, which matches the identity test in isViewFromObject.
            container.removeView((View) object);
        }
    }
}
