/*
 * Drives the personal menu screen and the home screen under Robolectric after signing in as one of
 * two accounts, and checks where each tap leads. After each tap the test reads the next started
 * intent from the activity's shadow. For some targets it builds that intent into an activity so it
 * can compare the action bar title. The first account lacks approval rights and gets a toast
 * instead of a screen, while the second reaches the approval list. Logout is followed through its
 * confirmation dialog, the stored password preference and the toast a session-bound screen shows
 * afterwards.
 */
package com.jalvetix.smeclient.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.apply.AddApplyActivity;
import com.jalvetix.smeclient.apply.ApplyListActivity;
import com.jalvetix.smeclient.cash.AccountBalanceActivity;
import com.jalvetix.smeclient.common.BottomCallServerActivity;
import com.jalvetix.smeclient.manage.EmployeeManagementActivity;
import com.jalvetix.smeclient.manage.TravelManagementActivity;
import com.jalvetix.smeclient.order.ApprovalOrderListActivity;
import com.jalvetix.smeclient.taxi.TaxiOrderListActivity;
import com.jalvetix.smeclient.user.LoginActivity;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.smeclient.user.UpdatePasswordActivity;
import com.jalvetix.util.Preference;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MineActivityTest extends StandInTest {

    private MineActivity open(String account, String password) {
        // signIn runs before the activity is built so the screen is created for that account.
        // setup() then takes the activity through create, start and resume.
        signIn(account, password);
        return Robolectric.buildActivity(MineActivity.class).setup().get();
    }

    /** The screen the intent opens, shown; returns its title. */
    private static String titleOf(Intent intent) throws ClassNotFoundException {
        // The intent's component gives the class name, and asSubclass throws ClassCastException
        // for anything that is not an AppCompatActivity, so only support-library screens can be
        // checked this way.
        Class<? extends AppCompatActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
        // Building and setting up the target proves it starts. A screen without a support action
        // bar or title would fail here with NullPointerException.
        return Robolectric.buildActivity(type, intent).setup().get().getSupportActionBar().getTitle().toString();
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        // This account has no approval rights, which the last check in this test depends on.
        MineActivity mine = open("13800000001", "123456");
        assertEquals("瑞夏商旅科技有限公司\n张伟", ((TextView) mine.findViewById(R.id.company_name_text)).getText().toString());
        // Each row holds the view to click, the expected target class and an optional third check.
        // An Integer is compared with EXTRA_ORDER_TYPE, since the three order entries share one
        // class and differ only by 0, 1 and 2. A String is compared with the target's action bar
        // title, and null checks the class alone.
        Object[][] entries = {
                {R.id.flight_order_layout, OrderListActivity.class, 0}, {R.id.train_order_layout, OrderListActivity.class, 1},
                {R.id.hotel_order_layout, OrderListActivity.class, 2}, {R.id.bus_order_layout, TaxiOrderListActivity.class, null},
                {R.id.apply_order_layout, ApplyListActivity.class, null}, {R.id.cash_flow_entry, AccountBalanceActivity.class, null},
                {R.id.approval_apply_layout, EmployeeManagementActivity.class, "员工管理"},
                {R.id.modify_password_layout, UpdatePasswordActivity.class, "修改密码"},
                {R.id.service_layout, BottomCallServerActivity.class, "联系客服"}, {R.id.about_layout, AboutActivity.class, "关于我们"},
                {R.id.back_image, Main2Activity.class, null}};
        for (Object[] entry : entries) {
            mine.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent from the shadow's queue, so each iteration
            // reads the intent its own click produced. A click that starts nothing gives null, and
            // the next line then fails with NullPointerException.
            Intent next = shadowOf(mine).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // The default of -1 makes a missing extra fail instead of passing as 0.
            if (entry[2] instanceof Integer) assertEquals(entry[2], next.getIntExtra("EXTRA_ORDER_TYPE", -1));
            if (entry[2] instanceof String) assertEquals(entry[2], titleOf(next));
        }

        // The loop has drained the queue, so the assertNull below sees only what this click
        // started.
        mine.findViewById(R.id.approval_order_layout).performClick();
        assertEquals("没有审批权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void anAssessorOpensTheApprovals() {
        // Unlike the first account, this one has approval rights.
        MineActivity mine = open("13800000002", "654321");
        mine.findViewById(R.id.approval_order_layout).performClick();
        assertEquals(ApprovalOrderListActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToSignIn() {
        MineActivity mine = open("13800000001", "123456");
        // The password is stored right before logout so the empty-string check proves logout
        // cleared it.
        Preference.put("user_pwd", "123456");
        mine.findViewById(R.id.logout_text).performClick();
        // Logout waits on this confirmation and proceeds only through its positive button.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing can follow background work, so the test polls instead of asserting at once.
        await(mine::isFinishing);

        assertEquals("", Preference.get("user_pwd"));
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        // Opening a screen that needs a session must now give the not-signed-in toast, showing
        // that the session itself ended and not only the saved password.
        Robolectric.buildActivity(AccountBalanceActivity.class).setup();
        await(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMoreDialogOpensTravelManagement() throws Exception {
        MineActivity mine = open("13800000001", "123456");
        // The dialog is created with the menu activity as context, so the screen it starts is
        // recorded on that activity's shadow.
        MoreDialog dialog = new MoreDialog.Builder(mine).create();
        dialog.show();
        dialog.findViewById(R.id.travel_management_layout).performClick();
        // Choosing an entry must dismiss the dialog as well as start the screen.
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(TravelManagementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("差旅管理", titleOf(next));
    }

    @Test
    public void theHomeTilesAndNoticeOpenScreensThatShow() throws Exception {
        signIn("13800000002", "654321");
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.main_book_flight_nation).performClick();
        assertEquals("国内机票", titleOf(shadowOf(home).getNextStartedActivity()));
        home.findViewById(R.id.main_book_hotel).performClick();
        assertEquals("酒店查询", titleOf(shadowOf(home).getNextStartedActivity()));
        home.findViewById(R.id.main_book_train).performClick();
        assertEquals("火车票查询", titleOf(shadowOf(home).getNextStartedActivity()));
        // Two tiles are clicked before one intent is read, and that intent must open the trip
        // application screen with its title.
        home.findViewById(R.id.main_book_buz_txv).performClick();
        home.findViewById(R.id.main_book_meeting).performClick();
        Intent apply = shadowOf(home).getNextStartedActivity();
        assertEquals(AddApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("出差申请", titleOf(apply));

        // The notice strip appears only once its content has arrived, so the click waits until it
        // is shown.
        await(() -> home.findViewById(R.id.notice_layout).isShown());
        home.findViewById(R.id.notice_layout).performClick();
        // The notice screen is built from the intent the notice click started, and its title,
        // content and time texts are then compared.
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("春节期间客服时间调整", ((TextView) notice.findViewById(R.id.notice_title_text)).getText().toString());
        assertEquals("春节期间客服热线服务时间为9:00-18:00。", ((TextView) notice.findViewById(R.id.notice_content_text)).getText().toString());
        assertEquals("2024-01-20 10:00", ((TextView) notice.findViewById(R.id.notice_time_text)).getText().toString());
    }
}
