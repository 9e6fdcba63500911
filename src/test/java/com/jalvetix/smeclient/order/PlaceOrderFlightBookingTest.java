/*
 * Exercises PlaceOrder's flight bookings from the fill-order screens, with the flight and
 * passengers built from the seeded server data. bookNationFlight runs through its confirmation
 * dialogs: a trip conflict, a moved cabin price, then either the payment channel or, for a company
 * with a settle period, a success screen. showPasswordDialog and bookFlight cover the password
 * check, the final-price dialog and giving up on a booked order. Orders are counted against the
 * seed count taken before each test, so assertions see only the orders the test created.
 */
package com.jalvetix.smeclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.common.domain.Passenger;
import com.jalvetix.flight.domain.Flight;
import com.jalvetix.flight.domain.FlightCabin;
import com.jalvetix.flight.param.NationFlightCreateOrderParam;
import com.jalvetix.flight.request.BookFlightRequest;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.flight.FillFlightOrderActivity;
import com.jalvetix.smeclient.flight.FillNationFlightOrderActivity;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.util.Preference;
import com.ruixiatrip.sme.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** PlaceOrder's flight bookings, from the fill-order screens that call them. */
public class PlaceOrderFlightBookingTest extends StandInTest {
    /**
     * Static so that orderCount() and lastOrder() can read it; countSeedOrders resets it before
     * every test.
     */
    private static int seedOrders;

    @Before
    public void countSeedOrders() {
        seedOrders = server.state().list("flightOrders").size();
    }

    /** A flight and cabin as the flight list hands them to a fill-order screen. */
    public static Flight flight(String code, String cabinCode, String date) {
        // Copies the seeded flight's times, fees, airports and airline into a Flight. The cabin is
        // set only when a seeded cabin has the requested code; otherwise flight.cabin stays null
        // and param() or sme() would throw on getCode().
        JsonNode f = server.state().find("flights", "code", code);
        Flight flight = new Flight();
        flight.code = code;
        flight.depDate = date;
        flight.depTime = f.path("depTime").asText();
        flight.arrTime = f.path("arrTime").asText();
        flight.airportFee = f.path("airportFee").asDouble();
        flight.fuelFee = f.path("fuelFee").asDouble();
        flight.depAirport = new Flight.Airport();
        flight.depAirport.setFullName(f.path("depAirport").path("fullName").asText());
        flight.arrAirport = new Flight.Airport();
        flight.arrAirport.setFullName(f.path("arrAirport").path("fullName").asText());
        flight.airlineCompany = new Flight.AirlineCompany();
        flight.airlineCompany.setName(f.path("airlineCompany").path("name").asText());
        for (JsonNode c : f.path("cabins")) {
            if (c.path("code").asText().equals(cabinCode)) {
                flight.cabin = new FlightCabin();
                flight.cabin.setCode(cabinCode);
                flight.cabin.setName(c.path("name").asText());
                flight.cabin.setPrice(c.path("price").asDouble());
            }
        }
        return flight;
    }

    public static Passenger passenger(String id) {
        JsonNode n = server.state().byId("passengers", id);
        Passenger p = new Passenger();
        p.id = id;
        p.name = n.path("name").asText();
        p.certificateType = n.path("certificateType").asText();
        p.certificateCode = n.path("certificateCode").asText();
        p.mobile = n.path("mobile").asText();
        return p;
    }

    private static <T extends BaseActivity> T screen(Class<T> type, Flight flight) {
        return Robolectric.buildActivity(type, new Intent().putExtra("extra_flight", flight)).setup().get();
    }

    /**
     * seenPrice is the fare the user is taken to have seen. When the server's fare differs,
     * bookNationFlight asks about the change: passing 1000 for CA1501/Y produces the "1000.0 to
     * 1240.0" dialog.
     */
    private static NationFlightCreateOrderParam param(Flight flight, double seenPrice, String... passengerIds) {
        NationFlightCreateOrderParam param = new NationFlightCreateOrderParam();
        param.setFlightCode(flight.code);
        param.setCabinCode(flight.cabin.getCode());
        param.setDepartDate(flight.depDate);
        param.setTicketPrice(seenPrice);
        // The business flag is read from SmeCache when the parameter is built, so
        // SmeCache.setBusiness must come before param().
        param.setForBusiness(SmeCache.isBusiness());
        param.setPassengers(Arrays.asList(Arrays.stream(passengerIds).map(PlaceOrderFlightBookingTest::passenger).toArray(Passenger[]::new)));
        return param;
    }

