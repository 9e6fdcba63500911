/*
 * Lists the hotel services of the booking server, each paired with the Response subclass its reply
 * is read into. Every constant builds its request the same way: the caller's arguments are posted
 * to "/hotel/" followed by the constant's name.
 */
package com.jalvetix.product.sme;

import com.jalvetix.core.Request;
import com.jalvetix.core.Response;
import com.jalvetix.hotel.response.GetArrivalTimeResponse;
import com.jalvetix.hotel.response.GetHistoryHotelListResponse;
import com.jalvetix.hotel.response.GetHotelHotZoneResponse;
import com.jalvetix.hotel.response.GetHotelOrderDetailResponse;
import com.jalvetix.hotel.response.GetHotelOrderListResponse;
import com.jalvetix.hotel.response.GetPriceResponse;
import com.jalvetix.hotel.response.SubmitHotelOrderResponse;

/**
 * The hotel services of the booking server that HotelController calls.
 */
public class HotelClientService {

    /**
     * The constant names become path segments, so renaming a constant changes the URL it calls.
     * CANCEL_HOTEL_ORDER needs only the base Response.
     */
    public enum HotelServiceType {
        CANCEL_HOTEL_ORDER(Response.class),
        GET_ARRIVAL_TIME(GetArrivalTimeResponse.class),
        GET_HISTORY_HOTEL_LIST(GetHistoryHotelListResponse.class),
        GET_HOTEL_ORDER_DETAIL(GetHotelOrderDetailResponse.class),
        GET_HOT_ZONES(GetHotelHotZoneResponse.class),
        GET_PENDING_HOTEL_ORDER_LIST(GetHotelOrderListResponse.class),
        GET_PRICE(GetPriceResponse.class),
        SUBMIT_ORDER(SubmitHotelOrderResponse.class);

        private final Class<? extends Response> responseClass;

        HotelServiceType(Class<? extends Response> responseClass) {
            this.responseClass = responseClass;
        }

        public Class<? extends Response> getResponseClass() {
            return responseClass;
        }

        /**
         * No constant overrides this, so every hotel call posts its arguments in the order given.
         * For example, GET_PRICE posts to /hotel/GET_PRICE.
         */
        public Request request(Object... args) {
            return Request.post("/hotel/" + name(), args);
        }
    }
}
