package com.jalvetix.train.response;

import com.jalvetix.core.Response;

import lombok.Data;

/**
 * data is the pay token (Alipay order string or UnionPay TN) itself.
 */
@Data
public class PayInfoResponse extends Response {
    private String data;
}
