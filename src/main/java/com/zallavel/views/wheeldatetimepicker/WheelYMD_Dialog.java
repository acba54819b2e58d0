/*
 * Shows a dialog anchored to the bottom of the screen with three wheels for year, month and day,
 * and passes the chosen date to a DateChooseInterface when the confirm button is pressed. The
 * constructors inflate the layout into a separate inner Dialog. They then fill the year list,
 * derive the month list for the selected year, and derive the day list for that year and month.
 * Whenever the year or month wheel stops, its scroll listener rebuilds the lists that depend on it
 * in that order, keeping the selected texts and indices in shared fields and refreshing the
 * preview text. showDateChooseDialog only displays the dialog when called on the main thread, and
 * both confirm and cancel dismiss it.
 */
package com.zallavel.views.wheeldatetimepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyTools;
import com.zallavel.views.wheeldatetimepicker.adapters.AbstractWheelTextAdapter;
import com.zallavel.views.wheeldatetimepicker.dao.OnWheelChangedListener;
import com.zallavel.views.wheeldatetimepicker.dao.OnWheelScrollListener;
import com.zallavel.views.wheeldatetimepicker.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p>类介绍: [带滚轮的年月日的Dialog]</p>
 * <p>        [所需布局：wheel_dialog_ymd,item_birth_year]</p>
 */

public class WheelYMD_Dialog extends Dialog implements View.OnClickListener{

    /**
     * Kept as an Activity so that showing and dismissing can be skipped while it is finishing; it
     * is also used for inflation, resources and toasts.
     */
    private Activity mContext;

    /**日历*/
    private Calendar mCalendar;

    /**弹窗*/
    private Dialog mDialog;

    /**
     * Receives the parsed year, month and day when the confirm button is pressed.
     */
    private DateChooseInterface dateChooseInterface;

    /**日期滚轮*/
    private WheelView mDayWheel;
    /**月份滚轮*/
    private WheelView mMonthWheel;
    /**年份滚轮*/
    private WheelView mYearWheelView;

    /**
     * 日数据集合
     */
    private ArrayList<String> dayLists = new ArrayList<>();

    /**
     * 月份数据集合
     */
    private ArrayList<String> monthLists = new ArrayList<>();

    /**
     * 年份数据集合
     */
    private ArrayList<String> yearLists = new ArrayList<>();

    /**
     * Each of the three adapters is replaced by a new instance whenever its list is rebuilt or the
     * dialog is reopened, and the listeners read these fields at call time, so they get the latest
     * one.
     */
    private CalendarTextAdapter mDayAdapter;

    private CalendarTextAdapter mMonthAdapter;

    private CalendarTextAdapter mYearAdapter;

    /**
     * 当月天的索引
     */
    private int mDayIndex = 0;

    /**
     * 当前月
     */
    private int mMonthIndex;

    /**
     * 当前年
     */
    private int mYearIndex;

    /**
     * 当前月的文本
     */
    private String mMonthStr;

    /**
     * 当前年的文本
     */
    private String mYearStr;

    /**
     * 当前天的文本
     */
    private String mDayStr;

    /**
     * 最大字体大小
     */
    private final int MAX_TEXT_SIZE = 20;

    /**
     * 最小字体大小
     */
    private final int MIN_TEXT_SIZE = 16;

    /**
     * 显示滚轮数
     */
    private final int ITEM_COUNT = 5;

    /**
     * 日期文本拼接
     */
    private StringBuilder builder;

    /**
     * 选择的日期时间
     */
    private TextView tvDateTime;

    /**
     * 最小日期 年
     */
    private int minYear = 0;
    /**
     * 最小日期 月
     */
    private int minMonth = 0;
    /**
     * 最小日期 日
     */
    private int minDay = 0;

    /**
     * 最大日期 年
     */
    private int maxYear = 0;
    /**
     * 最大日期 月
     */
    private int maxMonth = 0;
    /**
     * 最大日期 日
     */
    private int maxDay = 0;

    /**
     * 需要绑定数据源，否则不能使用滚轮
     * @param context
     */
    public WheelYMD_Dialog(Activity context, DateChooseInterface dateChooseInterface) {
        // The superclass dialog never gets content; the picker lives in mDialog, which uses the
        // dialog_loading style.
        super(context);
        mContext = context;
        this.dateChooseInterface = dateChooseInterface;
        mDialog = new Dialog(context, R.style.dialog_loading);
        mCalendar = Calendar.getInstance();

        // initView must run before initData, because the data setup puts adapters into the wheels
        // that initView looks up.
        initView();
        initData();
    }

