/*
 * Builds the POST request that changes tickets, using parameters converted from a
 * ResignFlightParam.
 */
package com.jalvetix.flight.request;

import com.jalvetix.core.PairSet;
import com.jalvetix.core.Request;
import com.jalvetix.flight.param.ResignFlightParam;

public class EndorseFlightRequest extends Request {

	public static Request sme(ResignFlightParam param) throws IllegalAccessException {

		// The converter receives this set together with the name "changeParam", and the set is
		// then given to the Request.
		PairSet params = new PairSet();
		//国际parampairset
		NationFlightParamConverter.convertToNationParams(param,params,"changeParam");
		//接口请求设置
		return new Request("POST", "/detail/OBTChangeTickets.json", params);
	}

}
