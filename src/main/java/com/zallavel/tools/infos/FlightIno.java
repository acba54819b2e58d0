/*
 * Flight entry filled by Gson. It is Serializable so the chosen flight can be put into an Intent;
 * all times are kept as the raw strings of the response.
 */
package com.zallavel.tools.infos;

import java.io.Serializable;

//航班信息（Gson），选中后放入Intent
public class FlightIno implements Serializable {
    private String airCompanyName;
    private String flightNo;
    private String startTime;
    private String endTime;
    private String airline;

    public String getAirCompanyName() {
        return airCompanyName;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAirline() {
        return airline;
    }
}
