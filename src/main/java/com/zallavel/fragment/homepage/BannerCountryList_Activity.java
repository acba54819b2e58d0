package com.zallavel.fragment.homepage;

/**
 * 某个国家的当地人列表 (from an H5 banner page): LocalList_Activity started with the extra
 * "countryCode", which makes it ask getGuideListByCountry.do.
 */
public class BannerCountryList_Activity extends LocalList_Activity {
}
