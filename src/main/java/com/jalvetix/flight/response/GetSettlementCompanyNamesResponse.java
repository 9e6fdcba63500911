/*
 * The settlement companies the server lists, as a public data list.
 */
package com.jalvetix.flight.response;

import com.jalvetix.common.domain.SettlementCompany;
import com.jalvetix.core.Response;

import java.util.List;

public class GetSettlementCompanyNamesResponse extends Response {
    public List<SettlementCompany> data;
}
