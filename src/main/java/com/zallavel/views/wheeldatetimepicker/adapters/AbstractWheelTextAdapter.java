/*
 * Text adapter base that WheelView calls once per index to build each row: getItem inflates a row
 * or reuses the one passed in, fills it with the subclass's getItemText, and sizes it large only
 * when the index equals the item given at construction. Every text view it fills is remembered so
 * a caller can later restyle them all by comparing their text.
 */
package com.zallavel.views.wheeldatetimepicker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮的文字适配器：每项用 itemResource 布局，文字放进其中的 itemTextResource；
 * 构造时给定的当前项用大字号（maxsize），其余用小字号（minsize），单位 sp。
 * 建过的文字视图都记在 getTextViews() 里，供使用者按文字重设样式。
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Fixed at construction; later moves of the wheel do not change which index getItem draws
     * large.
     */
    private final int currentItem;
    private final int maxsize;
    private final int minsize;
    private final ArrayList<View> textViews = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentItem, int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        // The row layout must contain a TextView with itemTextResourceId, since the result is cast
        // without a check.
        View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
        TextView textView = (TextView) view.findViewById(itemTextResourceId);
        textView.setText(getItemText(index));
        textView.setTextSize(index == currentItem ? maxsize : minsize);
        // A text view already in the list is not added again; entries are never removed, so the
        // list holds every text view this adapter has filled.
        if (!textViews.contains(textView)) {
            textViews.add(textView);
        }
        return view;
    }

    public ArrayList<View> getTextViews() {
        return textViews;
    }
}
