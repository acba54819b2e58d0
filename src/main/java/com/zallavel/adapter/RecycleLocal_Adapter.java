/*
 * Shows local guides as rows with a photo, a name and city line, tags, a numeric score with five
 * star icons, and a divider that appears after the last row only. The constructor stores the list,
 * onCreateViewHolder inflates one row layout, and onBindViewHolder fills a row from the guide at
 * its position. The click callback is read at bind time, so it must be set before binding.
 */
package com.zallavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.GuideInfo;

import java.util.List;

public class RecycleLocal_Adapter extends RecyclerView.Adapter<RecycleLocal_Adapter.ViewHolder> {

    private List<GuideInfo> locals;
    private Context mContext;

    private OnItemClick mOnItemClickLitener;

    public void setOnItemClick(OnItemClick mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvScore;
        TextView tvTags;
        TextView tvDivide;
        ImageView ivPic;
        ImageView star1,star2,star3,star4,star5;

        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvItem_home_localGuideName);
            tvScore = (TextView) v.findViewById(R.id.tvItem_home_localGuideScore);
            tvTags = (TextView) v.findViewById(R.id.tvItem_home_localGuideTags);
            tvDivide = (TextView) v.findViewById(R.id.tvItem_home_localGuideDivide);
            ivPic = (ImageView) v.findViewById(R.id.ivItem_home_localGuidePic);
            star1=(ImageView)v.findViewById(R.id.ivStar_routedetail_1);
            star2=(ImageView)v.findViewById(R.id.ivStar_routedetail_2);
            star3=(ImageView)v.findViewById(R.id.ivStar_routedetail_3);
            star4=(ImageView)v.findViewById(R.id.ivStar_routedetail_4);
            star5=(ImageView)v.findViewById(R.id.ivStar_routedetail_5);
        }
    }

    public RecycleLocal_Adapter(Context context, List<GuideInfo> guides) {
        this.mContext = context;
        this.locals = guides;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_localguides, viewGroup, false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final GuideInfo guide = locals.get(position);
        // This joins nickname and city with a bullet, for example "name • city". A null part shows
        // as the text "null" because of string concatenation.
        viewHolder.tvName.setText(guide.getNickname() +" • "+ guide.getCityName());

        String _tag=guide.getTag();
      // Slashes in the tag become spaces, so "a/b" shows as "a b"; an empty or null tag shows the
      // "暂未设置标签" text instead.
      viewHolder.tvTags.setText(  TextUtils.isEmpty(_tag)?"暂未设置标签":_tag.replace("/"," "));

        // A missing photo shows the placeholder directly. Otherwise the photo loads with the size
        // suffix from MyTools.qiniuWH(330,247) appended, and keeps the same placeholder while
        // loading and on error.
        if (TextUtils.isEmpty(guide.getPhoto())) {
            viewHolder.ivPic.setImageResource(R.drawable.placeholder_220_165);
        } else {
            Picasso.with(mContext)
                    .load(guide.getPhoto() + MyTools.qiniuWH(330,247))
                    .placeholder(R.drawable.placeholder_220_165)
                    .error(R.drawable.placeholder_220_165)
                    .into(viewHolder.ivPic);
        }

        // The rating is converted to a float for the star thresholds, while the score text is
        // shown unchanged. A rating of 4.2 lights stars 1 to 4.
        float star=Float.valueOf(guide.getStar());
        viewHolder.tvScore.setText(guide.getStar());
        viewHolder.star1.setImageResource(star >= 1 ? R.drawable.star_red_big : R.drawable.star_null_big);
        viewHolder.star2.setImageResource(star >= 2 ? R.drawable.star_red_big : R.drawable.star_null_big);
        viewHolder.star3.setImageResource(star >= 3 ? R.drawable.star_red_big : R.drawable.star_null_big);
        viewHolder.star4.setImageResource(star >= 4 ? R.drawable.star_red_big : R.drawable.star_null_big);
        viewHolder.star5.setImageResource(star >= 5 ? R.drawable.star_red_big : R.drawable.star_null_big);

        // Only the row at the last position shows the divider. When rows are appended, the
        // previous last row keeps its divider until it is bound again.
        viewHolder.tvDivide.setVisibility(position==locals.size()-1?View.VISIBLE:View.GONE);

        if (mOnItemClickLitener!=null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is taken when the row is clicked, so it reflects later
                        // changes to the adapter; it is -1 once the row is gone.
                        mOnItemClickLitener.onItemClick(guide,viewHolder.getAdapterPosition());
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the view shows no rows instead of failing.
        return locals==null?0:locals.size();
    }
    public interface OnItemClick {
        void onItemClick(GuideInfo guide, int position);
    }
}
