/*
 * Jackson passes the "data" object to unpack as another instance of this class, whose
 * hotZoneGroups are copied up, so callers call getHotZoneGroups() on the response itself.
 */
package com.jalvetix.hotel.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalvetix.common.domain.HotZoneGroup;
import com.jalvetix.core.Response;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetHotelHotZoneResponse extends Response {

    private List<HotZoneGroup> hotZoneGroups;

    /** The server sends the groups inside "data". */
    @JsonProperty("data")
    private void unpack(GetHotelHotZoneResponse data) {
        hotZoneGroups = data.hotZoneGroups;
    }
}
