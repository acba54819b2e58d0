/*
 * mSelected is the only state this adapter keeps. Each click overwrites it, notifyDataSetChanged
 * redraws every visible cell against it, and the broadcast carries the clicked path out to whoever
 * listens for that action.
 */
package com.zallavel.video_tools;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyTools;

import java.util.ArrayList;

/**
 * @describe 本地视频网格：每格一张正方形缩略图；点一格即选中它（标“已选”），
 * 并发广播 VideoScanActivity.SEND_PLAY_VIDEO_NOTICE，带上该视频的路径 click_bean_video_path。
 */
public class VideoGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference, not copied, so changes to the caller's list show on the next getCount and
     * redraw.
     */
    private final ArrayList<VideoBean> mBeans;
    private final int mItemSize;
    /**
     * -1 means nothing is selected, since no position equals it.
     */
    private int mSelected = -1;

    public VideoGridViewAdapter(Context context, ArrayList<VideoBean> beans, int numColumns) {
        mContext = context;
        mBeans = beans;
        // Uses integer division: a width value of 1080 with 4 columns gives 270, while 1080 with 7
        // gives 154 and leaves 2 over; numColumns of 0 throws ArithmeticException.
        mItemSize = MyTools.getScreenWith(context) / numColumns;
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.video_grid_item, parent, false);
            // The size is set only when a cell is inflated; recycled cells keep the square size
            // they already have.
            v.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
        }
        final VideoBean bean = mBeans.get(position);
        ImageView ivThumb = (ImageView) v.findViewById(R.id.iv_video_grid_thumb);
        TextView tvChecked = (TextView) v.findViewById(R.id.tv_video_grid_checked);
        ivThumb.setImageBitmap(bean.getVideoBitmap());
        // Set on every bind, because a recycled cell may have shown the checked label for another
        // position.
        tvChecked.setVisibility(position == mSelected ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so a recycled cell always reports its current
        // position and bean.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelected = position;
                notifyDataSetChanged();
                Intent intent = new Intent(VideoScanActivity.SEND_PLAY_VIDEO_NOTICE);
                intent.putExtra("click_bean_video_path", bean.getVideoPath());
                mContext.sendBroadcast(intent);
            }
        });
        return v;
    }
}
