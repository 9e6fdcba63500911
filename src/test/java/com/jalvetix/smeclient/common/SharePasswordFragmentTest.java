/*
 * Shows the shared-password dialog in a minimal host activity and checks that it has one password
 * row per employee. Confirming is refused while any row is empty. On success the filled parameters
 * go to the host's delegate and the dialog removes itself.
 */
package com.jalvetix.smeclient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvetix.common.param.QueryEmployeeByMobileParam;
import com.jalvetix.smeclient.StandInTest;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SharePasswordFragmentTest extends StandInTest {

    /** A host like FillTrainOrderActivity: it shows the dialog and takes the passwords. */
    public static class Host extends AppCompatActivity implements SharePasswordFragment.SharePasswordDelegate {
        /**
         * Stays null until the dialog confirms, so the test can tell whether onConfirm ran.
         */
        List<QueryEmployeeByMobileParam> confirmed;

        @Override
        public void onConfirm(List<QueryEmployeeByMobileParam> params) {
            confirmed = params;
        }
    }

    @Test
    public void everyEmployeesPasswordIsRequiredBeforeTheHostGetsThem() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SharePasswordFragment.instantiate(List.of(
                new QueryEmployeeByMobileParam("张伟", "IDENTITY_CARD", "110101198503071234", null),
                new QueryEmployeeByMobileParam("李娜", "IDENTITY_CARD", "310104198811204321", null)))
                .show(host.getSupportFragmentManager(), null);
        // show() commits its fragment transaction asynchronously, so the looper is idled before
        // the dialog's view is read.
        ShadowLooper.idleMainLooper();
        View dialog = host.getSupportFragmentManager().getFragments().get(0).getView();
        LinearLayout rows = dialog.findViewById(R.id.content);
        assertEquals(2, rows.getChildCount());

        ((EditText) rows.getChildAt(0).findViewById(R.id.edit)).setText("123456");
        dialog.findViewById(R.id.confirm).performClick();
        // With only the first row filled, the toast names the second employee and the host
        // receives nothing.
        assertEquals("请填写李娜的登录密码", ShadowToast.getTextOfLatestToast());
        assertNull(host.confirmed);

        ((EditText) rows.getChildAt(1).findViewById(R.id.edit)).setText("654321");
        dialog.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmed parameters keep row order, so index 1 carries the second row's password;
        // an empty fragment list shows the dialog dismissed itself.
        assertNotNull(host.confirmed);
        assertEquals("654321", host.confirmed.get(1).getEmployeePassword());
        assertEquals(0, host.getSupportFragmentManager().getFragments().size());
    }
}
