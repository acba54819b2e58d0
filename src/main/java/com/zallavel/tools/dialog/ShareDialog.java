/*
 * Share sheet that shows a grid of targets from Share_GridAdapter and turns a tapped grid position
 * into one ShareListener callback. Taps on the root layout or the cancel text close it. The two
 * WeChat positions also set the static MyConstant.WX_TYPE to share, which is state held outside
 * this dialog.
 */
package com.zallavel.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.adapter.Share_GridAdapter;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.dialog.dialog_interface.ShareListener;

public class ShareDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ShareListener mListener;

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    public void setShareListener(ShareListener listener) {
        mListener = listener;
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.inclued_share, null);
        RelativeLayout relaShareParent = (RelativeLayout) view.findViewById(R.id.rela_share_parent);
        GridView gridShare = (GridView) view.findViewById(R.id.grid_share);
        TextView tvShareCancel = (TextView) view.findViewById(R.id.tv_share_cancel);
        gridShare.setAdapter(new Share_GridAdapter(getContext()));
        gridShare.setOnItemClickListener(this);

        tvShareCancel.setOnClickListener(this);
        // The root layout is clickable too, so a tap on the background outside the grid and cancel
        // text closes the sheet.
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

        // Without a listener, a grid tap does nothing and the sheet stays open. With one, it
        // dismisses after the callback, even for a position past 4 that has no case.
        if (mListener != null) {
            // Positions must follow Share_GridAdapter's item order: 0 WeChat friend, 1 WeChat
            // moments, 2 QQ friend, 3 Qzone, 4 Sina Weibo.
            switch (position) {
                case 0://微信好友
                    // Set before the callback so the value is already in place when the listener
                    // runs.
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
            }
            dismiss();
        }
    }
}
