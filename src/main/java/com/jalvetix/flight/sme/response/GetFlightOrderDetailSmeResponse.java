/*
 * The SME flight order, held directly in data with no wrapper.
 */
package com.jalvetix.flight.sme.response;

import com.jalvetix.core.Response;
import com.jalvetix.flight.sme.domain.FlightOrderSmeDetail;

import lombok.Data;

@Data
public class GetFlightOrderDetailSmeResponse extends Response {
    private FlightOrderSmeDetail data;
}
