/*
 * Backs a city picker list whose first three rows are fixed sections, followed by the full city
 * list. The sections are the located city, recent history and popular cities in a nested grid.
 * getCount adds three to the city count, and getItemViewType maps positions 0, 1 and 2 to the
 * section types and every later position to a normal row. getView builds each kind and offsets
 * normal positions by three into mInfos. City taps are routed to the single OnItemClickListener
 * passed to the constructor.
 */
package com.zallavel.adapter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.infos.ThreecodeCityInfo;

import java.util.ArrayList;

public class LandingCityAdapter extends BaseAdapter {
    private ArrayList<ThreecodeCityInfo> mInfos;
    private ArrayList<ThreecodeCityInfo> mInfosHost;
    private ArrayList<ThreecodeCityInfo> mInfosHistory;
    private ThreecodeCityInfo mLocationCity;

    private OnItemClickListener mListener;
    private ArrayMap<String,String> map;
    private StringBuilder builder;


    private static final int TYPE_ONE = 0;//定位
    private static final int TYPE_TWO = 1;//历史
    private static final int TYPE_THREE = 2;//热门
    private static final int TYPE_FORE = 3;//正常
    /**
     * mInfos must be non-null here because its size is read to size the map, even though getCount
     * tolerates a null list.
     */
    public LandingCityAdapter(ArrayList<ThreecodeCityInfo> infos, ArrayList<ThreecodeCityInfo> infosHost, ArrayList<ThreecodeCityInfo> mInfosHistory, OnItemClickListener listener, ThreecodeCityInfo locationCity) {
        this.mInfos = infos;
        this.mInfosHost = infosHost;
        this.mInfosHistory = mInfosHistory;
        this.mListener = listener;
        this.mLocationCity = locationCity;

        builder = new StringBuilder();
        map = new ArrayMap<>(mInfos.size());
    }

    @Override
    public int getCount() {
        // Three header rows precede the cities, so 10 cities give 13 rows; a null list yields no
        // rows at all, headers included.
        return mInfos == null ? 0 : mInfos.size() + 3;
    }

