/*
 * Builds the POST form for changing tickets to another train. It sends the order code, each ticket
 * code under a repeated key, and the new train, date and seat grade. It also sends the password,
 * the station names, an optional request reason and the change reason.
 */
package com.jalvetix.train.request;

import com.jalvetix.core.PairSet;
import com.jalvetix.core.Request;
import com.jalvetix.train.param.ResignTicketParam;
import com.jalvetix.utils.TxtUtils;

import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;

public class ResignTicketRequest {

    public static Request sme(ResignTicketParam param) {
        PairSet paramMap = new PairSet();

        paramMap.put("orderCode", param.getOrderCode());

        List<String> ticketCodes = param.getTicketCodes();
        for (int i = 0; i < ticketCodes.size(); i++) {
            paramMap.put("ticketCodes[]", ticketCodes.get(i));
        }

        paramMap.put("newTrainNumber", param.getNewTrainNumber());
        // The new date is written as yyyy-MM-dd text. For example, 5 March 2024 becomes
        // "2024-03-05".
        paramMap.put("newDate", DateFormatUtils.format(param.getNewDate(), "yyyy-MM-dd"));
        paramMap.put("newSeatGrade", param.getNewSeatGrade());
        paramMap.put("newSeatGradeName", param.getNewSeatGradeName());
        paramMap.put("password", param.getPassword());

        paramMap.put("fromStationName", param.getFromStationName());
        paramMap.put("toStationName", param.getToStationName());
        // reason is added only when the request reason is not empty, while changeReason is always
        // sent, even as null.
        if (TxtUtils.isNotEmpty(param.getRequestReason())) {
            paramMap.put("reason", param.getRequestReason());
        }
        paramMap.put("changeReason", param.getChangeReason());
        return new Request("POST", "/sme/train_opt/order/change.json", paramMap);
    }
}
