/*
 * Request to move tickets of an order to a new train: ticket codes, new date as a Calendar,
 * stations, seat grade and reasons.
 */
package com.jalvetix.train.param;

import java.util.Calendar;
import java.util.List;

import lombok.Data;

@Data
public class ResignTicketParam {
    private String orderCode;
    private List<String> ticketCodes;
    private String newTrainNumber;
    private Calendar newDate;
    private String fromStationName;
    private String toStationName;
    private String newSeatGrade;
    private String newSeatGradeName;
    private String requestReason;
    private String changeReason;
    private String password;
}
