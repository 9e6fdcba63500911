// Booking-server stand-in: the account balance and its change log.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

final class CashHandlers {
    static void register(BookingServer s) {
        s.on("/sme/QUERY_CASH_BALANCE_CHANGE_LOG", CashHandlers::changeLog);
    }

    /** p0 = AccountBalanceChangeLogQuery: the employee's log, newest first, one page of it (times in epoch ms). */
    static Object changeLog(Call c) throws Exception {
        c.employee();
        JsonNode q = c.json(0);
        String employeeId = q.path("employeeId").asText();
        List<JsonNode> logs = new ArrayList<>();
        for (JsonNode log : c.state.list("balanceLogs")) {
            if (log.path("employeeId").asText().equals(employeeId)) logs.add(0, log);
        }
        int size = q.path("pageSize").asInt(20), from = (q.path("pageIndex").asInt(1) - 1) * size;
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.put("count", logs.size());
        data.put("currentBalance", c.state.byId("employees", employeeId).path("balance").asDouble());
        ArrayNode page = data.putArray("data");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = from; i < Math.min(from + size, logs.size()); i++) {
            page.add(((ObjectNode) logs.get(i)).deepCopy().put("createTime", time.parse(logs.get(i).path("createTime").asText()).getTime()));
        }
        return data;
    }
}
