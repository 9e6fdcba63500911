/*
 * Checks TrainOrderDetailActivity for a paid order and for an unpaid one built during the test.
 * open() signs in, caches the hotel cities as the home screen would, and waits until the status
 * line is filled. That wait is needed because the detail loads asynchronously. The paid case
 * follows each button to the screen it starts. The unpaid case pays the orderer's share from the
 * employee balance, then follows the cash share to the payment channel dialog and on to the order
 * list.
 */
package com.jalvetix.smeclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.common.WebInfoActivity;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.database.DatabaseHelper;
import com.jalvetix.smeclient.database.HotelCity;
import com.jalvetix.smeclient.hotel.SearchHotelActivity;
import com.jalvetix.train.domain.TrainOrderDetail;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TrainOrderDetailActivityTest extends StandInTest {

    /** Signs in as the home screen leaves it (hotel cities cached) and opens the order's detail. */
    private static TrainOrderDetailActivity open(String account, String password, String orderId) {
        signIn(account, password);
        // The hotel button picks its city from this cached list, so without it the
        // SearchHotelActivity extra would have no city to carry.
        SmeCache.setHotelCityList(DatabaseHelper.instance().queryAllHotelCitiesRaw());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainOrderDetailActivity.class).putExtra("EXTRA_ORDER_ID", orderId);
        TrainOrderDetailActivity activity = Robolectric.buildActivity(TrainOrderDetailActivity.class, intent).setup().get();
        await(() -> text(activity, R.id.status_text).length() > 0);
        return activity;
    }

    private static String text(Object parent, int id) {
        // Takes either a row view or the activity, so the same helper reads both top-level fields
        // and fields inside list rows.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static View row(TrainOrderDetailActivity activity, int layout, int index) {
        return ((ViewGroup) activity.findViewById(layout)).getChildAt(index);
    }

    private static String started(TrainOrderDetailActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aPaidOrderShowsItsTicketsAndOffersReturnResignAndAHotel() {
        TrainOrderDetailActivity activity = open("13800000001", "123456", "3001");
        assertEquals("已出票 订单号：TR20300115001 总价：￥568", text(activity, R.id.status_text) + " "
                + text(activity, R.id.order_no_text) + " " + text(activity, R.id.price_text));
        View route = row(activity, R.id.route_layout, 0);
        assertEquals("张伟 01-15 09:00 13:28 北京南 上海虹桥 G1 | 4小时28分", String.join(" ", text(route, R.id.passenger_name_text),
                text(route, R.id.depart_date_text), text(route, R.id.depart_time_text), text(route, R.id.arrive_time_text),
                text(route, R.id.from_station_text), text(route, R.id.to_station_text), text(route, R.id.train_info_text)));
        View passenger = row(activity, R.id.passenger_layout, 0);
        assertEquals("票号:E30010 身份证 110101198503071234 二等座 05车12A号 已出票", String.join(" ", text(passenger, R.id.ticket_code_text),
                text(passenger, R.id.credentials_text), text(passenger, R.id.seat_text), text(passenger, R.id.status_text)));
        assertEquals("10.0元铁路意外险x1", text(activity, R.id.content_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paid_status_button_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.unpaid_status_button_layout).getVisibility());

        activity.findViewById(R.id.insurance_layout).performClick();
        assertEquals(WebInfoActivity.class.getName(), started(activity));
        activity.findViewById(R.id.return_button).performClick();
        Intent ret = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainReturnActivity.class.getName(), ret.getComponent().getClassName());
        assertEquals("TR20300115001", ((TrainOrderDetail) ret.getSerializableExtra("EXTRA_ORDER_DETAIL")).getCode());
        activity.findViewById(R.id.resign_button).performClick();
        assertEquals(TrainResignActivity.class.getName(), started(activity));
        activity.findViewById(R.id.book_hotel_layout).performClick();
        Intent hotel = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchHotelActivity.class.getName(), hotel.getComponent().getClassName());
        // The hotel search opens in the city of the arrival station of the route shown above.
        assertEquals("上海", ((HotelCity) hotel.getSerializableExtra("city")).getName());
        activity.findViewById(R.id.price_detail_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnpaidOrderPaysTheOrderersBalanceShareThenAsksForCash() {
        // Order 3300 is a deep copy of paid order 3001, so changing it leaves the seeded order
        // untouched. It is then made a business order, unpaid (status 2), with a total of 1136,
        // which is two passengers at 3001's 568.
        ObjectNode order = server.state().order("TRAIN", "3001").deepCopy();
        order.put("id", "3300").put("code", "TR3300").put("forBusiness", "Y").put("statusCode", "2").put("statusName", "待支付")
                .put("totalPayPrice", 1136.0).put("createDateTime", "2024-03-01 10:00");
        ((ObjectNode) order.path("passengers").get(0)).put("accountPaid", false).remove("accountPayAmount");
        ObjectNode wangFang = ((ObjectNode) order.path("passengers").get(0)).deepCopy();
        // The added passenger has no employeeId, so their share has to be paid in cash rather than
        // from an employee balance.
        wangFang.put("employeeId", (String) null).put("name", "王芳").put("certificateType", "PASSPORT").put("certificateCode", "E12345678");
        ((ArrayNode) order.path("passengers")).add(wangFang);
        server.state().list("trainOrders").add(order);

        TrainOrderDetailActivity other = open("13800000002", "654321", "3300");
        // Signed in as another account, the screen shows no pay buttons for this order.
        assertEquals(View.GONE, other.findViewById(R.id.unpaid_status_button_layout).getVisibility());

        TrainOrderDetailActivity activity = open("13800000001", "123456", "3300");
        // The deadline is 30 minutes after the creation time: 10:00 becomes 10:30.
        assertEquals("请在2024-03-01 10:30前进行支付，以免耽误出行", text(activity, R.id.hint_text));
        assertEquals(View.GONE, activity.findViewById(R.id.paid_status_button_layout).getVisibility());
        // An 18-character ID keeps its first 4 and last 4 characters, with 10 stars between them.
        assertEquals("身份证 1101**********1234", text(row(activity, R.id.passenger_layout, 0), R.id.credentials_text));
        // A 9-character passport number keeps its first 2 and last 2 characters, with 5 stars
        // between them.
        assertEquals("护照 E1*****78", text(row(activity, R.id.passenger_layout, 1), R.id.credentials_text));

        activity.findViewById(R.id.pay_button).performClick();
        // The balance dialog is recognized by its account view. It is a support-library
        // AlertDialog, unlike the framework channel dialog that follows.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.account) != null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonNode passengers = server.state().order("TRAIN", "3300").path("passengers");
        await(() -> passengers.get(0).path("accountPaid").asBoolean());
        // Only the orderer's share of 568 comes out of the balance.
        assertEquals(4432.0, server.state().byId("employees", "10001").path("balance").asDouble(), 0);
        assertFalse(passengers.get(1).path("cashPaid").asBoolean());
        // The order stays unpaid, because the second passenger's cash share is still open.
        assertEquals("待支付", server.state().order("TRAIN", "3300").path("statusName").asText());
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog channel = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付渠道", shadowOf(channel).getTitle().toString());

        // Alipay (the stand-in) answers unpaid: the order list opens and the cash share stays unpaid.
        shadowOf(channel).clickOnItem(0);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OrderListActivity.class.getName(), next[0].getComponent().getClassName());
        // Order type 1 is what the list receives after a train order; the flight tests see 0.
        assertEquals(1, next[0].getIntExtra("EXTRA_ORDER_TYPE", -1));
        assertFalse(server.state().order("TRAIN", "3300").path("passengers").get(1).path("cashPaid").asBoolean());
    }
}
