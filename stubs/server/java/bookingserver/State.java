// Booking-server stand-in: the in-memory state (seed data as a mutable JSON tree) and the sessions.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class State {
    public final ObjectNode root;
    final Map<String, String> sessions = new HashMap<>();

    private State(ObjectNode root) { this.root = root; }

    static State load() {
        InputStream res = State.class.getResourceAsStream("/seed.json");
        try (InputStream in = res != null ? res : new FileInputStream("stubs/server/data/seed.json")) {
            return new State((ObjectNode) BookingServer.JSON.readTree(in));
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
}
