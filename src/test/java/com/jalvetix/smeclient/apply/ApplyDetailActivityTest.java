package com.jalvetix.smeclient.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.apply.ApplyDetailResponse;
import com.jalvetix.smeclient.StandInTest;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ApplyDetailActivityTest extends StandInTest {

    /** Opened as the order detail screens open it: the business-trip number and EXTRA_FROM_ORDER. */
    private ApplyDetailActivity open(String oaWipeId) {
        // Every test signs in as the same employee, so ownership of each application is judged
        // against this account.
        signIn("13800000001", "123456");
        Intent intent = new Intent().putExtra(ApplyDetailActivity.EXTRA_OAWIPEID, oaWipeId)
                .putExtra(ApplyDetailActivity.EXTRA_FROM_ORDER, true);
        ApplyDetailActivity activity = Robolectric.buildActivity(ApplyDetailActivity.class, intent).setup().get();
        // The number label stays empty until the detail reply arrives, so its text marks the
        // screen as loaded.
        await(() -> text(activity, R.id.apply_num).length() > 0);
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(ApplyDetailActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of a view in a row of one of the screen's lists. */
    private static String row(ApplyDetailActivity activity, int list, int position, int id) {
        ListView lv = activity.findViewById(list);
        // Passing null as convertView makes the adapter inflate a fresh row each time, whether or
        // not the list has laid out that position.
        return text(lv.getAdapter().getView(position, null, lv), id);
    }

    @Test
    public void showsTheApplicationTheStandInHolds() {
        ApplyDetailActivity activity = open("SQ20300110001");
        assertEquals("审批单号:SQ20300110001", text(activity, R.id.apply_num));
        assertEquals("申请人:张伟", text(activity, R.id.apply_people));
        assertEquals("市场部", text(activity, R.id.apply_department));
        assertEquals("华东渠道拓展", text(activity, R.id.apply_project));
        assertEquals("出差总天数: 3", text(activity, R.id.apply_days));
        assertEquals("预估费用: 4800", text(activity, R.id.apply_price));
        assertEquals("审批人:李娜", text(activity, R.id.apply_leader));
        assertEquals("提交时间:2030-01-05 09:30:00", text(activity, R.id.apply_date));
        assertEquals("上海客户年度签约", text(activity, R.id.apply_big_reason));

        // The list has two passengers, and row 1 is the second of them.
        assertEquals(2, ((ListView) activity.findViewById(R.id.apply_pass_list)).getAdapter().getCount());
        assertEquals("王强", row(activity, R.id.apply_pass_list, 1, R.id.passenger_name));
        assertEquals("13800007001", row(activity, R.id.apply_pass_list, 1, R.id.passenger_phone));
        // The copy header shows here, while the other application in the next test hides it with
        // GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apply_copy_pass_txv).getVisibility());
        assertEquals("财务部", row(activity, R.id.apply_copy_pass_list, 0, R.id.passenger_department));
        assertEquals("上海", row(activity, R.id.apply_route_list, 1, R.id.apply_from));
        assertEquals("2030-01-17", row(activity, R.id.apply_route_list, 1, R.id.apply_end_date));
        assertEquals("飞机", row(activity, R.id.apply_route_list, 1, R.id.apply_tool));
        // Route row 0 shows its remark with a label prefix in front of the remark text.
        assertEquals("备注：G1", row(activity, R.id.apply_route_list, 0, R.id.apply_reason));
        assertEquals("提交申请：张伟提交", row(activity, R.id.apply_log_list, 0, R.id.apply_log_detail));
        // Log times are shown as MM-dd HH:mm, without the year or seconds.
        assertEquals("01-05 09:30", row(activity, R.id.apply_log_list, 0, R.id.apply_log_date));

        // Edit passes the loaded detail to AddApplyActivity as a Serializable extra, so the form
        // starts from the same application.
        activity.findViewById(R.id.apply_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddApplyActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("SQ20300110001", ((ApplyDetailResponse.ApplyDetail) edit.getSerializableExtra("EXTRA_APPLY")).getOaWipeCode());
    }

    @Test
    public void anotherEmployeesOrApprovedApplicationOffersNoCancelOrEdit() {
        // INVISIBLE, not GONE, hides cancel and edit while keeping their space in the layout.
        ApplyDetailActivity other = open("SQ20300112002");
        assertEquals(View.GONE, other.findViewById(R.id.apply_copy_pass_txv).getVisibility());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.apply_cancel).getVisibility());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.apply_edit).getVisibility());
        // A second screen opened in the same test signs in again and hides cancel for
        // SQ20300102003 as well.
        assertEquals(View.INVISIBLE, open("SQ20300102003").findViewById(R.id.apply_cancel).getVisibility());
    }

    @Test
    public void cancelMarksTheApplicationDeleted() {
        ApplyDetailActivity activity = open("SQ20300110001");
        activity.findViewById(R.id.apply_cancel).performClick();
        // A successful cancel closes the screen, and the await covers the network round trip.
        await(activity::isFinishing);

        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("DELETE", server.state().byId("applications", "7001").path("status").asText());
    }

    @Test
    public void cancelIsRefusedOnceTheApplicationIsApproved() {
        ApplyDetailActivity activity = open("SQ20300110001");
        // Changing the status behind the already loaded screen leaves cancel on show, so the
        // refusal has to come from the server.
        server.state().byId("applications", "7001").put("status", "PASS");
        activity.findViewById(R.id.apply_cancel).performClick();
        // No finish is expected here, so the wait is for any toast.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("申请单已审批或已取消，不能取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("PASS", server.state().byId("applications", "7001").path("status").asText());
    }

    @Test
    public void anUnknownApplicationClosesTheScreen() {
        signIn("13800000001", "123456");
        // The screen is built without EXTRA_FROM_ORDER. For an unknown number it shows a toast and
        // finishes by itself.
        ApplyDetailActivity activity = Robolectric.buildActivity(ApplyDetailActivity.class,
                new Intent().putExtra(ApplyDetailActivity.EXTRA_OAWIPEID, "SQ0")).setup().get();
        await(activity::isFinishing);
        assertEquals("申请单不存在", ShadowToast.getTextOfLatestToast());
    }
}
