/*
 * Maps a hotel's detail answer, whose data carries only the guarantee rules, while RoomInfo,
 * RoomRate and ImageInfo are separate shapes for rooms, rates and images. RoomInfo and ImageInfo
 * are Serializable with a fixed serialVersionUID; RoomRate and GuaranteeInfo are not.
 */
package com.jalvetix.hotel.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jalvetix.core.Response;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.math.NumberUtils;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetHotelDetailResponse extends Response {

    private HotelDetail data;

    @Data
    public static class HotelDetail {
        /**
         * Jackson matches this key by its exact spelling, guranteeRules.
         */
        private List<GuaranteeInfo> guranteeRules;
    }

    @Data
    public static class RoomInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String sourceHotelId;
        private String code;
        private String name;
        /** Adults per room, as text. */
        private String adult;

        /** 0 when the count is missing or not a number. */
        @JsonIgnore
        public int getAdultAsInt() {
            // For example, adult "2" gives 2, but "2.0" gives 0 because only whole numbers parse;
            // @JsonIgnore keeps Jackson from treating adultAsInt as a property.
            return NumberUtils.toInt(adult);
        }
    }

    @Data
    public static class RoomRate {
        private String code;
        private String arrivalLatestTime;
        /** The supplier, e.g. "maiwang", whose prices are asked again with GET_PRICE. */
        private String source;
        private double totalRate;
        private double averageRate;
        private String cancelPolicyContext;
    }

    @Data
    public static class GuaranteeInfo {
        private String guranteeRuleId;
        /** "FirstNightCost" or "FullNightCost". */
        private String guaranteeType;
    }

    @Data
    public static class ImageInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private String url;
    }
}
