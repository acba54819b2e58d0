/*
 * Non-cancelable 130 by 130 dp loading dialog whose message can be replaced each time it is shown.
 */
package com.zallavel.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyTools;

public class LoadingDialog extends Dialog {

    private TextView tvContent;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading,null);
        tvContent = (TextView) view.findViewById(R.id.tvDialog_loading_content);
        setContentView(view);
        // Back presses and outside taps cannot close it, so the caller must dismiss it.
        setCancelable(false);
        getWindow().getAttributes().width = MyTools.dip2px(130, getContext());
        getWindow().getAttributes().height = MyTools.dip2px(130, getContext());
    }


    public void showDialog(String content){
        // Null or empty content keeps the text already shown, which may be left over from an
        // earlier call.
        if (!TextUtils.isEmpty(content)){
            tvContent.setText(content);
        }
        show();

    }
}
