// Booking-server stand-in: flights, flight orders and settlement companies.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * A flight order follows the order convention (see PayHandlers) and adds issueStyle ("JUSTBOOK":
 * booked now, tickets issued on the orderer's confirmation), createTime, latestPayDate, the
 * segment {flightCode, airline, depAirport, arrAirport, arrCity, depTime, arrTime, cabinCode,
 * cabinName, planeType}, insurance and per passenger passengerId, certificate, ticketCode and the
 * change/refund flags. Status codes: 2 awaiting payment, 3 issuing, 4 seat held, 5 issued,
 * 9 cancelled.
 */
final class FlightHandlers {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    static void register(BookingServer s) {
        s.on("/sme/GET_FLIGHT_ORDER_DETAIL_NEW", FlightHandlers::detail);
        s.on("/sme/CANCEL_OREDER", FlightHandlers::cancel);
        s.on("/sme/CONFIRM_FLIGHT_ORDER", FlightHandlers::confirm);
        s.on("/sme/BOOK_NATION_FLIGHT", FlightHandlers::bookNation);
        s.on("/sme/BOOK_SME_FLIGHT", FlightHandlers::bookSme);
        s.on("/sme/GET_SETTLEMENT_COMPANY_NAMES", c -> { c.employee(); return c.state.list("settlementCompanies"); });
        s.on("/sme/DLETE_SETTLEMENT_COMPANY_NAME", FlightHandlers::deleteCompany);
    }

    /** p0 = order id: the order as the detail screen reads it (dates as epoch milliseconds). */
    static Object detail(Call c) throws Exception {
        c.employee();
        ObjectNode o = c.state.order("FLIGHT", c.p(0));
        if (o == null) throw new Fail(3, "订单不存在");
        JsonNode s = o.path("segment");
        long dep = TIME.parse(s.path("depTime").asText()).getTime(), arr = TIME.parse(s.path("arrTime").asText()).getTime();
        ObjectNode seg = BookingServer.JSON.createObjectNode().put("depTime", dep).put("arrTime", arr)
                .put("depAirportName", s.path("depAirport").asText()).put("arrAirportName", s.path("arrAirport").asText())
                .put("arrCityName", s.path("arrCity").asText()).put("airlineCompanyName", s.path("airline").asText())
                .put("flightCode", s.path("flightCode").asText()).put("flightTypeName", s.path("planeType").asText())
                .put("cabinName", s.path("cabinName").asText())
                .put("flightTime", (arr - dep) / 3600000 + "小时" + (arr - dep) / 60000 % 60 + "分");
        ObjectNode d = BookingServer.JSON.createObjectNode();
        long payBy = TIME.parse(o.path("latestPayDate").asText()).getTime();
        d.put("orderId", o.path("id").asText()).put("code", o.path("code").asText())
                .put("businessTripNumber", o.path("businessTripNumber").asText(null))
                .put("statusCode", o.path("statusCode").asText()).put("statusName", o.path("statusName").asText())
                .put("totalPayPrice", o.path("totalPayPrice").asDouble()).put("ordererId", o.path("ordererId").asText())
                .put("issureTime", Math.max(0, (payBy - System.currentTimeMillis()) / 1000))
                .put("issueStyle", o.path("issueStyle").asText())
                .put("createTime", TIME.parse(o.path("createTime").asText()).getTime())
                .put("isBusiness", o.path("forBusiness").asBoolean() ? "Y" : "N")
                .put("insuranceName", o.path("insuranceName").asText(null))
                .put("insurancePrice", o.path("insurancePrice").asText(null))
                .put("insurancePolicyUrl", o.path("insurancePolicyUrl").asText(null));
        double due = 0;
        ArrayNode ps = d.putArray("flightPassengers");
        for (JsonNode p : o.path("passengers")) {
            if (!p.path("cashPaid").asBoolean())
                due += p.path("price").asDouble() - (p.path("accountPaid").asBoolean() ? p.path("accountPayAmount").asDouble() : 0);
            ObjectNode fp = ps.addObject().put("passengerName", p.path("name").asText())
                    .put("passengerCertificateTypeName", p.path("certificateType").asText())
                    .put("passengerCertificateCode", p.path("certificateCode").asText())
                    .put("changeFlag", p.path("changeFlag").asInt()).put("refundFlag", p.path("refundFlag").asInt());
            fp.putArray("ticketViewList").addObject().put("ticketCode", p.path("ticketCode").asText(null))
                    .put("statusCode", o.path("statusCode").asText()).put("statusName", o.path("statusName").asText())
                    .putArray("segmentList").add(seg);
        }
        d.putArray("segmentList").add(seg);
        d.putObject("needPayDate").put("orderId", o.path("id").asInt()).put("orderCode", o.path("code").asText())
                .put("needPayPrice", Math.round(due * 100) / 100.0).put("latestPayDate", o.path("latestPayDate").asText())
                .put("isNeedPay", "2".equals(o.path("statusCode").asText()) ? "Y" : "N");
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.set("data", d);
        return data;
    }

