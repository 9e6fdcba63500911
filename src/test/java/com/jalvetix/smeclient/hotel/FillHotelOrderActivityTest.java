/*
 * Drives the hotel order form end to end against the server's JSON state. The open helper copies a
 * seeded hotel, one of its rooms and that room's first rate into SmeCache, with check-in ten days
 * ahead. Only then does it build the activity, because the form reads that cache as it starts.
 * Each test works the form through clicks, dialogs and faked activity results, then checks both
 * the screen and the orders and balances the server holds afterwards. Dialogs are followed with
 * nextDialog, because the latest alert dialog stays the old one until a new one appears.
 */
package com.jalvetix.smeclient.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvetix.common.domain.Passenger;
import com.jalvetix.hotel.domain.HotelInfo;
import com.jalvetix.hotel.response.GetHotelDetailResponse;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.common.ChoosePassengerActivity;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.database.HotelCity;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.util.Preference;
import com.ruixiatrip.sme.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

public class FillHotelOrderActivityTest extends StandInTest {
    /**
     * Unknown JSON fields are ignored so the server's richer records still map onto the client's
     * domain classes.
     */
    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** What the room screen leaves in SmeCache: the seed hotel, a room and its rate, check-in in 10 days. */
    static FillHotelOrderActivity open(String hotelId, int room, int nights, boolean business) throws Exception {
        // room is an index into the hotel's rooms array, and only the first rate of that room is
        // used.
        JsonNode hotel = server.state().byId("hotels", hotelId), roomNode = hotel.path("rooms").get(room);
        GetHotelDetailResponse.RoomRate rate = JSON.treeToValue(roomNode.path("rates").get(0), GetHotelDetailResponse.RoomRate.class);
        // The total is the nightly average times the nights; an average of 560 over 2 nights gives
        // the 1120 the first test expects.
        rate.setTotalRate(rate.getAverageRate() * nights);
        Calendar in = Calendar.getInstance();
        in.add(Calendar.DATE, 10);
        // Checkout is cloned from check-in so that adding nights leaves check-in unchanged.
        Calendar out = (Calendar) in.clone();
        out.add(Calendar.DATE, nights);
        SmeCache.setSelectHotelCity(new HotelCity(hotel.path("cityCode").asText(), hotel.path("cityName").asText()));
        SmeCache.setSelectHotelInfo(JSON.treeToValue(hotel, HotelInfo.class));
        SmeCache.setHotelDetail(JSON.treeToValue(hotel, GetHotelDetailResponse.HotelDetail.class));
        SmeCache.setSelectRoomInfo(JSON.treeToValue(roomNode, GetHotelDetailResponse.RoomInfo.class));
        SmeCache.setSelectRoomRate(rate);
        SmeCache.setSelectCheckInDate(in);
        SmeCache.setSelectCheckOutDate(out);
        SmeCache.setBusiness(business);
        // Every SmeCache value above must be set before this build; with no room info the form
        // finishes at once, as the no-room test shows.
        FillHotelOrderActivity activity = Robolectric.buildActivity(FillHotelOrderActivity.class).setup().get();
        // Lets the form's startup loading finish before the caller looks at it.
        settle();
        return activity;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for an alert dialog newer than the one given and returns it. */
    static AlertDialog nextDialog(AlertDialog before) {
        // Both checks matter: the reference test skips the dialog already there, and isShowing
        // skips one that exists but is not yet shown.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * index is the position in the room-count list: 0 is one room, 1 two and 2 three, as the
     * prices and the stock message in the tests show.
     */
    static void chooseRooms(Activity a, int index) {
        a.findViewById(R.id.room_count_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    static JsonNode lastOrder() {
        JsonNode orders = server.state().list("hotelOrders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void aPersonalOrderIsPlacedWithItsGuestsRoomsAndPurposeThenPaidFromTheBalance() throws Exception {
        signIn("13800000001", "123456");
        FillHotelOrderActivity a = open("H001", 1, 2, false);
        assertEquals("商务双床房", text(a, R.id.room_type_text));
        assertEquals("张伟", text(a, R.id.contact_name_edit));
        assertEquals("￥1120", text(a, R.id.total_price));

        a.findViewById(R.id.choose_passenger_layout).performClick();
        // The guest picker is opened for a result that is faked below, so the real chooser never
        // runs.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoosePassengerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Passenger> chosen = new ArrayList<>(Collections.singletonList(
                JSON.treeToValue(server.state().byId("passengers", "P003"), Passenger.class)));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("EXTRA_SELECTED_PASSENGER", chosen));
        // Two guests: the default one plus the passenger picked.
        assertEquals(2, ((ListView) a.findViewById(R.id.hotel_passenger_list)).getAdapter().getCount());
        chooseRooms(a, 1);
        // Two rooms double the two-night total of 1120 to 2240.
        assertEquals("￥2240", text(a, R.id.total_price));
        ((EditText) a.findViewById(R.id.purpose_edit)).setText("客户拜访");

        a.findViewById(R.id.hotel_place_order).performClick();
        // Passing the current dialog, or null, makes the wait return only the order preview this
        // click brings up.
        AlertDialog preview = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = nextDialog(preview);
        assertEquals("提交成功", shadowOf(done).getTitle());

        JsonNode order = lastOrder();
        assertEquals(Arrays.asList("张伟", "王芳"), order.findValuesAsText("guestName"));
        assertEquals("2", order.path("numOfRooms").asText());
        assertEquals("客户拜访", order.path("remark").asText());
        assertEquals(2240, order.path("totalPayPrice").asDouble(), 0);
        assertEquals("已确认", order.path("statusName").asText());
        // The 2240 total comes off the employee balance, leaving 2760.
        assertEquals(2760, server.state().byId("employees", "10001").path("balance").asDouble(), 0);

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list screen starts only after the dialog closes, so this waits with peek before
        // taking the intent.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        // Order type 2 selects the hotel tab, as in the order list tests.
        assertEquals(2, list.getIntExtra("EXTRA_ORDER_TYPE", 0));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aBusinessOrderOverTheRuleAsksForApprovalAndIsPlacedWithTheReasonAfterThePassword() throws Exception {
        signIn("13800000001", "123456");
        // Seeds the stored password with the value that is typed into the password dialog at the
        // end of this test.
        Preference.put("user_pwd", "123456");
        // With this company switch on, the form shows the two tag rows that submit checks.
        SmeCache.getCompany().getCompanyConfig().setOpenOrderChooseProject(true);
        FillHotelOrderActivity a = open("H002", 0, 1, true);
        chooseRooms(a, 1);
        // One night at 880 for two rooms gives 1760, and 880 is above the 600 per night rule, so
        // the need-access marker shows.
        await(() -> text(a, R.id.total_price).equals("￥1760"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.need_access).getVisibility());
        ListView tags = a.findViewById(R.id.tag_list);
        assertEquals(2, tags.getAdapter().getCount());

        a.findViewById(R.id.hotel_place_order).performClick();
        assertEquals("请选择出差事由", ShadowToast.getTextOfLatestToast());
        // Picks item 0 in each row's dialog, so the order later carries the first option of both
        // tags.
        for (int row = 0; row < 2; row++) {
            tags.getAdapter().getView(row, null, tags).findViewById(R.id.tag_layout).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        a.findViewById(R.id.hotel_place_order).performClick();
        // The approval sheet is a plain dialog, not an alert, so ShadowDialog finds it; it lists
        // each broken rule as a bullet line and names the approver.
        Dialog approval = ShadowDialog.getLatestDialog();
        assertEquals("●  酒店房价超过每晚600元\n", ((TextView) approval.findViewById(R.id.whole_screen_text)).getText().toString());
        assertEquals("审批人：李娜", ((TextView) approval.findViewById(R.id.whole_screen_sub_text)).getText().toString());
        approval.findViewById(R.id.whole_screen_right_button).performClick();
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(AskForApprovalActivity.class.getName(), ask.getComponent().getClassName());
        // The reason screen's result is faked, and its text ends up as the order's request reason.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("EXTRA_ARRROVAL_REASON", "客户指定酒店"));

        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(password).getView()).setText("123456");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("提交成功", shadowOf(nextDialog(password)).getTitle());
        JsonNode order = lastOrder();
        // A rule-breaking order is saved as pending approval, with the approver's id and the
        // chosen tag ids.
        assertEquals("待审批", order.path("statusName").asText());
        assertEquals("客户指定酒店", order.path("requestReason").asText());
        assertEquals("10002", order.path("assessorId").asText());
        assertEquals("[\"TG1-1\",\"TG2-1\"]", order.path("tagIds").toString());
    }

    @Test
    public void withoutAChosenRoomTheFormSaysSoAndCloses() throws Exception {
        signIn("13800000001", "123456");
        open("H001", 0, 1, false);
        // open only fills SmeCache here; its activity is dropped and the room info is cleared
        // before a fresh build.
        SmeCache.setSelectRoomInfo(null);
        FillHotelOrderActivity a = Robolectric.buildActivity(FillHotelOrderActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("因网络原因,获取信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Before
    public void noApplication() {
        SmeCache.setOa_wipe_code(null);
    }

    @Test
    public void withAnApplicationNumberTheGuestsAreItsTravellers() throws Exception {
        // Seeds an application under the code set below, with one traveller, employee 10002.
        server.state().root.putArray("applications").addObject().put("oaWipeCode", "SQ7001")
                .putArray("empList").addObject().put("employeeId", "10002").put("travellerName", "李娜");
        signIn("13800000001", "123456");
        SmeCache.setOa_wipe_code("SQ7001");
        FillHotelOrderActivity a = open("H001", 1, 1, true);
        assertEquals("SQ7001", text(a, R.id.apply_number_edit));
        assertEquals(View.GONE, a.findViewById(R.id.hotel_choose_apply).getVisibility());
        // The guests come from the application's travellers instead of the signed-in user, and
        // that traveller also becomes the contact.
        assertEquals(1, ((ListView) a.findViewById(R.id.hotel_passenger_list)).getAdapter().getCount());
        assertEquals("李娜", text(a, R.id.contact_name_edit));
    }

    @Test
    public void submitFailuresShowTheirDialogOrOpenTheGuarantee() throws Exception {
        // Counts orders first, to prove the guarantee path saves none.
        int orders = server.state().list("hotelOrders").size();
        signIn("13800000001", "123456");
        FillHotelOrderActivity a = open("2001", 0, 1, false);
        // Asks for three rooms, one more than the server says remain, so it refuses and its
        // message is shown as given.
        chooseRooms(a, 2);
        a.findViewById(R.id.hotel_place_order).performClick();
        AlertDialog preview = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog failed = nextDialog(preview);
        assertEquals("提交失败", shadowOf(failed).getTitle());
        assertEquals("该房型仅剩2间,如有疑问请拨打客服电话400-820-8820", shadowOf(failed).getMessage());

        chooseRooms(a, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.room_retain_time_layout).getVisibility());
        a.findViewById(R.id.room_retain_time_layout).performClick();
        // Item 1 is the later hold time; on submit it leads to the card guarantee instead of an
        // order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("23:59", text(a, R.id.room_retain_time_text));
        a.findViewById(R.id.hotel_place_order).performClick();
        nextDialog(ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(CreditCardGuaranteeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Before handing over, the form stores the submit parameters and the guarantee rule in
        // SmeCache for the guarantee screen.
        assertEquals(520, SmeCache.getSubmitHotelOrderParam().getGuaranteePrice(), 0);
        assertEquals("G2001", SmeCache.getGuaranteeInfo().getGuranteeRuleId());
        assertEquals(orders, server.state().list("hotelOrders").size());
    }

    @Test
    public void submitChecksTheFieldsThenWarnsWhenTheRoomsHoldFewerGuests() throws Exception {
        signIn("13800000001", "123456");
        FillHotelOrderActivity a = open("H001", 1, 1, false);
        ListView guests = a.findViewById(R.id.hotel_passenger_list);
        guests.getAdapter().getView(0, null, guests).findViewById(R.id.delete_button).performClick();
        a.findViewById(R.id.hotel_place_order).performClick();
        assertEquals("请添加房客", ShadowToast.getTextOfLatestToast());

        ArrayList<Passenger> chosen = new ArrayList<>();
        for (String id : new String[]{"10001", "10002", "P003"}) chosen.add(JSON.treeToValue(server.state().byId("passengers", id), Passenger.class));
        a.findViewById(R.id.choose_passenger_layout).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_SELECTED_PASSENGER", chosen));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.hotel_place_order).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The head count is checked before the preview: one room with a limit of 2 holds two of
        // the three guests, so a warning comes first.
        assertTrue(warning != before && shadowOf(warning).getMessage().toString().startsWith("你选择了1间房,有3名房客,每间房最多住2人"));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Going on past the warning still opens the preview, which lists all three guests joined
        // by the Chinese enumeration comma.
        assertEquals("张伟、李娜、王芳", ((TextView) nextDialog(warning).findViewById(R.id.passenger)).getText().toString());
    }
}
