package com.zallavel;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

// scratch: every first-commit layout inflates (not kept)
public class H5ScratchInflateTest extends AppTestBase {
    @Test public void inflateAll() {
        ContextThemeWrapper c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        int[] ids = { R.layout.act_guide, R.layout.act_guidehome, R.layout.act_local_list, R.layout.act_localplay_list, R.layout.act_selectflight, R.layout.act_selectsits, R.layout.act_userinfo_setting, R.layout.activity_main, R.layout.activity_video_play, R.layout.activity_video_scan, R.layout.dialog_kefu, R.layout.dialog_kefu_wx, R.layout.dialog_loading, R.layout.dialog_selectphoto, R.layout.dialog_service_complete, R.layout.dialog_visa_sendemial, R.layout.frag_flightinfo_one, R.layout.frag_guidehome_two, R.layout.frag_home, R.layout.frag_mine, R.layout.inclued_share, R.layout.inclued_share_web, R.layout.item_birth_year, R.layout.item_bottom_loadmore, R.layout.item_comment, R.layout.item_comment_pic_new, R.layout.item_country_text, R.layout.item_flightinfo_history, R.layout.item_guidedetail_services2, R.layout.item_guidehome_mystory, R.layout.item_guidelist, R.layout.item_home_localguides, R.layout.item_home_localplay, R.layout.item_host_city, R.layout.item_host_country, R.layout.item_insurance, R.layout.item_landingcity_history, R.layout.item_landingcity_host, R.layout.item_landingcity_location, R.layout.item_landingcity_normal, R.layout.item_list_mycustom, R.layout.item_list_selectsits, R.layout.item_localplay, R.layout.item_plane_recycler, R.layout.item_reserve_service_grid, R.layout.item_selectflight, R.layout.item_share, R.layout.item_text_landing, R.layout.view_null, R.layout.viewpager_page1, R.layout.viewpager_page2, R.layout.viewpager_page3, R.layout.wheel_dialog_ymd };
        for (int id : ids) {
            try { LayoutInflater.from(c).inflate(id, new FrameLayout(c), false); }
            catch (RuntimeException e) { throw new AssertionError(c.getResources().getResourceEntryName(id), e); }
        }
        System.out.println("H5 inflated " + ids.length);
    }
}
