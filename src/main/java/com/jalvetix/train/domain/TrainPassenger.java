/*
 * Pairs a common Passenger with a seat type from the left-ticket reply; only the passenger is set
 * at construction.
 */
package com.jalvetix.train.domain;

import com.jalvetix.common.domain.Passenger;
import com.jalvetix.train.response.GetLeftTicketResponse;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TrainPassenger {
    public Passenger passenger;
    private GetLeftTicketResponse.Seat seatType;

    public TrainPassenger(Passenger passenger) {
        this.passenger = passenger;
    }
}
