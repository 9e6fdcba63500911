// Booking-server stand-in: account and session services (LOGIN, LOGOUT).
package bookingserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;

/**
 * Login checks the mobile and password, opens a session, and returns the company and the employee
 * without password or balance.
 */
final class AccountHandlers {
    static void register(BookingServer s) {
        s.on("/sme/LOGIN", AccountHandlers::login);
        s.on("/sme/LOGOUT", AccountHandlers::logout);
    }

    /** p0 = account (the employee's mobile), p1 = password. */
    static Object login(Call c) {
        ObjectNode e = c.state.find("employees", "mobile", c.p(0));
        if (e == null || !e.path("password").asText().equals(c.p(1))) throw new Fail(1, "用户名或密码错误");
        c.login(e.path("id").asText());
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.set("employee", e.deepCopy().without(Arrays.asList("password", "balance")));
        data.set("company", c.state.root.get("company"));
        return data;
    }

    static Object logout(Call c) {
        c.employee();
        c.logout();
        return null;
    }
}
