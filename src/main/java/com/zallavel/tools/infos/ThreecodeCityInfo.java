/*
 * City and airport-code entry. Only cityName has a setter; threeCode, firstLetter and showTag come
 * from reflective filling and otherwise stay at null or false.
 */
package com.zallavel.tools.infos;

//机场三字码及对应城市
public class ThreecodeCityInfo {
    private String cityName;
    private String threeCode;
    private String firstLetter;
    private boolean showTag;//是否显示首字母

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getThreeCode() {
        return threeCode;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public boolean isShowTag() {
        return showTag;
    }
}
