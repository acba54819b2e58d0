/*
 * Title bar layout that reads title text, color, size and back icon from XML attributes, inflates
 * a layout into itself, and applies them to its title TextView and back ImageView. A click on the
 * back icon is forwarded to an OnBackClickListener if one is set. The layout is inflated and
 * tvTitle assigned only inside getCustomAttrs, which only the AttributeSet constructor calls, so
 * setTitleText relies on the view having been built from XML.
 */
package com.zallavel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavel.R;

public class CustomTopView extends RelativeLayout {

    private String titleText;
    private int titleColor;
    /**
     * Title size in sp; it stays 17 unless the topTitleTextSize attribute is present.
     */
    private int titleSize=17;
    private int backImage= R.drawable.back;
    private int backgroundColor= R.color.white;
    private TextView tvTitle;
    private OnBackClickListener listener;

    /**
     * May be set or replaced at any time, because the click handler reads it on each click; while
     * it is null, clicks only log.
     */
    public void setOnBackClickListener(OnBackClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String str){
        tvTitle.setText(str);
    }

    public interface OnBackClickListener{
        public void onBackClick();
    }

    public CustomTopView(Context context) {
        super(context);
        Log.w("hurry","CustomTopView");
    }

    public CustomTopView(Context context,AttributeSet attrs) {
        super(context, attrs);
        Log.w("hurry","CustomTopView 1");
        getCustomAttrs(attrs);
    }

    public CustomTopView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        Log.w("hurry","CustomTopView 2");
    }



    /**
     * Defaults are set first, then overridden: getIndexCount and getIndex visit only the
     * attributes actually set in XML, so unset ones keep the field defaults.
     */
    private void getCustomAttrs(AttributeSet attrs) {
        titleColor=getResources().getColor(R.color.black_title);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTitleView);
        int count = typedArray.getIndexCount();
        // Indices into R.styleable.CustomTitleView
        for (int i=0;i<count;i++){
            int index=typedArray.getIndex(i);
            switch (index){
                case R.styleable.CustomTitleView_topTitleText:
                    titleText=typedArray.getString(index);
                    break;
                case R.styleable.CustomTitleView_topViewBackImage:
                    backImage=typedArray.getResourceId(index,R.drawable.back);
                    break;
                case R.styleable.CustomTitleView_topViewBackground:
                    backgroundColor=typedArray.getColor(index,Color.WHITE);
                    break;
                case R.styleable.CustomTitleView_topTitleTextColor:
                    titleColor=typedArray.getColor(index,getResources().getColor(R.color.black_title));
                    break;
                // Example: an attribute of 18sp with scaledDensity 2 gives 36 px, and 36 / 2
                // rounds back to 18.
                case R.styleable.CustomTitleView_topTitleTextSize:
                    // Read in pixels and turned back into sp, the unit setTextSize applies below.
                    titleSize = Math.round(typedArray.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,getResources().getDisplayMetrics()))
                            / getResources().getDisplayMetrics().scaledDensity);
                    break;
            }
        }

        // Passing this as root attaches the inflated layout to this view, so the returned view is
        // this and the lookups below search it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.include_top_white, this);
        tvTitle = (TextView)view.findViewById(R.id.tv_customtopview_title);
        ImageView ivBack = (ImageView)view.findViewById(R.id.iv_customtopview_back);
        Log.w("hurry","titleText = "+titleText);
        tvTitle.setText(titleText);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleSize);
        tvTitle.setTextColor(titleColor);
        ivBack.setImageResource(backImage);

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w("hurry","点击返回");
                if(listener!=null){
                    listener.onBackClick();
                }
            }
        });

        // Recycled only after every value has been read; the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
    }
}
