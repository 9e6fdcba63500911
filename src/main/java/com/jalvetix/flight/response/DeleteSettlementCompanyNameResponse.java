/*
 * Adds nothing to Response; callers read only code and message.
 */
package com.jalvetix.flight.response;

import com.jalvetix.core.Response;

public class DeleteSettlementCompanyNameResponse extends Response {
}
