/*
 * Binds a list of guide service offers into rows of an AdapterView, all from one reusable row
 * layout. getView recycles rows through a holder cached in the view tag. It then switches on the
 * offer's item type (1 to 6) to choose the title, price unit, seat and vehicle texts and which
 * optional sections are shown. The first picture is loaded with Picasso, and tapping it opens
 * LookPics with the full picture list. The row image size comes from a static width that the
 * constructor sets and each holder reads when it is built, so the constructor must run before any
 * row is inflated.
 */
package com.zallavel.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zallavel.R;
import com.zallavel.fragment.homepage.LookPics;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.GuideServicesInfo;

import java.util.List;

public class Guidehome_ServiceAdapter extends BaseAdapter {

    private List<GuideServicesInfo> datas;
    private LayoutInflater inflater;
    /**
     * Static, so every constructed adapter overwrites it for all instances; holders read it only
     * when created, so rows already inflated keep the image size they were built with.
     */
    private static int mWidth = 0;

    public Guidehome_ServiceAdapter(List<GuideServicesInfo> datas, LayoutInflater inflater, int width) {
        this.datas = datas;
        this.inflater = inflater;
        mWidth = width;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an offer when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GuideServiceHolder viewHolder = null;
        View itemView = view;
        // A null convert view means a fresh row: inflate it and cache its holder in the tag so
        // later reuse skips the findViewById lookups.
        if (view == null) {
            itemView = inflater.inflate(R.layout.item_guidedetail_services2, viewGroup, false);
            viewHolder = new GuideServiceHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (GuideServiceHolder) itemView.getTag();
        }

        GuideServicesInfo data = datas.get(position);
        int type = data.getItemType();
        String _type ="";
        String unit = "元 / 次";
        String[] pics;
        String _car ="";
        String _carPlace = "说明：";
        StringBuilder builderSit = new StringBuilder();
        //机场
        if (TextUtils.isEmpty(data.getPickPlace())){
            viewHolder.linAirport.setVisibility(View.GONE);
        }else {
            viewHolder.linAirport.setVisibility(View.VISIBLE);
            viewHolder.tvAirport.setText(data.getPickPlace());
            viewHolder.tvAirportTitle.setText("机场： ");
        }
        // Reset the views that some types hide, because a recycled row may still carry the
        // visibility set for a type 5 or 6 offer.
        viewHolder.tvCar.setVisibility(View.VISIBLE);
        viewHolder.tvCarTitle.setVisibility(View.VISIBLE);
        viewHolder.linPlayTags.setVisibility(View.GONE);
        // Types 1 and 3 come with a vehicle and show seats, car model and luggage space, while 2
        // and 4 hide the car section; 1 and 2 keep the per-trip unit, and 3 and 4 switch to per
        // day.
        if (type == 1){
            //接送机包车
            viewHolder.linCar.setVisibility(View.VISIBLE);

            _type = "接送机包车";
            viewHolder.tvSitTitle.setText("可乘人数：");
            builderSit.append(data.getItemSit()).append("人");
            _car = data.getItemModel();
            _carPlace = "行李空间：";
        }else if (type == 2){
            //接送机徒步
            viewHolder.linCar.setVisibility(View.GONE);
            _type = "接送机徒步";
            builderSit.append("");
            _car = "";
        }else if (type == 3){
            //陪玩包车
            viewHolder.linCar.setVisibility(View.VISIBLE);
            _type = "陪玩包车";
            viewHolder.tvSitTitle.setText("可乘人数：");
            builderSit.append(data.getItemSit()).append("人");
            _car = data.getItemModel();
            unit = "元 / 天";
            _carPlace = "行李空间：";
        }else if (type == 4){
            //陪玩徒步
            viewHolder.linCar.setVisibility(View.GONE);
            _type = "陪玩徒步";
            builderSit.append("");
            _car = "";
            unit = "元 / 天";
        }else if (type == 5){
            //其他服务
            //机场
            viewHolder.tvCarTitle.setVisibility(View.GONE);
            viewHolder.tvCar.setVisibility(View.GONE);
            viewHolder.linCar.setVisibility(View.GONE);
            viewHolder.linAirport.setVisibility(View.VISIBLE);
            viewHolder.tvAirport.setText("其他服务");
            viewHolder.tvAirportTitle.setText("类型： ");
            _type = data.getOtherPlay();//类型
            unit = "元 / 次 ("+data.getOtherDay()+"天)";
            _car = "";
        }else if (type == 6){
            viewHolder.linAirport.setVisibility(View.VISIBLE);
            viewHolder.tvAirport.setText("当地玩法");
            viewHolder.tvAirportTitle.setText("类型： ");
            viewHolder.tvCarTitle.setVisibility(View.GONE);
            viewHolder.tvCar.setVisibility(View.GONE);
            viewHolder.linCar.setVisibility(View.GONE);

            // Only type 6 shows play tags; slashes become the enumeration comma, so "a/b" shows as
            // "a、b".
            viewHolder.linPlayTags.setVisibility(View.VISIBLE);
            viewHolder.tvPlayTags.setText(data.getItemTag().replace("/","、"));
            _type = data.getOtherPlay();//类型
            unit = "元 / 次 ("+data.getOtherDay()+"天)";
            _car = "";
        }

        viewHolder.tvCarPlace.setText(_carPlace);
        viewHolder.tvFeeUnit.setText(unit);
        viewHolder.tvType.setText(_type);
        // String concatenation hands setText a CharSequence; an int argument would select the
        // setText(int) resource-id overload instead.
        viewHolder.tvPrice.setText(data.getItemFee() + "");
        viewHolder.tvSit.setText(builderSit);
        viewHolder.tvCar.setText(_car);
        // Vehicle types show luggage space under the "行李空间：" label set above; all others show the
        // description under "说明：".
        if (type == 1 || type == 3) {
            viewHolder.tvPlace.setText(data.getItemSpace());
        }else viewHolder.tvPlace.setText(data.getOtherDesc());

        //配图列表
        pics = data.getItemPic().split(",");
        if (pics.length > 0) {
            // The count badge appears only when there is more than one picture.
            viewHolder.linPicNums.setVisibility(pics.length > 1 ? View.VISIBLE : View.GONE);
            viewHolder.tvPicNum.setText(new StringBuffer().append(pics.length).append(""));

            Picasso.with(viewGroup.getContext()).load(pics[0] + MyTools.qiniuWH(400, 225)).placeholder(R.drawable.placeholder_16_9).error(R.drawable.placeholder_16_9).into(viewHolder.ivPic);
        }else {
            viewHolder.linPicNums.setVisibility(View.GONE);
        }
        // A new listener on each bind captures this row's pics array, so a recycled row never
        // opens the previous offer's pictures; the analytics event is logged on every tap, even
        // when nothing opens.
        viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(),"event_click_lookservice");
                if (pics.length != 0) {
                    Intent intent = new Intent(view.getContext(), LookPics.class);
                    // LookPics receives the whole array and starts at the first picture, with an
                    // empty comment.
                    intent.putExtra("index", 0);
                    intent.putExtra("pics", pics);
                    intent.putExtra("comment", "");
                    view.getContext().startActivity(intent);
                }
            }
        });
        return itemView;

    }

    private static class GuideServiceHolder {

        TextView tvCarPlace;
        TextView tvType;
        TextView tvPrice;
        TextView tvSit;
        TextView tvCar;
        TextView tvPlace;
        TextView tvPicNum;
        TextView tvSitTitle,tvCarTitle,tvFeeUnit,tvAirportTitle,tvAirport;
        TextView tvPlayTags;
        private LinearLayout linAirport,linCar,linPicNums,linPlayTags;
        private ImageView ivPic;
        GuideServiceHolder(View v) {
            tvCarPlace = (TextView) v.findViewById(R.id.tvItem_carPlace);
            tvType = (TextView) v.findViewById(R.id.tvItem_type_guideService);
            tvPrice = (TextView) v.findViewById(R.id.tvItem_price_guideService);
            tvSit = (TextView) v.findViewById(R.id.tvItem_sit_guideService);
            tvCar = (TextView) v.findViewById(R.id.tvItem_car_guideService);
            tvPlace = (TextView) v.findViewById(R.id.tvItem_place_guideService);
            linCar = (LinearLayout) v.findViewById(R.id.linItem_services_car);
            tvCarTitle = (TextView) v.findViewById(R.id.tvItem_carTitle);
            tvSitTitle = (TextView) v.findViewById(R.id.tvItem_sitTitle);
            tvFeeUnit = (TextView) v.findViewById(R.id.tvItem_feeUnit);
            //机场
            linAirport = (LinearLayout) v.findViewById(R.id.linItem_guideService_airport);
            tvAirport = (TextView) v.findViewById(R.id.tvItem_guideService_airport);
            tvAirportTitle = (TextView) v.findViewById(R.id.tvItem_guideService_airportTitle);

            ivPic = (ImageView) v.findViewById(R.id.ivItem_guideService_pic);
            // The image spans the given width minus 30dp, with a 16:9 height: a width of 1080 with
            // 30dp as 90px gives 990 by 556, because integer division drops the fraction.
            int realWidth = mWidth - MyTools.dip2px(30,v.getContext());
            int realHeight = realWidth * 9/16;
            ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
            ivPic.setLayoutParams(new FrameLayout.LayoutParams(realWidth,realHeight));
            tvPicNum = (TextView) v.findViewById(R.id.tvItem_guideService_picNum);
            linPicNums = (LinearLayout) v.findViewById(R.id.linItem_guideService_picNum);
            linPlayTags = (LinearLayout) v.findViewById(R.id.linItem_guideService_playTags);
            tvPlayTags = (TextView) v.findViewById(R.id.tvItem_guideService_playTags);
        }
    }
}
