/*
 * Checks three screens met while picking a hotel, each through its visible result. The history
 * list puts the tapped hotel into SmeCache and opens its rooms. The district filter returns the
 * tapped district's keyword and location as its activity result. The photo pager labels each page
 * with its position and title.
 */
package com.jalvetix.smeclient.hotel;

import static com.jalvetix.smeclient.hotel.FillHotelOrderActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.hotel.response.GetHotelDetailResponse;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.database.HotelCity;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The screens around the booking: history, district filter and the photo pager. */
public class HotelPickScreensTest extends StandInTest {

    @Test
    public void historyListsTheHotelsOfTheEmployeesOrdersAndATapSelectsOne() {
        signIn("13800000001", "123456");
        HistoryHotelListActivity a = Robolectric.buildActivity(HistoryHotelListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.hotel_list_view);
        await(() -> list.getAdapter().getCount() > 0);
        // The signed-in employee's orders yield two hotels here.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("北京国贸商务酒店", SmeCache.getSelectHotelInfo().getName());
        assertEquals(RoomInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDistrictFilterShowsTheCitysDistrictsAndReturnsTheOneTapped() {
        signIn("13800000001", "123456");
        // The filter loads districts for the city held in SmeCache, so the city is set before the
        // build.
        SmeCache.setSelectHotelCity(new HotelCity("BJS", "北京"));
        DistinctFilterActivity a = Robolectric.buildActivity(DistinctFilterActivity.class).setup().get();
        ViewGroup rows = a.findViewById(R.id.distinct_list);
        await(() -> rows.getChildCount() > 0);
        // Two rows are laid out, and the first grid item found in them is the no-limit choice.
        assertEquals(2, rows.getChildCount());
        assertEquals("不限", ((TextView) rows.findViewById(R.id.grid_item_txv)).getText().toString());
        // The second cell of the first row holds the first real district.
        ViewGroup zone = (ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
        assertEquals("朝阳区", ((TextView) zone.findViewById(R.id.grid_item_txv)).getText().toString());
        zone.performClick();
        // Tapping closes with RESULT_OK and returns the keyword and a comma-separated coordinate
        // pair for the search.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("朝阳区", result.getStringExtra("extra_keyword"));
        assertEquals("116.4436,39.9214", result.getStringExtra("extra_hotel_search_location_point"));
    }

    @Test
    public void thePhotoPagerCaptionsAndCountsThePageShown() {
        ArrayList<GetHotelDetailResponse.ImageInfo> icons = new ArrayList<>();
        for (String title : new String[]{"外观", "大堂"}) {
            GetHotelDetailResponse.ImageInfo icon = new GetHotelDetailResponse.ImageInfo();
            icon.setTitle(title);
            // Each image points at a bundled drawable by resource id.
            icon.setUrl("drawable://" + R.drawable.app_default_icon);
            icons.add(icon);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DisplayHotelIconActivity.class).putExtra("hotel_icons", icons);
        DisplayHotelIconActivity a = Robolectric.buildActivity(DisplayHotelIconActivity.class, start).setup().get();
        // The counter is the page index plus one over the image count, so page 0 of 2 reads 1/2.
        assertEquals("1/2 外观", text(a, R.id.page_num_text) + " " + text(a, R.id.desc));
        ((ViewPager) a.findViewById(R.id.my_finder_pager)).setCurrentItem(1);
        assertEquals("2/2 大堂", text(a, R.id.page_num_text) + " " + text(a, R.id.desc));
    }
}
