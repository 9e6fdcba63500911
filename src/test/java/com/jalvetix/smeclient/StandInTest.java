package com.jalvetix.smeclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.jalvetix.common.response.LoginResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import bookingserver.BookingServer;

/** Runs the booking-server stand-in in-process for a test class, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static BookingServer server;

    @BeforeClass
    public static void startServer() {
        server = BookingServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Lets the main looper run until the condition holds (the network runs on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the answers to requests already sent arrive (for checks that something stays hidden). */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the step with the stand-in stopped, so requests fail as on a lost network, then starts it again afresh. */
    public static <T> T withServerDown(Supplier<T> step) {
        server.stop();
        try {
            return step.get();
        } finally {
            server = BookingServer.start(18080);
        }
    }

    /** Drags the list down from its top, as a user pulls to refresh. */
    public static void pullToRefresh(ListView list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Signs in through the LOGIN service and keeps the user and company as the app does. */
    public static LoginResponse signIn(String account, String password) {
        final LoginResponse[] result = new LoginResponse[1];
        FlightController.call(false, ClientService.SmeService.LOGIN, new ControllerListener<LoginResponse>() {
            @Override
            public void succeed(LoginResponse response) {
                result[0] = response;
            }

            @Override
            public void fail(int code, String message, LoginResponse response) {
                result[0] = response;
            }

            @Override
            public void occurException(Exception e) {
                throw new AssertionError(e);
            }
        }, account, password);
        await(() -> result[0] != null);
        if (result[0].isSuccessful()) {
            SmeCache.setLoginUser(result[0].getData().getEmployee());
            SmeCache.setCompany(result[0].getData().getCompany());
        }
        return result[0];
    }
}
