// Booking-server stand-in: trains, train orders, resign and the 12306 services.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * A train order (list trainOrders) follows the order convention (see PayHandlers) and adds
 * segment {departTime, arriveTime, departStation, arrStation, trainNum, seatGrade, seatGradeName},
 * createDateTime, serviceFee (each), insurances [{id, name, price}] (each), requestReason,
 * invalidRules, and per passenger certificateType/certificateCode and tickets [{ticketCode,
 * trainNum, depStationName, arrStationName, depTime, arrTime, duration, seatGrade, seatGradeName,
 * seatNumber, price, statusName}], the last one being the current ticket. Statuses: 1 待审批,
 * 2 待支付, 3 抢票中, 5 已出票, A 已改签, A21 改签待支付 (an order for a resign's price
 * difference, parentId = the resigned order), 14 已取消 (rejected); awaiting approval it also has auditStatus
 * (see ApplyHandlers). Fees: trainFees in the seed.
 */
final class TrainHandlers {
    static void register(BookingServer s) {
        s.on("/sme/train_opt/order/create.json", TrainHandlers::submit);
        s.on("/sme/train_opt/order/change.json", TrainHandlers::resign);
        s.on("/train/GET_SERVICE_FEE", TrainHandlers::serviceFee);
        s.on("/train/QIANGPIAO", TrainHandlers::grabFee);
        s.on("/train/GET_RESIGN_FEE", TrainHandlers::resignFee);
        s.on("/train/GET_VERIFY_CODE", TrainHandlers::verifyCode);
        s.on("/train/LOG_IN", TrainHandlers::logIn);
        s.on("/train/GET_PENDING_ORDER_LIST", TrainHandlers::orders);
        s.on("/train/GET_ORDER_DETAIL", TrainHandlers::detail);
        s.on("/sme/GET_FLIGHT_INSURANCE_PRODUCTS", TrainHandlers::insurances);
        s.on("/sme/APPROVE_TRAIN_ORDER", c -> review(c, true));
        s.on("/sme/REJECT_TRAIN_ORDER", c -> review(c, false));
    }

    static final String TIME = "yyyy-MM-dd HH:mm";

    static long ms(String text) throws ParseException { return new SimpleDateFormat(TIME).parse(text).getTime(); }

    static String text(long ms) { return new SimpleDateFormat(TIME).format(new Date(ms)); }

    static ObjectNode fees(Call c) { return (ObjectNode) c.state.root.path("trainFees"); }