    /** p0 = order id: the orderer cancels an order not yet issued; balance paid shares go back. */
    static Object cancel(Call c) {
        ObjectNode o = mine(c);
        if (!Arrays.asList("1", "2", "4").contains(o.path("statusCode").asText()))
            throw new Fail(3, "订单" + o.path("statusName").asText() + "，不能取消");
        for (JsonNode p : o.path("passengers")) {
            if (p.path("accountPaid").asBoolean()) {
                c.state.changeBalance(p.path("employeeId").asText(), p.path("accountPayAmount").asDouble(), "订单取消退款", o);
                ((ObjectNode) p).put("accountPaid", false);
            }
        }
        o.put("statusCode", "9").put("statusName", "已取消");
        return null;
    }

    /** p0 = order id, p2 = employee id: the orderer of a seat-held JUSTBOOK order has its tickets issued. */
    static Object confirm(Call c) {
        ObjectNode o = mine(c);
        if (!"4".equals(o.path("statusCode").asText()) || !"JUSTBOOK".equals(o.path("issueStyle").asText()))
            throw new Fail(3, "订单" + o.path("statusName").asText() + "，不能确认出票");
        for (JsonNode p : o.path("passengers")) ((ObjectNode) p).put("ticketCode", "999-20" + c.state.nextId() + "00");
        o.put("statusCode", "5").put("statusName", "已出票");
        return null;
    }

    /**
     * p0 = NationFlightCreateOrderParam. Asks first about a passenger already holding an
     * overlapping flight, then about a cabin price that moved since the search, each unless told to
     * ignore it; then creates the order, awaiting payment unless it is a business order of a
     * company that settles per period.
     */
    static Object bookNation(Call c) throws Exception {
        ObjectNode me = c.employee();
        JsonNode p = c.json(0);
        ObjectNode f = flight(c, p), data = BookingServer.JSON.createObjectNode();
        JsonNode cabin = f.path("cabin");
        String dep = p.path("departDate").asText() + " " + f.path("depTime").asText();
        String arr = p.path("departDate").asText() + " " + f.path("arrTime").asText();
        if (!p.path("ignoreTripConflict").asBoolean()) {
            for (JsonNode o : c.state.list("flightOrders")) {
                JsonNode s = o.path("segment");
                if ("9".equals(o.path("statusCode").asText()) || s.path("depTime").asText().compareTo(arr) >= 0
                        || dep.compareTo(s.path("arrTime").asText()) >= 0) continue;
                for (JsonNode op : o.path("passengers")) for (JsonNode np : p.path("passengers")) {
                    if (op.path("certificateCode").asText().equals(np.path("certificateCode").asText())) {
                        return data.put("tripConflictConfirm", true).put("message", "乘机人" + np.path("name").asText() + "在"
                                + s.path("depTime").asText() + "已有航班" + s.path("flightCode").asText() + "，是否继续预订？");
                    }
                }
            }
        }
        double price = cabin.path("price").asDouble();
        if (!p.path("ignoreCheckCabinPrice").asBoolean() && price != p.path("ticketPrice").asDouble()) {
            return data.put("cabinPriceChangeConfirm", true).put("message", "舱位价格已由" + p.path("ticketPrice").asDouble()
                    + "元变为" + price + "元，是否继续预订？");
        }
        boolean settle = p.path("forBusiness").asBoolean() && !"0".equals(me.path("belongCompanySettlePeriod").asText());
        ObjectNode o = order(c, me, f, dep, arr, p, price + f.path("airportFee").asDouble() + f.path("fuelFee").asDouble());
        if (settle) o.put("statusCode", "3").put("statusName", "出票中");
        data.put("orderStatus", o.path("statusCode").asText()).put("totalPayPrice", o.path("totalPayPrice").asText());
        data.putArray("orderIds").add(o.path("id").asInt());
        return data;
    }

    /**
     * p0 = SmeRequestParameter: checks the login password and prices the order it creates: ticket,
     * taxes, the service fee and, for an employee who must buy it, the first flight insurance.
     */
    static Object bookSme(Call c) throws Exception {
        ObjectNode me = c.employee();
        JsonNode p = c.json(0);
        if (!me.path("password").asText().equals(p.path("pwd").asText())) throw new Fail(4, "登录密码错误");
        ObjectNode f = flight(c, p);
        JsonNode insurance = me.path("insuranceMethod").asInt() == 1 ? c.state.find("insuranceProducts", "category", "flight") : null;
        double fee = c.state.root.path("flightServiceFee").asDouble(), price = f.path("cabin").path("price").asDouble();
        double unit = price + f.path("airportFee").asDouble() + f.path("fuelFee").asDouble() + fee
                + (insurance == null ? 0 : insurance.path("price").asDouble());
        ObjectNode o = order(c, me, f, p.path("departDate").asText() + " " + f.path("depTime").asText(),
                p.path("departDate").asText() + " " + f.path("arrTime").asText(), p, unit);
        if (insurance != null) o.put("insuranceName", insurance.path("name").asText())
                .put("insurancePrice", String.valueOf(insurance.path("price").asInt()));
        ObjectNode d = BookingServer.JSON.createObjectNode();
        int n = o.path("passengers").size();
        d.put("id", o.path("id").asText()).put("passengerNum", n).put("insurancePrice", o.path("insurancePrice").asText(null))
                .put("totalServiceFee", fee * n).put("totalPayPrice", o.path("totalPayPrice").asDouble());
        d.putObject("adultUnitPrice").put("ticketPrice", price).put("airportConstructionFee", f.path("airportFee").asDouble())
                .put("fuelSurcharge", f.path("fuelFee").asDouble());
        d.putObject("segment").put("airlineCompanyName", f.path("airlineCompany").path("name").asText())
                .put("flightCode", f.path("code").asText()).put("cabinName", f.path("cabin").path("name").asText());
        return d;
    }

