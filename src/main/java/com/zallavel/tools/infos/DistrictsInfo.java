/*
 * Local city entry filled by Gson. It is Serializable so a list of these can be put into an
 * Intent.
 */
package com.zallavel.tools.infos;

import java.io.Serializable;

//当地城市（Gson：districts[]），以列表形式放入Intent
public class DistrictsInfo implements Serializable {
    private String city;
    private String code;
    private String cityImages;
    private int guideCount;

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getCityImages() {
        return cityImages;
    }

    public int getGuideCount() {
        return guideCount;
    }
}
