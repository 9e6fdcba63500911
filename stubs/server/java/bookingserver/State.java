// Booking-server stand-in: the in-memory state (seed data as a mutable JSON tree) and the sessions.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class State {
    public final ObjectNode root;
    final Map<String, String> sessions = new HashMap<>();
    private int lastId = 100000;

    private State(ObjectNode root) { this.root = root; }

    /** The seed, seed.json, with each area's seed-<area>.json merged in (its lists appended). */
    static State load() {
        ObjectNode root = read("seed.json");
        for (String area : new String[]{"hotel", "train", "flight", "taxi", "apply", "pay"}) {
            ObjectNode more = read("seed-" + area + ".json");
            if (more == null) continue;
            more.properties().forEach(f -> {
                if (root.get(f.getKey()) instanceof ArrayNode) ((ArrayNode) root.get(f.getKey())).addAll((ArrayNode) f.getValue());
                else root.set(f.getKey(), f.getValue());
            });
        }
        return new State(root);
    }

    private static ObjectNode read(String name) {
        InputStream res = State.class.getResourceAsStream("/" + name);
        try (InputStream in = res != null ? res : new FileInputStream("stubs/server/data/" + name)) {
            return (ObjectNode) BookingServer.JSON.readTree(in);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A top-level list of the seed (employees, passengers, hotels, ...). */
    public ArrayNode list(String name) { return (ArrayNode) root.get(name); }

    /** The first object of a list whose field has the given text value, or null. */
    public ObjectNode find(String list, String field, String value) {
        for (JsonNode n : list(list)) if (n.path(field).asText().equals(value)) return (ObjectNode) n;
        return null;
    }

    public ObjectNode byId(String list, String id) { return find(list, "id", id); }

    /** The list that holds orders of a type: FLIGHT, TRAIN, HOTEL, ZHUANCHE or CHARTERBUS. */
    public static String orderList(String type) {
        switch (type.toUpperCase()) {
            case "FLIGHT": return "flightOrders";
            case "TRAIN": return "trainOrders";
            case "HOTEL": return "hotelOrders";
            case "ZHUANCHE": return "zhuancheOrders";
            default: return "charterBusOrders";
        }
    }

    /** An order by its type and id, or null. */
    public ObjectNode order(String type, String id) {
        return root.has(orderList(type)) ? byId(orderList(type), id) : null;
    }

    /** A new numeric id, above every id the state holds. */
    public String nextId() { return String.valueOf(++lastId); }

    /**
     * Adds amount (negative for a payment) to the employee's balance and writes it to the balance
     * log, with the order it was for (or null).
     */
    public void changeBalance(String employeeId, double amount, String reason, ObjectNode order) {
        ObjectNode employee = byId("employees", employeeId);
        double balance = Math.round((employee.path("balance").asDouble() + amount) * 100) / 100.0;
        employee.put("balance", balance);
        ObjectNode log = list("balanceLogs").addObject();
        log.put("id", Integer.parseInt(nextId())).put("employeeId", employeeId).put("amount", amount)
                .put("currentBalance", balance).put("reason", reason)
                .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("ordererName", employee.path("name").asText());
        if (order != null) {
            log.put("orderId", order.path("id").asText()).put("orderCode", order.path("code").asText());
        }
    }
}