    static ObjectNode map(Call c, String name) {
        return c.state.root.has(name) ? (ObjectNode) c.state.root.get(name) : c.state.root.putObject(name);
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    /** p0 = Y/N business, p1 = employee id: the technical service fee per ticket. */
    static Object serviceFee(Call c) {
        c.employee();
        return BookingServer.JSON.createObjectNode().put("price", fees(c).path("serviceFee").path(c.p(0)).asDouble());
    }

    /** The grab-ticket (抢票) fee per ticket. */
    static Object grabFee(Call c) {
        c.employee();
        ArrayNode data = BookingServer.JSON.createArrayNode();
        data.addObject().put("price", fees(c).path("grabFee").asDouble());
        return data;
    }

    /** p0 = type ("train", "flight"), p1 = {business}: one category per product of that type. */
    static Object insurances(Call c) throws Exception {
        ObjectNode me = c.employee();
        boolean mustBuy = c.json(1).path("business").asBoolean() && me.path("insuranceMethod").asInt() == 1;
        ArrayNode data = BookingServer.JSON.createArrayNode();
        for (JsonNode p : c.state.list("insuranceProducts")) {
            if (!p.path("category").asText().equals(c.p(0))) continue;
            ObjectNode category = data.addObject().put("code", p.path("id").asText()).put("name", p.path("name").asText());
            category.putArray("insuranceProducts").addObject().put("id", p.path("id").asText()).put("code", p.path("id").asText())
                    .put("price", p.path("price").asDouble()).put("buyMethod", p.path("buyMethod").asText(mustBuy ? "NEED" : "UNDETERMINED"))
                    .put("descUrl", "/insurance/{categoryCode}/{productCode}.html");
        }
        return data;
    }

    static ObjectNode train(Call c, String number) {
        ObjectNode train = c.state.find("trains", "number", number);
        if (train == null) throw new Fail(3, "车次不存在");
        return train;
    }

    static JsonNode seat(JsonNode train, String code) {
        for (JsonNode s : train.path("seats")) if (s.path("code").asText().equals(code)) return s;
        throw new Fail(3, "座席不存在");
    }

    /** A segment of the train on the date (yyyy-MM-dd), arrival from the duration (HH:mm). */
    static ObjectNode segment(JsonNode train, JsonNode seat, String date) throws ParseException {
        String dep = date + " " + train.path("from").path("time").asText();
        String[] d = train.path("duration").asText().split(":");
        ObjectNode s = BookingServer.JSON.createObjectNode();
        s.put("trainNum", train.path("number").asText()).put("depStationName", train.path("from").path("name").asText())
                .put("arrStationName", train.path("to").path("name").asText()).put("depTime", dep)
                .put("arrTime", text(ms(dep) + (Integer.parseInt(d[0]) * 60 + Integer.parseInt(d[1])) * 60000L))
                .put("duration", train.path("duration").asText()).put("seatGrade", seat.path("code").asText())
                .put("seatGradeName", seat.path("name").asText()).put("price", Double.parseDouble(seat.path("price").asText()));
        return s;
    }

    /** The first failed train rule (its message) for a seat, or null. */
    static String breaksRule(Call c, String seatCode) {
        for (JsonNode r : c.state.list("travelRules")) {
            if (!"train".equals(r.path("type").asText())) continue;
            boolean allowed = false;
            for (JsonNode code : r.path("seatCodes")) allowed |= code.asText().equals(seatCode);
            if (!allowed) return r.path("message").asText();
        }
        return null;
    }

    /** SUBMIT_ORDER (PurchaseOrderRequest's fields): creates the order. */
    static Object submit(Call c) throws Exception {
        ObjectNode me = c.employee();
        if (c.get("pwd") != null && !c.get("pwd").isEmpty() && !c.get("pwd").equals(me.path("password").asText()))
            throw new Fail(3, "登录密码错误");
        JsonNode train = train(c, c.get("trainNumber"));
        JsonNode seat = seat(train, c.get("seatGrade"));
        boolean grab = "Y".equals(c.get("isQiangPiao")), business = "Y".equals(c.get("forBusiness"));
        if (!grab && "0".equals(seat.path("qty").asText())) throw new Fail(3, "余票不足");
        String rule = business ? breaksRule(c, seat.path("code").asText()) : null;
        String reason = c.get("requestReason");
        if (rule != null && (reason == null || reason.isEmpty())) throw new Fail(3, "超出差旅标准，请填写申请理由");
        ObjectNode order = c.state.list("trainOrders").addObject();
        String id = c.state.nextId(), now = text(System.currentTimeMillis());
        ObjectNode ticket = segment(train, seat, c.get("date"));
        order.put("id", id).put("code", "TR" + c.get("date").replace("-", "") + id).put("ordererId", me.path("id").asText())
                .put("ordererName", me.path("name").asText()).put("forBusiness", business ? "Y" : "N").put("createDateTime", now)
                .put("isQiangPiao", grab ? "Y" : "N").put("grabDueTime", c.get("grabDueTime")).put("chooseSeats", c.get("chooseSeats"))
                .put("remark", c.get("remark")).put("requestReason", reason).put("businessTripNumber", c.get("businessTripNumber"))
                .put("account12306", c.get("_12306AccountName"));
        order.putObject("segment").put("departTime", ticket.path("depTime").asText()).put("arriveTime", ticket.path("arrTime").asText())
                .put("departStation", ticket.path("depStationName").asText()).put("arrStation", ticket.path("arrStationName").asText())
                .put("trainNum", ticket.path("trainNum").asText()).put("seatGrade", ticket.path("seatGrade").asText())
                .put("seatGradeName", ticket.path("seatGradeName").asText());
        if (rule != null) order.put("auditStatus", "1").putArray("invalidRules").add(rule);
        double fee = fees(c).path("serviceFee").path(business ? "Y" : "N").asDouble();
        double base = ticket.path("price").asDouble() + fee + (grab ? fees(c).path("grabFee").asDouble() : 0), total = 0;
        order.put("serviceFee", fee);
        List<String> ids = c.all("passengerIds[]"), sources = c.all("passengerSourceTypes[]");
        ArrayNode insurances = order.putArray("insurances");
        double[] prices = new double[ids.size()];
        java.util.Arrays.fill(prices, base);
        for (int i = 0; c.get("passengerInsurances[" + i + "][insuranceProductId]") != null; i++) {
            JsonNode product = c.state.byId("insuranceProducts", c.get("passengerInsurances[" + i + "][insuranceProductId]"));
            int who = ids.indexOf(c.get("passengerInsurances[" + i + "][passengerId]"));
            if (product == null || who < 0) throw new Fail(3, "保险信息有误");
            prices[who] += product.path("price").asDouble();
            if (who == 0) insurances.addObject().put("id", product.path("id").asText()).put("name", product.path("name").asText())
                    .put("price", product.path("price").asDouble());
        }
        String seats = c.get("chooseSeats");
        ArrayNode passengers = order.putArray("passengers");
        for (int i = 0; i < ids.size(); i++) {
            JsonNode known = "EMPLOYEE".equals(sources.get(i)) ? null : c.state.byId("passengers", ids.get(i));
            JsonNode employee = c.state.byId("employees", known != null ? known.path("employeeId").asText() : ids.get(i));
            if (known == null && employee == null) throw new Fail(3, "乘客不存在");
            ObjectNode p = passengers.addObject();
            p.put("employeeId", employee == null ? null : employee.path("id").asText())
                    .put("name", known != null ? known.path("name").asText() : employee.path("name").asText())
                    .put("certificateType", c.all("certificateTypes[]").get(i)).put("certificateCode", c.all("certificateCodes[]").get(i))
                    .put("price", round(prices[i])).put("accountPaid", false).put("cashPaid", false);
            ObjectNode t = p.putArray("tickets").addObject();
            t.setAll(ticket.deepCopy());
            t.put("ticketCode", "E" + id + i).put("seatNumber", seats != null && seats.length() >= 2 * i + 2
                    ? "05车" + seats.substring(2 * i, 2 * i + 2) + "号" : null);
            total += prices[i];
        }
        order.put("totalPayPrice", round(total));
        order.put("paidStatusCode", grab ? "3" : "5").put("paidStatusName", grab ? "抢票中" : "已出票");
        order.put("statusCode", rule != null ? "1" : "2").put("statusName", rule != null ? "待审批" : "待支付");
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.put("orderId", id).put("statusCode", order.path("statusCode").asText()).putArray("needPayOrders");
        return data;
    }

    static ObjectNode byCode(Call c, String code) {
        ObjectNode order = c.state.find("trainOrders", "code", code);
        if (order == null) throw new Fail(3, "订单不存在");
        return order;
    }

    /** The passengers' current tickets with these codes (codes of other tickets fail). */
    static List<ObjectNode> tickets(ObjectNode order, List<String> codes) {
        List<ObjectNode> found = new ArrayList<>();
        for (String code : codes) {
            for (JsonNode p : order.path("passengers")) {
                JsonNode t = p.path("tickets").get(p.path("tickets").size() - 1);
                if (t.path("ticketCode").asText().equals(code)) found.add((ObjectNode) t);
            }
        }
        if (found.size() != codes.size()) throw new Fail(3, "车票不存在或已改签");
        return found;
    }

    /** p0 = order code, p1 = [ticket codes], p2 = new price of those tickets, p3 = business. */
    static Object resignFee(Call c) throws Exception {
        c.employee();
        double old = 0;
        List<String> codes = new ArrayList<>();
        c.json(1).forEach(n -> codes.add(n.asText()));
        for (ObjectNode t : tickets(byCode(c, c.p(0)), codes)) old += t.path("price").asDouble();
        double refund = round(old - Double.parseDouble(c.p(2)));
        return BookingServer.JSON.createObjectNode().put("refund", refund)
                .put("fee", refund > 0 ? round(refund * fees(c).path("resignFeeRate").asDouble()) : 0);
    }

    /** RESIGN_TICKET (ResignTicketRequest's fields): changes the tickets and prices the difference. */
    static Object resign(Call c) throws Exception {
        ObjectNode me = c.employee();
        ObjectNode order = byCode(c, c.get("orderCode"));
        if (!order.path("ordererId").asText().equals(me.path("id").asText())) throw new Fail(3, "无权改签该订单");
        if (!"5".equals(order.path("statusCode").asText()) && !"A".equals(order.path("statusCode").asText()))
            throw new Fail(3, "订单当前状态不能改签");
        JsonNode train = train(c, c.get("newTrainNumber"));
        ObjectNode segment = segment(train, seat(train, c.get("newSeatGrade")), c.get("newDate"));
        List<ObjectNode> old = tickets(order, c.all("ticketCodes[]"));
        ObjectNode pay = BookingServer.JSON.createObjectNode();
        ArrayNode payPassengers = pay.putArray("passengers");
        double rate = fees(c).path("resignFeeRate").asDouble(), total = 0;
        for (JsonNode p : order.path("passengers")) {
            ArrayNode tickets = (ArrayNode) p.path("tickets");
            ObjectNode last = (ObjectNode) tickets.get(tickets.size() - 1);
            if (!old.contains(last)) continue;
            double diff = round(segment.path("price").asDouble() - last.path("price").asDouble());
            last.put("statusName", "已改签");
            ObjectNode fresh = tickets.addObject();
            fresh.setAll(segment.deepCopy());
            fresh.put("ticketCode", last.path("ticketCode").asText() + "G").put("statusName", "已出票");
            if (diff > 0) {
                payPassengers.addObject().put("employeeId", p.path("employeeId").asText(null)).put("name", p.path("name").asText())
                        .put("price", diff).put("accountPaid", false).put("cashPaid", false);
                total += diff;
            } else if (diff < 0 && p.hasNonNull("employeeId")) {
                c.state.changeBalance(p.path("employeeId").asText(), round(-diff * (1 - rate)), "火车票改签退差价", order);
            }
        }
        order.put("statusCode", "A").put("statusName", "已改签").put("changeReason", c.get("changeReason")).put("resignReason", c.get("reason"));
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.put("orderId", order.path("id").asText()).put("statusCode", total > 0 ? "A21" : "A");
        ArrayNode needPay = data.putArray("needPayOrders");
        if (total > 0) {
            String id = c.state.nextId();
            pay.put("id", id).put("code", order.path("code").asText() + "-" + id).put("parentId", order.path("id").asText())
                    .put("ordererId", me.path("id").asText()).put("ordererName", me.path("name").asText())
                    .put("forBusiness", order.path("forBusiness").asText()).put("createDateTime", text(System.currentTimeMillis()))
                    .put("totalPayPrice", round(total)).put("statusCode", "A21").put("statusName", "改签待支付")
                    .put("paidStatusCode", "A").put("paidStatusName", "已改签");
            c.state.list("trainOrders").add(pay);
            needPay.addObject().put("orderId", id);
        }
        return data;
    }

    static ObjectNode order(Call c, String id) {
        ObjectNode order = c.state.order("TRAIN", id);
        if (order == null) throw new Fail(3, "订单不存在");
        return order;
    }

    /** What is left to pay of an order: its price less the shares paid already. */
    static double due(JsonNode order) {
        double due = order.path("totalPayPrice").asDouble();
        for (JsonNode p : order.path("passengers")) {
            if (p.path("accountPaid").asBoolean()) due -= p.path("accountPayAmount").asDouble();
            if (p.path("cashPaid").asBoolean()) due -= p.path("price").asDouble() - p.path("accountPayAmount").asDouble();
        }
        return round(due);
    }

    static boolean unpaid(JsonNode order) {
        return "2".equals(order.path("statusCode").asText()) || "A21".equals(order.path("statusCode").asText());
    }

    /**
     * p0 = page, p1 = employee id, p2 = business, p3 = page size: the employee's orders of that
     * kind, and in business mode those awaiting the employee's approval; newest first.
     */
    static Object orders(Call c) throws Exception {
        ObjectNode me = c.employee();
        String kind = Boolean.parseBoolean(c.p(2)) ? "Y" : "N";
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode o : c.state.list("trainOrders")) {
            if (o.has("parentId") || !kind.equals(o.path("forBusiness").asText())) continue;
            if (o.path("ordererId").asText().equals(c.p(1)) || ApplyHandlers.audited(c.state, o, me, "1")) found.add(o);
        }
        found.sort((a, b) -> b.path("createDateTime").asText().compareTo(a.path("createDateTime").asText()));
        int page = Integer.parseInt(c.p(0)), size = Integer.parseInt(c.p(3));
        ObjectNode result = BookingServer.JSON.createObjectNode();
        result.putObject("result").put("totalPageNum", Math.max(1, (found.size() + size - 1) / size));
        ArrayNode content = ((ObjectNode) result.path("result")).putArray("pageContent");
        for (JsonNode o : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            content.add(listed(c, o));
        }
        return result;
    }

