package com.zallavel;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavel.fragment.homepage.GuideHome_Activity;
import com.zallavel.fragment.homepage.LocalPlayList_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The local-plays list (LocalPlayList_Activity) against the stand-in server. */
public class LocalPlayListTest extends AppTestBase {

    /** Runs the main looper with its clock moving (the screen posts delayed work and animates) until the condition holds. */
    private static void until(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** How many plays the list holds. */
    private static int count(LocalPlayList_Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_localplay)).getAdapter().getItemCount();
    }

    /** The name on the first row shown. */
    private static String firstName(LocalPlayList_Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_localplay);
        return list.getChildCount() == 0 ? null
                : ((TextView) list.getChildAt(0).findViewById(R.id.tvItem_localplay_name)).getText().toString();
    }

    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvitem_destination_country)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void listsPlays_filtersByCity_opensGuide() {
        long all = requestsTo("getMoreLocalPlay.do?page=1&cityCode=&countryCode=");
        long bangkok = requestsTo("getMoreLocalPlay.do?page=1&cityCode=BKK&countryCode=TH");
        LocalPlayList_Activity a = Robolectric.buildActivity(LocalPlayList_Activity.class).setup().get();
        until(() -> count(a) == 5 && "筑地市场美食之旅".equals(firstName(a)));
        assertEquals(all + 1, requestsTo("getMoreLocalPlay.do?page=1&cityCode=&countryCode="));
        assertEquals(View.GONE, a.findViewById(R.id.lin_load_placeholder).getVisibility());

        // destination drop-down: pick Thailand, then Bangkok
        a.findViewById(R.id.lin_localplay_destination).performClick();
        ListView countries = a.findViewById(R.id.list_selectdestination_country);
        until(() -> countries.getChildCount() == 2);
        clickRow(countries, "泰国");
        ListView cities = a.findViewById(R.id.list_selectdestination_city);
        until(() -> cities.getChildCount() == 2);
        clickRow(cities, "曼谷");
        until(() -> count(a) == 2 && "曼谷夜市小吃".equals(firstName(a)));
        assertEquals("曼谷", ((TextView) a.findViewById(R.id.tv_localplay_destination)).getText().toString());
        assertEquals(bangkok + 1, requestsTo("getMoreLocalPlay.do?page=1&cityCode=BKK&countryCode=TH"));
        until(() -> a.findViewById(R.id.lin_selectdestination_parent).getVisibility() == View.GONE);

        // a row opens its guide's page
        ((RecyclerView) a.findViewById(R.id.recycler_localplay)).getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GuideHome_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(201, next.getIntExtra("guideId", 0));
    }

    @Test
    public void cityWithoutPlays_showsEmptyPlaceholder() {
        LocalPlayList_Activity a = Robolectric.buildActivity(LocalPlayList_Activity.class).setup().get();
        until(() -> count(a) == 5);
        a.findViewById(R.id.lin_localplay_destination).performClick();
        ListView countries = a.findViewById(R.id.list_selectdestination_country);
        until(() -> countries.getChildCount() == 2);
        clickRow(countries, "泰国");
        ListView cities = a.findViewById(R.id.list_selectdestination_city);
        until(() -> cities.getChildCount() == 2);
        clickRow(cities, "清迈");
        until(() -> a.findViewById(R.id.lin_load_placeholder).getVisibility() == View.VISIBLE);
        assertEquals("未查询到当地人", ((TextView) a.findViewById(R.id.tv_load_placeholder)).getText().toString());
        assertEquals(0, count(a));
    }
}
