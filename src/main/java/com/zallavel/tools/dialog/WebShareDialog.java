/*
 * Share sheet for web content with seven targets: the five of the plain share sheet plus SMS and
 * copy link. A nested adapter draws them from the parallel arrays MyConstant.shareTypes and
 * MyConstant.shareIcons. A grid tap logs an analytics event, maps the position to one
 * ShareListener callback and dismisses; taps on the root layout or cancel only dismiss.
 */
package com.zallavel.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.dialog.dialog_interface.ShareListener;

public class WebShareDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {


    private ShareListener mListener;

    public WebShareDialog(Context context, int themeResId) {
        super(context, themeResId);

        initViews();
    }

    public void setShareListener(ShareListener listener) {
        mListener = listener;
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.inclued_share_web, null);

        RelativeLayout relaShareParent = (RelativeLayout) view.findViewById(R.id.rela_share_parent);
        GridView gridShare = (GridView) view.findViewById(R.id.grid_share);
        TextView tvShareCancel = (TextView) view.findViewById(R.id.tv_share_cancel);
        gridShare.setAdapter(new WebShareAdapter(getContext()));
        gridShare.setOnItemClickListener(this);

        tvShareCancel.setOnClickListener(this);
        // The root layout listens too, so a tap on the background outside the grid closes the
        // sheet.
        relaShareParent.setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rela_share_parent:
            case R.id.tv_share_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The event is logged on every grid tap, before the listener check, so it counts taps even
        // when no listener is set.
        MyTools.UMengPoint(getContext(),"event_click_invatation_share");
        if (mListener != null) {
            // Positions follow the order of MyConstant.shareTypes as served by WebShareAdapter: 5
            // is SMS and 6 is copy link. A position with no case only dismisses.
            switch (position) {
                case 0://微信好友
                    MyConstant.WX_TYPE = "share";
                    mListener.onClickWXFriend();
                    break;
                case 1://微信朋友圈
                    MyConstant.WX_TYPE = "share";
                    mListener.onClickWXCircle();
                    break;
                case 2://qq好友
                    mListener.onClickQQFriend();
                    break;
                case 3://qzone
                    mListener.onClickQzone();
                    break;
                case 4://新浪微博

                    mListener.onClickSina();
                    break;
                case 5://短信

                    mListener.onClickMsg();
                    break;
                case 6://复制链接

                    mListener.onClickLink();
                    break;
            }
            // Dismissal happens only when a listener exists; otherwise the sheet stays open after
            // a tap.
            dismiss();
        }
    }

    /**
     * Static, so it holds no reference to the dialog, only the context passed in.
     */
    private static class WebShareAdapter extends BaseAdapter {

        private Context context;

        public WebShareAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The item count comes from shareTypes alone. shareIcons must be at least as long,
            // since getView indexes both arrays with the same position.
            return MyConstant.shareTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return MyConstant.shareTypes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; each call inflates a fresh item view.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
            ImageView icon = (ImageView) itemView.findViewById(R.id.ivItem_share_icon);
            TextView txt = (TextView) itemView.findViewById(R.id.tvItem_share_name);

            icon.setImageResource(MyConstant.shareIcons[position]);
            txt.setText(MyConstant.shareTypes[position]);
            return itemView;
        }
    }
}
