/*
 * Shows the seat options passed in the intent under "data", each with a picture, a seat count and
 * a description. Tapping a row returns that option and its position to the caller.
 */
package com.zallavel.fragment.roborder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallavel.R;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.PickUpPriceInfo;
import com.zallavel.views.CustomTopView;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;

/**
 * 选择座位
 */

public class SelectSits_Activity extends Activity {

    private ArrayList<PickUpPriceInfo.ItemSitsBean> mInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.act_selectsits);
        // This is an unchecked cast of the serializable extra; it is null when the extra is
        // absent.
        mInfos = (ArrayList<PickUpPriceInfo.ItemSitsBean>) getIntent().getSerializableExtra("data");
        initViews();
    }


    private void initViews() {
        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_selectsits);
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                SelectSits_Activity.this.finish();
            }
        });

        // Without data the list gets no adapter, and only the back button does anything.
        if (mInfos != null) {
            ListView mListView = (ListView) findViewById(R.id.list_selectsits);

            mListView.setAdapter(new CommonAdapter<PickUpPriceInfo.ItemSitsBean>(this, R.layout.item_list_selectsits, mInfos) {
                @Override
                public void convert(ViewHolder holder, final PickUpPriceInfo.ItemSitsBean itemSitsBean) {
                    ImageView ivPic = (ImageView) holder.getView(R.id.ivItem_selectsits_pic);
                    TextView tvSits = (TextView) holder.getView(R.id.tvItem_selectsits_sits);
                    TextView tvPlace = (TextView) holder.getView(R.id.tvItem_selectsits_place);

                    // Picasso shows the placeholder while the picture loads or when no picture can
                    // be loaded.
                    Picasso.with(SelectSits_Activity.this).load(itemSitsBean.getItemPic())
                            .placeholder(R.drawable.placeholder_300).into(ivPic);
                    // The seat value is followed by 座; for example, 7 is shown as "7座".
                    tvSits.setText(itemSitsBean.getItemSit() + "座");
                    tvPlace.setText(itemSitsBean.getItemDesc());

                    // The listener is set again on each bind, so a recycled row returns the item
                    // it currently shows.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent in = new Intent();
                            in.putExtra("data", itemSitsBean);
                            Log.w("hurry", "index = " + mInfos.indexOf(itemSitsBean));
                            // The index comes from indexOf, which uses equals. If items are equal,
                            // the first match's position is returned. Result code
                            // REQUEST_CODE_THREE carries both the item and the index.
                            in.putExtra("index", mInfos.indexOf(itemSitsBean));
                            setResult(MyConstant.REQUEST_CODE_THREE, in);
                            finish();
                        }
                    });
                }
            });
        }
    }
}
