/*
 * The constructor builds the hundred age strings once, inflates the layout and wires the wheel;
 * doShow then installs a fresh adapter for the starting index and shows the dialog docked to the
 * bottom. While the wheel turns, its change listener restyles every text view the adapter has
 * built, so only the one matching the new age is large and dark. A tap on sure reads the wheel's
 * current index back into the same ages list, so list index and wheel index must stay in step.
 */
package com.zallavel.views.wheeldatetimepicker;

import android.app.Dialog;
import android.content.Context;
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
import com.zallavel.views.wheeldatetimepicker.widget.WheelView;

import java.util.ArrayList;

/**
 * 选择年龄的滚轮弹窗（底部弹出）：1 到 100 岁，从传入的当前年龄开始（没有或不在范围内时从 25 开始），
 * 点“确定”把选中的年龄交给 OnSelectAgeListener.onSure。
 * <p>所需布局：wheel_select_age, item_birth_year</p>
 */
public class SelectAge_WheelView extends Dialog implements View.OnClickListener {

    private static final int MAX_TEXT_SIZE = 20;
    private static final int MIN_TEXT_SIZE = 16;
    private static final String DEFAULT_AGE = "25";

    private final ArrayList<String> ages = new ArrayList<>();
    private final WheelView wheelAge;
    private AgeTextAdapter mAdapter;
    private OnSelectAgeListener mListener;

    public SelectAge_WheelView(Context context, int themeResId) {
        super(context, themeResId);
        // Index i holds the age i + 1, so text and index differ by one; for example "25" sits at
        // index 24.
        for (int i = 1; i <= 100; i++) {
            ages.add(String.valueOf(i));
        }
        View view = LayoutInflater.from(context).inflate(R.layout.wheel_select_age, null);
        setContentView(view);
        wheelAge = (WheelView) view.findViewById(R.id.wheel_select_age);
        wheelAge.setVisibleItems(5);
        wheelAge.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is a wheel index, which matches an index into ages because the adapter
                // reports ages.size() items with the text ages.get(index).
                setTextViewStyle(ages.get(newValue));
            }
        });
        // Both buttons lead to onClick, which dismisses the dialog in either case; only the sure
        // button reports a value.
        view.findViewById(R.id.tv_wheel_age_sure).setOnClickListener(this);
        view.findViewById(R.id.tv_wheel_age_cancel).setOnClickListener(this);
    }

    public void setListener(OnSelectAgeListener listener) {
        mListener = listener;
    }

    /**
     * @param age 当前显示的年龄文字
     */
    public void doShow(String age) {
        // indexOf needs an exact string match, so null, an age outside 1 to 100, or text with
        // extra characters all fall back to the index of "25", which is 24.
        int index = ages.indexOf(age);
        if (index < 0) {
            index = ages.indexOf(DEFAULT_AGE);
        }
        // A new adapter on every show makes the large starting style follow the index being shown;
        // setViewAdapter rebuilds all item views and the new adapter's list of text views starts
        // empty.
        mAdapter = new AgeTextAdapter(getContext(), index);
        wheelAge.setViewAdapter(mAdapter);
        // The adapter is set first because WheelView ignores setCurrentItem while it has no
        // adapter; if the index differs from the wheel's current one, the change listener runs and
        // restyles the texts.
        wheelAge.setCurrentItem(index);
        show();
        // After the dialog is shown its window is sized to the width MyTools.getScreenWith returns
        // and docked to the bottom edge.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = MyTools.getScreenWith(getContext());
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, sure simply closes the dialog like cancel.
        if (v.getId() == R.id.tv_wheel_age_sure && mListener != null) {
            mListener.onSure(ages.get(wheelAge.getCurrentItem()));
        }
        dismiss();
    }

    /** 选中项大字深色，其余小字浅色 */
    private void setTextViewStyle(String selected) {
        // Matching by displayed text rather than by index lets one pass over all collected text
        // views find the selected row.
        for (View v : mAdapter.getTextViews()) {
            TextView tv = (TextView) v;
            boolean on = selected.equals(tv.getText().toString());
            tv.setTextSize(on ? MAX_TEXT_SIZE : MIN_TEXT_SIZE);
            tv.setTextColor(getContext().getResources().getColor(on ? R.color.text_10 : R.color.text_11));
        }
    }

    public interface OnSelectAgeListener {
        void onSure(String age);
    }

    /**
     * Item count and texts come straight from ages, so adapter, wheel and list all share the same
     * indices.
     */
    private class AgeTextAdapter extends AbstractWheelTextAdapter {

        AgeTextAdapter(Context context, int currentItem) {
            super(context, R.layout.item_birth_year, R.id.tempValue, currentItem, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            TextView tv = (TextView) super.getItem(index, cachedView, parent);
            tv.setGravity(Gravity.CENTER);
            return tv;
        }

        @Override
        public int getItemsCount() {
            return ages.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return ages.get(index);
        }
    }
}
