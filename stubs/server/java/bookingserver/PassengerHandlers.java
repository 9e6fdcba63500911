// Booking-server stand-in: the passenger list and employee lookups.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class PassengerHandlers {
    static void register(BookingServer s) {
        s.on("/sme/QUERY_PASSENGERS", PassengerHandlers::passengers);
        s.on("/sme/QUERY_EMPLOYEES_BY_MOBILES", PassengerHandlers::employees);
    }

    /** p0 = employee id: the passengers of the company (one company in the seed). */
    static Object passengers(Call c) {
        c.employee();
        return c.state.list("passengers");
    }

    /** p0 = [QueryEmployeeByMobileParam]: the company's employees holding those certificates. */
    static Object employees(Call c) throws Exception {
        c.employee();
        ArrayNode found = BookingServer.JSON.createArrayNode();
        for (JsonNode q : c.json(0)) {
            for (JsonNode e : c.state.list("employees")) {
                if (e.path("certificateType").asText().equals(q.path("certificateType").asText())
                        && e.path("certificateCode").asText().equals(q.path("certificateCode").asText())) {
                    ObjectNode dto = found.addObject();
                    dto.put("id", e.path("id").asText()).put("name", e.path("name").asText()).put("mobile", e.path("mobile").asText());
                    dto.putArray("certificates").addObject()
                            .put("type", e.path("certificateType").asText()).put("code", e.path("certificateCode").asText());
                }
            }
        }
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.put("count", found.size()).set("data", found);
        return data;
    }
}
