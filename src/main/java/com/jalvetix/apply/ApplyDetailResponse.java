/*
 * Maps the server's answer for one trip application, read as getData().getBusinessTripOrder().
 * ApplyDetail reuses AddApplyParam's traveller, route and assessor types, so a shown application
 * has the same shape as a new one. equals and hashCode compare data only, leaving out the
 * inherited code and message.
 */
package com.jalvetix.apply;

import com.jalvetix.core.Response;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ApplyDetailResponse extends Response {

    private Wrapper data;

    @Data
    public static class Wrapper {
        private ApplyDetail businessTripOrder;
    }

    @Data
    public static class ApplyDetail implements Serializable {
        private String oaWipeCode;
        private String employeeId;
        private String travellerName;
        private String depName;
        private String remark;
        private String tripPlace;
        private String tripDayNumber;
        private String estimatePrice;
        private String status;
        private String createTime;
        private boolean operation; // 可否取消/编辑
        private List<AddApplyParam.ApplyTraveller> empList;
        private List<AddApplyParam.ApplyTraveller> ccEmps;
        private List<AddApplyParam.ApplyRoute> tripList;
        private List<AddApplyParam.ApplyAssessor> assessorList;
        /**
         * The review history, where each entry's operation is text, unlike the boolean operation
         * flag above.
         */
        private List<AssessLog> logList;
    }

    @Data
    public static class AssessLog implements Serializable {
        private String operation;
        private String remark;
        private String createTime;
    }
}
