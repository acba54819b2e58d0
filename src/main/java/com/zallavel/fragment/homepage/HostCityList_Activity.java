/*
 * Shows the district list received as the serialized "info" extra in a vertical RecyclerView, and
 * opens GuideList_Activity for the district the user taps. If the extra is missing, an empty list
 * is used, so the screen opens with no rows instead of handing null to the adapter.
 */
package com.zallavel.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.zallavel.R;
import com.zallavel.adapter.RecycleHostCity_Vertical_Adapter;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.DistrictsInfo;
import com.zallavel.views.CustomTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门目的地: the city list Frag_Home passes as "info"; a tap opens that city's guide list.
 */
public class HostCityList_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTools.setTheme(this);
        setContentView(R.layout.activity_host_city_list);

        CustomTopView topView = (CustomTopView) findViewById(R.id.topView_hostCityList);
        topView.setTitleText("热门目的地");
        topView.setOnBackClickListener(new CustomTopView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });

        // The cast is unchecked, so whoever starts this screen must put a List of DistrictsInfo
        // under "info".
        List<DistrictsInfo> infos = (List<DistrictsInfo>) getIntent().getSerializableExtra("info");
        if (infos == null) {
            infos = new ArrayList<>();
        }
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler_hostCityList);
        MyTools.setRecyclerLin(this, recycler);
        RecycleHostCity_Vertical_Adapter adapter = new RecycleHostCity_Vertical_Adapter(this, infos, MyTools.getScreenWith(this));
        // The adapter reports the tapped DistrictsInfo itself, so the handler needs no lookup by
        // position.
        adapter.setOnItemClick(new RecycleHostCity_Vertical_Adapter.OnItemClick() {
            @Override
            public void onItemClick(DistrictsInfo district, int position) {
                Intent intent = new Intent(HostCityList_Activity.this, GuideList_Activity.class);
                // Only the city name and code are forwarded to the guide list, not the whole
                // district object.
                intent.putExtra("cityName", district.getCity());
                intent.putExtra("cityCode", district.getCode());
                startActivity(intent);
            }
        });
        recycler.setAdapter(adapter);
    }
}
