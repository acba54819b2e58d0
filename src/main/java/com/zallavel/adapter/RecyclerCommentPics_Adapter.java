/*
 * Shows a comment's pictures as square thumbnails and opens a full-screen viewer when one is
 * tapped. The constructor takes the picture URLs from the comment info once. The holder sizes its
 * picture from width and showComment. The bind loads a 200×200 variant with Picasso and sets a
 * click that sends the index, the whole URL array and, if showComment is set, the comment text to
 * LookPics.
 */
package com.zallavel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.fragment.homepage.LookPics;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.MyCommentInfo;

//显示评论配图的Adapter
public class RecyclerCommentPics_Adapter extends RecyclerView.Adapter<RecyclerCommentPics_Adapter.ViewHolder> {
    private Context mContext;
    public MyCommentInfo infos;
    /**
     * Each holder sizes its picture from its own adapter's width.
     */
    private int width;
    /**
     * Taken from infos in the constructor; a null array makes getItemCount return 0.
     */
    private String[] pics;
    /**
     * Picks the margin used when a holder is created and decides whether the detail screen
     * receives the comment text.
     */
    private boolean showComment=false;    //是否同时显示评论内容

    /**
     * width is the available width in pixels that the picture size is derived from.
     */
    public RecyclerCommentPics_Adapter(Context mContext, MyCommentInfo infos, int width,boolean isShow) {
        this.mContext = mContext;
        this.infos = infos;
        this.width = width;
        this.showComment=isShow;
        this.pics = infos.getPics();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int p2) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment_pic_new, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The qiniu1_HW(200, 200) suffix is only appended for the thumbnail; the viewer receives
        // the plain URLs in pics.
        Picasso.with(mContext).load(pics[position] + MyTools.qiniu1_HW(200, 200))
                .placeholder(R.drawable.placeholder_300)
                .into(viewHolder.pic);
        viewHolder.pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.w("hurry", "进入查看评论图片界面");
                Intent intent = new Intent(mContext, LookPics.class);
                // position is the bind-time index captured as final, so it is the index of this
                // picture in pics.
                intent.putExtra("index", position);
                intent.putExtra("pics", pics);
                // When showComment is false an empty string is sent, not null.
                intent.putExtra("comment",showComment?infos.getComment():"");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pics == null?0:pics.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pic;

        public ViewHolder(View v) {
            super(v);
            pic = (ImageView) v.findViewById(R.id.ivItem_comment_pic_new);
            int w;
            // The larger margin applies when the comment text is shown. Example: width 1080px at
            // density 3 gives 38dp = 114px, so w = 966 and each side is 276px; with 82dp = 246px,
            // w = 834 and each side is 238px.
            if (!showComment) {
                w=width - MyTools.dip2px(38, v.getContext());
            }else {
                w=width - MyTools.dip2px(82, v.getContext());
            }
            // The picture is square, with both sides set to w / 3.5, so three and a half pictures
            // fit in w.
            pic.setLayoutParams(new LinearLayout.LayoutParams((int) (w / 3.5), (int) (w / 3.5)));
        }
    }
}
