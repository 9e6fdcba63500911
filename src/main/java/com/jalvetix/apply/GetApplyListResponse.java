package com.jalvetix.apply;

import com.jalvetix.core.Response;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The approved trip applications that match a ChooseApplyParam.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetApplyListResponse extends Response {

    private List<ApplyDetailResponse.ApplyDetail> data;
}
