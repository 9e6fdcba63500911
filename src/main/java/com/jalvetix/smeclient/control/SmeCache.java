/*
 * Keeps every value in a static field with Lombok-generated static getters and setters, so a
 * screen reads what an earlier screen set, for as long as the process lives. Nothing in this class
 * clears a field, so a new booking sees the previous booking's choices until a screen overwrites
 * them. Stored objects are shared by reference, so changing one in place changes it for every
 * reader.
 */
package com.jalvetix.smeclient.control;

import com.amap.api.services.core.LatLonPoint;
import com.jalvetix.common.domain.Company;
import com.jalvetix.common.domain.Employee;
import com.jalvetix.common.domain.Passenger;
import com.jalvetix.hotel.domain.HotelInfo;
import com.jalvetix.hotel.param.SubmitOrderParamNew;
import com.jalvetix.hotel.response.GetHotelDetailResponse;
import com.jalvetix.smeclient.database.HotelCity;
import com.jalvetix.smeclient.popmemus.filter.FlightFilter;
import com.jalvetix.smeclient.popmemus.filter.HotelIntegralFilter;
import com.jalvetix.train.domain.TrainOrder;
import com.jalvetix.train.domain.TrainOrderDetail;
import com.jalvetix.train.response.GetLeftTicketResponse;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The session's state shared between screens: the signed-in user and company, and what the user
 * has chosen on the way to an order.
 */
public class SmeCache {
    /**
     * FillNationFlightOrderActivity reads its certificate type, code and id while building order
     * and payment params, so it must be set before that screen submits.
     */
    @Getter @Setter private static Employee loginUser;
    @Getter @Setter private static Company company;
    /**
     * Sent as the forBusiness flag of a new domestic flight order.
     */
    @Getter @Setter private static boolean business;
    @Getter @Setter private static boolean civilServants;

    // 出差申请
    @Getter @Setter private static String oa_wipe_code;
    @Getter @Setter private static String oa_wipe_code2;
    @Getter @Setter private static String planId;
    @Getter @Setter private static String travellerName;
    @Getter @Setter private static String applyType;
    @Getter @Setter private static String applyStartDate;
    @Getter @Setter private static String applyEndDate;
    /**
     * Passengers of the travel application, held apart from passengersForQuery.
     */
    @Getter @Setter private static List<Passenger> applyPassengers;
    @Getter @Setter private static List<Passenger> passengersForQuery;

    // 酒店
    @Getter @Setter private static List<HotelCity> hotelCityList;
    @Getter @Setter private static HotelCity selectHotelCity;
    /**
     * Check-in and check-out days are mutable Calendars, so a screen that changes one in place
     * changes it for every other screen too.
     */
    @Getter @Setter private static Calendar selectCheckInDate;
    @Getter @Setter private static Calendar selectCheckOutDate;
    @Getter @Setter private static LatLonPoint selectLocationPoint;
    @Getter @Setter private static HotelIntegralFilter hotelFilter;
    @Getter @Setter private static HotelInfo selectHotelInfo;
    @Getter @Setter private static GetHotelDetailResponse.HotelDetail hotelDetail;
    @Getter @Setter private static GetHotelDetailResponse.RoomInfo selectRoomInfo;
    @Getter @Setter private static GetHotelDetailResponse.RoomRate selectRoomRate;
    @Getter @Setter private static GetHotelDetailResponse.GuaranteeInfo guaranteeInfo;
    @Getter @Setter private static SubmitOrderParamNew submitHotelOrderParam;

    // 机票
    @Getter @Setter private static FlightFilter flightFilter;

    // 火车票
    @Getter @Setter private static GetLeftTicketResponse.TrainSchedule selectTrainSchedule;
    @Getter @Setter private static GetLeftTicketResponse.Seat selectSeatType;
    @Getter @Setter private static Calendar trainLeaveDate;
    @Getter @Setter private static String resignOrderCode;
    @Getter @Setter private static TrainOrder resignOrder;
    @Getter @Setter private static List<TrainOrderDetail.TrainPassenger> oldResignTicket;

    // 支付
    @Getter @Setter private static String weixinAppId;
    @Getter @Setter private static List<String> payOrderId;
    @Getter @Setter private static String payOrderType;
    @Getter @Setter private static boolean payFromDetail;

    /**
     * Free-form store behind put; putting a key that is already present replaces its value.
     */
    private static final Map<String, Object> values = new HashMap<>();

    public static void put(String key, Object value) {
        values.put(key, value);
    }
}
