/*
 * Read-only flight data of a custom order, filled reflectively. The outer object wraps a list of
 * legs, each with departure, optional transfer and arrival details. getCustomItemFlightRspList
 * returns null, not an empty list, when nothing filled it.
 */
package com.zallavel.tools.infos;

import java.util.List;

//定制单中的机票信息（Gson）
public class PlaneOrder_Info {
    private List<CustomItemFlightRspListBean> customItemFlightRspList;

    public List<CustomItemFlightRspListBean> getCustomItemFlightRspList() {
        return customItemFlightRspList;
    }

    public static class CustomItemFlightRspListBean {
        private long startDate;//毫秒
        /**
         * Uses the same millisecond unit as startDate; it is left at 0 when never filled, and 0
         * read as milliseconds is the epoch start.
         */
        private long transferStartDate;
        private long arriveDate;
        private String startCity;
        private String endCity;
        private String startAirport;
        private String flight;
        private String transferAirport;//无中转时为空
        /**
         * standTime and total are free text, not numbers; nothing here computes them from the
         * three dates.
         */
        private String standTime;
        private String transferFlight;
        private String endAirport;
        private String total;

        public long getStartDate() {
            return startDate;
        }

        public long getTransferStartDate() {
            return transferStartDate;
        }

        public long getArriveDate() {
            return arriveDate;
        }

        public String getStartCity() {
            return startCity;
        }

        public String getEndCity() {
            return endCity;
        }

        public String getStartAirport() {
            return startAirport;
        }

        public String getFlight() {
            return flight;
        }

        public String getTransferAirport() {
            return transferAirport;
        }

        public String getStandTime() {
            return standTime;
        }

        public String getTransferFlight() {
            return transferFlight;
        }

        public String getEndAirport() {
            return endAirport;
        }

        public String getTotal() {
            return total;
        }
    }
}
