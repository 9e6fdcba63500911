/*
 * Exercises the settlement company picker, opened with the currently chosen company name. Tapping
 * a row returns that name, and the Add menu item opens the add screen. Deleting the chosen company
 * after confirming removes it from the server, and back then returns an empty name.
 */
package com.jalvetix.smeclient.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.jalvetix.smeclient.StandInTest;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChooseCompanySettlementActivityTest extends StandInTest {

    private static ChooseCompanySettlementActivity open(String chosen) {
        signIn("13800000001", "123456");
        Intent intent = new Intent().putExtra("extra_chose_company_name", chosen);
        ChooseCompanySettlementActivity activity = Robolectric.buildActivity(ChooseCompanySettlementActivity.class, intent).setup().get();
        // The company list loads after sign-in, so the test waits for rows before reading them.
        await(() -> list(activity).getCount() > 0);
        return activity;
    }

    private static ListView list(ChooseCompanySettlementActivity activity) {
        return activity.findViewById(R.id.company_list_view);
    }

    @Test
    public void aTappedCompanyIsReturnedAndAddOpensItsScreen() {
        ChooseCompanySettlementActivity activity = open(null);
        ListView list = list(activity);
        // performItemClick takes a row view, a position and an id; a fresh view from getView is
        // passed for row 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("瑞夏商旅科技有限公司上海分公司", shadowOf(activity).getResultIntent().getStringExtra("extra_company_name"));

        RoboMenu menu = new RoboMenu(activity);
        // The options menu is filled into a RoboMenu by hand and its Add item is found and clicked
        // by title.
        activity.onCreateOptionsMenu(menu);
        menu.findMenuItem("Add").click();
        assertEquals(AddCompanySettlementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingTheChosenCompanyClearsTheChoice() {
        ChooseCompanySettlementActivity activity = open("瑞夏商旅科技有限公司上海分公司");
        ListView list = list(activity);
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The row goes away only after the delete completes, which leaves one company in the
        // stored list.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, server.state().list("settlementCompanies").size());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Back after the chosen company was deleted still ends with RESULT_OK, but with an empty
        // name, so the caller can drop its old choice.
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("extra_company_name"));
    }
}
