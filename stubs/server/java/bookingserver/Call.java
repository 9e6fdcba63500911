// Booking-server stand-in: one request's form fields (ordered multimap), its session and the server state.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Call {
    public final State state;
    private final HttpExchange ex;
    private final List<String[]> fields = new ArrayList<>();
    private String sid;

    Call(HttpExchange ex, State state) throws IOException {
        this.ex = ex;
        this.state = state;
        parse(ex.getRequestURI().getRawQuery());
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) for (String c : cookies.split(";\\s*"))
            if (c.startsWith("SID=")) sid = c.substring(4);
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.add(new String[]{URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)});
        }
    }

    /** First value of a field, or null. */
    public String get(String key) {
        for (String[] f : fields) if (f[0].equals(key)) return f[1];
        return null;
    }

    /** Every value of a repeated field (e.g. "passengerIds[]"), in order. */
    public List<String> all(String key) {
        List<String> values = new ArrayList<>();
        for (String[] f : fields) if (f[0].equals(key)) values.add(f[1]);
        return values;
    }

    /** The i-th call argument (field "p<i>"), or null when it was null. */
    public String p(int i) { return get("p" + i); }

    /** The i-th call argument read as JSON (objects and lists), or null. */
    public JsonNode json(int i) throws IOException {
        String s = p(i);
        return s == null ? null : BookingServer.JSON.readTree(s);
    }

    /** The signed-in employee of this request's session; code 2 "未登录" without one. */
    public ObjectNode employee() {
        String id = sid == null ? null : state.sessions.get(sid);
        if (id == null) throw new Fail(2, "未登录");
        return state.byId("employees", id);
    }

    void login(String employeeId) {
        sid = UUID.randomUUID().toString().replace("-", "");
        state.sessions.put(sid, employeeId);
        ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
    }

    void logout() { state.sessions.remove(sid); }
}