    /**
     * 需要绑定数据源，否则不能使用滚轮
     * @param context
     */
    public WheelYMD_Dialog(Activity context, DateChooseInterface dateChooseInterface
                        , int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        super(context);
        mContext = context;
        this.dateChooseInterface = dateChooseInterface;
        mDialog = new Dialog(context, R.style.dialog_loading);
        mCalendar = Calendar.getInstance();

        // In initYear a zero min year becomes the current year minus 100 and a zero max year
        // becomes the current year, and in setDayData a zero max day becomes the month length.
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.minDay = minDay;
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;
        this.maxDay = maxDay;

        initView();
        initData();
    }

    /**
     * Builds the wheels in dependency order: the month range reads mYearIndex and the days read
     * both selections. mMonthStr and mDayStr start null, so the first month and day in range are
     * selected at first.
     */
    private void initData() {
        initYear(minYear, maxYear);
        initMonth();
        initDay(Integer.valueOf(yearLists.get(mYearIndex).replace("年", ""))
                , Integer.valueOf(monthLists.get(mMonthIndex).replace("月", "")));
        initListener();
    }

    /**
     * 设置日期文本
     */
    private void setDateTime() {
        if (builder==null) {
            builder = new StringBuilder();
        }

        // Empties the reused builder, then joins the year, month and day texts without their
        // suffix characters, separated by " - "; all three strings must be set before this runs.
        builder.delete(0, builder.length());
        builder.append(mYearStr.replace("年", "")).append(" - ").append(mMonthStr.replace("月", "")).append(" - ").append(mDayStr.replace("日", ""));
        tvDateTime.setText(builder);
    }

