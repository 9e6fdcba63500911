// Booking-server stand-in: trip applications and approval counts.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An application (list "applications") holds id, oaWipeCode (its number), employeeId and
 * travellerName (the applicant), depName, remark (the reason), tripPlace (the project),
 * tripDayNumber, estimatePrice, createTime, status (APPROVING awaiting approval, PASS approved,
 * REJECT, DELETE cancelled), empList/ccEmps [{travellerName, traveller_code, employeeId, depName}],
 * tripList [{fromCity, startDate, endCity, endDate, tool, remark}], assessorList [{assessorId,
 * assessorName, index}] and logList [{operation, remark, createTime}].
 * An order awaiting approval (hotelOrders, trainOrders, flightOrders) has auditStatus "1"; once
 * approved or rejected "2"; its assessor is its assessorId or, without one, the orderer's assessorName.
 */
final class ApplyHandlers {
    static void register(BookingServer s) {
        s.on("/sme/GET_APPLY_DETAIL", ApplyHandlers::detail);
        s.on("/sme/CANCEL_APPLY", ApplyHandlers::cancel);
        s.on("/sme/GET_APPLY_LIST", ApplyHandlers::list);
        s.on("/sme/GET_UNAUDIT_ORDER_COUNT", ApplyHandlers::unauditCount);
    }

    /** p0 = the application's number (or id), p1 = employee id: its applicant may cancel or edit it while it awaits approval. */
    static Object detail(Call c) {
        c.employee();
        ObjectNode apply = application(c.state, c.p(0)).deepCopy();
        apply.put("operation", apply.path("employeeId").asText().equals(c.p(1)) && "APPROVING".equals(apply.path("status").asText()));
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.set("businessTripOrder", apply);
        return data;
    }

    private static ObjectNode application(State s, String key) {
        ObjectNode apply = s.find("applications", "oaWipeCode", key);
        if (apply == null) apply = s.byId("applications", key);
        if (apply == null) throw new Fail(1, "申请单不存在");
        return apply;
    }

    /** p0 = the applicant's id, p1 = the number: the applicant's own application awaiting approval is marked deleted. */
    static Object cancel(Call c) {
        ObjectNode me = c.employee();
        ObjectNode apply = application(c.state, c.p(1));
        String id = me.path("id").asText();
        if (!id.equals(c.p(0)) || !id.equals(apply.path("employeeId").asText())) throw new Fail(1, "只能取消本人的申请单");
        if (!"APPROVING".equals(apply.path("status").asText())) throw new Fail(1, "申请单已审批或已取消，不能取消");
        apply.put("status", "DELETE");
        apply.withArray("logList").addObject().put("operation", "取消申请").put("remark", me.path("name").asText())
                .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return null;
    }

    /** p0 = ChooseApplyParam: the employee's approved applications with a route to the city on the date, holding the keyword. */
    static Object list(Call c) throws Exception {
        c.employee();
        JsonNode q = c.json(0);
        String who = q.path("employeeId").asText(""), word = q.path("keyWords").asText("");
        ArrayNode result = BookingServer.JSON.createArrayNode();
        for (JsonNode a : c.state.list("applications")) {
            boolean travels = who.equals(a.path("employeeId").asText());
            for (JsonNode e : a.path("empList")) travels |= who.equals(e.path("employeeId").asText());
            if (!travels || !"PASS".equals(a.path("status").asText())
                    || !(a.path("oaWipeCode").asText().contains(word) || a.path("remark").asText().contains(word))) continue;
            for (JsonNode r : a.path("tripList")) {
                if (matches(q, "fromCity", r.path("fromCity")) && matches(q, "toCity", r.path("endCity"))
                        && (q.path("startTime").asText("").isEmpty() || r.path("startDate").asText().compareTo(q.path("startTime").asText()) <= 0
                        && r.path("endDate").asText().compareTo(q.path("startTime").asText()) >= 0)) {
                    result.add(a);
                    break;
                }
            }
        }
        return result;
    }

    private static boolean matches(JsonNode q, String field, JsonNode value) {
        return q.path(field).asText("").isEmpty() || q.path(field).asText().equals(value.asText());
    }

    /** p0 = the assessor's id: per kind, the applications and orders awaiting that assessor's approval. */
    static Object unauditCount(Call c) {
        c.employee();
        ObjectNode assessor = c.state.byId("employees", c.p(0));
        int applies = 0;
        for (JsonNode a : c.state.list("applications")) {
            if (!"APPROVING".equals(a.path("status").asText())) continue;
            for (JsonNode s : a.path("assessorList")) if (s.path("assessorId").asText().equals(c.p(0))) { applies++; break; }
        }
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.put("applyCount", applies).put("flightCount", count(c.state, "flightOrders", assessor))
                .put("trainCount", count(c.state, "trainOrders", assessor)).put("hotelCount", count(c.state, "hotelOrders", assessor));
        data.put("count", applies + data.path("flightCount").asInt() + data.path("trainCount").asInt() + data.path("hotelCount").asInt());
        return data;
    }

    private static int count(State s, String list, JsonNode assessor) {
        int n = 0;
        for (JsonNode o : s.list(list)) if (audited(s, o, assessor, "1")) n++;
        return n;
    }

    /** Whether an order is in the audit status ("1" awaiting approval, "2" approved) for this assessor. */
    static boolean audited(State s, JsonNode order, JsonNode assessor, String auditStatus) {
        return auditStatus.equals(order.path("auditStatus").asText()) && assesses(s, order, assessor);
    }

    /** Whether the employee is the order's assessor. */
    static boolean assesses(State s, JsonNode order, JsonNode assessor) {
        if (assessor == null) return false;
        if (order.hasNonNull("assessorId")) return order.get("assessorId").asText().equals(assessor.path("id").asText());
        JsonNode orderer = s.byId("employees", order.path("ordererId").asText());
        return orderer != null && orderer.path("assessorName").asText().equals(assessor.path("name").asText());
    }
}
