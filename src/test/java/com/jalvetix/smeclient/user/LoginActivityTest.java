/*
 * Robolectric tests of the login screen: each one fills the account and password fields, taps the
 * button, and then checks the cached user and company, the saved password, and which screen or
 * toast follows.
 */
package com.jalvetix.smeclient.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.misc.Main2Activity;
import com.jalvetix.util.Preference;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends StandInTest {

    private LoginActivity signInWith(String account, String password) {
        // Clears any user cached by an earlier test, so the null check after a refused login
        // proves that this attempt stored nothing.
        SmeCache.setLoginUser(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void signsInAndOpensTheHomeScreen() {
        LoginActivity activity = signInWith("13800000001", "123456");
        // Waits for the activity to start finishing before it checks the cache, the saved password
        // and the screen that was started.
        await(activity::isFinishing);

        assertEquals("张伟", SmeCache.getLoginUser().getName());
        assertEquals("瑞夏商旅科技有限公司", SmeCache.getCompany().getName());
        assertEquals("123456", Preference.get("user_pwd"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        LoginActivity activity = signInWith("13800000001", "000000");
        // A refusal shows up as a toast, so this test waits for a toast instead of waiting for the
        // activity to finish.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(SmeCache.getLoginUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