    /** p0 = settlement company id. */
    static Object deleteCompany(Call c) {
        c.employee();
        ArrayNode list = c.state.list("settlementCompanies");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).path("id").asText().equals(c.p(0))) {
                list.remove(i);
                return null;
            }
        }
        throw new Fail(3, "企业不存在");
    }

    /** The flight of the param (flightCode) with its cabin (cabinCode) set as "cabin". */
    private static ObjectNode flight(Call c, JsonNode p) {
        ObjectNode f = c.state.find("flights", "code", p.path("flightCode").asText());
        if (f != null) for (JsonNode cabin : f.path("cabins")) {
            if (cabin.path("code").asText().equals(p.path("cabinCode").asText())) return f.deepCopy().set("cabin", cabin);
        }
        throw new Fail(3, "航班或舱位不存在");
    }

    /** Creates an order awaiting payment, each passenger paying unit. */
    private static ObjectNode order(Call c, ObjectNode me, JsonNode f, String dep, String arr, JsonNode p, double unit) {
        if (p.path("passengers").size() == 0) throw new Fail(3, "请添加乘机人");
        String id = c.state.nextId();
        Date now = new Date();
        ObjectNode o = c.state.list("flightOrders").addObject();
        o.put("id", id).put("code", "FO" + new SimpleDateFormat("yyyyMMdd").format(now) + id)
                .put("ordererId", me.path("id").asText()).put("ordererName", me.path("name").asText())
                .put("totalPayPrice", unit * p.path("passengers").size()).put("statusCode", "2").put("statusName", "待支付")
                .put("paidStatusCode", "3").put("paidStatusName", "出票中").put("forBusiness", p.path("forBusiness").asBoolean())
                .put("issueStyle", "").put("createTime", TIME.format(now))
                .put("latestPayDate", TIME.format(new Date(now.getTime() + 1800000)));
        o.putObject("segment").put("flightCode", f.path("code").asText()).put("airline", f.path("airlineCompany").path("name").asText())
                .put("depAirport", f.path("depAirport").path("fullName").asText())
                .put("arrAirport", f.path("arrAirport").path("fullName").asText()).put("arrCity", city(c, f.path("arrAirport")))
                .put("depTime", dep).put("arrTime", arr).put("cabinCode", f.path("cabin").path("code").asText())
                .put("cabinName", f.path("cabin").path("name").asText()).put("planeType", f.path("planeType").asText());
        ArrayNode ps = o.putArray("passengers");
        for (JsonNode np : p.path("passengers")) {
            ObjectNode known = c.state.byId("passengers", np.path("id").asText());
            String employeeId = known == null ? null : known.path("employeeId").asText(null);
            ObjectNode op = ps.addObject().put("passengerId", np.path("id").asText()).put("employeeId", employeeId)
                    .put("name", np.path("name").asText()).put("certificateType", np.path("certificateType").asText())
                    .put("certificateCode", np.path("certificateCode").asText()).put("price", unit)
                    .put("accountPaid", false).put("cashPaid", false);
            // Another employee's balance pays only with that employee's password (see PayHandlers).
            if (employeeId != null && !employeeId.equals(me.path("id").asText())) op.put("pwd",
                    p.path("passwords").path(np.path("certificateType").asText() + "-" + np.path("certificateCode").asText()).asText(null));
        }
        return o;
    }

    /** The city of an airport: the hotel city its name starts with, or "". */
    private static String city(Call c, JsonNode airport) {
        for (JsonNode h : c.state.list("hotels"))
            if (airport.path("fullName").asText().startsWith(h.path("cityName").asText())) return h.path("cityName").asText();
        return "";
    }

    /** The order of p0, which must be the signed-in employee's. */
    private static ObjectNode mine(Call c) {
        ObjectNode me = c.employee(), o = c.state.order("FLIGHT", c.p(0));
        if (o == null || !o.path("ordererId").asText().equals(me.path("id").asText())) throw new Fail(3, "订单不存在");
        return o;
    }
}
