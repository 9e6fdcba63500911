/*
 * Holds the fields of a trip application request as a Lombok data class, with nested types for
 * travellers, route legs and assessors; each route leg can report whether any of its required
 * fields is empty.
 */
package com.jalvetix.apply;

import com.jalvetix.utils.TxtUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;

@Data
public class AddApplyParam {

    private String oaWipeCode;
    private String startDate;
    private String employeeId; // 员工id
    private String remark;
    private String depId; // 部门ID
    private String depName; // 部门
    private String tripDayNumber; //出差天数
    private String travellerName;
    private String status; //审批单状态
    private String orderTagId;
    private String tripPlace;
    private List<ApplyRoute> tripList;
    private ArrayList<ApplyTraveller> empList;
    private ArrayList<ApplyTraveller> ccEmpsUser;
    private String assessorList;
    private String estimatePrice;

    @Data
    public static class ApplyTraveller implements Serializable {
        private String travellerName;
        private String traveller_code;
        private String employeeId; // 员工id
        private String depId; // 部门ID
        private String depName; // 部门
    }

    @Data
    public static class ApplyRoute implements Serializable {
        private String fromCity;
        private String endCity;
        private String startDate;
        private String endDate;
        private String tool;
        private String toolCode;
        private String remark;
        private String fromCityCode;
        private String endCityCode;
        private String planId;
        /**
         * For a boolean named isUpdate Lombok would generate setUpdate; suppressing it leaves
         * setIsUpdate as the only setter, while the generated getter stays isUpdate().
         */
        @Setter(AccessLevel.NONE)
        private boolean isUpdate;

        public void setIsUpdate(boolean update) {
            isUpdate = update;
        }

        /**
         * True as soon as one of the five fields checked by TxtUtils.isEmpty is empty; the code
         * fields, remark and planId are not checked, so a leg missing only fromCityCode returns
         * false.
         */
        public boolean hasEmpty() {
            return TxtUtils.isEmpty(tool)
                    || TxtUtils.isEmpty(fromCity)
                    || TxtUtils.isEmpty(endCity)
                    || TxtUtils.isEmpty(startDate)
                    || TxtUtils.isEmpty(endDate);
        }
    }

    @Data
    public static class ApplyAssessor implements Serializable {
        private String assessorId; // 审核人ID
        private String assessorName; //  审核人名称
        private String index; // 审核顺序
    }
}
