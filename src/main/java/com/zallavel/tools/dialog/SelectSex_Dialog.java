/*
 * Two-choice sex picker built on the dialog_kefu layout, relabeling its title and two rows.
 * Choices go to an OnSelectSexListener, and every tap closes the dialog.
 */
package com.zallavel.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallavel.R;

public class SelectSex_Dialog extends Dialog implements View.OnClickListener {

    private OnSelectSexListener mListener;

    public void setListener(OnSelectSexListener listener) {
        this.mListener = listener;
    }

    public SelectSex_Dialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        // The kefu layout ids are reused as they are: the out row becomes the first option,
        // labeled male, and the in row the second, labeled female.
        View view = getLayoutInflater().inflate(R.layout.dialog_kefu, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tvOne = (TextView) view.findViewById(R.id.btnDialog_contact_kefu_out);
        TextView tvTwo = (TextView) view.findViewById(R.id.btnDialog_contact_kefu_in);
        Button btnCancel = (Button) view.findViewById(R.id.btnDialog_contact_kefu_cancle);
        tvTitle.setText("性别");
        tvOne.setText("男");
        tvTwo.setText("女");
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        // With no listener, any tap only dismisses. With one, cancel calls nothing, and the option
        // rows call back before the dismiss below.
        if (mListener == null) {
            this.dismiss();
        } else {
            switch (view.getId()) {

                case R.id.btnDialog_contact_kefu_out:
                    mListener.onSelectOne();
                    break;
                case R.id.btnDialog_contact_kefu_in:
                    mListener.onSelectTwo();
                    break;
                case R.id.btnDialog_contact_kefu_cancle://取消
                    break;
            }

            this.dismiss();
        }
    }



    /**
     * onSelectOne maps to the male row and onSelectTwo to the female row, following the labels set
     * in initView.
     */
    public interface OnSelectSexListener {
        //第一个按钮点击事件监听
        void onSelectOne();

        //第二个按钮点击事件监听
        void onSelectTwo();
    }
}