    /** An order as the list and the review screen read it (TrainOrder). */
    static ObjectNode listed(Call c, JsonNode o) throws ParseException {
        ObjectNode row = BookingServer.JSON.createObjectNode();
        List<String> names = new ArrayList<>();
        for (JsonNode p : o.path("passengers")) names.add(p.path("name").asText());
        row.put("id", o.path("id").asText()).put("code", o.path("code").asText()).put("createDateTime", o.path("createDateTime").asText())
                .put("ordererName", o.path("ordererName").asText()).put("passengerNum", String.valueOf(names.size()))
                .put("passengerNames", String.join("、", names)).put("statusName", o.path("statusName").asText())
                .put("totalPayPrice", o.path("totalPayPrice").asDouble()).put("requestReason", o.path("requestReason").asText(null));
        JsonNode s = o.path("segment");
        row.putObject("segment").put("departTime", ms(s.path("departTime").asText())).put("departStation", s.path("departStation").asText())
                .put("arrStation", s.path("arrStation").asText()).put("trainNum", s.path("trainNum").asText())
                .put("seatGradeName", s.path("seatGradeName").asText());
        ArrayNode rules = row.putArray("invalidRule");
        for (JsonNode r : o.path("invalidRules")) rules.addObject().put("message", r.asText());
        double merged = o.path("totalPayPrice").asDouble();
        JsonNode toPay = unpaid(o) ? o : null;
        for (JsonNode child : c.state.list("trainOrders")) {
            if (!o.path("id").asText().equals(child.path("parentId").asText())) continue;
            merged += child.path("totalPayPrice").asDouble();
            if (toPay == null && unpaid(child)) toPay = child;
        }
        row.put("mergeTotalPrice", round(merged));
        if (toPay != null) row.putArray("needPayOrders").addObject().put("orderId", toPay.path("id").asText())
                .put("isNeedPay", "true").put("totalPayPrice", String.valueOf(due(toPay)));
        return row;
    }

