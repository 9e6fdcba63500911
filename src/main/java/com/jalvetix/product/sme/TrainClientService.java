/*
 * Lists the train services of the booking server, each paired with the Response subclass for its
 * reply. Most constants post their arguments to "/train/" plus the constant's name. GET_PAY_INFO,
 * RESIGN_TICKET and SUBMIT_ORDER override request to build typed requests from specific argument
 * types.
 */
package com.jalvetix.product.sme;

import com.jalvetix.common.response.GetServiceResponse;
import com.jalvetix.core.Request;
import com.jalvetix.core.Response;
import com.jalvetix.flight.response.GetOrderPayResponse;
import com.jalvetix.matrix.train.response.SubmitOrderResponse;
import com.jalvetix.train.param.PurchaseOrderParam;
import com.jalvetix.train.param.ResignTicketParam;
import com.jalvetix.train.request.PayActionRequest;
import com.jalvetix.train.request.PurchaseOrderRequest;
import com.jalvetix.train.request.ResignTicketRequest;
import com.jalvetix.train.response.GetOrderDetailResponse;
import com.jalvetix.train.response.GetResignFeeResponse;
import com.jalvetix.train.response.GetTrainOrderListResponse;
import com.jalvetix.train.response.GetVerifycodeResponse;
import com.jalvetix.train.response.QiangpiaoFeeRes;

/**
 * The train services of the booking server that TrainController calls.
 */
public class TrainClientService {

    public enum TrainServiceType {
        CONFIRM_PAYMENT(Response.class),
        GET_ORDER_DETAIL(GetOrderDetailResponse.class),
        /**
         * Built by PayActionRequest.sme from exactly two String arguments, args[0] and args[1],
         * instead of the default path.
         */
        GET_PAY_INFO(GetOrderPayResponse.class) {
            @Override
            public Request request(Object... args) {
                return PayActionRequest.sme((String) args[0], (String) args[1]);
            }
        },
        GET_PENDING_ORDER_LIST(GetTrainOrderListResponse.class),
        GET_RESIGN_FEE(GetResignFeeResponse.class),
        GET_SERVICE_FEE(GetServiceResponse.class),
        GET_VERIFY_CODE(GetVerifycodeResponse.class),
        LOG_IN(Response.class),
        QIANGPIAO(QiangpiaoFeeRes.class),
        /**
         * Takes one ResignTicketParam as args[0], and its reply shares SubmitOrderResponse with
         * SUBMIT_ORDER. Any other type throws ClassCastException.
         */
        RESIGN_TICKET(SubmitOrderResponse.class) {
            @Override
            public Request request(Object... args) {
                return ResignTicketRequest.sme((ResignTicketParam) args[0]);
            }
        },
        /**
         * Takes one PurchaseOrderParam as args[0] and hands it to PurchaseOrderRequest.sme.
         */
        SUBMIT_ORDER(SubmitOrderResponse.class) {
            @Override
            public Request request(Object... args) {
                return PurchaseOrderRequest.sme((PurchaseOrderParam) args[0]);
            }
        };

        private final Class<? extends Response> responseClass;

        TrainServiceType(Class<? extends Response> responseClass) {
            this.responseClass = responseClass;
        }

        public Class<? extends Response> getResponseClass() {
            return responseClass;
        }

        /**
         * Default request: posts the arguments in order to "/train/" plus the constant name. For
         * example, GET_RESIGN_FEE posts to /train/GET_RESIGN_FEE.
         */
        public Request request(Object... args) {
            return Request.post("/train/" + name(), args);
        }
    }
}
