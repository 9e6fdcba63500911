// Booking-server stand-in: pay amounts, balance payment and the pay channels (issue 6).
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.Map;

/**
 * An order (in its area's list, see State.orderList) holds id, code, ordererId, totalPayPrice,
 * statusCode/statusName, the status it takes once paid (paidStatusCode/paidStatusName) and
 * passengers [{employeeId (null for a non-employee), name, price, accountPaid, cashPaid}].
 * The company's rule: an employee's share is paid from that employee's balance as far as it goes
 * (another employee's only with that employee's password), the rest in cash.
 */
final class PayHandlers {
    static void register(BookingServer s) {
        s.on("/sme/QUERY_PASSENGERS_PAY_AMOUNT", PayHandlers::payAmount);
        s.on("/sme/PAY_ORDER_BY_ACCOUNT_BALANCE", PayHandlers::payByBalance);
    }

    /** p0 = PassengersBookingParam: each passenger's account and cash share. */
    static Object payAmount(Call c) throws Exception {
        ObjectNode me = c.employee();
        JsonNode param = c.json(0);
        ArrayNode passengers;
        ObjectNode order = param.hasNonNull("orderId") ? c.state.order(param.path("type").asText(), param.path("orderId").asText()) : null;
        if (order != null) {
            passengers = (ArrayNode) order.path("passengers");
        } else if ("HOTEL".equalsIgnoreCase(param.path("type").asText())) {
            passengers = BookingServer.JSON.createArrayNode();
            passengers.addObject().put("employeeId", me.path("id").asText()).put("name", me.path("name").asText())
                    .put("price", param.path("hotelPrice").asDouble());
        } else {
            passengers = BookingServer.JSON.createArrayNode();
            for (JsonNode p : param.path("passengers")) {
                passengers.addObject().put("employeeId", p.path("employeeId").asText(null)).put("name", p.path("name").asText())
                        .put("price", p.path("ticketPrice").asDouble()).put("pwd", p.path("pwd").asText(null));
            }
        }
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.set("data", shares(c.state, me, passengers));
        return data;
    }

    /** Each passenger's share, the account part limited by the employee's balance left. */
    static ArrayNode shares(State state, JsonNode orderer, ArrayNode passengers) {
        Map<String, Double> left = new HashMap<>();
        ArrayNode result = BookingServer.JSON.createArrayNode();
        for (JsonNode p : passengers) {
            ObjectNode employee = p.hasNonNull("employeeId") ? state.byId("employees", p.path("employeeId").asText()) : null;
            boolean mayUse = employee != null && (employee == orderer || !p.has("pwd")
                    || employee.path("password").asText().equals(p.path("pwd").asText()));
            double price = p.path("price").asDouble(), account = 0;
            if (mayUse && !p.path("accountPaid").asBoolean()) {
                String id = employee.path("id").asText();
                double balance = left.getOrDefault(id, employee.path("balance").asDouble());
                account = Math.min(price, Math.max(balance, 0));
                left.put(id, balance - account);
            } else if (p.path("accountPaid").asBoolean()) {
                account = p.path("accountPayAmount").asDouble();
            }
            result.addObject().put("name", p.path("name").asText()).put("accountPayAmount", account)
                    .put("hasDeductAccountPay", p.path("accountPaid").asBoolean())
                    .put("cashPayAmount", Math.round((price - account) * 100) / 100.0)
                    .put("hasAlipayAmount", p.path("cashPaid").asBoolean());
        }
        return result;
    }

    /** p0 = PayOrderByAccountBalanceParam: pays the order's account shares from the balances. */
    static Object payByBalance(Call c) throws Exception {
        ObjectNode me = c.employee();
        JsonNode param = c.json(0);
        ObjectNode order = c.state.order(param.path("orderType").asText(), param.path("orderId").asText());
        if (order == null) throw new Fail(3, "订单不存在");
        ArrayNode passengers = (ArrayNode) order.path("passengers");
        ArrayNode shares = shares(c.state, me, passengers);
        boolean cashLeft = false;
        for (int i = 0; i < passengers.size(); i++) {
            ObjectNode p = (ObjectNode) passengers.get(i);
            JsonNode share = shares.get(i);
            double account = share.path("accountPayAmount").asDouble();
            if (account > 0 && !p.path("accountPaid").asBoolean()) {
                c.state.changeBalance(p.path("employeeId").asText(), -account, "订单支付", order);
                p.put("accountPaid", true).put("accountPayAmount", account);
            }
            cashLeft |= share.path("cashPayAmount").asDouble() > 0 && !p.path("cashPaid").asBoolean();
        }
        if (!cashLeft) paid(order);
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.putObject("data");
        return data;
    }

    /** Marks the order paid: it takes the status its area gave it for that. */
    static void paid(ObjectNode order) {
        order.put("statusCode", order.path("paidStatusCode").asText("3"))
                .put("statusName", order.path("paidStatusName").asText("已支付"));
    }
}