    /** p0 = order id: the order as TrainOrderDetail, under data.data. */
    static Object detail(Call c) throws Exception {
        c.employee();
        ObjectNode o = order(c, c.p(0));
        ObjectNode d = BookingServer.JSON.createObjectNode();
        d.put("code", o.path("code").asText()).put("statusCode", o.path("statusCode").asText())
                .put("statusName", o.path("statusName").asText()).put("ordererId", o.path("ordererId").asText())
                .put("isBusiness", o.path("forBusiness").asText()).put("businessTripNumber", o.path("businessTripNumber").asText(null))
                .put("createTime", ms(o.path("createDateTime").asText())).put("totalPayPrice", o.path("totalPayPrice").asDouble());
        List<String> names = new ArrayList<>();
        double insurance = 0;
        for (JsonNode i : o.path("insurances")) {
            names.add(i.path("name").asText());
            insurance += i.path("price").asDouble();
        }
        if (!names.isEmpty()) d.put("insuranceName", String.join("、", names)).put("insurancePrice", insurance)
                .put("insurancePolicyUrl", "http://localhost:18080/insurance/policy/" + o.path("id").asText() + ".html");
        d.putObject("needPayDate").put("orderId", Integer.parseInt(o.path("id").asText())).put("orderCode", o.path("code").asText())
                .put("isNeedPay", unpaid(o) ? "Y" : "N").put("needPayPrice", due(o))
                .put("latestPayDate", text(ms(o.path("createDateTime").asText()) + 30 * 60000L));
        ArrayNode passengers = d.putArray("trainPassengers");
        for (JsonNode p : o.path("passengers")) {
            String type = p.path("certificateType").asText();
            ObjectNode tp = passengers.addObject().put("passengerName", p.path("name").asText())
                    .put("passengerCertificateType", type).put("passengerCertificateCode", p.path("certificateCode").asText())
                    .put("passengerCertificateTypeName", "IDENTITY_CARD".equals(type) ? "身份证" : "PASSPORT".equals(type) ? "护照" : "其他");
            ArrayNode tickets = tp.putArray("ticketViewList");
            for (JsonNode t : p.path("tickets")) {
                ObjectNode view = tickets.addObject().put("ticketCode", t.path("ticketCode").asText())
                        .put("statusName", t.path("statusName").asText(o.path("statusName").asText()));
                view.putObject("trainSegment").put("trainNum", t.path("trainNum").asText())
                        .put("depStationName", t.path("depStationName").asText()).put("arrStationName", t.path("arrStationName").asText())
                        .put("depTime", ms(t.path("depTime").asText())).put("arrTime", ms(t.path("arrTime").asText()))
                        .put("durationTime", ms("1970-01-01 " + t.path("duration").asText()))
                        .put("seatGradeName", t.path("seatGradeName").asText()).put("seatNumber", t.path("seatNumber").asText(null));
            }
        }
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.set("data", d);
        return data;
    }

