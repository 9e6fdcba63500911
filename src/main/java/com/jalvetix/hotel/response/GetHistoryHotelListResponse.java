/*
 * Jackson feeds the "data" object to unpack, which parses it as another instance of this class and
 * copies its beforeMyHotels up, so callers read the list straight off the response.
 */
package com.jalvetix.hotel.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalvetix.core.Response;
import com.jalvetix.hotel.domain.HotelInfo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetHistoryHotelListResponse extends Response {

    private List<HotelInfo> beforeMyHotels;

    /** The server sends the list inside "data". */
    @JsonProperty("data")
    private void unpack(GetHistoryHotelListResponse data) {
        beforeMyHotels = data.beforeMyHotels;
    }
}
