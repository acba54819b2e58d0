/*
 * Shows guide offers as cards, each with a fixed-ratio cover image, a score, a deal count, a price
 * with a per-time or per-day unit, and an order-state badge. The constructor stores the list and
 * writes a static width that every card holder reads when it sizes its image. onBindViewHolder
 * maps one guide onto a holder. The click callback must be set before binding for rows to respond.
 */
package com.zallavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.GuideList_Info;

import java.util.List;

public class RecycleGuideList_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GuideList_Info> guides;
    private OnItemClick mOnItemClickLitener;
    /**
     * Static, so it is shared by every instance: the most recent constructor call sets the width
     * that all holders created afterwards use.
     */
    public static int width = 0;
    public Context mContext;


    public void setOnItemClick(OnItemClick mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public RecycleGuideList_Adapter(Context mContext, List<GuideList_Info> guides, int width) {
        this.mContext = mContext;
        this.guides = guides;
        RecycleGuideList_Adapter.width = width;
    }

    @Override
    public GuideListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_guidelist, viewGroup, false);
        return new GuideListHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Rows whose holder is missing or of another type are left unbound, as are null entries in
        // the list.
        if (holder == null || !(holder instanceof GuideListHolder))
            return;
        final GuideListHolder viewHolder = (GuideListHolder) holder;
        final GuideList_Info guide = guides.get(position);
        if(guide ==null)
            return;
        // A null score shows as "评分:0"; otherwise the value is appended after the label as is.
        String _score = guide.getStar() == null ? "评分:0" : "评分:" + guide.getStar();
        viewHolder.tvCommon.setText(_score);
        viewHolder.tvOrders.setText(guide.getDealNum() + "笔成交");
        viewHolder.tvJob.setText(guide.getTag());
        viewHolder.tvName.setText(guide.getNickname());
        viewHolder.tvPrice.setText(guide.getPrice());
        String _type = guide.getItemType();
        // A null item type falls back to the generic "价格" label.
        viewHolder.tvFeeType.setText(guide.getItemType() == null ? "价格" : guide.getItemType());


        // A null type is switched on as "", so it lands in the default branch. "接送机" and the
        // default show a per-time unit (" /次"), while "徒步" and "包车" show a per-day unit (" /天").
        switch (_type == null ? "" : _type) {
            case "接送机":
                viewHolder.tvUnit.setText(" /次");
                if (!TextUtils.isEmpty(_type))
                    viewHolder.tvUnit.setText(_type.equals("接送机") ? " /次" : " /天");
                break;
            case "徒步":
            case "包车":
                viewHolder.tvUnit.setText(" /天");
                break;

            default:
                viewHolder.tvUnit.setText(" /次");
                break;
        }

        String valid=guide.getBookState();

        String realOut=guide.getWorkState();

        // The work state takes precedence. If it is "0", the no_orders badge shows whatever the
        // booking state is. Otherwise a booking state of "0" shows the have_order badge, and
        // anything else, null included, hides the badge.
        if(realOut !=null&& realOut.equals("0")){
            viewHolder.ivHaveOrder.setVisibility(View.VISIBLE);
            viewHolder.ivHaveOrder.setImageResource(R.drawable.no_orders);
        }else{
            if(valid !=null && valid.equals("0")){
                viewHolder.ivHaveOrder.setVisibility(View.VISIBLE);
                viewHolder.ivHaveOrder.setImageResource(R.drawable.have_order);
            }else{
                viewHolder.ivHaveOrder.setVisibility(View.GONE);
            }
        }

        // An OutOfMemoryError raised while the image request is built shows a long toast and then
        // ends the whole process with status 1.
        try{
            Picasso.with(mContext)
                    .load(guide.getPhoto()+MyTools.qiniu3_w_500())
                    .placeholder(R.drawable.placeholder_16_9)
                    .error(R.drawable.placeholder_16_9)
                    .into(viewHolder.ivPic);
        }catch(OutOfMemoryError e){
            if(mContext!=null)
                MyTools.doToastLong(mContext, "系统内存不足！请清理内存后重进");
            System.exit(1);
        }



        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This passes the cover ImageView along with the guide, and reads the position
                    // at click time; the position is -1 if the row has been removed.
                    mOnItemClickLitener.onItemClick(guide, holder.getAdapterPosition(), viewHolder.ivPic);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return guides == null ? 0 : guides.size();
    }

    private class GuideListHolder extends RecyclerView.ViewHolder {
        TextView tvFeeType;
        TextView tvCommon;
        TextView tvOrders;
        TextView tvJob;
        TextView tvUnit;
        TextView tvName;
        TextView tvPrice;
        ImageView ivPic;
        ImageView ivHaveOrder;

        GuideListHolder(View v) {
            super(v);
            tvFeeType=(TextView)v.findViewById(R.id.tvItem_feeType);
            tvCommon = (TextView) v.findViewById(R.id.tvItem_guidelist_commend);
            tvOrders = (TextView) v.findViewById(R.id.tvItem_guidelist_orders);
            tvName = (TextView) v.findViewById(R.id.tvitem_guidelist_namecity);
            tvPrice = (TextView) v.findViewById(R.id.tvItem_guidelist_price);
            tvJob = (TextView) v.findViewById(R.id.tvItem_guidelist_job);
            tvUnit = (TextView) v.findViewById(R.id.tvsaday);
            ivPic = (ImageView) v.findViewById(R.id.ivItem_guidelist_pic);
            ivHaveOrder = (ImageView) v.findViewById(R.id.ivItem_have_order_guidelist);

            // The card image is the stored width less 30dp, at a 9:16 height. For example, a width
            // of 1080 with dip2px returning 90 gives w = 990 and a height of (int) 556.875 = 556.
            int w = width - MyTools.dip2px(30, mContext);//base + gap
            double ratio=0.5625;  //9 : 16
            ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(w, (int) (w * ratio));
            ivPic.setLayoutParams(layout_params);
        }
    }

    public interface OnItemClick {
        void onItemClick(GuideList_Info guide, int position, View view);
    }
}
