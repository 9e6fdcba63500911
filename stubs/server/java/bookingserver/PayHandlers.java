// Booking-server stand-in: pay amounts, balance payment and the pay channels.
package bookingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An order (in its area's list, see State.orderList) holds id, code, ordererId, totalPayPrice,
 * statusCode/statusName, the status it takes once paid (paidStatusCode/paidStatusName) and
 * passengers [{employeeId (null for a non-employee), name, price, accountPaid, cashPaid}].
 * The company's rule: an employee's share is paid from that employee's balance as far as it goes
 * (another employee's only with that employee's password), the rest in cash. The cash part is
 * paid through a pay token (an Alipay order string, or a WeChat prepay order) signed with the
 * company's pay data (payConfig); the provider's notice sets a passenger's cashPaid.
 */
final class PayHandlers {
    static void register(BookingServer s) {
        s.on("/sme/QUERY_PASSENGERS_PAY_AMOUNT", PayHandlers::payAmount);
        s.on("/sme/PAY_ORDER_BY_ACCOUNT_BALANCE", PayHandlers::payByBalance);
        s.on("/detail/getOrderPayUrl.json", c -> payToken(c, c.get("orderType"), c.get("orderId"), c.get("paymentMethod")));
        s.on("/sme/PAY_HOTEL", c -> payToken(c, "HOTEL", c.p(0), c.p(1)));
        s.on("/sme/PAY_ZHUANCHE", c -> payToken(c, "ZHUANCHE", c.p(0), c.p(1)));
        s.on("/sme/PAY_ZUCHE", c -> payToken(c, "CHARTERBUS", c.p(0), c.p(1)));
        s.on("/sme/CONFIRM_ORDER", PayHandlers::confirm);
        s.on("/train/CONFIRM_PAYMENT", PayHandlers::confirmPayment);
        s.on("/sme/CREATE_WXPAY_ORDER", PayHandlers::createWxPayOrder);
        s.on("/sme/GET_WX_PAY_ORDER_STATUS", PayHandlers::wxPayStatus);
    }

    /** p0 = PassengersBookingParam: each passenger's account and cash share. */
    static Object payAmount(Call c) throws Exception {
        ObjectNode me = c.employee();
        JsonNode param = c.json(0);
        ArrayNode passengers;
        ObjectNode order = param.hasNonNull("orderId") ? c.state.order(param.path("type").asText(), param.path("orderId").asText()) : null;
        if (order != null) {
            passengers = (ArrayNode) order.path("passengers");
            // A new order's booking param, sent again with its id, leaves each co-traveller's password with the order.
            for (JsonNode p : param.path("passengers")) for (JsonNode op : passengers)
                if (!op.has("pwd") && p.hasNonNull("employeeId") && !p.path("employeeId").asText().equals(me.path("id").asText())
                        && p.path("employeeId").asText().equals(op.path("employeeId").asText())) ((ObjectNode) op).put("pwd", p.path("pwd").asText(null));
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

    /** An order by type and id; code 3 when there is none. */
    static ObjectNode order(Call c, String type, String id) {
        ObjectNode order = id == null ? null : c.state.order(type, id);
        if (order == null) throw new Fail(3, "订单不存在");
        return order;
    }

    /** What is left to pay in cash: each passenger's price less the balance paid, unless paid in cash. */
    static double unpaid(JsonNode order) {
        double sum = 0;
        for (JsonNode p : order.path("passengers")) {
            if (p.path("cashPaid").asBoolean()) continue;
            sum += p.path("price").asDouble() - (p.path("accountPaid").asBoolean() ? p.path("accountPayAmount").asDouble() : 0);
        }
        return Math.round(sum * 100) / 100.0;
    }

    /** {"value": an Alipay order string for the order's unpaid amount}; code 5 when nothing is left to pay. */
    static Object payToken(Call c, String type, String id, String method) {
        c.employee();
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.put("value", token(c.state, order(c, type, id), method));
        return data;
    }

    static String token(State state, JsonNode order, String method) {
        double amount = unpaid(order);
        if (amount <= 0) throw new Fail(5, "订单无需支付");
        JsonNode pay = state.root.path("payConfig");
        String info = String.format("partner=\"%s\"&seller_id=\"%s\"&out_trade_no=\"%s\"&subject=\"订单%s\"&total_fee=\"%.2f\"&pay_method=\"%s\"",
                pay.path("alipayPartner").asText(), pay.path("alipaySeller").asText(), order.path("code").asText(),
                order.path("code").asText(), amount, method);
        return info + "&sign=\"" + sign(info, pay) + "\"";
    }

    static String sign(String text, JsonNode pay) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "&key=" + pay.path("signKey").asText()).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * p0 = flight order id, p1 = pay method or null, p2 = business booking. With a method the order
     * is confirmed and its pay token returned; without, a business order of a company that settles
     * by period (belongCompanySettlePeriod not "0") is confirmed and billed later, as paid.
     */
    static Object confirm(Call c) {
        ObjectNode me = c.employee();
        ObjectNode order = order(c, "FLIGHT", c.p(0));
        String token = "";
        if (c.p(1) != null) {
            token = token(c.state, order, c.p(1));
        } else if ("true".equals(c.p(2)) && !"0".equals(me.path("belongCompanySettlePeriod").asText("0"))) {
            paid(order);
        } else {
            throw new Fail(4, "该订单需要支付");
        }
        order.put("confirmed", true);
        return token;
    }

    /** p0 = train order id: succeeds once the order is paid. */
    static Object confirmPayment(Call c) {
        c.employee();
        if (unpaid(order(c, "TRAIN", c.p(0))) > 0) throw new Fail(6, "订单尚未支付");
        return BookingServer.JSON.createObjectNode();
    }

    /** The order list of a WeChat pay type (flight, train, hotel, bus for zhuanche, charterBus). */
    static String wxType(String type) {
        return "bus".equals(type) ? "ZHUANCHE" : type == null ? "" : type;
    }

    /** p0 = order ids, p1 = WeChat pay type: a WeChat prepay order for their unpaid amount. */
    static Object createWxPayOrder(Call c) throws Exception {
        c.employee();
        String prepayId = "wx" + c.state.nextId();
        double amount = 0;
        for (JsonNode id : c.json(0)) {
            ObjectNode order = order(c, wxType(c.p(1)), id.asText());
            amount += unpaid(order);
            order.put("wxPrepayId", prepayId);
        }
        if (amount <= 0) throw new Fail(5, "订单无需支付");
        JsonNode pay = c.state.root.path("payConfig");
        ObjectNode data = BookingServer.JSON.createObjectNode();
        data.put("appid", pay.path("wxAppId").asText()).put("partnerid", pay.path("wxPartnerId").asText())
                .put("prepayid", prepayId).put("packages", "Sign=WXPay")
                .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return data.put("sign", sign(data.toString(), pay));
    }

    /** p0 = order ids, p1 = WeChat pay type: succeeds once every order is paid; code 6 until then. */
    static Object wxPayStatus(Call c) throws Exception {
        c.employee();
        for (JsonNode id : c.json(0)) {
            if (unpaid(order(c, wxType(c.p(1)), id.asText())) > 0) throw new Fail(6, "订单尚未支付");
        }
        return BookingServer.JSON.createObjectNode();
    }
}
