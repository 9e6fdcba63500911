/*
 * Checks the hotel tab of the order list: paging twenty orders at a time through a load-more
 * footer, a refresh after orders vanish, and the empty message. The helpers open the list in
 * personal mode on order type 2 and find the hotel fragment's list. Rows are counted through the
 * wrapped adapter, so the header and footer are left out. Orders are added to or removed from the
 * server's JSON list before the screen fetches them.
 */
package com.jalvetix.smeclient.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.hotel.domain.HotelOrder;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HotelOrderListFragmentTest extends StandInTest {

    static OrderListActivity openList() {
        SmeCache.setBusiness(false);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("EXTRA_ORDER_TYPE", 2);
        return Robolectric.buildActivity(OrderListActivity.class, start).setup().get();
    }

    static ListView hotelList(OrderListActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof HotelOrderListFragment) return f.getView().findViewById(R.id.list_view);
        throw new AssertionError("no hotel tab");
    }

    static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void theHotelTabListsTwentyOrdersAPageAndTheFooterLoadsTheNext() {
        ArrayNode orders = server.state().list("hotelOrders");
        // Twenty-one copies plus the one seeded order make 22: one full page of 20 and a second
        // page of 2.
        for (int i = 0; i < 21; i++) {
            // deepCopy keeps each copy a separate node; putting values on one shared node would
            // change every entry.
            ObjectNode older = orders.get(0).deepCopy();
            orders.add(older.put("id", String.valueOf(2100 + i)).put("createDateTime", "2023-12-" + (10 + i) + " 09:00"));
        }
        signIn("13800000001", "123456");
        OrderListActivity a = openList();
        assertEquals(OrderListActivity.OrderType.HOTEL.getIndex(), a.getViewPager().getCurrentItem());
        ListView list = hotelList(a);
        await(() -> rows(list) > 0);
        assertEquals(20, rows(list));
        // Position 0 of the list adapter is the header, so position 1 is the first order.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("上海外滩精品酒店 已确认 2030年1月15日　 周二 最晚到店：14:00 共1间",
                String.join(" ", text(first, R.id.hotel_name), text(first, R.id.order_status), text(first, R.id.start_date),
                        text(first, R.id.arrival_time), text(first, R.id.total_room)));

        assertEquals(1, list.getFooterViewsCount());
        // Position 21 is the footer, after the header and 20 rows; clicking it fetches the next
        // page.
        list.getAdapter().getView(21, null, list).performClick();
        await(() -> rows(list) == 22);
        // With all 22 shown, there is nothing left to load and the footer goes away.
        assertEquals(0, list.getFooterViewsCount());

        shadowOf(list).performItemClick(1);
        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals(HotelReviewOrderActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("上海外滩精品酒店", ((HotelOrder) review.getSerializableExtra("EXTRA_ORDER")).getVehicleName());
    }

    @Test
    public void aRefreshAfterOrdersWentAwayDropsTheFooter() {
        ArrayNode orders = server.state().list("hotelOrders");
        for (int i = 0; i < 21; i++) {
            orders.add(((ObjectNode) orders.get(0).deepCopy()).put("id", String.valueOf(2100 + i)).put("createDateTime", "2023-12-" + (10 + i) + " 09:00"));
        }
        signIn("13800000001", "123456");
        ListView list = hotelList(openList());
        await(() -> rows(list) == 20);
        assertEquals(1, list.getFooterViewsCount());

        for (int i = 0; i < 21; i++) {
            // Removes the 21 added orders, leaving the seeded one, so the refresh returns a single
            // row.
            orders.remove(orders.size() - 1);
        }
        pullToRefresh(list);
        await(() -> rows(list) == 1);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void withoutOrdersTheHotelTabSaysSo() {
        // The second account has no hotel orders.
        signIn("13800000002", "654321");
        OrderListActivity a = openList();
        ListView list = hotelList(a);
        // The empty text sits beside the list in its parent layout.
        TextView empty = ((View) list.getParent()).findViewById(R.id.empty_text);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无酒店订单", empty.getText().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
