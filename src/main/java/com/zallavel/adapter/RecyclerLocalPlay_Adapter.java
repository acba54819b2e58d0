/*
 * Lists local-play and other-service items as cards with a 16:9 picture, name, price, tags, type
 * and a per-time unit. The constructor stores the data and writes the width into static mWidth,
 * which each new holder reads to size its picture, so the width from the latest adapter built
 * applies to all of them. Binding fills the card, shows the bottom hint on the last row only while
 * LocalPlayList_Activity.isBottom is set, and forwards clicks to OnItemClick when one was set
 * before the bind.
 */
package com.zallavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.fragment.homepage.LocalPlayList_Activity;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.LocalPlayListInfo;

import java.util.ArrayList;

public class RecyclerLocalPlay_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    private ArrayList<LocalPlayListInfo> mDatas;
    /**
     * Static, so the constructor's assignment through this also changes it for every other
     * instance.
     */
    public static int mWidth;
    private OnItemClick mOnItemClickLitener;

    public interface OnItemClick {
        void onItemClick(LocalPlayListInfo playInfo, int position, View v);
    }

    public void setOnItemClick(OnItemClick OnItemClickLitener) {
        this.mOnItemClickLitener = OnItemClickLitener;
    }

    public RecyclerLocalPlay_Adapter(Context mContext,ArrayList<LocalPlayListInfo> localPlays,int locWidth){
        this.mContext=mContext;
        this.mDatas=localPlays;
        this.mWidth=locWidth;
    }

    private class LocalPlaysHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPrice;
        TextView tvTags;
        TextView tvType;
        TextView tvUnit;
        ImageView ivPic;
        TextView tvBottom;

        LocalPlaysHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvItem_localplay_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tvItem_localplay_price);
            tvTags = (TextView) itemView.findViewById(R.id.tvItem_localplay_tags);
            tvType = (TextView) itemView.findViewById(R.id.tvItem_localplay_type);
            tvUnit = (TextView)itemView.findViewById(R.id.tvItem_localplay_unit);
            tvBottom = (TextView) itemView.findViewById(R.id.tv_localPlay_bottom);

            ivPic = (ImageView) itemView.findViewById(R.id.ivItem_localplay_pic);
            // Example: mWidth 1080 at density 3 gives 30dp = 90px, so w = 990 and the height is
            // (int)(990 × 0.5625) = 556, a 16:9 ratio.
            int w=mWidth - MyTools.dip2px(30,mContext);             //计算图片的宽度
            ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivPic.setLayoutParams(new LinearLayout.LayoutParams(w, (int) (w * 0.5625)));
        }
    }

    @Override
    public LocalPlaysHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_localplay, parent, false);
        return new LocalPlaysHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates LocalPlaysHolder, so this guard only stops a null or
        // foreign holder.
        if (holder == null || !(holder instanceof LocalPlaysHolder)) return;

        final LocalPlaysHolder viewHolder = (LocalPlaysHolder) holder;
        final LocalPlayListInfo p=mDatas.get(position);
        if (p==null) return;

        viewHolder.tvName.setText(p.getOtherPlay());
        viewHolder.tvPrice.setText(p.getItemFee()+"");
        // itemType 5 selects the other-service description and label; any other value is shown as
        // a local play with its tag.
        viewHolder.tvTags.setText(p.getItemType()==5?p.getOtherDesc():p.getItemTag());
        viewHolder.tvType.setText(p.getItemType()==5?"其他服务":"当地玩法");
        StringBuilder builder=new StringBuilder();
        // With otherDay 3 this yields " / 次 (3天)".
        builder.append(" / 次 (").append(p.getOtherDay()).append("天)");
        viewHolder.tvUnit.setText(builder);

        // An OutOfMemoryError while starting the load shows a long toast and then ends the process
        // with exit status 1.
        try {
            Picasso.with(mContext).load(p.getItemPic() + MyTools.qiniu3_w_500())
                    .placeholder(R.drawable.placeholder_16_9)
                    .error(R.drawable.placeholder_16_9)
                    .into(viewHolder.ivPic);
        }catch (java.lang.OutOfMemoryError e){
            if (mContext != null) {
                MyTools.doToastLong(mContext, "系统内存不足！请清理内存后重进");
            }
            System.exit(1);
        }

        //最后一项且已到底部时显示底部提示
        if (position==mDatas.size()-1 && LocalPlayList_Activity.isBottom){
            viewHolder.tvBottom.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvBottom.setVisibility(View.GONE);
        }

        //处理点击事件
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the position at click time, while p is still the
                    // item from this bind.
                    mOnItemClickLitener.onItemClick(p,holder.getAdapterPosition(),viewHolder.ivPic);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas==null?0:mDatas.size();
    }

}
