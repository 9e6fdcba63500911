// Booking-server stand-in: car orders.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Car orders follow the order convention (see PayHandlers) plus useTime ("yyyy-MM-dd HH:mm"),
 * carTypeName, depAddr and, for 专车 (zhuancheOrders) cityName, useType (1 airport, else station),
 * pattenerType (1 pick-up, else drop-off), for 包车 (charterBusOrders) depCityName and useDuration
 * (days, 999 half a day). 专车 statuses: 10 待支付, 1 待派车, 11 服务中, 12 已完成, 3 已取消;
 * 包车: 1 待支付, 2 已支付, 4 已完成, 3 已取消. The app reads statusCode as status, statusName as
 * statusDesc, totalPayPrice as price (专车) or prodcutTotalAmount (包车), useTime in epoch ms.
 */
final class TaxiHandlers {
    static void register(BookingServer s) {
        s.on("/sme/QUERY_ZHUANCHE_ORDER_LIST", c -> orders(c, "ZHUANCHE"));
        s.on("/sme/QUERY_CHARTERBUS_ORDERS", c -> orders(c, "CHARTERBUS"));
        s.on("/sme/CANCEL_ZHUANCHE_ORDER", c -> cancel(c, "ZHUANCHE", c.p(1), "11", "12"));
        s.on("/sme/CANCEL_CHARTERBUS_ORDER", c -> cancel(c, "CHARTERBUS", c.json(0).path("ctripOrderId").asText(), "4"));
    }

    /** p0 = QueryTaxiOrdersParam: the employee's business ("Y") or personal orders, latest use first, one page. */
    static Object orders(Call c, String type) throws Exception {
        c.employee();
        JsonNode q = c.json(0);
        List<JsonNode> orders = new ArrayList<>();
        for (JsonNode o : c.state.list(State.orderList(type))) {
            if (o.path("ordererId").asText().equals(q.path("employeeId").asText())
                    && o.path("forBusiness").asBoolean() == "Y".equals(q.path("forBusiness").asText())) orders.add(o);
        }
        orders.sort((a, b) -> b.path("useTime").asText().compareTo(a.path("useTime").asText()));
        int size = q.path("pageSize").asInt(10), from = (q.path("pageNum").asInt(1) - 1) * size;
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ObjectNode data = BookingServer.JSON.createObjectNode();
        ArrayNode page = data.putArray("data");
        for (int i = from; i < Math.min(from + size, orders.size()); i++) {
            JsonNode o = orders.get(i);
            page.add(((ObjectNode) o).deepCopy().put("id", o.path("id").asInt()).put("status", o.path("statusCode").asInt())
                    .put("statusDesc", o.path("statusName").asText())
                    .put("ZHUANCHE".equals(type) ? "price" : "prodcutTotalAmount", o.path("totalPayPrice").asDouble())
                    .put("useTime", time.parse(o.path("useTime").asText()).getTime()));
        }
        return data;
    }

    /** Cancels the signed-in employee's order unless cancelled or past the given statuses; refunds what the balance paid. */
    static Object cancel(Call c, String type, String id, String... done) {
        ObjectNode me = c.employee(), order = c.state.order(type, id);
        if (order == null || !order.path("ordererId").asText().equals(me.path("id").asText())) throw new Fail(3, "订单不存在");
        String status = order.path("statusCode").asText();
        if ("3".equals(status) || List.of(done).contains(status)) throw new Fail(4, "订单当前状态不可取消");
        for (JsonNode p : order.path("passengers")) {
            if (p.path("accountPaid").asBoolean()) {
                c.state.changeBalance(p.path("employeeId").asText(), p.path("accountPayAmount").asDouble(), "订单取消退款", order);
                ((ObjectNode) p).put("accountPaid", false).put("accountPayAmount", 0);
            }
        }
        order.put("statusCode", "3").put("statusName", "已取消");
        return null;
    }
}
