// Booking-server stand-in: hotels, hotel orders and their approval list, and the travel-rule check,
// order tags and trip-application travellers that the order screens share.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A hotel order (hotelOrders; the shared fields in PayHandlers) also holds hotelId, vehicleName (the hotel),
 * hotelAddress, cityCode, roomTypeName, roomCode, rateCode, beginDateTime (check-in at the latest arrival time) and
 * endDateTime (check-out at 12:00), unitPrice, numOfRooms, passengerNum, items [{guestId, guestType, guestName}],
 * contact, remark, businessTripNumber, requestReason and, awaiting approval, assessorId. Its one passenger is the
 * orderer, who pays for it. Status: 14 待审批 (a business order over the travel rule, until its assessor decides),
 * 2 待支付 (when the company has the employee pay each order: belongCompanySettlePeriod "0"), 3 已确认, 9 已取消.
 */
final class HotelHandlers {
    static final Map<String, String> STATUS = Map.of("14", "待审批", "2", "待支付", "3", "已确认", "9", "已取消");
    private static final int PAGE = 20;

    static void register(BookingServer s) {
        s.on("/hotel/GET_PRICE", HotelHandlers::price);
        s.on("/hotel/GET_ARRIVAL_TIME", HotelHandlers::arrivalTime);
        s.on("/hotel/SUBMIT_ORDER", HotelHandlers::submit);
        s.on("/hotel/GET_HISTORY_HOTEL_LIST", HotelHandlers::history);
        s.on("/hotel/GET_HOT_ZONES", HotelHandlers::hotZones);
        s.on("/hotel/GET_PENDING_HOTEL_ORDER_LIST", HotelHandlers::orders);
        s.on("/hotel/GET_HOTEL_ORDER_DETAIL", HotelHandlers::detail);
        s.on("/hotel/CANCEL_HOTEL_ORDER", HotelHandlers::cancel);
        s.on("/sme/TRAVEL_RULE_CHECKING", c -> {
            c.employee();
            return checkRules(c.state, c.json(0));
        });
        s.on("/sme/GET_ORDER_TAG_TYPE", c -> {
            c.employee();
            return c.state.list("orderTags");
        });
        s.on("/sme/GET_APPLY_ORDER_PASSENGER", HotelHandlers::applyPassengers);
    }

    /** {hotel, room, rate} by hotel id or the room's sourceHotelId (either may be null), room and rate code. */
    static ObjectNode[] rate(State s, String hotelId, String sourceHotelId, String roomCode, String rateCode) {
        for (JsonNode h : s.list("hotels")) {
            if (hotelId != null && !hotelId.equals(h.path("id").asText())) continue;
            for (JsonNode room : h.path("rooms")) {
                if (!room.path("code").asText().equals(roomCode)
                        || sourceHotelId != null && !sourceHotelId.equals(room.path("sourceHotelId").asText())) continue;
                for (JsonNode r : room.path("rates"))
                    if (r.path("code").asText().equals(rateCode)) return new ObjectNode[]{(ObjectNode) h, (ObjectNode) room, (ObjectNode) r};
            }
        }
        throw new Fail(3, "房型不存在");
    }

    /** p0 = GetPriceParam: the rate's price a night and the stay's total for the rooms asked. */
    static Object price(Call c) throws Exception {
        c.employee();
        JsonNode p = c.json(0);
        double unit = rate(c.state, null, p.path("hotelSourceId").asText(), p.path("sourceRoomId").asText(),
                p.path("sourceRateId").asText())[2].path("averageRate").asDouble();
        ZoneId zone = ZoneId.systemDefault();
        long nights = ChronoUnit.DAYS.between(Instant.ofEpochMilli(p.path("checkInDate").asLong()).atZone(zone).toLocalDate(),
                Instant.ofEpochMilli(p.path("checkOutDate").asLong()).atZone(zone).toLocalDate());
        return BookingServer.JSON.createObjectNode().put("price", unit).put("totalPrice", unit * nights * p.path("roomNum").asInt());
    }

