// Booking-server stand-in: the home screen's notice and the employee's coming trips.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class HomeHandlers {
    static void register(BookingServer s) {
        s.on("/sme/GET_SME_NOTICE", HomeHandlers::notice);
        s.on("/sme/GET_TRIP", HomeHandlers::trips);
    }

    /** The newest notice, or none; the app decides whether to show it. */
    static Object notice(Call c) {
        c.employee();
        JsonNode newest = null;
        for (JsonNode n : c.state.list("notices"))
            if (newest == null || n.path("publishTime").asText().compareTo(newest.path("publishTime").asText()) > 0) newest = n;
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.set("data", newest);
        return data;
    }

    /** p0 = employee id: the trips of that employee's train, flight and hotel orders from now on, soonest first. */
    static Object trips(Call c) {
        c.employee();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        List<ObjectNode> trips = new ArrayList<>();
        for (JsonNode o : c.state.list("trainOrders")) {
            JsonNode seg = o.path("segment");
            add(c, trips, o, now, "TRAIN", seg.path("departTime").asText(),
                    seg.path("departStation").asText() + " - " + seg.path("arrStation").asText(),
                    seg.path("trainNum").asText() + " " + seg.path("seatGradeName").asText());
        }
        for (JsonNode o : c.state.list("flightOrders")) {
            JsonNode seg = o.path("segment");
            add(c, trips, o, now, "FLIGHT", seg.path("depTime").asText(),
                    seg.path("depAirport").asText() + " - " + seg.path("arrAirport").asText(),
                    seg.path("flightCode").asText() + " " + seg.path("cabinName").asText());
        }
        for (JsonNode o : c.state.list("hotelOrders")) {
            add(c, trips, o, now, "HOTEL", o.path("beginDateTime").asText(), o.path("vehicleName").asText(),
                    o.path("numOfRooms").asText() + "间 " + o.path("statusName").asText());
        }
        trips.sort((a, b) -> a.path("startTime").asText().compareTo(b.path("startTime").asText()));
        ObjectNode data = BookingServer.JSON.createObjectNode();
        ArrayNode list = data.putArray("data");
        list.addAll(trips);
        return data;
    }

    private static void add(Call c, List<ObjectNode> trips, JsonNode order, String now, String type,
                            String start, String title, String detail) {
        if (!order.path("ordererId").asText().equals(c.p(0)) || start.compareTo(now) < 0
                || "已取消".equals(order.path("statusName").asText())) return;
        ObjectNode trip = BookingServer.JSON.createObjectNode();
        trip.put("orderType", type).put("title", title).put("startTime", start).put("detail", detail);
        trips.add(trip);
    }
}
