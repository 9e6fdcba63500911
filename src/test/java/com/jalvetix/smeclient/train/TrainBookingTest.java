/*
 * Drives the train booking screens end to end under Robolectric against the server behind
 * `server.state()`, then checks the orders and balances it stored. `choose` signs the first user
 * in and fills `SmeCache` the way the search screens would, and it returns the intent that `open`
 * launches once the total price has arrived. The form's dialogs open only after server replies, so
 * the steps wait through `await` and `dialogWith` before clicking. `press`, `text` and `rows` read
 * or press widgets whatever their container, and `Answer` captures one controller reply for the
 * resign case. The last two tests cover the 12306 account screen and the verify code login.
 */
package com.jalvetix.smeclient.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvetix.common.domain.Passenger;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.product.sme.TrainClientService.TrainServiceType;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.common.ChoosePassengerActivity;
import com.jalvetix.smeclient.common.SharePasswordFragment;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.control.TrainController;
import com.jalvetix.smeclient.database.Place;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.smeclient.widget.wheelview.WheelView;
import com.jalvetix.train.response.GetLeftTicketResponse;
import com.jalvetix.train.response.GetOrderDetailResponse;
import com.jalvetix.util.Preference;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TrainBookingTest extends StandInTest {
    /**
     * Ignores unknown properties so the server's JSON records can be read into the smaller client
     * classes for schedules and passengers.
     */
    private static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * JUnit builds a new instance for each test, so every test starts from the current time. Later
     * assertions format this same Calendar, since `choose` hands it to `SmeCache` without copying
     * it here.
     */
    private final Calendar leave = Calendar.getInstance();

    /** Signs 张伟 in and leaves the train, seat and date in SmeCache as the search screens do. */
    private Intent choose(String train, String seat, boolean business) throws Exception {
        // The password also goes into preferences because the business approval dialog later
        // accepts "123456" as the signed-in user's password.
        signIn("13800000001", "123456");
        Preference.put("user_pwd", "123456");
        SmeCache.setBusiness(business);
        SmeCache.setOa_wipe_code(null);
        // Reads the train with this number from the server's "trains" list, so prices and seats
        // match what the server will charge.
        GetLeftTicketResponse.TrainSchedule schedule = JSON.treeToValue(server.state().find("trains", "number", train),
                GetLeftTicketResponse.TrainSchedule.class);
        SmeCache.setSelectTrainSchedule(schedule);
        // If no seat has this code, the selected seat type is left as it was.
        for (GetLeftTicketResponse.Seat s : schedule.getSeats()) {
            if (s.getCode().equals(seat)) SmeCache.setSelectSeatType(s);
        }
        // Moves the shared Calendar forward by two days on each call, so calling `choose` twice in
        // one test would give four days.
        leave.add(Calendar.DATE, 2);
        SmeCache.setTrainLeaveDate(leave);
        return new Intent(RuntimeEnvironment.getApplication(), FillTrainOrderActivity.class)
                .putExtra("extra_account_name", "zw12306").putExtra("extra_account_password", "pw12306")
                .putExtra("from_station", new Place(schedule.getFrom().getName(), schedule.getFrom().getCode()))
                .putExtra("to_station", new Place(schedule.getTo().getName(), schedule.getTo().getCode()));
    }

    /** Opens the form and waits until the fees and insurance have come in and the total shows. */
    private static FillTrainOrderActivity open(Intent intent, String total) {
        // `setup()` runs create, start and resume, which sends the fee, insurance and rule
        // requests that `await` then waits on.
        FillTrainOrderActivity activity = Robolectric.buildActivity(FillTrainOrderActivity.class, intent).setup().get();
        await(() -> total.equals(text(activity, R.id.total_price)));
        return activity;
    }

    /**
     * Looks the id up in an Activity, a Dialog or a View. Any other parent fails the cast to View.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The latest dialog, once it shows a view with this id. */
    private static Dialog dialogWith(int id) {
        // Dialogs appear only after a server reply, so this waits until the newest one is showing
        // and holds the wanted view. An older dialog left on screen does not match.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The form mixes framework and support AlertDialogs, so the button is fetched through
     * whichever class the newest dialog is. Any other dialog type fails the cast.
     */
    private static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
    }

    /**
     * Orders are appended to "trainOrders", so the last element is the one the latest submit
     * created.
     */
    private static JsonNode newestOrder() {
        return server.state().list("trainOrders").get(server.state().list("trainOrders").size() - 1);
    }

    private static void pickPassenger(FillTrainOrderActivity activity, String... ids) throws Exception {
        // The chooser is only started for a result, so the test answers it directly with Passenger
        // objects built from the server's "passengers" records.
        activity.findViewById(R.id.choose_passenger_layout).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePassengerActivity.class.getName(), choose.getComponent().getClassName());
        ArrayList<Passenger> chosen = new ArrayList<>();
        for (String id : ids) chosen.add(JSON.treeToValue(server.state().byId("passengers", id), Passenger.class));
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("EXTRA_SELECTED_PASSENGER", chosen));
    }

    @Test
    public void aPersonalOrderForTwoEmployeesIsPlacedAndPaidFromTheirBalances() throws Exception {
        // The signed-in employee is already on the form, so one G1 second class fare of 568 is the
        // starting total. Adding 10002 doubles it to 1136.
        FillTrainOrderActivity activity = open(choose("G1", "O", false), "￥568");
        pickPassenger(activity, "10002");
        assertEquals("￥1136", text(activity, R.id.total_price));

        activity.findViewById(R.id.train_place_order).performClick();
        Dialog seats = dialogWith(R.id.choose_seats_1a);
        // The seat dialog asks for one seat per passenger. Confirming with only 1A of two seats is
        // refused with a toast, and a second seat lets it through.
        assertEquals("请选择2个座位", text(seats, R.id.choose_seats_title));
        seats.findViewById(R.id.choose_seats_1a).performClick();
        seats.findViewById(R.id.choose_seats_confirm).performClick();
        assertEquals("请为每位乘车人选座，或不选座", ShadowToast.getTextOfLatestToast());
        seats.findViewById(R.id.choose_seats_1c).performClick();
        seats.findViewById(R.id.choose_seats_confirm).performClick();

        // A co-traveller's balance needs that traveller's own password, which is asked for in a
        // fragment added to the form.
        await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        SharePasswordFragment share = (SharePasswordFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((EditText) share.getView().findViewById(R.id.edit)).setText("654321");
        share.getView().findViewById(R.id.confirm).performClick();
        dialogWith(R.id.cost_detail);
        // Confirms the cost preview, which places and pays the order.
        press(DialogInterface.BUTTON_POSITIVE);

        await(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("EXTRA_ORDER_TYPE", 0));
        JsonNode order = newestOrder();
        assertEquals("已出票", order.path("statusName").asText());
        assertEquals(1136.0, order.path("totalPayPrice").asDouble(), 0);
        assertEquals("1A1C", order.path("chooseSeats").asText());
        assertEquals("10002", order.path("passengers").get(1).path("employeeId").asText());
        assertEquals("05车1C号", order.path("passengers").get(1).path("tickets").get(0).path("seatNumber").asText());
        assertEquals("I003", order.path("insurances").get(0).path("id").asText());
        assertEquals("zw12306", order.path("account12306").asText());
        // Each balance drops by one 568 fare. 5000 - 568 = 4432 for 10001 and 12000 - 568 = 11432
        // for 10002.
        assertEquals(4432.0, server.state().byId("employees", "10001").path("balance").asDouble(), 0);
        assertEquals(11432.0, server.state().byId("employees", "10002").path("balance").asDouble(), 0);
    }

    @Test
    public void aCoTravellersBalancePaysOnlyWithHerPasswordAndChoosingYourselfAgainKeepsYours() throws Exception {
        FillTrainOrderActivity activity = open(choose("G1", "O", false), "￥568");
        ListView passengers = activity.findViewById(R.id.train_passenger_list);
        // Removes the preselected passenger, so that picking 10001 again below puts the same
        // person back in the list.
        passengers.getAdapter().getView(0, null, passengers).findViewById(R.id.delete_text).performClick();
        pickPassenger(activity, "10001", "10002");
        activity.findViewById(R.id.train_place_order).performClick();
        // Confirming with no seat picked is accepted, unlike a partial choice.
        dialogWith(R.id.choose_seats_1a).findViewById(R.id.choose_seats_confirm).performClick();
        await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        View share = activity.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) share.findViewById(R.id.edit)).setText("000000");
        share.findViewById(R.id.confirm).performClick();
        dialogWith(R.id.cost_detail);
        press(DialogInterface.BUTTON_POSITIVE);

        await(() -> "支付渠道".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(4432.0, server.state().byId("employees", "10001").path("balance").asDouble(), 0);
        // 10002 keeps the full 12000, so the order stays unpaid.
        assertEquals(12000.0, server.state().byId("employees", "10002").path("balance").asDouble(), 0);
        assertEquals("待支付", newestOrder().path("statusName").asText());
    }

    @Test
    public void theFormPricesWhatIsChosenAndChecksItsPassengers() throws Exception {
        // The order count is remembered so the end can prove that nothing was submitted.
        int orders = server.state().list("trainOrders").size();
        FillTrainOrderActivity activity = open(choose("K1234", "3", false), "￥345");
        activity.findViewById(R.id.insurance_item_parent_layout).performClick();
        // Picking insurance item 1 lowers 345 to 335, which the detail rows account for as fare
        // 330 plus fee 5 with no insurance row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("￥335", text(activity, R.id.total_price));
        activity.findViewById(R.id.totalPriceFrame).performClick();
        assertEquals("票价 ￥330 x1|技术服务费 ￥5 x1", rows(activity.findViewById(R.id.priceDetailFrame)));

        // A K train has no seat choice: the preview comes next.
        activity.findViewById(R.id.train_place_order).performClick();
        dialogWith(R.id.cost_detail);
        // The negative button closes the preview without placing an order.
        press(DialogInterface.BUTTON_NEGATIVE);

        ListView passengers = activity.findViewById(R.id.train_passenger_list);
        passengers.getAdapter().getView(0, null, passengers).findViewById(R.id.delete_text).performClick();
        // Once the only passenger is deleted the total falls to zero, and placing an order stops
        // at a toast before any request is sent.
        assertEquals("￥0", text(activity, R.id.total_price));
        activity.findViewById(R.id.train_place_order).performClick();
        assertEquals("请添加乘车人", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.state().list("trainOrders").size());
    }

    /** The rows of the price detail as "name price count", joined by "|". */
    private static String rows(ViewGroup frame) {
        // Each detail row is read through its three text views, and rows are joined with "|" so
        // the whole detail can be compared as one string.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View row = frame.getChildAt(i);
            rows.append(i > 0 ? "|" : "").append(text(row, R.id.ticket_type)).append(' ')
                    .append(text(row, R.id.ticket_price)).append(' ').append(text(row, R.id.ticket_count));
        }
        return rows.toString();
    }

    @Test
    public void aBusinessOrderOverTheRuleIsSubmittedForApprovalWithThePassword() throws Exception {
        // Seat "4" on K1234 is over the business rule, so the form marks the order as needing
        // approval once the rule check answers.
        FillTrainOrderActivity activity = open(choose("K1234", "4", true), "￥533");
        await(() -> activity.findViewById(R.id.need_access).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.train_place_order).performClick();
        // The over-rule warning leads to the reason screen, and its result resumes the submit
        // flow.
        dialogWith(R.id.whole_screen_right_button).findViewById(R.id.whole_screen_right_button).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AskForApprovalActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("EXTRA_ARRROVAL_REASON", "赶往客户现场"));

        ((EditText) dialogWith(R.id.password_edit).findViewById(R.id.password_edit)).setText("123456");
        press(DialogInterface.BUTTON_POSITIVE);
        // Waits for the reason to reach the server, because the order may be stored before the
        // test reads it.
        await(() -> "赶往客户现场".equals(newestOrder().path("requestReason").asText()));
        JsonNode order = newestOrder();
        assertEquals("待审批", order.path("statusName").asText());
        assertEquals("赶往客户现场", order.path("requestReason").asText());
        assertEquals("火车座席高于一等座", order.path("invalidRules").get(0).asText());
        assertEquals("1", order.path("auditStatus").asText());
        assertEquals(533.0, order.path("totalPayPrice").asDouble(), 0);
    }

    @Test
    public void aBusinessOrderWhoseRuleCheckGotNoAnswerIsHeldWithAMessage() throws Exception {
        Intent intent = choose("K1234", "4", true);
        // The form opens while the server is down, so the rule check fails with a toast. `settle`
        // lets the pending work finish before the server returns.
        FillTrainOrderActivity activity = withServerDown(() -> {
            FillTrainOrderActivity form = Robolectric.buildActivity(FillTrainOrderActivity.class, intent).setup().get();
            await(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            settle();
            return form;
        });
        int toasts = ShadowToast.shownToastCount(), orders = server.state().list("trainOrders").size();
        activity.findViewById(R.id.train_place_order).performClick();
        // Exactly one more toast, the same failure message, and no new order: without a rule
        // result the submit is held.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.state().list("trainOrders").size());
    }

    @Test
    public void theApprovalReasonReachesTheStandInAlsoAfterTheSeatChoice() throws Exception {
        // Here the seat dialog comes after the reason screen, and the reason must survive that
        // extra step into the stored order.
        FillTrainOrderActivity activity = open(choose("G1", "9", true), "￥1761");
        await(() -> activity.findViewById(R.id.need_access).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.train_place_order).performClick();
        dialogWith(R.id.whole_screen_right_button).findViewById(R.id.whole_screen_right_button).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("EXTRA_ARRROVAL_REASON", "客户会议"));
        dialogWith(R.id.choose_seats_1a).findViewById(R.id.choose_seats_confirm).performClick();
        dialogWith(R.id.cost_detail);
        press(DialogInterface.BUTTON_POSITIVE);

        await(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("客户会议", newestOrder().path("requestReason").asText());
        assertEquals("待审批", newestOrder().path("statusName").asText());
    }

    @Test
    public void aGrabTicketOrderCarriesItsFeeAndDeadline() throws Exception {
        // The grab ticket flag reaches the form as an extra on the `choose` intent.
        FillTrainOrderActivity activity = open(choose("D311", "O", false).putExtra("extra_is_qiangpiao", true), "￥444");
        assertEquals("提交订单", text(activity, R.id.train_place_order));
        activity.findViewById(R.id.train_place_order).performClick();
        // A grab ticket order cannot be placed until a deadline is chosen.
        assertEquals("请选择抢票截止时间", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.grab_time_parent).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grab_time_dialog_layout).getVisibility());
        WheelView hours = activity.findViewById(R.id.grab_time_hour);
        // The hour wheel starts at 19:00. Clicking item 25 moves it, and the confirmed deadline
        // reads 12:00 on the leave date.
        assertEquals("19:00", hours.getSelectionItem());
        hours.performItemClick(null, 25, 25);
        activity.findViewById(R.id.grab_time_confirm).performClick();
        assertEquals(new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA).format(leave.getTime()) + " 12:00",
                text(activity, R.id.grab_time_txv));

        activity.findViewById(R.id.train_place_order).performClick();
        dialogWith(R.id.choose_seats_1a).findViewById(R.id.choose_seats_confirm).performClick();
        dialogWith(R.id.cost_detail);
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonNode order = newestOrder();
        assertEquals("Y", order.path("isQiangPiao").asText());
        // The deadline is stored as the leave date plus the chosen hour, in yyyy-MM-dd HH:mm form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(leave.getTime()) + " 12:00", order.path("grabDueTime").asText());
        assertEquals(444.0, order.path("totalPayPrice").asDouble(), 0);
        assertEquals("抢票中", order.path("statusName").asText());
    }

    @Test
    public void aResignChangesTheTicketAndPaysTheDifference() throws Exception {
        Intent intent = choose("G1", "M", false).putExtra("extra_is_resign", true).putExtra("extra_resign_leave_date", leave);
        // A one-slot array lets the listener hand its reply back out of the callback. `await`
        // polls until the reply is filled in.
        GetOrderDetailResponse[] detail = new GetOrderDetailResponse[1];
        TrainController.call(false, TrainServiceType.GET_ORDER_DETAIL, new Answer<GetOrderDetailResponse>(detail), "3001");
        await(() -> detail[0] != null);
        // The form reads the order being changed and its old tickets from `SmeCache`, so both are
        // set before it opens.
        SmeCache.setResignOrderCode("TR20300115001");
        SmeCache.setOldResignTicket(detail[0].getData().getData().getTrainPassengers());
        FillTrainOrderActivity activity = open(intent, "￥938");
        assertEquals("确认改签", text(activity, R.id.train_place_order));

        activity.findViewById(R.id.train_place_order).performClick();
        // The change is free, and the 380 difference is the amount later charged to the order.
        assertEquals("手续费: 0元　补差价: 380元", text(dialogWith(R.id.resign_fee), R.id.resign_fee));
        press(DialogInterface.BUTTON_POSITIVE);
        dialogWith(R.id.account);
        press(DialogInterface.BUTTON_POSITIVE);

        await(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The old ticket is marked changed, and a second ticket with the new seat grade and
        // departure time is added to order 3001.
        JsonNode tickets = server.state().order("TRAIN", "3001").path("passengers").get(0).path("tickets");
        assertEquals("已改签", tickets.get(0).path("statusName").asText());
        assertEquals("一等座", tickets.get(1).path("seatGradeName").asText());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(leave.getTime()) + " 09:00", tickets.get(1).path("depTime").asText());
        assertEquals("已改签", newestOrder().path("statusName").asText());
        assertEquals(380.0, newestOrder().path("totalPayPrice").asDouble(), 0);
        // 4620 is 5000 less the 380 difference, matching the 5000 starting balance implied by 4432
        // + 568 in the first test.
        assertEquals(4620.0, server.state().byId("employees", "10001").path("balance").asDouble(), 0);
    }

    /**
     * Stores either a success or a failure reply in `into[0]` so the test can poll for it. An
     * exception fails the test at once.
     */
    private static class Answer<T extends Response> implements ControllerListener<T> {
        private final T[] into;

        Answer(T[] into) {
            this.into = into;
        }

        public void succeed(T response) {
            into[0] = response;
        }

        public void fail(int code, String message, T response) {
            into[0] = response;
        }

        public void occurException(Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void the12306AccountIsCheckedSavedAndPassedOn() {
        signIn("13800000001", "123456");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Fill12306AccountActiviry.class)
                .putExtra("extra_account_name", "zw_server").putExtra("extra_is_qiangpiao", true)
                .putExtra("from_station", new Place("北京南", "VNP")).putExtra("to_station", new Place("上海虹桥", "AOH"));
        Fill12306AccountActiviry activity = Robolectric.buildActivity(Fill12306AccountActiviry.class, start).setup().get();
        assertEquals("zw_server", text(activity, R.id.account_name_value));
        activity.findViewById(R.id.bind_button).performClick();
        // With no password, the screen only toasts and starts nothing.
        assertEquals("请输入12306密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.account_password_value)).setText("pw12306");
        activity.findViewById(R.id.bind_button).performClick();
        // Binding saves the password to the "history_strs" preferences and passes the account and
        // trip extras on to the order form.
        assertEquals("pw12306", activity.getSharedPreferences("history_strs", Context.MODE_PRIVATE).getString("account_password", null));
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(FillTrainOrderActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("zw_server", form.getStringExtra("extra_account_name"));
        assertEquals("pw12306", form.getStringExtra("extra_account_password"));
        assertTrue(form.getBooleanExtra("extra_is_qiangpiao", false));
        assertEquals("上海虹桥", ((Place) form.getSerializableExtra("to_station")).getName());

        // The resign intent carries no account name, yet the next form gets "zw_server", so the
        // name from the earlier bind is filled in again.
        Intent resign = new Intent(RuntimeEnvironment.getApplication(), Fill12306AccountActiviry.class)
                .putExtra("extra_is_resign", true).putExtra("extra_resign_leave_date", leave);
        Fill12306AccountActiviry again = Robolectric.buildActivity(Fill12306AccountActiviry.class, resign).setup().get();
        ((EditText) again.findViewById(R.id.account_password_value)).setText("pw2");
        again.findViewById(R.id.bind_button).performClick();
        Intent change = shadowOf(again).getNextStartedActivity();
        assertEquals(FillTrainOrderActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("zw_server", change.getStringExtra("extra_account_name"));
        assertEquals("pw2", change.getStringExtra("extra_account_password"));
        assertEquals(leave, change.getSerializableExtra("extra_resign_leave_date"));
    }

    @Test
    public void theVerifyCodeLoginRetriesAfterAFailedLoadAndAWrongCode() {
        GetVerifyCodeActivity activity = Robolectric.buildActivity(GetVerifyCodeActivity.class).setup().get();
        VerifyCodeView image = activity.findViewById(R.id.verify_code_image);
        // Opened before anyone signs in, the first captcha load fails, and the image view switches
        // to its third child.
        await(() -> image.getChildAt(2).getVisibility() == View.VISIBLE);

        signIn("13800000001", "123456");
        TextView refresh = activity.findViewById(R.id.refresh_verify_code_text);
        ((Spanned) refresh.getText()).getSpans(0, refresh.length(), ClickableSpan.class)[0].onClick(refresh);
        await(() -> image.getChildAt(0).getVisibility() == View.VISIBLE && server.state().root.has("trainCaptchas"));

        ((EditText) activity.findViewById(R.id.verify_code_edit)).setText("x");
        activity.findViewById(R.id.submit_button).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code is rejected, and a new captcha replaces the old one, so exactly one stays
        // on the server.
        await(() -> image.getChildAt(0).getVisibility() == View.VISIBLE && server.state().root.path("trainCaptchas").size() == 1);
        // The right answer is read from the server's pending captcha.
        String code = server.state().root.path("trainCaptchas").elements().next().asText();
        ((EditText) activity.findViewById(R.id.verify_code_edit)).setText(code);
        activity.findViewById(R.id.submit_button).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(server.state().root.path("train12306Logins").has("10001"));
        // A correct code finishes with RESULT_OK, records 12306 login 10001 and uses up the
        // captcha.
        assertFalse(server.state().root.path("trainCaptchas").elements().hasNext());
    }
}