    /**
     * Builds the parameter for showPasswordDialog and bookFlight. It carries no password: tests
     * that call bookFlight directly set pwd themselves.
     */
    private static BookFlightRequest.SmeRequestParameter sme(Flight flight, String... passengerIds) {
        BookFlightRequest.SmeRequestParameter param = new BookFlightRequest.SmeRequestParameter();
        param.flightCode = flight.code;
        param.cabinCode = flight.cabin.getCode();
        param.departDate = flight.depDate;
        param.passengers = Arrays.asList(Arrays.stream(passengerIds).map(PlaceOrderFlightBookingTest::passenger).toArray(Passenger[]::new));
        return param;
    }

    /** The flight orders beyond the seed's. */
    private static int orderCount() {
        return server.state().list("flightOrders").size() - seedOrders;
    }

    private static ObjectNode lastOrder() {
        // orderCount() + seedOrders is the current list size, so this is the last order in the
        // list.
        return (ObjectNode) server.state().list("flightOrders").get(orderCount() + seedOrders - 1);
    }

    private static AlertDialog awaitAlert(String title) {
        // Matches only a showing alert whose title is the one asked for, so an earlier dialog
        // still recorded as latest cannot satisfy the wait. String.valueOf turns a missing title
        // into "null" instead of throwing.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Dialog awaitWholeScreen(String text) {
        // The null check skips dialogs that have no whole-screen text view, such as the alerts
        // that come before the result screen.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.whole_screen_text) != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.whole_screen_text)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bookNationFlightAsksAboutATripConflictThenTheMovedPriceThenPays() {
        signIn("13800000001", "123456");
        Flight flight = flight("CA1501", "Y", "2030-01-15");
        FillNationFlightOrderActivity activity = screen(FillNationFlightOrderActivity.class, flight);

        // The seeded passenger 10001 already holds CA1501 on that date, so the first dialog is the
        // trip conflict.
        PlaceOrder.bookNationFlight(activity, param(flight, 1000, "10001"));
        AlertDialog conflict = awaitAlert("行程冲突");
        assertEquals("乘机人张伟在2030-01-15 08:30已有航班CA1501，是否继续预订？", shadowOf(conflict).getMessage().toString());
        // Declining the conflict aborts the booking. settle() lets any pending request finish, so
        // an order count of zero shows that nothing was created.
        conflict.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(0, orderCount());

        PlaceOrder.bookNationFlight(activity, param(flight, 1000, "10001"));
        awaitAlert("行程冲突").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog price = awaitAlert("舱位价格变化");
        // The cabin's server price is 1240, not the 1000 that was passed as seen, so the price
        // dialog follows the conflict dialog.
        assertEquals("舱位价格已由1000.0元变为1240.0元，是否继续预订？", shadowOf(price).getMessage().toString());
        price.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitAlert("支付渠道");
        assertEquals(1, orderCount());
        assertEquals("待支付", lastOrder().path("statusName").asText());
        // The stored total is 80 above the moved fare of 1240.
        assertEquals(1320.0, lastOrder().path("totalPayPrice").asDouble(), 0);
    }

