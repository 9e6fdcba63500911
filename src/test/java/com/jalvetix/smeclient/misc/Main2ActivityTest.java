/*
 * Checks the home screen after sign-in: the business and personal booking switch and the tiles it
 * shows, tiles that open a screen or refuse, and the trip tab. It also checks the notice banner
 * and the double back exit. The open helper signs in, builds the screen and waits until trips have
 * loaded or the empty layout shows, so each test starts from a finished load. Booking mode is held
 * in SmeCache, and a pause and resume puts it back to personal.
 */
package com.jalvetix.smeclient.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.common.response.GetTripResponse;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.train.SearchTrain2Activity;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class Main2ActivityTest extends StandInTest {

    private Main2Activity open(String account, String password) {
        signIn(account, password);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Either end state counts, so the helper serves accounts with and without trips.
        await(() -> tripCount(activity) > 0 || activity.findViewById(R.id.no_trip_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static int tripCount(Main2Activity activity) {
        ListView list = activity.findViewById(R.id.trip_listview);
        // Counts the wrapped adapter, so the list's header rows are not included.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String started(Main2Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, which the refusal case relies on.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsTheUserAndSwitchesToBusinessBooking() {
        Main2Activity activity = open("13800000001", "123456");
        // The name line joins the company name and the user name with a newline.
        assertEquals("瑞夏商旅科技有限公司\n张伟", ((TextView) activity.findViewById(R.id.main_name)).getText().toString());

        activity.findViewById(R.id.main_book_buz_txv).performClick();
        // The toggle writes the mode into SmeCache as well as changing the tiles shown.
        assertTrue(SmeCache.isBusiness());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_book_meeting).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_book_flight_inter).getVisibility());

        activity.findViewById(R.id.main_book_person_txv).performClick();
        assertFalse(SmeCache.isBusiness());
        assertEquals(View.GONE, activity.findViewById(R.id.main_book_meeting).getVisibility());
    }

    @Test
    public void onReturnTheScreenShowsThePersonalModeItResetTo() {
        signIn("13800000001", "123456");
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        controller.get().findViewById(R.id.main_book_buz_txv).performClick();
        // Resuming resets the mode to personal and redraws the tiles, so a business choice does
        // not survive leaving the screen.
        controller.pause().resume();
        assertFalse(SmeCache.isBusiness());
        assertEquals(View.GONE, controller.get().findViewById(R.id.main_book_meeting).getVisibility());
    }

    @Test
    public void aTileOpensItsScreenOrRefuses() {
        Main2Activity activity = open("13800000001", "123456");
        activity.findViewById(R.id.main_book_train).performClick();
        assertEquals(SearchTrain2Activity.class.getName(), started(activity));

        activity.findViewById(R.id.main_book_taxi).performClick();
        // This account has no car service, so the taxi tile only shows a toast and starts nothing.
        assertEquals("您没有开通用车业务", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(activity));
    }

    @Test
    public void theTripsTabListsComingTripsOnly() {
        Main2Activity activity = open("13800000001", "123456");
        activity.findViewById(R.id.main_tab_trip).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_trip_layout).getVisibility());
        assertEquals(5, tripCount(activity));
        ListView list = activity.findViewById(R.id.trip_listview);
        // Positions here also count the list's header rows, unlike tripCount.
        assertEquals("FLIGHT", ((GetTripResponse.Trip) list.getAdapter().getItem(1)).getOrderType());
        assertEquals("北京南 - 上海虹桥", ((GetTripResponse.Trip) list.getAdapter().getItem(2)).getTitle());
    }

    @Test
    public void withNoTripsTheEmptyLayoutShows() {
        Main2Activity activity = open("13800000002", "654321");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_trip_layout).getVisibility());
        // An account with no trips gets the empty layout in place of the list.
        assertEquals(View.GONE, activity.findViewById(R.id.trip_listview).getVisibility());
    }

    @Test
    public void theNoticeShowsUntilTheUserOpensIt() {
        signIn("13800000001", "123456");
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity activity = controller.get();
        View banner = activity.findViewById(R.id.notice_layout);
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("春节期间客服时间调整", ((TextView) activity.findViewById(R.id.notice_title)).getText().toString());

        banner.performClick();
        // Opening the banner passes the notice body on to the notice screen.
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("春节期间客服热线服务时间为9:00-18:00。", notice.getStringExtra("content"));

        controller.pause().resume();
        // Once the notice has been opened, the resume check hides the banner; settle lets that
        // finish.
        settle();
        assertEquals(View.GONE, banner.getVisibility());

        signIn("13800000002", "654321");
        Main2Activity other = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // A different account still sees the notice, so the opened state is kept per user.
        await(() -> other.findViewById(R.id.notice_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNoticeOutsideItsWindowIsNotShown() {
        ((ObjectNode) server.state().list("notices").get(0)).put("visibleTimeTo", "2024-02-01 00:00");
        Main2Activity activity = open("13800000001", "123456");
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.notice_layout).getVisibility());
    }

    @Test
    public void backTwiceExitsAfterAHint() {
        Main2Activity activity = open("13800000001", "123456");
        // The first back press only shows the quit hint; the second one finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.common_confirm_quit_app), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
