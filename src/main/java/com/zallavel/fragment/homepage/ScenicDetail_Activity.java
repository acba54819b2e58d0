/*
 * Shows one scenic spot's details fetched with a single GET built from three int extras. The
 * network callback passes the "result" object through a weak-referencing handler to postUI, which
 * fills the name, description, picture and five star icons on the UI thread. Any failure, network
 * or parsing, only makes the placeholder visible. Queued messages are dropped in onDestroy.
 */
package com.zallavel.fragment.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.UrlTools;
import com.zallavel.views.CustomTopView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点详情 ("scenicId", "scenicType", "fromType" from the H5 bridge): name, picture, description
 * and star row from publish/getScenicDetail.do.
 */
public class ScenicDetail_Activity extends AppCompatActivity implements OKHttpHelper.OkHttpListener {

    private TextView tvName, tvDesc, tvPlaceholder;
    private ImageView ivPic;
    /**
     * Star views in display order; postUI fills star i red when the rating is at least i + 1.
     */
    private final int[] starIds = {R.id.iv_scenicDetail_star1, R.id.iv_scenicDetail_star2,
            R.id.iv_scenicDetail_star3, R.id.iv_scenicDetail_star4, R.id.iv_scenicDetail_star5};
    private OKHttpHelper<ScenicDetail_Activity> okHttpHelper;
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_scenic_detail);
        int scenicId = getIntent().getIntExtra("scenicId", 0);
        int scenicType = getIntent().getIntExtra("scenicType", 0);
        int fromType = getIntent().getIntExtra("fromType", 0);

        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_scenicDetail);
        topView.setTitleText("景点详情");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        tvName = (TextView) findViewById(R.id.tv_scenicDetail_name);
        tvDesc = (TextView) findViewById(R.id.tv_scenicDetail_desc);
        tvPlaceholder = (TextView) findViewById(R.id.tv_scenicDetail_placeholder);
        ivPic = (ImageView) findViewById(R.id.iv_scenicDetail_pic);
        // The picture height is fixed to 16:9 of the screen width before anything loads: a 1080px
        // screen gives 607.
        ivPic.getLayoutParams().height = MyTools.getScreenWith(this) * 9 / 16;

        okHttpHelper = new OKHttpHelper<>(this);
        // Missing extras default to 0 and are sent as 0.
        okHttpHelper.doGet(UrlTools.scenic_detail + "?scenicId=" + scenicId + "&scenicType=" + scenicType
                + "&fromType=" + fromType, this, 1);
    }

    @Override
    public void onPostOk(String url, JSONObject object, int tag) {
        try {
            // The JSONObject itself is handed over; its fields are read in postUI.
            handler.sendMessage(handler.obtainMessage(MyConstant.NET_OK, object.getJSONObject("result")));
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MyConstant.NET_FALSE);
        }
    }

    @Override
    public void onPostFalse(String url, String msg, int tag) {
        handler.sendEmptyMessage(MyConstant.NET_FALSE);
    }

    private void postUI(Message msg) {
        // On failure the name, text and stars keep their layout state; only the placeholder is
        // shown.
        if (msg.what != MyConstant.NET_OK) {
            tvPlaceholder.setVisibility(View.VISIBLE);
            return;
        }
        JSONObject result = (JSONObject) msg.obj;
        // optString returns an empty string for a missing key, so an absent field shows blank
        // instead of throwing.
        tvName.setText(result.optString("name"));
        tvDesc.setText(result.optString("description"));
        String pic = result.optString("picture");
        if (TextUtils.isEmpty(pic)) {
            ivPic.setImageResource(R.drawable.placeholder_16_9);
        } else {
            Picasso.with(this).load(pic).placeholder(R.drawable.placeholder_16_9)
                    .error(R.drawable.placeholder_16_9).into(ivPic);
        }
        // A rating of 3.5 fills stars 1 to 3 and leaves 4 and 5 empty, so fractions are rounded
        // down. A missing rating gives 0 and leaves all five empty.
        double star = result.optDouble("star", 0);
        for (int i = 0; i < starIds.length; i++) {
            ((ImageView) findViewById(starIds[i])).setImageResource(star >= i + 1 ? R.drawable.star_red_big : R.drawable.star_null_big);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, and holds the activity weakly, so a late reply does not keep the screen reachable;
     * messages are ignored once it is collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ScenicDetail_Activity> mActivity;

        MyHandler(ScenicDetail_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                mActivity.get().postUI(msg);
            }
        }
    }
}