    /** p0 hotel id, p1 room code, p2 rate code: rooms are held until granteeStartTime, with a guarantee until latestArriveTime. */
    static Object arrivalTime(Call c) {
        c.employee();
        ObjectNode rate = rate(c.state, c.p(0), null, c.p(1), c.p(2))[2];
        String latest = rate.path("latestArriveTime").asText(rate.path("arrivalLatestTime").asText());
        return BookingServer.JSON.createObjectNode().put("granteeStartTime", rate.path("guaranteeStartTime").asText(latest))
                .put("latestArriveTime", latest);
    }

    /** p0 = SubmitOrderParamNew: the order, priced from the rate; code 22 when rooms are short, 29 when a guarantee is due. */
    static Object submit(Call c) throws Exception {
        ObjectNode me = c.employee();
        JsonNode p = c.json(0);
        ObjectNode[] found = rate(c.state, p.path("hotelId").asText(), null, p.path("roomCode").asText(), p.path("rateCode").asText());
        ObjectNode hotel = found[0], rate = found[2];
        int rooms = p.path("numOfRooms").asInt();
        if (rate.has("roomsLeft") && rate.path("roomsLeft").asInt() < rooms)
            throw new Fail(22, "该房型仅剩" + rate.path("roomsLeft").asInt() + "间");
        String arrival = p.path("arrivalLatestTime").asText(rate.path("arrivalLatestTime").asText());
        if (rate.has("guaranteeRuleId") && arrival.compareTo(rate.path("guaranteeStartTime").asText()) > 0
                && p.path("guaranteePrice").asDouble() <= 0)
            throw new Fail(29, "到店时间晚于" + rate.path("guaranteeStartTime").asText() + "需要信用卡担保", rate.path("guaranteeRuleId").asText());
        String in = p.path("dateCheckIn").asText(), out = p.path("dateCheckOut").asText();
        double unit = rate.path("averageRate").asDouble();
        double total = unit * ChronoUnit.DAYS.between(LocalDate.parse(in), LocalDate.parse(out)) * rooms;
        boolean business = "Y".equals(p.path("forBusiness").asText());
        ObjectNode booking = BookingServer.JSON.createObjectNode().put("type", "HOTEL").put("price", unit);
        boolean approval = business && !checkRules(c.state, booking).path("canPass").asBoolean();
        String status = approval ? "14" : "0".equals(me.path("belongCompanySettlePeriod").asText()) ? "2" : "3";
        String id = c.state.nextId();
        ObjectNode o = c.state.list("hotelOrders").addObject();
        o.put("id", id).put("code", "HO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id)
                .put("ordererId", me.path("id").asText()).put("ordererName", me.path("name").asText())
                .put("statusCode", status).put("statusName", STATUS.get(status)).put("paidStatusCode", "3")
                .put("paidStatusName", STATUS.get("3")).put("forBusiness", business)
                .put("createDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("vehicleName", hotel.path("name").asText()).put("hotelId", hotel.path("id").asText())
                .put("hotelAddress", hotel.path("address").asText()).put("cityCode", hotel.path("cityCode").asText())
                .put("roomTypeName", found[1].path("name").asText()).put("roomCode", found[1].path("code").asText())
                .put("rateCode", rate.path("code").asText()).put("beginDateTime", in + " " + arrival)
                .put("endDateTime", out + " 12:00").put("unitPrice", unit).put("numOfRooms", String.valueOf(rooms))
                .put("passengerNum", String.valueOf(p.path("guestIds").size()))
                .put("contactName", p.path("contactName").asText()).put("contactMobile", p.path("contactMobile").asText())
                .put("remark", p.path("remark").asText()).put("businessTripNumber", p.path("businessTripNumber").asText(null))
                .put("requestReason", p.path("requestReason").asText(null)).put("guaranteePrice", p.path("guaranteePrice").asDouble())
                .put("totalDealPrice", total).put("totalPayPrice", total).set("tagIds", p.path("tagIds"));
        ArrayNode items = o.putArray("items");
        for (int i = 0; i < p.path("guestIds").size(); i++) {
            String guestId = p.path("guestIds").get(i).asText();
            ObjectNode guest = c.state.byId("employees", guestId);
            if (guest == null) guest = c.state.byId("passengers", guestId);
            if (guest == null) throw new Fail(3, "房客不存在");
            items.addObject().put("guestId", guestId).put("guestType", p.path("guestTypes").path(i).asText(null))
                    .put("guestName", guest.path("name").asText());
        }
        o.putArray("passengers").addObject().put("employeeId", me.path("id").asText()).put("name", me.path("name").asText())
                .put("price", total).put("accountPaid", false).put("cashPaid", false);
        ObjectNode assessor = c.state.find("employees", "name", me.path("assessorName").asText());
        if (approval && assessor != null) o.put("assessorId", assessor.path("id").asText()).put("auditStatus", "1");
        return BookingServer.JSON.createObjectNode().put("orderIds", id).put("orderStatus", Integer.parseInt(status));
    }

    /** p0 = how many: the hotels of the employee's orders, last booked first. */
    static Object history(Call c) throws Exception {
        ObjectNode me = c.employee();
        Set<String> ids = new LinkedHashSet<>();
        for (JsonNode o : sorted(c.state, o -> o.path("ordererId").asText().equals(me.path("id").asText())
                && !"9".equals(o.path("statusCode").asText()))) ids.add(o.path("hotelId").asText());
        ArrayNode hotels = BookingServer.JSON.createArrayNode();
        for (String id : ids) {
            ObjectNode hotel = c.state.byId("hotels", id);
            if (hotel != null && hotels.size() < Integer.parseInt(c.p(0))) hotels.add(hotel);
        }
        return BookingServer.JSON.createObjectNode().set("beforeMyHotels", hotels);
    }

    /** p0 = city code: the city's zone groups (行政区, 商圈, ...). */
    static Object hotZones(Call c) {
        c.employee();
        ObjectNode city = c.state.find("hotZones", "cityCode", c.p(0));
        return BookingServer.JSON.createObjectNode().set("hotZoneGroups", city == null ? BookingServer.JSON.createArrayNode() : city.path("groups"));
    }

    /**
     * p0 page (from 1), p2 business: the employee's orders of that kind, newest first, 20 a page. With p4 "1" the
     * orders awaiting the employee's approval instead, with "2" those the employee has decided.
     */
    static Object orders(Call c) throws Exception {
        ObjectNode employee = c.employee();
        String me = employee.path("id").asText(), mode = c.p(4);
        List<JsonNode> orders = sorted(c.state, o -> mode == null
                ? o.path("ordererId").asText().equals(me) && o.path("forBusiness").asBoolean() == Boolean.parseBoolean(c.p(2))
                : ApplyHandlers.audited(c.state, o, employee, mode));
        int from = Math.min((Integer.parseInt(c.p(0)) - 1) * PAGE, orders.size());
        ArrayNode content = BookingServer.JSON.createArrayNode();
        for (JsonNode o : orders.subList(from, Math.min(from + PAGE, orders.size()))) content.add(withDates(o));
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.putObject("result").put("totalPageNum", (orders.size() + PAGE - 1) / PAGE).set("pageContent", content);
        return data;
    }

    /** p0 = order id: the order as the detail screen reads it. */
    static Object detail(Call c) throws Exception {
        c.employee();
        ObjectNode o = c.state.order("HOTEL", c.p(0));
        if (o == null) throw new Fail(3, "订单不存在");
        ObjectNode d = withDates(o).put("hotelName", o.path("vehicleName").asText())
                .put("unitPrice", money(o.path("unitPrice").asDouble()));
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.set("data", d);
        return data;
    }

    /**
     * p0 order id, p2 reason: cancels the orderer's order and gives back to the balance what was paid. A rate without
     * free cancellation keeps the first night: code 36 asks first, a resend with an empty reason confirms.
     */
    static Object cancel(Call c) {
        ObjectNode me = c.employee();
        ObjectNode o = c.state.order("HOTEL", c.p(0));
        if (o == null || !o.path("ordererId").asText().equals(me.path("id").asText())) throw new Fail(3, "订单不存在");
        if ("9".equals(o.path("statusCode").asText())) throw new Fail(35, "订单已取消");
        ObjectNode rate = rate(c.state, o.path("hotelId").asText(), null, o.path("roomCode").asText(), o.path("rateCode").asText())[2];
        double fee = rate.path("freeCancel").asBoolean(true) ? 0 : o.path("unitPrice").asDouble() * o.path("numOfRooms").asInt();
        if (fee > 0 && c.p(2) != null && !c.p(2).isEmpty())
            throw new Fail(36, "该房型取消将收取首晚房费" + money(fee) + "元，是否确认退订？");
        for (JsonNode p : o.path("passengers")) {
            double account = p.path("accountPaid").asBoolean() ? p.path("accountPayAmount").asDouble() : 0;
            double paid = account + (p.path("cashPaid").asBoolean() ? p.path("price").asDouble() - account : 0);
            double back = Math.max(0, paid - fee);
            fee -= paid - back;
            if (back > 0) c.state.changeBalance(p.path("employeeId").asText(o.path("ordererId").asText()), back, "酒店订单退订", o);
        }
        o.put("statusCode", "9").put("statusName", STATUS.get("9")).put("cancelReason", c.p(2));
        return null;
    }

    /**
     * p0 = TravelRuleBookingParam: the company's rules of its type (HOTEL, TRAIN, FLIGHT), each limiting what it names
     * (maxPrice a night, seatCodes allowed, maxDiscount).
     */
    static ObjectNode checkRules(State s, JsonNode booking) {
        ObjectNode result = BookingServer.JSON.createObjectNode();
        ArrayNode checks = result.putArray("data");
        boolean all = true;
        for (JsonNode r : s.list("travelRules")) {
            if (!r.path("type").asText().equalsIgnoreCase(booking.path("type").asText())) continue;
            boolean pass = (!r.has("maxPrice") || booking.path("price").asDouble() <= r.path("maxPrice").asDouble())
                    && (!r.has("seatCodes") || r.path("seatCodes").toString().contains("\"" + booking.path("seatType").asText() + "\""))
                    && (!r.has("maxDiscount") || booking.path("currentDiscount").asDouble() <= r.path("maxDiscount").asDouble());
            checks.addObject().put("canPass", pass).put("message", r.path("message").asText());
            all &= pass;
        }
        return result.put("canPass", all);
    }

    /** p1 = application number, p2 = plan id: the application's travellers as passengers. */
    static Object applyPassengers(Call c) {
        c.employee();
        ObjectNode apply = c.state.root.has("applications") ? c.state.find("applications", "oaWipeCode", c.p(1)) : null;
        if (apply == null) throw new Fail(3, "出差申请不存在");
        ArrayNode passengers = BookingServer.JSON.createArrayNode();
        for (JsonNode t : apply.path("empList")) {
            ObjectNode e = c.state.byId("employees", t.path("employeeId").asText());
            if (e == null) continue;
            passengers.addObject().put("id", e.path("id").asText()).put("name", e.path("name").asText())
                    .put("certificateType", e.path("certificateType").asText()).put("certificateCode", e.path("certificateCode").asText())
                    .put("mobile", e.path("mobile").asText()).put("sourceType", "EMPLOYEE").put("departmentId", t.path("depId").asText(null))
                    .put("tripPlanId", c.p(2) != null ? c.p(2) : apply.path("tripList").path(0).path("planId").asText(null));
        }
        return passengers;
    }

    /** The hotel orders that match, newest first. */
    private static List<JsonNode> sorted(State s, Predicate<JsonNode> match) {
        List<JsonNode> orders = new ArrayList<>();
        for (JsonNode o : s.list("hotelOrders")) if (match.test(o)) orders.add(o);
        orders.sort(Comparator.comparing((JsonNode o) -> o.path("createDateTime").asText())
                .thenComparingLong(o -> Long.parseLong(o.path("id").asText())).reversed());
        return orders;
    }

    static String money(double amount) {
        return BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
    }

    /** A copy of the order with its dates as epoch milliseconds. */
    private static ObjectNode withDates(JsonNode order) throws ParseException {
        ObjectNode copy = order.deepCopy();
        for (String field : new String[]{"createDateTime", "beginDateTime", "endDateTime"})
            if (order.hasNonNull(field)) copy.put(field, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(order.path(field).asText()).getTime());
        return copy;
    }
}
