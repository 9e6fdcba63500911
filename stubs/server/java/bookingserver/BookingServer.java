// Booking-server stand-in: a small in-process HTTP server answering the app's service paths from in-memory seed state.
package bookingserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes each request path to its registered Handler and wraps the result, or a Fail, as JSON
 * {code, message, data}, sent with HTTP status 200. Handlers run under the server's lock, so each
 * one sees a single State, and reset swaps that State only between calls.
 */
public class BookingServer {
    /** Computes a service's data from the call; throws Fail for a business error. */
    public interface Handler { Object handle(Call c) throws Exception; }

    static final ObjectMapper JSON = new ObjectMapper();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    State state = State.load();

    private BookingServer(int port) throws IOException {
        AccountHandlers.register(this);
        CashHandlers.register(this);
        HomeHandlers.register(this);
        PassengerHandlers.register(this);
        PayHandlers.register(this);
        HotelHandlers.register(this);
        TrainHandlers.register(this);
        FlightHandlers.register(this);
        ApplyHandlers.register(this);
        TaxiHandlers.register(this);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
    }

    public static BookingServer start(int port) {
        try {
            BookingServer s = new BookingServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("booking server stand-in on port " + port);
    }

    void on(String path, Handler h) { routes.put(path, h); }

    public void stop() { http.stop(0); }

    public synchronized void reset() { state = State.load(); }

    public synchronized State state() { return state; }

    private void serve(HttpExchange ex) throws IOException {
        ObjectNode out = JSON.createObjectNode();
        String path = ex.getRequestURI().getPath();
        try {
            synchronized (this) {
                Handler h = routes.get(path);
                if (h == null) throw new Fail(404, "接口不存在: " + path);
                Object data = h.handle(new Call(ex, state));
                out.put("code", 0).put("message", "成功").set("data", JSON.valueToTree(data));
            }
        } catch (Fail f) {
            out.put("code", f.code).put("message", f.getMessage());
            if (f.data != null) out.set("data", JSON.valueToTree(f.data));
        } catch (Exception e) {
            e.printStackTrace();
            out.put("code", 500).put("message", "服务器内部错误: " + e);
        }
        byte[] body = JSON.writeValueAsBytes(out);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
