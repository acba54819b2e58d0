/*
 * Lists cities in a vertical RecyclerView, each as a fixed-ratio image card showing the city name
 * and its number of local guides. The constructor stores the list and writes a static width, and
 * each holder sizes its image and overlay from that width when it is created. onBindViewHolder
 * fills the text, loads or clears the image, and wires the optional click callback.
 */
package com.zallavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.DistrictsInfo;

import java.util.List;

public class RecycleHostCity_Vertical_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DistrictsInfo> districts;
    private OnItemClick mOnItemClickLitener;
    private Context mContext;
    public void setOnItemClick(OnItemClick mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    /**
     * Static, so every adapter instance shares it: holders are sized from whatever width the
     * latest constructor wrote, even though it is assigned through this.
     */
    private static int mWidth=0;

    public RecycleHostCity_Vertical_Adapter(Context context, List<DistrictsInfo> districts, int width) {
        this.mContext = context;
        this.districts = districts;
        this.mWidth =width;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_host_city, viewGroup, false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

        final ViewHolder holder = (ViewHolder) holder1;
        final DistrictsInfo district = districts.get(position);
        holder.tvCountry.setText(district.getCity());
        holder.tvNum.setText(district.getGuideCount()+"名当地人");
        // An empty image string shows the placeholder directly, cancelling the row's earlier load.
        if(!TextUtils.isEmpty(district.getCityImages())){
            Picasso.with(mContext)
                    .load(district.getCityImages()+MyTools.qiniu3_w_500())
                    .placeholder(R.drawable.placeholder_16_9)
                    .error(R.drawable.placeholder_16_9)
                    .into(holder.mView);

            Log.w("hurry","城市图片："+district.getCityImages() + MyTools.qiniu3_w_500());

        } else {
            // Without the cancel, a load still pending for the city this row showed before it was
            // recycled could finish later and replace the placeholder.
            Picasso.with(mContext).cancelRequest(holder.mView);
            holder.mView.setImageResource(R.drawable.placeholder_16_9);
        }

        if (mOnItemClickLitener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(district,holder.getAdapterPosition());
                    }
                });
        }
    }

    /**
     * Plays the popup_enter animation on the given view, loading it from that view's own context
     * each time.
     */
    protected void setAnimation(View viewToAnimate ) {
        Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.popup_enter);
        viewToAnimate.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return districts==null?0:districts.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCountry;
        TextView tvNum;
        ImageView mView;
        ImageView ivBlack;

        public ViewHolder(View v) {
            super(v);
            tvCountry = (TextView) v.findViewById(R.id.tvItem_host_city);
            tvNum=(TextView) v.findViewById(R.id.tvItem_local_num);
            mView = (ImageView) v.findViewById(R.id.ivItem_host_city);
            ivBlack=(ImageView) v.findViewById(R.id.ivItem_host_city_black);


            // The image is the stored width less 10dp, at a height of 0.5625 of that. For example,
            // 1080 with dip2px returning 30 gives 1050 by (int) 590.625 = 590.
            int w = mWidth - MyTools.dip2px(10, v.getContext());//base + gap
            double ratio=0.5625;  //9 : 16
            Log.w("hurry","宽，高="+w+"///"+ratio);
            mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(w, (int) (w * ratio));//高度是宽度的0.5625
            mView.setLayoutParams(layout_params);
            // The overlay gets the same size as the image so that it covers it exactly.
            ivBlack.setLayoutParams(new RelativeLayout.LayoutParams(w, (int) (w * ratio)));
        }
    }

    public interface OnItemClick {
        void onItemClick(DistrictsInfo district, int position);
    }
}