    @Override
    public Object getItem(int i) {
        return mInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids carry no meaning here.
        return 0;
    }
    @Override
    public int getItemViewType(int position) {
        int i = TYPE_ONE;
        // Positions 0 to 2 are the fixed sections, and anything later is a city row: position 5
        // shows mInfos.get(2).
        if (position == 0){
            i = TYPE_ONE;//定位信息
        }else if (position == 1){
            i = TYPE_TWO;//历史信息
        }else if (position ==2){
            i = TYPE_THREE;//热点信息
        }else{
            i = TYPE_FORE;
        }
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four type constants so the list keeps a separate recycle pool for each
        // row kind and never hands one kind's view to another.
        return 4;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MyHolder holder = null;
        HistoryHolder holderHistory = null;
        GridHolder gridHolder = null;
        // Convert views come from the pool of the same type, which is what makes the holder casts
        // from getTag below match.
        switch (getItemViewType(position)){
            case TYPE_ONE:
                // The location row is inflated fresh on every call, ignoring the convert view.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_landingcity_location,null);
                // A missing location is replaced once by a placeholder city labelled as a failed
                // location, and later calls reuse that placeholder.
                if (mLocationCity == null) {
                    mLocationCity = new ThreecodeCityInfo();
                    mLocationCity.setCityName("定位失败");
                }
                TextView tvCity = (TextView) view.findViewById(R.id.tvItem_landingCity_locaiton);
                tvCity.setText(mLocationCity.getCityName());
                tvCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps reach the listener only when the city has a non-empty three-code.
                        if (!TextUtils.isEmpty(mLocationCity.getThreeCode()))
                            mListener.onItemClick(mLocationCity);
                    }
                });
                break;
            case TYPE_TWO:
                if (view == null){
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_landingcity_history,null);
                    holderHistory = new HistoryHolder(view);
                    view.setTag(holderHistory);
                }else {
                    holderHistory = (HistoryHolder) view.getTag();
                }
                // The history block is hidden when there is no history; sizes one to three fill
                // that many slots and leave the rest INVISIBLE, so the row keeps its spacing.
                if (mInfosHistory != null && mInfosHistory.size() != 0) {
                    holderHistory.tvTag.setVisibility(View.VISIBLE);
                    holderHistory.linParent.setVisibility(View.VISIBLE);
                    if (mInfosHistory.size() == 1) {
                        holderHistory.tvHistory1.setText(mInfosHistory.get(0).getCityName());
                        holderHistory.tvHistory2.setVisibility(View.INVISIBLE);
                        holderHistory.tvHistory3.setVisibility(View.INVISIBLE);
                    } else if (mInfosHistory.size() == 2) {
                        holderHistory.tvHistory1.setText(mInfosHistory.get(0).getCityName());
                        holderHistory.tvHistory2.setText(mInfosHistory.get(1).getCityName());
                        holderHistory.tvHistory2.setVisibility(View.VISIBLE);
                        holderHistory.tvHistory3.setVisibility(View.INVISIBLE);
                    } else if (mInfosHistory.size() == 3) {
                        holderHistory.tvHistory1.setText(mInfosHistory.get(0).getCityName());
                        holderHistory.tvHistory2.setText(mInfosHistory.get(1).getCityName());
                        holderHistory.tvHistory3.setText(mInfosHistory.get(2).getCityName());
                        holderHistory.tvHistory2.setVisibility(View.VISIBLE);
                        holderHistory.tvHistory3.setVisibility(View.VISIBLE);
                    }

                    // Each slot reads the list at tap time by its fixed index, 0 to 2.
                    holderHistory.tvHistory1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onItemClick(mInfosHistory.get(0));
                        }
                    });
                    holderHistory.tvHistory2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onItemClick(mInfosHistory.get(1));

                        }
                    });
                    holderHistory.tvHistory3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onItemClick(mInfosHistory.get(2));

                        }
                    });
                }else {
                    holderHistory.tvTag.setVisibility(View.GONE);
                    holderHistory.linParent.setVisibility(View.GONE);
                }
                break;
            case TYPE_THREE:
                if (view == null){
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_landingcity_host,null);
                    gridHolder = new GridHolder(view);
                    view.setTag(gridHolder);
                }else {
                    gridHolder = (GridHolder) view.getTag();
                }

                // A null popular list hides the grid and its title; otherwise a new HostAdapter is
                // attached on every bind and reads mInfosHost at that moment.
                if (mInfosHost == null) {
                    gridHolder.gridView.setVisibility(View.GONE);
                    gridHolder.tvTag.setVisibility(View.GONE);
                }else {
                    gridHolder.gridView.setVisibility(View.VISIBLE);
                    gridHolder.tvTag.setVisibility(View.VISIBLE);
                    gridHolder.gridView.setAdapter(new HostAdapter());
                }

                break;
            case TYPE_FORE:
                if (view == null){
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_landingcity_normal,null);
                    holder = new MyHolder(view);
                    view.setTag(holder);
                }else {
                    holder = (MyHolder) view.getTag();
                }

                // City rows are offset by the three header rows, so position 3 is the first city.
                ThreecodeCityInfo info = mInfos.get(position - 3);
                // The letter header appears only on cities flagged to start a group.
                if (info.isShowTag()) {
                    holder.tvTag.setText(info.getFirstLetter());
                    holder.tvTag.setVisibility(View.VISIBLE);
                }else {
                    holder.tvTag.setVisibility(View.GONE);
                }
                holder.tvCity.setText(info.getCityName());
                holder.tvCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is captured as final, so the tap reports the city at that
                        // position when the listener fires.
                        mListener.onItemClick(mInfos.get(position -3));
                    }
                });
                break;
        }
        return view;
    }

    /**
     * Grid adapter for popular cities; it reads the outer adapter's mInfosHost and listener
     * directly rather than holding its own copies.
     */
    private class HostAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mInfosHost == null ? 0 : mInfosHost.size();
        }

        @Override
        public Object getItem(int i) {
            return mInfosHost.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            HostHolder holder = null;
            if (view == null){
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_text_landing,null);
                holder = new HostHolder(view);
                view.setTag(holder);
            }else {
                holder = (HostHolder) view.getTag();
            }

            // Each cell shows the popular city at its own grid position and reports that same city
            // when tapped.
            holder.tvCity.setText(mInfosHost.get(position).getCityName());
            holder.tvCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(mInfosHost.get(position));
                }
            });
            return view;
        }
    }

    private static class MyHolder {
        private TextView tvCity;
        private TextView tvTag;
        MyHolder(View view) {
            tvCity = (TextView) view.findViewById(R.id.tvItem_landingCity_city);
            tvTag = (TextView) view.findViewById(R.id.tvItem_landingCity_tag);
        }
    }
    /**
     * Holds the three fixed history slots and their container, so only the first three history
     * entries can ever be shown.
     */
    private static class HistoryHolder{
        private TextView tvTag;
        private TextView tvHistory1;
        private TextView tvHistory2;
        private TextView tvHistory3;
        private LinearLayout linParent;

        HistoryHolder(View view){
            tvTag = (TextView) view.findViewById(R.id.tvItem_landingCity_historyTag);
            tvHistory1 = (TextView) view.findViewById(R.id.tvItem_landingCity_history1);
            tvHistory2 = (TextView) view.findViewById(R.id.tvItem_landingCity_history2);
            tvHistory3 = (TextView) view.findViewById(R.id.tvItem_landingCity_history3);
            linParent = (LinearLayout) view.findViewById(R.id.linItem_landingCity_history);
        }
    }
    private static class HostHolder{
        private TextView tvCity;

        HostHolder(View view){
            tvCity = (TextView) view.findViewById(R.id.tvitem_landing_host);
        }
    }

    private static class GridHolder{
        private GridView gridView;
        private TextView tvTag;

        GridHolder(View view) {
            gridView= (GridView) view.findViewById(R.id.gridItem_landingCity);
            tvTag = (TextView) view.findViewById(R.id.tvItem_landing_hostTag);
        }
    }

    /**
     * Receives the chosen city from whichever section was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(ThreecodeCityInfo cityInfo);
    }

}