    @Test
    public void aSettlePeriodBusinessBookingNeedsNoPayment() {
        signIn("13800000001", "123456");
        // The user is already signed in, so the period is set both on the server record and on the
        // cached login user.
        server.state().byId("employees", "10001").put("belongCompanySettlePeriod", "1");
        SmeCache.getLoginUser().setBelongCompanySettlePeriod("1");
        SmeCache.setBusiness(true);
        Flight flight = flight("MU5102", "V", "2030-02-10");
        FillNationFlightOrderActivity activity = screen(FillNationFlightOrderActivity.class, flight);

        PlaceOrder.bookNationFlight(activity, param(flight, 760, "10001", "P003"));
        Dialog success = awaitWholeScreen("订单提交成功");
        // With a settle period the order goes straight to ticketing, and no payment dialog
        // appears.
        assertEquals("出票中", lastOrder().path("statusName").asText());
        success.findViewById(R.id.whole_screen_right_button).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("EXTRA_ORDER_TYPE", -1));
    }

    @Test
    public void bookFlightChecksThePasswordShowsTheFinalPriceAndGoesOnToPay() {
        signIn("13800000001", "123456");
        // user_pwd holds the correct password; the dialog is tried first with a wrong one and then
        // with this one.
        Preference.put("user_pwd", "123456");
        FillNationFlightOrderActivity activity = screen(FillNationFlightOrderActivity.class, flight("MU5102", "V", "2030-02-10"));

        BookFlightRequest.SmeRequestParameter param = sme(flight("MU5102", "V", "2030-02-10"), "10001", "P003");
        PlaceOrder.showPasswordDialog(activity, param);
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(wrong).getView()).setText("000000");
        // A wrong password stops at a toast, and no order is created.
        wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, orderCount());

        PlaceOrder.showPasswordDialog(activity, param);
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(password).getView()).setText("123456");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends when any dialog other than the password dialog becomes the latest one;
        // that dialog is the final price.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != password);
        AlertDialog finalPrice = ShadowAlertDialog.getLatestAlertDialog();
        // Per passenger the price is 760 + 50 + 30 + 20 + 20 = 880; for two passengers that gives
        // the total of 1760.
        assertEquals("东方航空 MU5102 经济舱\n乘机人数：2人\n票价：760元\n机场建设费：50元\n燃油附加费：30元\n"
                + "保险：20元\n服务费20元\n总计1760元", shadowOf(finalPrice).getMessage().toString());
        // The order already exists, unpaid, while the final-price dialog is still open.
        assertEquals("待支付", lastOrder().path("statusName").asText());

        assertEquals(activity.getString(R.string.now_pay), finalPrice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        finalPrice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming pays through the channel dialog (CONFIRM_ORDER behind it is the payment part).
        awaitAlert("支付渠道");
    }

    @Test
    public void givingUpCancelsTheCheckedOrderOrShowsWhyItCannot() {
        signIn("13800000001", "123456");
        Flight flight = flight("MU5102", "V", "2030-02-10");
        FillNationFlightOrderActivity activity = screen(FillNationFlightOrderActivity.class, flight);
        BookFlightRequest.SmeRequestParameter param = sme(flight, "10001");
        param.pwd = "123456";

        PlaceOrder.bookFlight(activity, param);
        // After booking, a dialog offers to pay or to give up. Its negative button cancels the
        // order on the server.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消", lastOrder().path("statusName").asText());

        // Clearing the recorded alerts stops the next await from matching the dialog left over
        // from the first booking.
        ShadowAlertDialog.reset();
        PlaceOrder.bookFlight(activity, param);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The order is marked ticketed after the dialog appears but before giving up, so the
        // cancel is refused with the error screen.
        lastOrder().put("statusCode", "5").put("statusName", "已出票");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Dialog error = awaitWholeScreen("订单已出票，不能取消");
        ImageView icon = error.findViewById(R.id.whole_screen_image);
        // The error screen is told apart from the success screen by its order_error icon.
        assertEquals(R.drawable.order_error, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPriceMovedSinceTheSearchIsHandedBackToTheFillScreen() {
        signIn("13800000001", "123456");
        Flight flight = flight("MU5102", "V", "2030-02-10");
        FillFlightOrderActivity activity = screen(FillFlightOrderActivity.class, flight);
        ((ObjectNode) server.state().find("flights", "code", "MU5102").path("cabins").get(0)).put("price", 800.0);
        BookFlightRequest.SmeRequestParameter param = sme(flight, "10001");
        param.pwd = "123456";

        PlaceOrder.bookFlight(activity, param);
        AlertDialog moved = awaitAlert("价格变化");
        // Declining the new price cancels the order. The fill screen stays open (not finishing),
        // so the passenger can book again.
        moved.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> "已取消".equals(lastOrder().path("statusName").asText()));
        assertFalse(activity.isFinishing());
    }
}
