/*
 * Choice dialog for getting a photo: camera and album taps are passed to the registered
 * OnSelectPhotoDailogListener, and cancel dismisses.
 */
package com.zallavel.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zallavel.R;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener {


    public void setListener(OnSelectPhotoDailogListener listener) {
        this.listener = listener;
    }

    private OnSelectPhotoDailogListener listener;

    public SelectPhotoDialog(Context context, int themeResId) {
        super(context, themeResId);

        initViews();
    }

    private void initViews() {
        View view = getLayoutInflater().inflate(R.layout.dialog_selectphoto, null);
        Button bt1 = (Button) view.findViewById(R.id.btnDialog_selectPhoto_camarra);
        Button bt2 = (Button) view.findViewById(R.id.btnDialog_selectPhoto_album);
        Button bt3 = (Button) view.findViewById(R.id.btnDialog_selectPhoto_cancel);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // All three buttons sit inside this check, so until a listener is set no tap does
        // anything, cancel included.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.btnDialog_selectPhoto_camarra://拍照
                    // The camera and album branches leave the dialog open, so closing it after a
                    // choice is up to the listener or caller.
                    listener.onCamarra();

                    break;

                case R.id.btnDialog_selectPhoto_album://从相册选取
                    listener.onAlbum();
                    break;
                case R.id.btnDialog_selectPhoto_cancel:
                    this.dismiss();
                    break;
            }
        }
    }

    /**
     * Receives the two photo-source choices. Both methods are called from the click handler on the
     * UI thread.
     */
    public interface OnSelectPhotoDailogListener {
        void onCamarra();

        void onAlbum();
    }
}
