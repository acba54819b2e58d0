/*
 * Feeds a RecyclerView with local play offers; each row shows a name, a price line, a tag or
 * description line and a picture. onBindViewHolder fills the holder created by onCreateViewHolder.
 * When a listener was set beforehand, it reports taps with the item and the row's current adapter
 * position.
 */
package com.zallavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.LocalPlayListInfo;

import java.util.List;

public class Home_LocalPlayAdapter extends RecyclerView.Adapter<Home_LocalPlayAdapter.ViewHolder> {

    private Context mContext;
    private List<LocalPlayListInfo> localPlays;
    /**
     * Read at bind time, so setOnItemClick must be called before rows are bound for them to
     * respond to taps.
     */
    private OnItemClick mOnItemClickLitener;

    public void setOnItemClick(OnItemClick mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public Home_LocalPlayAdapter(Context context, List<LocalPlayListInfo> localPlays) {
        this.mContext = context;
        this.localPlays = localPlays;
    }

    @Override
    public Home_LocalPlayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_localplay, parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Home_LocalPlayAdapter.ViewHolder viewHolder, int position) {

        final LocalPlayListInfo p = localPlays.get(position);
        viewHolder.tvName.setText(p.getOtherPlay());
        StringBuilder builder = new StringBuilder();
        // A fee of 200 over 2 days gives "￥ 200 / 次 (2天)".
        builder.append("￥ ").append(p.getItemFee()).append(" / 次 (").append(p.getOtherDay()).append("天)");
        viewHolder.tvPrice.setText(builder);
        // Type 5 shows its description with a pen icon, and type 6 its tags with slashes turned
        // into spaces; any other type leaves whatever text and icon the recycled holder last
        // showed.
        if (p.getItemType() == 5){  //其他
            viewHolder.tvTags.setText(p.getOtherDesc());
            Log.w("hurry","去他说明："+p.getOtherDesc());
            viewHolder.ivTag.setImageResource(R.drawable.icon_pen);
        }else if (p.getItemType() == 6){    //当地玩法
            viewHolder.tvTags.setText(p.getItemTag().replace("/"," "));
            viewHolder.ivTag.setImageResource(R.drawable.icon_tag);
        }

        // An empty picture URL falls back to the placeholder directly instead of asking Picasso to
        // load it.
        if (TextUtils.isEmpty(p.getItemPic())){
            viewHolder.ivPic.setImageResource(R.drawable.placeholder_220_165);
        }else {
            Picasso.with(mContext).load(p.getItemPic() + MyTools.qiniuWH(330,247)).placeholder(R.drawable.placeholder_220_165).error(R.drawable.placeholder_220_165).into(viewHolder.ivPic);
        }

        // Only the last row shows the divider view.
        viewHolder.tvDivide.setVisibility(position == localPlays.size()-1 ? View.VISIBLE : View.GONE);

        if (mOnItemClickLitener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the position captured at bind time after inserts or removals.
                    mOnItemClickLitener.onItemClick(p,viewHolder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return localPlays != null ? localPlays.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic,ivTag;
        TextView tvName,tvPrice,tvTags,tvDivide;

        public ViewHolder(View v) {
            super(v);
            ivPic = (ImageView) v.findViewById(R.id.ivItem_home_localPlayPic);
            ivTag = (ImageView) v.findViewById(R.id.ivItem_home_localPlayTag);
            tvName = (TextView) v.findViewById(R.id.tvItem_home_localPlayName);
            tvPrice = (TextView) v.findViewById(R.id.tvItem_home_localPlayPrice);
            tvTags = (TextView) v.findViewById(R.id.tvItem_home_localPlayTags);
            tvDivide = (TextView) v.findViewById(R.id.tvItem_home_localPlayDivide);
        }
    }

    public interface OnItemClick {
        void onItemClick(LocalPlayListInfo playListInfo, int adapterPosition);
    }

}
