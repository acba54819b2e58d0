package com.zallavel.fragment.homepage;

/**
 * 某个城市的当地人列表: LocalList_Activity started with the extras "cityCode" and "cityName".
 */
public class GuideList_Activity extends LocalList_Activity {
}
