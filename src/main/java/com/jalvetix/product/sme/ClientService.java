/*
 * Lists the booking-server services under the /sme/ path and pairs each with the Response subclass
 * for its reply. Screens such as ChooseApplyActivity pass a constant and its arguments to
 * FlightController.call. By default a constant posts those arguments to "/sme/" followed by its
 * own name. GET_ORDER_PAY instead builds a typed request from its arguments. Constants whose reply
 * carries nothing beyond the common fields use Response or EmptyResult.
 */
package com.jalvetix.product.sme;

import com.jalvetix.apply.ApplyDetailResponse;
import com.jalvetix.apply.GetApplyListResponse;
import com.jalvetix.cash.response.AccountBalanceChangeLogResponse;
import com.jalvetix.common.response.CreateWxPayOrderResponse;
import com.jalvetix.common.response.GetApprovalCountResponse;
import com.jalvetix.common.response.GetNoticeResponse;
import com.jalvetix.common.response.GetOrderTagResponse;
import com.jalvetix.common.response.GetPassengerResponse;
import com.jalvetix.common.response.GetTripResponse;
import com.jalvetix.common.response.LoginResponse;
import com.jalvetix.common.response.PassengersPayAmountResponse;
import com.jalvetix.common.response.PayOrderByAccountBalanceResponse;
import com.jalvetix.common.response.QueryEmployeesByMobileResponse;
import com.jalvetix.common.response.TravelRuleCheckingResponse;
import com.jalvetix.core.Request;
import com.jalvetix.core.Response;
import com.jalvetix.flight.request.OrderPayRequest;
import com.jalvetix.flight.response.ConfirmFlightOrderResponse;
import com.jalvetix.flight.response.DeleteSettlementCompanyNameResponse;
import com.jalvetix.flight.response.FlightInsuranceResponse;
import com.jalvetix.flight.response.FlightOrderDetailResponse;
import com.jalvetix.flight.response.GetOrderPayResponse;
import com.jalvetix.flight.response.GetSettlementCompanyNamesResponse;
import com.jalvetix.flight.response.NationFlightBookResponse;
import com.jalvetix.flight.sme.response.GetFlightOrderDetailSmeResponse;
import com.jalvetix.taxi.CancelCharterBusOrderResult;
import com.jalvetix.taxi.CharterBusOrderListResult;
import com.jalvetix.taxi.EmptyResult;
import com.jalvetix.taxi.ZhuancheOrderListResult;

/**
 * The services of the booking server that FlightController calls.
 */
public class ClientService {

    /**
     * Each constant's name is part of its request path, so renaming a constant changes the URL it
     * posts to. For example, GET_APPLY_LIST posts to /sme/GET_APPLY_LIST.
     */
    public enum SmeService {
        LOGIN(LoginResponse.class),
        LOGOUT(Response.class),
        APPROVE_TRAIN_ORDER(Response.class),
        REJECT_TRAIN_ORDER(Response.class),
        BOOK_NATION_FLIGHT(NationFlightBookResponse.class),
        BOOK_SME_FLIGHT(GetFlightOrderDetailSmeResponse.class),
        CANCEL_APPLY(Response.class),
        CANCEL_CHARTERBUS_ORDER(CancelCharterBusOrderResult.class),
        CANCEL_OREDER(Response.class),
        CANCEL_ZHUANCHE_ORDER(EmptyResult.class),
        CONFIRM_FLIGHT_ORDER(Response.class),
        CONFIRM_ORDER(ConfirmFlightOrderResponse.class),
        CREATE_WXPAY_ORDER(CreateWxPayOrderResponse.class),
        DLETE_SETTLEMENT_COMPANY_NAME(DeleteSettlementCompanyNameResponse.class),
        GET_APPLY_DETAIL(ApplyDetailResponse.class),
        GET_APPLY_LIST(GetApplyListResponse.class),
        GET_APPLY_ORDER_PASSENGER(GetPassengerResponse.class),
        GET_FLIGHT_INSURANCE_PRODUCTS(FlightInsuranceResponse.class),
        GET_FLIGHT_ORDER_DETAIL_NEW(FlightOrderDetailResponse.class),
        /**
         * Skips the default /sme/ post and builds the request with OrderPayRequest.sme. Callers
         * must pass a String, a String and a Boolean, in that order. Fewer arguments throw
         * ArrayIndexOutOfBoundsException, and other types throw ClassCastException.
         */
        GET_ORDER_PAY(GetOrderPayResponse.class) {
            @Override
            public Request request(Object... args) {
                return OrderPayRequest.sme((String) args[0], (String) args[1], (Boolean) args[2]);
            }
        },
        GET_ORDER_TAG_TYPE(GetOrderTagResponse.class),
        GET_SETTLEMENT_COMPANY_NAMES(GetSettlementCompanyNamesResponse.class),
        GET_SME_NOTICE(GetNoticeResponse.class),
        GET_TRIP(GetTripResponse.class),
        GET_UNAUDIT_ORDER_COUNT(GetApprovalCountResponse.class),
        GET_WX_PAY_ORDER_STATUS(EmptyResult.class),
        /**
         * PAY_HOTEL, PAY_ZHUANCHE and PAY_ZUCHE keep the default path but share GET_ORDER_PAY's
         * reply class, GetOrderPayResponse.
         */
        PAY_HOTEL(GetOrderPayResponse.class),
        PAY_ZHUANCHE(GetOrderPayResponse.class),
        PAY_ZUCHE(GetOrderPayResponse.class),
        PAY_ORDER_BY_ACCOUNT_BALANCE(PayOrderByAccountBalanceResponse.class),
        QUERY_CASH_BALANCE_CHANGE_LOG(AccountBalanceChangeLogResponse.class),
        QUERY_CHARTERBUS_ORDERS(CharterBusOrderListResult.class),
        QUERY_EMPLOYEES_BY_MOBILES(QueryEmployeesByMobileResponse.class),
        QUERY_PASSENGERS(GetPassengerResponse.class),
        QUERY_PASSENGERS_PAY_AMOUNT(PassengersPayAmountResponse.class),
        QUERY_ZHUANCHE_ORDER_LIST(ZhuancheOrderListResult.class),
        TRAVEL_RULE_CHECKING(TravelRuleCheckingResponse.class);

        /**
         * Reply class fixed per constant by the constructor and exposed through getResponseClass
         * for the caller that reads the answer.
         */
        private final Class<? extends Response> responseClass;

        SmeService(Class<? extends Response> responseClass) {
            this.responseClass = responseClass;
        }

        public Class<? extends Response> getResponseClass() {
            return responseClass;
        }

        /**
         * Default request: posts all arguments, in the order given, to "/sme/" plus the constant
         * name. Only GET_ORDER_PAY overrides this.
         */
        public Request request(Object... args) {
            return Request.post("/sme/" + name(), args);
        }
    }
}
