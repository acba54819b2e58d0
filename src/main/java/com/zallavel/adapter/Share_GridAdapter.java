/*
 * Fills a share panel grid with five cells, each showing the icon and label at the same index of
 * MyConstant.shareIcons and MyConstant.shareTypes.
 */
package com.zallavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyConstant;

/**
 * 分享面板的格子：微信好友、微信朋友圈、QQ好友、QQ空间、新浪微博（顺序与 ShareDialog 的 switch 一致），
 * 取 MyConstant.shareTypes / shareIcons 的前 5 项。
 */
public class Share_GridAdapter extends BaseAdapter {

    /**
     * Fixed cell count. Both MyConstant arrays need at least this many entries, or getView throws
     * for the last positions.
     */
    private static final int COUNT = 5;
    private final Context mContext;

    public Share_GridAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public Object getItem(int position) {
        // The item is the label string at that index, so a position maps straight to one share
        // target.
        return MyConstant.shareTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is offered. The icon and text are set on every call, so
        // nothing from the cell's earlier position remains.
        View itemView = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false);
        ImageView icon = (ImageView) itemView.findViewById(R.id.ivItem_share_icon);
        TextView txt = (TextView) itemView.findViewById(R.id.tvItem_share_name);
        icon.setImageResource(MyConstant.shareIcons[position]);
        txt.setText(MyConstant.shareTypes[position]);
        return itemView;
    }
}
