/*
 * Shows the flight segments of a plane order, one read-only card per CustomItemFlightRspListBean,
 * with a date and route header, the total price, the departure, an optional transfer block and the
 * arrival. Times are formatted through MyTools.initDate with a pattern per field. The transfer
 * block appears only when transferAirport is non-empty. The full timestamps are logged for each
 * segment.
 */
package com.zallavel.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.PlaneOrder_Info;

import java.util.List;

public class RecyclerPlaneorder_Adapter extends RecyclerView.Adapter<RecyclerPlaneorder_Adapter.ViewHolder> {
    private List<PlaneOrder_Info.CustomItemFlightRspListBean> data;

    public RecyclerPlaneorder_Adapter(List<PlaneOrder_Info.CustomItemFlightRspListBean> data){
        this.data=data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int p) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plane_recycler, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlaneOrder_Info.CustomItemFlightRspListBean info=data.get(position);
        // The header is the start date as month-day, four tab characters, then start city and end
        // city joined by a hyphen.
        holder.tvAddress.setText(MyTools.initDate("MM-dd",info.getStartDate())+"\t\t\t\t"+info.getStartCity()+"-"+info.getEndCity());
        // For a total of 1200 this shows "合计 : 1200元".
        holder.tvPrice.setText("合计 : "+info.getTotal()+"元");

        holder.tvStartTime.setText(MyTools.initDate("HH:mm",info.getStartDate()));
        Log.w("hurry","始：时间："+MyTools.initDate("yyyy-MM-dd HH:mm:ss",info.getStartDate()));

        holder.tvStartAirport.setText(info.getStartAirport());
        holder.tvStartDesc.setText(info.getFlight());
        // Visibility is set in both branches, so a recycled card never keeps the previous
        // segment's transfer block; null and empty both count as no transfer.
        if (info.getTransferAirport()==null||info.getTransferAirport().length()==0){
            holder.linMiddle.setVisibility(View.GONE);
        }else{
            // The time, airport, stand time and flight of the transfer are only filled when the
            // block is shown.
            holder.linMiddle.setVisibility(View.VISIBLE);
            holder.tvMiddleTime.setText(MyTools.initDate("HH:mm",info.getTransferStartDate()));
            Log.w("hurry","转：时间："+MyTools.initDate("yyyy-MM-dd HH:mm:ss",info.getTransferStartDate()));
            holder.tvMiddleAirport.setText(info.getTransferAirport());
            holder.tvMiddleStand.setText(info.getStandTime());
            holder.tvMiddleDesc.setText(info.getTransferFlight());
        }
        holder.tvEndAirport.setText(info.getEndAirport());
        // The arrival time uses arriveDate with the same HH:mm pattern as the departure, so a date
        // change across midnight is not shown.
        holder.tvEndTime.setText(MyTools.initDate("HH:mm",info.getArriveDate()));
        Log.w("hurry","终：时间："+MyTools.initDate("yyyy-MM-dd HH:mm:ss",info.getArriveDate()));
    }
    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView  tvAddress;
        TextView  tvPrice;
        TextView  tvRemark;
        private TextView tvStartTime;
        private TextView tvStartAirport;
        private TextView tvStartDesc;
        private LinearLayout linMiddle;
        private TextView tvMiddleTime;
        private TextView tvMiddleAirport;
        private TextView tvMiddleDesc;
        private TextView tvMiddleStand;
        private TextView tvEndTime;
        private TextView tvEndAirport;

        public ViewHolder(View v) {
            super(v);
            tvAddress= (TextView) v.findViewById(R.id.tvItem_plane_recycler_address);
            tvPrice= (TextView) v.findViewById(R.id.tvItem_plane_recycler_price);
            tvRemark= (TextView) v.findViewById(R.id.tvItem_plane_recycler_remark);
            tvStartTime= (TextView) v.findViewById(R.id.tvItem_plane_child_starttime);
            tvStartAirport= (TextView) v.findViewById(R.id.tvItem_plane_child_startairport);
            tvStartDesc= (TextView) v.findViewById(R.id.tvItem_plane_child_startdesc);
            linMiddle= (LinearLayout) v.findViewById(R.id.linItem_plane_child_middle);
            tvMiddleTime= (TextView) v.findViewById(R.id.tvItem_plane_child_middletime);
            tvMiddleAirport= (TextView) v.findViewById(R.id.tvItem_plane_child_middleairport);
            tvMiddleDesc= (TextView) v.findViewById(R.id.tvItem_plane_child_middledesc);
            tvMiddleStand= (TextView) v.findViewById(R.id.tvItem_plane_child_middlestand);
            tvEndTime= (TextView) v.findViewById(R.id.tvItem_plane_child_endtime);
            tvEndAirport= (TextView) v.findViewById(R.id.tvItem_plane_child_endairport);
        }
    }
}
