/*
 * Fields of a train ticket purchase request. They cover the trip (date, stations and train
 * number), the chosen seat and the passengers with their insurances. They also hold business tags
 * and reasons, account and password fields, and the grab-ticket options.
 */
package com.jalvetix.train.param;

import com.jalvetix.common.domain.OrderTag;
import com.jalvetix.flight.param.PassengerInsurance;
import com.jalvetix.train.domain.TrainPassenger;
import com.jalvetix.train.response.GetLeftTicketResponse;

import java.util.List;

import lombok.Data;

@Data
public class PurchaseOrderParam {
    private String date;
    private String fromStationName;
    private String toStationName;
    /**
     * Each TrainPassenger can carry its own seatType as well as the order-wide seat below.
     */
    private List<TrainPassenger> passengers;
    private String trainNumber;
    private GetLeftTicketResponse.Seat seat;
    private String forBusiness;
    private List<OrderTag> selectTags;
    private String accountName;
    private String accountPwd;
    private List<PassengerInsurance> passengerInsurances;
    private String remark;
    private String requestReason;
    private String businessTripNumber;
    private String planId;
    private String password;
    private String chooseSeats;
    /**
     * The grab-ticket flag and its due time are both kept as strings.
     */
    private String isQiangPiao;
    private String grabDueTime;
}
