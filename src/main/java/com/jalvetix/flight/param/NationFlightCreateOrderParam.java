package com.jalvetix.flight.param;

import com.jalvetix.common.domain.Passenger;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Domestic flight order submission; the two ignore flags are set when the user confirms a trip
 * conflict or a cabin price change and the order is sent again.
 */
@Data
public class NationFlightCreateOrderParam implements Serializable {
    private String requestReason;
    private boolean ignoreTripConflict;
    private boolean ignoreCheckCabinPrice;
    private String flightCode;
    private String cabinCode;
    private String departDate;
    /** The cabin price the user was shown. */
    private double ticketPrice;
    private boolean forBusiness;
    private List<Passenger> passengers;
    /** Other employees' login passwords, by "certificateType-certificateCode". */
    private Map<String, String> passwords;
}
