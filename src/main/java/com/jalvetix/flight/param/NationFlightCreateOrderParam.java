package com.jalvetix.flight.param;

import java.io.Serializable;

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
}
