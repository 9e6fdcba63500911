/*
 * Walks from the home screen into TaxiMainActivity and checks where each entry leads. The plane
 * and train entries open the same TaxiForPlaneActivity, and its title shows which mode the intent
 * asked for. The order list is opened with IS_FROM_MAIN set. The service-number entry first asks
 * for the phone-call permission, and only after the test grants it does the dial intent follow.
 */
package com.jalvetix.smeclient.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.misc.Main2Activity;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TaxiMainActivityTest extends StandInTest {

    private static String title(Class<? extends AppCompatActivity> type, Intent intent) {
        // Builds the target activity from the intent the hub started and reads its action-bar
        // title, so the check covers what the intent made the screen show.
        return Robolectric.buildActivity(type, intent).setup().get().getSupportActionBar().getTitle().toString();
    }

    @Test
    public void theHubOpensItsScreensAndCallsTheServiceNumber() {
        signIn("13800000002", "654321");
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.main_book_taxi).performClick();
        TaxiMainActivity hub = Robolectric.buildActivity(TaxiMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("出行专车", hub.getSupportActionBar().getTitle().toString());

        hub.findViewById(R.id.layout_plane).performClick();
        assertEquals("接送机", title(TaxiForPlaneActivity.class, shadowOf(hub).getNextStartedActivity()));
        hub.findViewById(R.id.layout_train).performClick();
        assertEquals("接送站", title(TaxiForPlaneActivity.class, shadowOf(hub).getNextStartedActivity()));
        hub.findViewById(R.id.layout_daily).performClick();
        assertEquals("日租包车", title(TaxiForDaysActivity.class, shadowOf(hub).getNextStartedActivity()));
        hub.findViewById(R.id.taxi_orders_txv).performClick();
        Intent orders = shadowOf(hub).getNextStartedActivity();
        assertEquals(TaxiOrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getBooleanExtra(TaxiMainActivity.IS_FROM_MAIN, false));

        hub.findViewById(R.id.taxi_server_txv).performClick();
        // Robolectric records the permission request as a started activity with this action;
        // request code 103 is what onRequestPermissionsResult is called back with.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(hub).getNextStartedActivity().getAction());
        assertEquals(103, shadowOf(hub).getLastRequestedPermission().requestCode);
        // The grant is passed in by hand, because no real permission dialog is answered in the
        // test.
        hub.onRequestPermissionsResult(103, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-820-8820", call.getDataString());
    }
}
