/*
 * Popular destination as one country with its list of cities, all filled by Gson from JSON; city
 * may be null when the response omits it.
 */
package com.zallavel.tools.infos;

import java.util.List;

//热门目的地：国家及其城市（Gson）
public class Destination_Info {
    private String countryName;
    private String countryCode;
    private List<CityBean> city;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public List<CityBean> getCity() {
        return city;
    }

    /**
     * Static so Gson can create each city without an enclosing Destination_Info.
     */
    public static class CityBean {
        private String cityName;
        private String cityCode;

        public String getCityName() {
            return cityName;
        }

        public String getCityCode() {
            return cityCode;
        }
    }
}
