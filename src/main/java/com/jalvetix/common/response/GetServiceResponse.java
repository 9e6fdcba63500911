/*
 * The server's service fee, read from the public data field.
 */
package com.jalvetix.common.response;

import com.jalvetix.common.domain.ServiceFee;
import com.jalvetix.core.Response;

public class GetServiceResponse extends Response {
    public ServiceFee data;
}
