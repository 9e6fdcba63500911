/*
 * Lets the user pick a district of the currently selected hotel city and returns the choice to the
 * caller as a hotel search query. onCreate styles the toolbar, creates the "不限" item, finds the
 * row container and requests hot zones for the cached city's code. On success the listener takes
 * each group named "行政区", puts the "不限" item first and has fillZoneViews lay the items out three
 * per row, each cell tagged with its LocationItem. onClick reads the tag back and finishes with
 * RESULT_OK and an Intent carrying the keyword, source name, query and, for a real district, a
 * location point.
 */
package com.jalvetix.smeclient.hotel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.common.domain.HotZoneGroup;
import com.jalvetix.common.domain.LocationItem;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.hotel.response.GetHotelHotZoneResponse;
import com.jalvetix.product.sme.HotelClientService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.HotelController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.database.HotelCity;
import com.jalvetix.smeclient.hotel.item.HotelQuery;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;

public class DistinctFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Always the first cell of the grid; onClick recognises it by its name, not by identity, so
     * any zone with the same name takes the same branch.
     */
    private LocationItem mUnlimitedLocationItem;

    private LinearLayout mDistinctList;

    /**
     * True from the start of a request until any of the three listener callbacks runs.
     */
    private boolean mIsLoadingHotZones;

    /**
     * Set only when the response has no groups.
     */
    private boolean mIsFinishLoadingHotZones;

    private final List<LocationItem> hotZones = new ArrayList<LocationItem>();
    private List<HotZoneGroup> hotZoneGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distinct_filter_ativity);

        Toolbar actionBar = findViewById(R.id.toolbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.very_light_gray_color)));
        actionBar.setNavigationIcon(R.drawable.arrow_back);

        initData();
        initView();
        requestGetHotZones();
    }

    @Override
    protected String getActionBarTitle() {
        return "行政区域";
    }

    private void initData() {
        mUnlimitedLocationItem = new LocationItem();
        mUnlimitedLocationItem.setName("不限");
    }

    private void initView() {
        mDistinctList = findViewById(R.id.distinct_list);
    }

    /**
     * When no hotel city is cached, nothing happens and no dialog is shown; the city code is the
     * only request argument.
     */
    private void requestGetHotZones() {
        HotelCity hotelCity = SmeCache.getSelectHotelCity();
        if (hotelCity != null) {
            showLoadingDialog();
            mIsLoadingHotZones = true;
            HotelController.call(false, HotelClientService.HotelServiceType.GET_HOT_ZONES,
                    new GetHotelHotZoneControllerListener(), hotelCity.getCityCode());
        }

    }

    private class GetHotelHotZoneControllerListener implements
            ControllerListener<GetHotelHotZoneResponse> {

        @Override
        public void succeed(GetHotelHotZoneResponse responseEntity) {
            dismissLoadingDialog();
            hotZoneGroups = responseEntity.getHotZoneGroups();
            // Clears the list and flags before building rows. Rows are appended to mDistinctList on
            // each success and are not removed.
            hotZones.clear();
            mIsLoadingHotZones = false;
            if (hotZoneGroups == null || hotZoneGroups.isEmpty()) {
                mIsFinishLoadingHotZones = true;

            } else {
                // Every group named "行政区" produces rows; other groups are skipped.
                for (HotZoneGroup hotZoneGroup : hotZoneGroups) {
                    if (hotZoneGroup.getName().equals("行政区")) {
                        List<LocationItem> showZones = new ArrayList<LocationItem>(0);
                        showZones.add(mUnlimitedLocationItem);
                        showZones.addAll(hotZoneGroup.getHotZones());

                        int zoneCnt = showZones.size();
                        // Rounds up so a partial last row is drawn, e.g. the "不限" item plus 6
                        // zones gives 7 items and ceil(7/3.0) = 3 rows, the last holding one cell.
                        int zoneRowCnt = (int)Math.ceil(zoneCnt / 3.0);
                        fillZoneViews(showZones, 0, zoneRowCnt);
                    }
                    
                }
            }
        }

        @Override
        public void fail(int errorCode, String errorMsg, GetHotelHotZoneResponse responseEntity) {
            dismissLoadingDialog();
            Toast.makeText(DistinctFilterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            mIsLoadingHotZones = false;
        }

        @Override
        public void occurException(Exception e) {
            dismissLoadingDialog();
            Toast.makeText(DistinctFilterActivity.this, "获取行政区域失败", Toast.LENGTH_SHORT).show();
            mIsLoadingHotZones = false;
        }

    }

    /**
     * For each row j from startRow up to but not including endRow, fills the cells at indices 3j,
     * 3j+1 and 3j+2 that exist in showZones, then appends the row to mDistinctList. With 7 items,
     * row 2 covers indices 6 to 8 and only index 6 exists, so that row gets one cell.
     */
    private void fillZoneViews(List<LocationItem> showZones, int startRow, int endRow) {
        for (int j = startRow; j < endRow; j++) {
            int c1 = j * 3;
            int c2 = j * 3 + 1;
            int c3 = j * 3 + 2;
            LinearLayout ll = new LinearLayout(this);
            if (c1 < showZones.size()) {
                LocationItem locationItem = showZones.get(c1);
                // View.inflate attaches the cell to ll, so this cell is child 0 and the next two
                // blocks find theirs at 1 and 2; that holds because a later index exists only if
                // the earlier ones did.
                View.inflate(this, R.layout.grid_item_layout, ll);
                View view = ll.getChildAt(0);
                view.setTag(locationItem);
                view.setOnClickListener(this);
                TextView gridTv = view.findViewById(R.id.grid_item_txv);
                gridTv.setText(locationItem.getName());
            }
            if (c2 < showZones.size()) {
                LocationItem locationItem = showZones.get(c2);
                View.inflate(this, R.layout.grid_item_layout, ll);
                View view = ll.getChildAt(1);
                view.setTag(locationItem);
                view.setOnClickListener(this);
                TextView gridTv = view.findViewById(R.id.grid_item_txv);
                gridTv.setText(locationItem.getName());
            }
            if (c3 < showZones.size()) {
                LocationItem locationItem = showZones.get(c3);
                View.inflate(this, R.layout.grid_item_layout, ll);
                View view = ll.getChildAt(2);
                view.setTag(locationItem);
                view.setOnClickListener(this);
                TextView gridTv = view.findViewById(R.id.grid_item_txv);
                gridTv.setText(locationItem.getName());
            }
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            mDistinctList.addView(ll, params);
        }
    }

    @Override
    public void onClick(View view) {
        // Only views whose id is grid_item_root react, so the root of the inflated cell layout
        // must carry that id.
        switch (view.getId()) {
        case R.id.grid_item_root:
            Object obj = view.getTag();
            if (obj instanceof LocationItem) {
                // The "不限" choice returns the query without setting its title or sending a
                // location point.
                if (((LocationItem)obj).getName().equals("不限")) {
                    HotelQuery hotelQuery = new HotelQuery((LocationItem)obj);
                    Intent data = new Intent();
                    data.putExtra("extra_keyword", hotelQuery.getMTitle());
                    data.putExtra("extra_hotel_search_src", "DistinctFilterActivity");
                    data.putExtra("extra_hotel_query", hotelQuery);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // For a real district the title becomes the district name and the point is
                    // sent as "longitude,latitude" taken from the query's location.
                    HotelQuery hotelQuery = new HotelQuery((LocationItem)obj);
                    hotelQuery.setMTitle(((LocationItem)obj).getName());

                    Intent data = new Intent();
                    data.putExtra("extra_keyword", hotelQuery.getMTitle());
                    data.putExtra("extra_hotel_search_src", "DistinctFilterActivity");
                    LocationItem location = hotelQuery.getMLocation();
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    data.putExtra("extra_hotel_search_location_point", longitude + "," + latitude);
                    data.putExtra("extra_hotel_query", hotelQuery);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
            break;
        }
    }

}
