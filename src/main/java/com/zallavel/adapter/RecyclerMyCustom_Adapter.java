/*
 * Shows the user's custom trip requests, each row with nickname, title, a status line derived from
 * dealState, an avatar and a tvSilkBag button. The noteBook URL both styles that button and
 * decides whether tapping it opens Mycustom_Silkbag_Activity with the URL. Tapping elsewhere on
 * the row opens Mycustom_detail_Activity with the item's customId. Each bind sets every view, so
 * recycled rows carry nothing over.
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
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.fragment.custom.Mycustom_Silkbag_Activity;
import com.zallavel.fragment.custom.Mycustom_detail_Activity;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.MycustomList_Info;

import java.util.List;

/**
 * 我的定制列表的Adapter
 */
public class RecyclerMyCustom_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private List<MycustomList_Info> data;

    public RecyclerMyCustom_Adapter(Context context, List<MycustomList_Info> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int p) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_list_mycustom, parent, false);
        return new MyCustomHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates MyCustomHolder.
        MyCustomHolder hd = (MyCustomHolder) holder;
        final MycustomList_Info info = this.data.get(position);
        hd.tvName.setText(info.getCustomerNickname());
        hd.tvTitle.setText(info.getTitle());
        // The empty default means a dealState outside 0 to 4 clears the status text instead of
        // keeping a recycled row's text.
        String _desc = "";
        int state = info.getDealState();
        //根据行程单显示
        if (info.getNoteBook() != null && info.getNoteBook().length() != 0) {
            hd.tvSilkBag.setTextColor(context.getResources().getColor(R.color.blue_main));
            hd.tvSilkBag.setBackgroundResource(R.drawable.lin_white_blue_round);
        } else {
            hd.tvSilkBag.setTextColor(context.getResources().getColor(R.color.black_ccc));
            hd.tvSilkBag.setBackgroundResource(R.drawable.text_black_ccc_white_round);
        }

        // States 0, 1 and 2 all show the in-progress text, 3 shows completed and 4 shows closed.
        if (state == 0 || state == 1 || state == 2) {
            _desc = "定制师正在帮您定制行程..";
        } else if (state == 3) {
            _desc = "已完成";
        } else if (state == 4) {
            _desc = "已关闭";
        }
        hd.tvDesc.setText(_desc);
        // A null avatar shows the placeholder, so a recycled row does not keep another avatar.
        if (info.getCustomerAvatar() != null) {
            Log.w("hurry", info.getCustomerAvatar() + MyTools.qiniu1_150());
            Picasso.with(context).load(info.getCustomerAvatar() + MyTools.qiniu1_150())
                    .placeholder(R.drawable.icon_msg_iqdod_def)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(hd.ivIcon);
        } else {
            Picasso.with(context).cancelRequest(hd.ivIcon);
            hd.ivIcon.setImageResource(R.drawable.icon_msg_iqdod_def);
        }
        hd.tvSilkBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same non-empty check as the styling is repeated at click time, so a gray
                // button does nothing when tapped.
                if (info.getNoteBook() != null && info.getNoteBook().length() != 0) {
                    Intent intent = new Intent(context, Mycustom_Silkbag_Activity.class);
                    intent.putExtra("url", info.getNoteBook());
                    context.startActivity(intent);
                }
            }
        });
        hd.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Mycustom_detail_Activity.class);
                // The id is read from the list at click time using the bind-time position, not
                // from the captured info.
                intent.putExtra("customId", data.get(position).getCustomId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return data == null ? 0 : data.size();
    }

    /**
     * 我的定制列表项的Holder
     */
    private static class MyCustomHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvTitle;
        private TextView tvDesc;
        private TextView tvSilkBag;

        MyCustomHolder(View v) {
            super(v);
            ivIcon = (ImageView) v.findViewById(R.id.ivItem_mycustom_icon);
            tvName = (TextView) v.findViewById(R.id.tvItem_mycustom_name);
            tvTitle = (TextView) v.findViewById(R.id.tvItem_mycustom_title);
            tvDesc = (TextView) v.findViewById(R.id.tvItem_mycustom_desc);
            tvSilkBag = (TextView) v.findViewById(R.id.tvItem_mycustom_silkBag);
        }
    }
}