    /** p0 = order id, p1 = reviewer id (the signed-in approver of the orderer), p2 = reason. */
    static Object review(Call c, boolean approve) {
        ObjectNode me = c.employee();
        ObjectNode o = order(c, c.p(0));
        if (!me.path("id").asText().equals(c.p(1)) || !ApplyHandlers.assesses(c.state, o, me)) throw new Fail(3, "您不是该订单的审批人");
        if (!"1".equals(o.path("statusCode").asText()) || !"1".equals(o.path("auditStatus").asText())) throw new Fail(3, "订单不在待审批状态");
        o.put("approverId", me.path("id").asText()).put("auditStatus", "2");
        if (approve) o.put("statusCode", "2").put("statusName", "待支付");
        else o.put("statusCode", "14").put("statusName", "已取消").put("rejectReason", c.p(2));
        return null;
    }

    /** Segments (bits a-g) of each digit and their places (x, y, w, h) in a 16x32 cell. */
    static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    static final int[][] SEGMENTS = {{2, 0, 12, 3}, {13, 2, 3, 14}, {13, 16, 3, 14}, {2, 29, 12, 3}, {0, 16, 3, 14}, {0, 2, 3, 14}, {2, 15, 12, 3}};

    /** A new captcha: a PNG of four digits (base64) and the utoken it is kept under. */
    static Object verifyCode(Call c) throws Exception {
        c.employee();
        String code = String.format("%04d", new Random().nextInt(10000)), utoken = UUID.randomUUID().toString();
        BufferedImage image = new BufferedImage(104, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 104, 40);
        g.setColor(java.awt.Color.DARK_GRAY);
        for (int i = 0; i < 4; i++) {
            for (int s = 0; s < 7; s++) {
                if ((DIGITS[code.charAt(i) - '0'] >> s & 1) == 1)
                    g.fillRect(8 + i * 24 + SEGMENTS[s][0], 4 + SEGMENTS[s][1], SEGMENTS[s][2], SEGMENTS[s][3]);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        map(c, "trainCaptchas").put(utoken, code);
        return BookingServer.JSON.createObjectNode().put("utoken", utoken)
                .put("verifyCode", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    /** p0 = utoken, p1 = the code typed: signs the employee in to 12306; a captcha is used once. */
    static Object logIn(Call c) {
        ObjectNode me = c.employee();
        JsonNode code = map(c, "trainCaptchas").remove(c.p(0) == null ? "" : c.p(0));
        if (code == null || !code.asText().equals(c.p(1))) throw new Fail(3, "验证码错误");
        map(c, "train12306Logins").put(me.path("id").asText(), System.currentTimeMillis());
        return null;
    }
}
