package com.jalvetix.flight.response;

import com.jalvetix.core.Response;

public class DeleteSettlementComanyNameResponse extends Response {
}
