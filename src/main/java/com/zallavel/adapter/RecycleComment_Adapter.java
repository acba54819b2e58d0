/*
 * Displays a list of user comments in a RecyclerView, with an optional footer row that requests
 * more comments when it comes into view. getItemCount and getItemViewType decide whether one extra
 * footer slot follows the comments, onCreateViewHolder builds a comment or footer holder by type,
 * and onBindViewHolder fills comment rows or fires the load-more callback for the footer. The
 * comment list, the loadMore flag and the width are set in the constructor and read on every bind.
 * Click and load-more callbacks must be registered before rows are bound to take effect on them.
 */
package com.zallavel.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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
import com.zallavel.tools.infos.CommentInfo;
import com.zallavel.tools.infos.MyCommentInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecycleComment_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommentInfo> comments;
    private OnItemClick mOnItemClickLitener;
    private OnLoadMoreComment mLoadmoreListener;
    /**
     * Not used for layout here; it is handed unchanged to each row's photo-strip adapter.
     */
    private int width;
    /**
     * Fixed at construction and never changed here; when true, getItemCount reserves one footer
     * slot after the last comment.
     */
    private boolean loadMore = false;//是否允许加载更多，设置为false代表没有更多数据

    public LayoutInflater inflater = null;
    public Context mContext;

    public void setOnItemClick(OnItemClick mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOnLoadmoreListener(OnLoadMoreComment loadmoreListener) {
        this.mLoadmoreListener = loadmoreListener;
    }

    public RecycleComment_Adapter(Context context, List<CommentInfo> comments, boolean loadMore, int width) {
        this.mContext = context;
        this.comments = comments;
        this.loadMore = loadMore;
        this.width =width;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment, viewGroup, false);
        View v2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bottom_loadmore, viewGroup, false);
        // viewType 1 gets a comment row; any other value, in practice 2 from getItemViewType, gets
        // the load-more footer.
        return viewType == 1 ? new ViewHolder(v) : new LoadMoreHolder(v2);

    }

    @Override
    public int getItemViewType(int position) {
        // With 10 comments and loadMore true, positions 0 to 9 are type 1 and position 10 is type
        // 2; with loadMore false, every position is type 1.
        return position == comments.size() && loadMore ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        Log.w("hurry","ViewHolder");
        // the load-more footer has no comment to bind; showing it asks for more comments
        if (!(holder1 instanceof ViewHolder)) {
            if (mLoadmoreListener != null)
                mLoadmoreListener.onLoadmore();
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) holder1;
        // position is always below comments.size() here, because the footer holder returned above.
        final CommentInfo comment = comments.get(position);

        viewHolder.tvName.setText(comment.getNickname());//姓名
        viewHolder.tvComment.setText(comment.getContent());//评论内容
        long date = comment.getCreateTime();
        // Date reads createTime as epoch milliseconds, and the pattern formats it in the device's
        // default time zone, so 0 shows as 1970/01/01 in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

        Date dt = new Date(date);
        String sDateTime = sdf.format(dt);
        viewHolder.tvDate.setText(sDateTime);//时间
        double star = comment.getStar();

        // Each star lights once the rating reaches its index, with no half stars: a rating of 3.5
        // lights stars 1 to 3 and leaves 4 and 5 empty; 0 or less leaves all five empty.
        viewHolder.star1.setImageResource(star >= 1 ? R.drawable.star_red_big : R.drawable.star_null_big);
        viewHolder.star2.setImageResource(star >= 2 ? R.drawable.star_red_big : R.drawable.star_null_big);
        viewHolder.star3.setImageResource(star >= 3 ? R.drawable.star_red_big : R.drawable.star_null_big);
        viewHolder.star4.setImageResource(star >= 4 ? R.drawable.star_red_big : R.drawable.star_null_big);
        viewHolder.star5.setImageResource(star >= 5 ? R.drawable.star_red_big : R.drawable.star_null_big);


        Log.w("hurry", "头像"+comment.getAvatar());
        // There are three cases. An empty avatar shows the message default icon. The fixed
        // default-avatar address shows the local square icon without a network load. Any other
        // value loads through Picasso with the MyTools.qiniu1_150() suffix appended, falling back
        // to the square icon while loading or on error.
        if (!TextUtils.isEmpty(comment.getAvatar())) {
            if (comment.getAvatar().equals("http://image.app.example/default_icon.png")) {
                viewHolder.ivIcon.setImageResource(R.drawable.mine_icon_square);
            } else {
                Picasso.with(mContext)
                        .load(comment.getAvatar() + MyTools.qiniu1_150())
                        .placeholder(R.drawable.mine_icon_square)
                        .error(R.drawable.mine_icon_square)
                        .into(viewHolder.ivIcon);
            }
        } else {
            viewHolder.ivIcon.setImageResource(R.drawable.icon_msg_iqdod_def);
        }

        if(TextUtils.isEmpty(comment.getPhoto())){
            viewHolder.gridPics.setVisibility(View.GONE);

        }else{
            viewHolder.gridPics.setVisibility(View.VISIBLE);
            Log.w("hurry","照片有"+comment.getPhoto());

            // The photo field holds comma-separated entries, so "a.jpg,b.jpg" yields two pictures;
            // each bind builds a new picture adapter for the row's horizontal strip.
            String [] pics=comment.getPhoto().split(",");
            viewHolder.gridPics.setAdapter(new RecyclerCommentPics_Adapter(mContext, new MyCommentInfo(pics,comment.getContent()),width,true));
        }

        String _reply = comment.getReplyContent();
        if (TextUtils.isEmpty(_reply)) {
            viewHolder.tvGuideComment.setVisibility(View.GONE);
        } else {
            viewHolder.tvGuideComment.setVisibility(View.VISIBLE);
            viewHolder.tvGuideComment.setText("当地人回复 : " + _reply);

        }


        // The listener is read at bind time, so rows bound before setOnItemClick is called get no
        // click handler until they are bound again.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it follows later inserts or removals; it is -1 if the row has left the
                    // adapter.
                    mOnItemClickLitener.onItemClick(comment, viewHolder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 items, so the footer never shows on its own. Otherwise, 10
        // comments give 11 items when loadMore is true and 10 when it is false.
        return comments == null || comments.size() == 0 ? 0 : (loadMore ? comments.size() + 1 : comments.size());

    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvDate;
        private TextView tvComment;
        private RecyclerView gridPics;
        private ImageView ivIcon;
        private ImageView star1,star2,star3,star4,star5;
        private TextView tvGuideComment;


        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvItem_comment_name);
            tvDate = (TextView) v.findViewById(R.id.tvItem_comment_date);
            tvComment = (TextView) v.findViewById(R.id.tvItem_comment_content);
            ivIcon = (ImageView) v.findViewById(R.id.ivItem_comment_icon);
            gridPics= (RecyclerView) v.findViewById(R.id.gridItem_comment_pics);

            // Each comment row's pictures scroll sideways, so the strip gets a horizontal
            // LinearLayoutManager once, when the holder is created.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(v.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            gridPics.setLayoutManager(linearLayoutManager);


            star1=(ImageView)v.findViewById(R.id.ivStar_scenicDetail_1);
            star2=(ImageView)v.findViewById(R.id.ivStar_scenicDetail_2);
            star3=(ImageView)v.findViewById(R.id.ivStar_scenicDetail_3);
            star4=(ImageView)v.findViewById(R.id.ivStar_scenicDetail_4);
            star5=(ImageView)v.findViewById(R.id.ivStar_scenicDetail_5);

            tvGuideComment = (TextView) v.findViewById(R.id.tvItem_comment_guide);

        }
    }

    private static class LoadMoreHolder extends RecyclerView.ViewHolder {
        TextView tvLoadmore;

        LoadMoreHolder(View v) {
            super(v);
            tvLoadmore = (TextView) v.findViewById(R.id.tvItem_bottom_loadmore);
        }
    }

    /**
     * Called every time the footer row is bound, which can happen more than once as the footer
     * scrolls in and out of view.
     */
    interface OnLoadMoreComment {
        void onLoadmore();
    }

    public interface OnItemClick {
        void onItemClick(CommentInfo comment, int position);
    }
}
