/*
 * Places domestic flight orders from the fill screen and checks the preview, the payment and the
 * resulting balances. Each test signs in, opens the screen for a flight, adds passengers by
 * answering the passenger picker's result by hand, then submits. What follows depends on the
 * travellers: possibly a password dialog for other employees, then the order preview, possibly a
 * trip conflict alert, and a payment channel alert when cash is due. Balances and orders are read
 * back from the server state to see what was charged.
 */
package com.jalvetix.smeclient.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalvetix.common.domain.Passenger;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.common.ChoosePassengerActivity;
import com.jalvetix.smeclient.common.SharePasswordFragment;
import com.jalvetix.smeclient.order.FlightOrderDetailActivity;
import com.jalvetix.smeclient.order.PlaceOrderFlightBookingTest;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FillNationFlightOrderActivityTest extends StandInTest {

    /**
     * Does not sign in, so callers sign in first. It checks that the add button starts the
     * passenger picker, then returns the given employee ids as the picker's chosen passengers.
     */
    private static FillNationFlightOrderActivity open(String code, String cabin, String date, String... passengerIds) {
        Intent intent = new Intent().putExtra(FillNationFlightOrderActivity.EXTRA_FLIGHT, PlaceOrderFlightBookingTest.flight(code, cabin, date));
        FillNationFlightOrderActivity activity = Robolectric.buildActivity(FillNationFlightOrderActivity.class, intent).setup().get();
        activity.findViewById(R.id.add_passenger_button).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoosePassengerActivity.class.getName(), choose.getComponent().getClassName());
        ArrayList<Passenger> chosen = new ArrayList<Passenger>();
        for (String id : passengerIds) {
            chosen.add(PlaceOrderFlightBookingTest.passenger(id));
        }
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("EXTRA_SELECTED_PASSENGER", chosen));
        return activity;
    }

    /** Waits for the order preview, checks its rows and confirms it. */
    private static void confirmPreview(String... rows) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        // The expected rows are the visible texts of the flight part followed by those of the
        // balance part: route, flight and ticket count, each passenger with their charge, then the
        // cash line.
        assertEquals(Arrays.asList(rows), texts(preview.findViewById(R.id.flights), preview.findViewById(R.id.balance_detail)));
        preview.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Collects TextView texts depth first in child order. ViewGroups are entered whatever their
     * own visibility, but only TextViews marked VISIBLE are kept, so hidden leaves drop out.
     */
    private static List<String> texts(View... views) {
        List<String> texts = new ArrayList<String>();
        for (View v : views) {
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
            } else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    private static double balance(String employeeId) {
        // path() and asDouble() give 0.0 instead of failing when the balance field is missing.
        return server.state().byId("employees", employeeId).path("balance").asDouble();
    }

    private static JsonNode lastOrder() {
        // The newest order is the last one in the stored list.
        return server.state().list("flightOrders").get(server.state().list("flightOrders").size() - 1);
    }

    @Test
    public void placesTheOrderThroughThePreviewAndPaysItFromTheBalance() {
        signIn("13800000001", "123456");
        Intent intent = new Intent().putExtra(FillNationFlightOrderActivity.EXTRA_FLIGHT, PlaceOrderFlightBookingTest.flight("MU5102", "V", "2030-02-10"));
        FillNationFlightOrderActivity empty = Robolectric.buildActivity(FillNationFlightOrderActivity.class, intent).setup().get();
        // Fare, airport fee and fuel add up to 760 + 50 + 30 = 840, the amount each passenger is
        // charged on this flight.
        assertEquals("北京首都国际机场T2 - 上海虹桥国际机场T2\n2030-02-10 13:00-15:15  东方航空MU5102 经济舱\n票价¥760  机建¥50  燃油¥30",
                ((TextView) empty.findViewById(R.id.flight_info_text)).getText().toString());
        // With no passenger added, submit only shows a toast.
        empty.findViewById(R.id.submit_button).performClick();
        assertEquals("请添加乘机人", ShadowToast.getTextOfLatestToast());

        FillNationFlightOrderActivity activity = open("MU5102", "V", "2030-02-10", "10001");
        ListView list = activity.findViewById(R.id.passenger_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(Arrays.asList("张伟", "身份证", "1101**********1234"), texts(row));
        activity.findViewById(R.id.submit_button).performClick();
        // The only traveller is the signed-in employee, who pays ¥840 from balance, so no cash is
        // due.
        confirmPreview("北京首都国际机场T2-上海虹桥国际机场T2", "东方航空MU5102[经济舱]  1张", "张伟", "¥ 840", "不需现金支付");

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OrderListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("出票中", lastOrder().path("statusName").asText());
        // The balance drops by 840, from 5000 to 4160.
        assertEquals(4160.0, balance("10001"), 0);

        Intent detail = new Intent().putExtra("EXTRA_ORDER_ID", lastOrder().path("id").asText());
        // The detail screen is opened with the stored order's id to check the status and route
        // line it loads.
        FlightOrderDetailActivity order = Robolectric.buildActivity(FlightOrderDetailActivity.class, detail).setup().get();
        await(() -> ((TextView) order.findViewById(R.id.flight_detail_status)).length() > 0);
        assertEquals("出票中", ((TextView) order.findViewById(R.id.flight_detail_status)).getText().toString());
        View route = ((ViewGroup) order.findViewById(R.id.route_layout)).getChildAt(0);
        assertEquals("东方航空 MU5102 | 波音737 | 经济舱 | 2小时15分", ((TextView) route.findViewById(R.id.train_info_text)).getText().toString());
    }

    @Test
    public void anotherEmployeePaysWithTheirPasswordAfterATripConflictIsAccepted() {
        signIn("13800000001", "123456");
        FillNationFlightOrderActivity activity = open("CA1501", "Y", "2030-01-15", "10001", "10002");
        activity.findViewById(R.id.submit_button).performClick();
        // The second passenger is another employee, so before the preview a SharePasswordFragment
        // asks for that employee's password; the wait lasts until its view exists.
        await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty()
                && activity.getSupportFragmentManager().getFragments().get(0).getView() != null);
        Fragment passwords = activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(SharePasswordFragment.class, passwords.getClass());
        assertEquals("李娜", ((TextView) passwords.getView().findViewById(R.id.title)).getText().toString());
        ((TextView) passwords.getView().findViewById(R.id.edit)).setText("654321");
        passwords.getView().findViewById(R.id.confirm).performClick();

        confirmPreview("北京首都国际机场T3-上海虹桥国际机场T2", "中国国航CA1501[经济舱]  2张",
                "张伟", "¥ 1320", "李娜", "¥ 1320", "不需现金支付");
        // The conflict alert follows the preview, and accepting it lets the order go through.
        await(() -> "行程冲突".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Each share is 1320: the booker goes from 5000 to 3680, and the other employee, whose
        // password was accepted, from 12000 to 10680.
        assertEquals(3680.0, balance("10001"), 0);
        assertEquals(10680.0, balance("10002"), 0);
    }

    @Test
    public void withAWrongPasswordTheirShareIsLeftToCash() {
        signIn("13800000001", "123456");
        FillNationFlightOrderActivity activity = open("MU5102", "V", "2030-02-10", "10001", "10002");
        activity.findViewById(R.id.submit_button).performClick();
        await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty()
                && activity.getSupportFragmentManager().getFragments().get(0).getView() != null);
        View passwords = activity.getSupportFragmentManager().getFragments().get(0).getView();
        ((TextView) passwords.findViewById(R.id.edit)).setText("000000");
        passwords.findViewById(R.id.confirm).performClick();

        // The wrong password leaves the second share of 840 to be paid in cash, which the preview
        // shows as the amount due.
        confirmPreview("北京首都国际机场T2-上海虹桥国际机场T2", "东方航空MU5102[经济舱]  2张",
                "张伟", "¥ 840", "李娜", "¥ 840", "共需现金支付", "¥ 840");
        await(() -> "支付渠道".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // Only the booker's balance is charged; the other employee's stays at 12000, and the order
        // waits for payment through the channel alert.
        assertEquals(4160.0, balance("10001"), 0);
        assertEquals(12000.0, balance("10002"), 0);
        assertEquals("待支付", lastOrder().path("statusName").asText());
    }
}