    /**
     * 滚轮事件监听
     */
    private void initListener() {
        // 年
        mYearWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // While the year wheel moves only the highlight follows it; the selection fields
                // change when scrolling finishes.
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                setTextViewStyle(currentText, mYearAdapter);
            }
        });

        mYearWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int _index = wheel.getCurrentItem();
                // When the wheel comes to rest on the last item, that item's style is applied
                // again here.
                if (yearLists.size()-1 == _index) {
                    String currentText = (String) mYearAdapter.getItemText(_index);
                    setTextViewStyle(currentText, mYearAdapter);
                    Log.w("hurry", "到底");
                }

                mYearStr = yearLists.get(_index);
                // This preview still shows the old month and day; initDay below refreshes it once
                // the lists are rebuilt.
                setDateTime();
                // Must be set before initMonth, which reads yearLists at this index to decide the
                // month bounds.
                mYearIndex = wheel.getCurrentItem();

                Log.w("hurry","年  mYearIndex = " + mYearIndex);
                // Moving from a leap year to a common year with 29日 of 2月 selected rebuilds
                // February as 1日 to 28日, so the day falls back to 1日.
                initMonth();
                initDay(Integer.valueOf(yearLists.get(_index).replace("年", ""))
                        , Integer.valueOf(monthLists.get(mMonthIndex).replace("月", "")));
            }
        });

        // 月
        mMonthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                setTextViewStyle(currentText, mMonthAdapter);
            }
        });

        mMonthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                // After the month changes the days are rebuilt, e.g. 31日 selected in 1月 becomes 1日
                // after moving to 4月, whose list ends at 30日.
                mMonthIndex = wheel.getCurrentItem();

                if (monthLists.size()-1 == mMonthIndex) {
                    String currentText = (String) mMonthAdapter.getItemText(mMonthIndex);
                    setTextViewStyle(currentText, mMonthAdapter);
                    Log.w("hurry", "到底");
                }

                mMonthStr = monthLists.get(mMonthIndex);
                setDateTime();

                Log.w("hurry","月  mMonthIndex = " + mMonthIndex);
                initDay(Integer.valueOf(yearLists.get(mYearIndex).replace("年", ""))
                        , Integer.valueOf(monthLists.get(mMonthIndex).replace("月", "")));
            }
        });

        // 日
        mDayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Unlike the year and month, the day selection is stored on every change, so
                // confirm reports the day under the wheel even before scrolling ends; the preview
                // is refreshed only when scrolling finishes.
                mDayIndex = wheel.getCurrentItem();
                String currentText = (String) mDayAdapter.getItemText(mDayIndex);
                setTextViewStyle(currentText, mDayAdapter);

                mDayStr = dayLists.get(mDayIndex);
            }
        });

        mDayWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // No dependent list needs rebuilding, so only the highlight on the last item and
                // the preview text are refreshed.
                mDayIndex = wheel.getCurrentItem();
                if (dayLists.size()-1 == mDayIndex) {
                    String currentText = (String) mDayAdapter.getItemText(mDayIndex);
                    setTextViewStyle(currentText, mDayAdapter);
                    Log.w("hurry", "到底");
                }

                setDateTime();
            }
        });
    }

    private void initView() {
        // Inflated without a parent and set on mDialog only; every ID looked up here must exist in
        // wheel_dialog_ymd.
        View view = LayoutInflater.from(mContext).inflate(R.layout.wheel_dialog_ymd, null);
        mDialog.setContentView(view);

        mYearWheelView = (WheelView) view.findViewById(R.id.wheel_ymd_year);
        mMonthWheel = (WheelView) view.findViewById(R.id.wheel_ymd_month);
        mDayWheel = (WheelView) view.findViewById(R.id.wheel_ymd_day);

        tvDateTime = (TextView) view.findViewById(R.id.tvDialog_dateTimePicaker_dateTime);

        // Both buttons are handled by onClick in this class.
        view.findViewById(R.id.sure_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * 初始化年，最小年份不早于当前年往前100年
     * @param minYear 最小年份
     * @param maxYear 最大年份
     */
    private void initYear(int minYear, int maxYear) {
        // Example with both bounds 0: _minYear becomes nowYear-100 and _maxYear becomes nowYear,
        // giving 101 entries with the current year selected at index 100.
        int _minYear = 0;
        int _maxYear = 0;

        int nowYear = mCalendar.get(Calendar.YEAR);
        if (minYear < nowYear-100) {
            _minYear = nowYear-100;
        } else _minYear = minYear;

        // A max year earlier than the 100-year floor is replaced by the current year, not by the
        // floor.
        if (maxYear < nowYear-100) {
            _maxYear = nowYear;
        } else _maxYear = maxYear;
        // A range still reversed after the clamping shows a toast and lists the minimum year
        // alone, so the wheels are never empty.
        if (_minYear>_maxYear) {
            MyTools.doToastShort(mContext, "最小时间不得大于最大时间");
            _maxYear = _minYear;
        }


        yearLists.clear();
        if (_minYear == _maxYear) {
            yearLists.add(_minYear + "年");
        } else {
            for (int i=_minYear; i<=_maxYear; i++) {
                yearLists.add(i + "年");
            }
        }

        mYearIndex = yearLists.indexOf(nowYear + "年");
        // 当前年不在范围内时，从第一年开始
        if (mYearIndex<0) {
            mYearIndex = 0;
        }
        Log.w("hurry","mYearIndex = " + mYearIndex);
        mYearAdapter = new CalendarTextAdapter(mContext, yearLists, mYearIndex, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        mYearWheelView.setVisibleItems(ITEM_COUNT);
        mYearWheelView.setViewAdapter(mYearAdapter);
        mYearWheelView.setCurrentItem(mYearIndex);
        // This is the year that confirm reports until the wheel is scrolled.
        mYearStr = yearLists.get(mYearIndex);
    }

    private void initMonth() {
        monthLists.clear();

        int _minMonth = 1;
        int _maxMonth = 12;
        // The limits compare the raw minYear and maxYear fields with the selected year text, so a
        // month limit applies only when that year is in the list; a min year raised in initYear
        // never matches. When both years are equal, both month limits apply to that one year.
        if (minYear != maxYear) {
            if ((minYear + "年").equals(yearLists.get(mYearIndex)))
                _minMonth = minMonth;
            if ((maxYear + "年").equals(yearLists.get(mYearIndex)))
                _maxMonth = maxMonth;
        } else if ((minYear + "年").equals(yearLists.get(mYearIndex))) {
            _minMonth = minMonth;
            _maxMonth = maxMonth;
        }

        for (int i = _minMonth; i<= _maxMonth; i++) {
            monthLists.add(i + "月");
        }

        // The previous month is kept when the new range still contains it; a missing or null text
        // gives -1 and falls back to the first month.
        mMonthIndex = monthLists.indexOf(mMonthStr);
        // 兼容以前月份比现在最大月份的还大的占时方案
        if (mMonthIndex<0) {
            mMonthIndex = 0;
            mMonthStr = monthLists.get(mMonthIndex);
        }

        mMonthAdapter = new CalendarTextAdapter(mContext, monthLists, mMonthIndex, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        mMonthWheel.setVisibleItems(ITEM_COUNT);
        mMonthWheel.setViewAdapter(mMonthAdapter);
        mMonthWheel.setCurrentItem(mMonthIndex);
    }

    private void initDay(int year, int month) {

        // The adapter is recreated after dayLists is refilled, so the wheel picks up the new
        // count.
        setDayData(year, month);

        // The day text is kept by the same rule as the month, so it survives only if the new list
        // contains it.
        mDayIndex = dayLists.indexOf(mDayStr);
        // 兼容以前的月份比现在最大日期的还大的占时方案
        if (mDayIndex<0) {
            mDayIndex = 0;
            mDayStr = dayLists.get(mDayIndex);
        }

        Log.w("hurry","mDayIndex = " + mDayIndex + "    days = " + dayLists.size());

        mDayAdapter = new CalendarTextAdapter(mContext, dayLists, mDayIndex, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        mDayWheel.setVisibleItems(ITEM_COUNT);
        mDayWheel.setViewAdapter(mDayAdapter);
        mDayWheel.setCurrentItem(mDayIndex);
        // Runs after every rebuild, so the preview shows any month or day that fell back to the
        // first entry.
        setDateTime();
    }

    private void setDayData(int year, int month) {
        dayLists.clear();

        // Day limits apply only in the exact min or max year and month; e.g. a min bound of year
        // Y, month 3, day 10 gives 10日 to 31日 for that month and 1日 to 31日 for other 31-day
        // months.
        int _minDay = 1;
        int _maxDay = 31;
        if (minYear == year && minMonth == month) {
            _minDay = minDay;
        }
        if (maxYear == year && maxMonth == month) {
            _maxDay = maxDay;
        }

        Log.w("hurry", "_minDay = " + _minDay + " minDay = " + minDay + " maxDay = " + _maxDay);
        // Decides between 29 and 28 days for February.
        boolean isRun = isRunNian(year);
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                // A max day of 0 from the bound means no limit; it, and a max day past the end of
                // the month, is replaced by this month's length.
                if (_maxDay==0) _maxDay=31;
                for (int i=_minDay; i<=_maxDay; i++) {
                    dayLists.add(i + "日");
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                if (_maxDay==0 || _maxDay>30) _maxDay=30;
                for (int i=_minDay; i<=_maxDay; i++) {
                    dayLists.add(i + "日");
                }
                break;
            case 2:
                if (isRun) {
                    if (_maxDay==0 || _maxDay>29) _maxDay=29;
                    for (int i=_minDay; i<=_maxDay; i++) {
                        dayLists.add(i + "日");
                    }
                } else {
                    if (_maxDay==0 || _maxDay>28) _maxDay=28;
                    for (int i=_minDay; i<=_maxDay; i++) {
                        dayLists.add(i + "日");
                    }
                }
                break;
        }
    }

    /**
     * 是否是润年
     * @param year
     * @return
     */
    private boolean isRunNian(int year) {
        // A year is a leap year when it divides by 4 but not by 100, or when it divides by 400, so
        // a century year is a leap year only in the second case.
        return (year%4==0 && year%100!=0) || (year%400==0);
    }

    /**
     * 设置字体大小颜色
     * @param curriteItemText
     * @param adapter
     */
    private void setTextViewStyle(String curriteItemText, CalendarTextAdapter adapter) {

        // Of the text views the adapter holds, each one whose text equals the selected item gets
        // the large size and the text_10 color, and all others get the small size and the text_11
        // color. Every view is cast to TextView.
        ArrayList<View> arrayList = adapter.getTextViews();

        int size = arrayList.size();

        for (int i = 0; i<size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();

            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(MAX_TEXT_SIZE);
                textvew.setTextColor(mContext.getResources().getColor(R.color.text_10));
            } else {
                textvew.setTextSize(MIN_TEXT_SIZE);
                textvew.setTextColor(mContext.getResources().getColor(R.color.text_11));
            }
        }
    }

    /**
     * <p>[选择时间回调接口]</p>
     */
    public interface DateChooseInterface {
        void getDateTime(int year, int month, int day);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.sure_btn) {
            // Reports whatever the fields hold: for year and month the last finished scroll, for
            // the day the last change.
            dateChooseInterface.getDateTime(Integer.valueOf(mYearStr.replace("年", "")),
                    Integer.valueOf(mMonthStr.replace("月", "")),
                    Integer.valueOf(mDayStr.replace("日", "")));
            dismissDialog();
        } else if (id == R.id.tv_cancel) {
            dismissDialog();
        }

    }

    /**
     * <p>隐藏Dialog</p>
     */
    private void dismissDialog() {
        // When called off the main thread, while mDialog is not showing, or while the activity is
        // finishing, neither dialog is closed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 必需隐藏两个Dialog
            if (mDialog!=null && mDialog.isShowing() && mContext!=null && !mContext.isFinishing()) {
                mDialog.dismiss();
                dismiss();
            }
        }
    }

    /**
     * <p>显示日期选择窗口</p>
     */
    public void showDateChooseDialog(boolean isFirst) {

        // Does nothing off the main thread or while the activity is finishing.
        if (Looper.myLooper() == Looper.getMainLooper()){
            if (mContext!=null && !mContext.isFinishing()) {
                // Rebuilds the wheels at the stored indices. Cancel does not reset them, so a
                // reopened dialog shows the last scrolled selection.
                if (!isFirst) {
                    // 需要重新弹出，重新加载默认传入参数的日期时间
                    mYearAdapter = new CalendarTextAdapter(mContext, yearLists, mYearIndex, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
                    mYearWheelView.setVisibleItems(ITEM_COUNT);
                    mYearWheelView.setViewAdapter(mYearAdapter);
                    mYearWheelView.setCurrentItem(mYearIndex);

                    mMonthAdapter = new CalendarTextAdapter(mContext, monthLists, mMonthIndex, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
                    mMonthWheel.setVisibleItems(ITEM_COUNT);
                    mMonthWheel.setViewAdapter(mMonthAdapter);
                    mMonthWheel.setCurrentItem(mMonthIndex);

                    mDayAdapter = new CalendarTextAdapter(mContext, dayLists, mDayIndex, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
                    mDayWheel.setVisibleItems(ITEM_COUNT);
                    mDayWheel.setViewAdapter(mDayAdapter);
                    mDayWheel.setCurrentItem(mDayIndex);

                    Log.w("hurry", "mYearIndex = " + mYearIndex + "  /  mMonthIndex = "
                            + mMonthIndex + "  /  mDayIndex = " + mDayIndex);
                }

                if (mDialog!=null) {
                    // The window attributes are changed after show(), so the dialog spans the
                    // screen width and sits at the bottom.
                    mDialog.show();
                    Window window = mDialog.getWindow();

                    // ①、获取弹窗Window的LayoutParams
                    WindowManager.LayoutParams params = window.getAttributes();
                    // ②、设置宽度为屏幕宽度：
                    params.width = MyTools.getScreenWith(mContext);
                    params.gravity = Gravity.BOTTOM;   //在底部弹出

                    // ③、将LayoutParams设置给弹窗的Window
                    window.setAttributes(params);
                }
            }
        }
    }

    /**
     * <p>[滚轮适配器]</p>
     */
    private class CalendarTextAdapter extends AbstractWheelTextAdapter {

        /**
         * Holds the same list object the dialog refills, so getItemsCount follows its current
         * size.
         */
        private ArrayList<String> list;
        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, R.id.tempValue, currentItem, maxsize, minsize);

            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The cast requires item_birth_year to give a TextView for R.id.tempValue.
            TextView tv = (TextView) super.getItem(index, cachedView, parent);
            tv.setGravity(Gravity.CENTER);
            return tv;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns the stored text, such as "3月", which setTextViewStyle compares with the text
            // of each view.
            return "" + list.get(index);
        }
    }
}
