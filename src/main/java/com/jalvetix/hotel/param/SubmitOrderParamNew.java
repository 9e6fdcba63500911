package com.jalvetix.hotel.param;

import java.util.List;

import lombok.Data;

/**
 * The hotel order as sent to SUBMIT_ORDER, as JSON. Dates are "yyyy-MM-dd", prices and counts
 * are strings, forBusiness is "Y"/"N".
 */
@Data
public class SubmitOrderParamNew {

    private String cityCode;
    private List<String> guestIds;
    private List<String> guestTypes;
    private String hotelId;
    private String sourceHotelId;
    private String rateCode;
    private String roomCode;
    private String dateCheckIn;
    private String dateCheckOut;
    private String numOfRooms;
    private String arrivalLatestTime;
    private String source;
    private List<String> tagIds;
    private String unitPrice;
    private String totalPrice;
    private String contactName;
    private String contactMobile;
    private String forBusiness;
    private String remark;
    private String businessTripNumber;
    private String planId;
    private String useCache;
    private String requestReason;
    private double guaranteePrice;
}
