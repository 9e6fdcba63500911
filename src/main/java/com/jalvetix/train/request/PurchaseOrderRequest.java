/*
 * Turns a PurchaseOrderParam into the POST form for creating a train order. Passengers are written
 * first as parallel array fields, with one entry per passenger under each key. Tags, trip and seat
 * data, optional account credentials and indexed insurance entries come next. Fields for business
 * trips, seat choice and ticket grabbing are added last. Several getters must return non-null
 * values (the passenger list, the insurance list, the seat and forBusiness), or building the form
 * throws.
 */
package com.jalvetix.train.request;

import com.jalvetix.common.domain.OrderTag;
import com.jalvetix.common.domain.Passenger;
import com.jalvetix.core.PairSet;
import com.jalvetix.core.Request;
import com.jalvetix.flight.param.PassengerInsurance;
import com.jalvetix.train.domain.TrainPassenger;
import com.jalvetix.train.param.PurchaseOrderParam;
import com.jalvetix.utils.TxtUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PurchaseOrderRequest {
	private static final String KEY_PASSENGER_SOURCETYPES = "passengerSourceTypes[]";
	private static final String KEY_PASSENGER_CERTIFICATE_TYPES = "certificateTypes[]";
	private static final String KEY_PASSENGER_CERTIFICATE_CODES = "certificateCodes[]";
	private static final String KEY_PASSENGER_IDS = "passengerIds[]";
	private static final String KEY_PLAN_IDS = "planIds[]";
	private static final String KEY_PWD = "pwd";
	private static final String KEY_TRAIN_NUMBER = "trainNumber";
	private static final String KEY_DATE = "date";
	private static final String KEY_FROM_STATION_NAME = "fromStationName";
	private static final String KEY_TO_STATION_NAME = "toStationName";
	private static final String KEY_TRAIN_FROM_STATION_NAME = "trainFromStationName";
	private static final String KEY_TRAIN_TO_STATION_NAME = "trainToStationName";
	private static final String KEY_SEAT_GRADE = "seatGrade";
	private static final String KEY_SEAT_GRADE_NAME = "seatGradeName";
	private static final String KEY_FOR_12306_ACCOUNT_NAME = "_12306AccountName";
	private static final String KEY_FOR_12306_ACCOUNT_PASSWORD = "_12306AccountPwd";
	private static final String KEY_FOR_BUSINESS = "forBusiness";
	private static final String KEY_REMARK = "remark";
	private static final String KEY_REQUEST_REASON = "requestReason";
	private static final String KEY_BUSINESS_TRIP_NUMBER = "businessTripNumber";
	private List<PassengerInsurance> passengerInsurances; // 保险

	public static final Request sme(PurchaseOrderParam param) {
		PairSet paramMap = new PairSet();

		// 循环处理乘客信息
		for (TrainPassenger customer : param.getPassengers()) {
			Passenger passenger = customer.getPassenger();
			paramMap.put(KEY_PASSENGER_IDS, passenger.id);
			// Plan ids are sent only when there is more than one passenger, so a single passenger
			// sends no planIds[] at all. A missing tripPlanId becomes "" so each passenger still
			// adds one entry.
			if (param.getPassengers().size() != 1) {
				paramMap.put(KEY_PLAN_IDS, TxtUtils.isEmpty(passenger.tripPlanId) ? "" : passenger.tripPlanId);
			}
			paramMap.put(KEY_PASSENGER_SOURCETYPES, passenger.sourceType);
			paramMap.put(KEY_PASSENGER_CERTIFICATE_TYPES, passenger.certificateType);
			paramMap.put(KEY_PASSENGER_CERTIFICATE_CODES, passenger.certificateCode);
		}
		List<OrderTag> orderTags = param.getSelectTags();
		// Selected tags are sent by id. When the list is null or empty, the five fixed ids below
		// are sent instead.
		if (orderTags != null && !orderTags.isEmpty()) {
			for (OrderTag tag : orderTags) {
				paramMap.put("tagIds[]", tag.getId());
			}
		} else {
			paramMap.put("tagIds[]", "329");
			paramMap.put("tagIds[]", "407");
			paramMap.put("tagIds[]", "404");
			paramMap.put("tagIds[]", "400");
			paramMap.put("tagIds[]", "398");
		}

		paramMap.put(KEY_PWD, param.getPassword());
		paramMap.put(KEY_TRAIN_NUMBER, param.getTrainNumber());
		paramMap.put(KEY_DATE, param.getDate());
		// trimToEmpty turns null into "" and strips spaces. The same from and to names also fill
		// the train-station keys below, so both pairs always match.
		paramMap.put(KEY_FROM_STATION_NAME, StringUtils.trimToEmpty(param.getFromStationName()));
		paramMap.put(KEY_TO_STATION_NAME, StringUtils.trimToEmpty(param.getToStationName()));
		paramMap.put(KEY_TRAIN_FROM_STATION_NAME, StringUtils.trimToEmpty(param.getFromStationName()));
		paramMap.put(KEY_TRAIN_TO_STATION_NAME, StringUtils.trimToEmpty(param.getToStationName()));
		paramMap.put(KEY_SEAT_GRADE, param.getSeat().getCode());
		paramMap.put(KEY_SEAT_GRADE_NAME, param.getSeat().getName());
		paramMap.put(KEY_FOR_BUSINESS, param.getForBusiness());

		// 账号和密码
		if (param.getAccountName() != null && param.getAccountPwd() != null) {
			paramMap.put(KEY_FOR_12306_ACCOUNT_NAME, param.getAccountName());
			paramMap.put(KEY_FOR_12306_ACCOUNT_PASSWORD, param.getAccountPwd());
		}

		// 保险
		for (int i = 0; i < param.getPassengerInsurances().size(); i++) {
			PassengerInsurance passengerInsurance = param.getPassengerInsurances().get(i);
			paramMap.put("passengerInsurances[" + i + "][passengerId]", passengerInsurance.getPassengerId());
			paramMap.put("passengerInsurances[" + i + "][passengerSourceType]", passengerInsurance.getPassengerSourceType());
			paramMap.put("passengerInsurances[" + i + "][insuranceProductId]", passengerInsurance.getInsuranceProductId());
		}
		paramMap.put(KEY_REMARK, param.getRemark());
		paramMap.put(KEY_REQUEST_REASON, param.getRequestReason());

		// 商务公出
		if (param.getForBusiness().equals("Y")) {
			paramMap.put(KEY_BUSINESS_TRIP_NUMBER, param.getBusinessTripNumber());
			paramMap.put("planId", param.getPlanId());
		}

		// 选座
		if (param.getChooseSeats() != null && !"".equals(param.getChooseSeats())) {
			paramMap.put("chooseSeats", param.getChooseSeats());
		}
		// 是否抢票
		paramMap.put("isQiangPiao", param.getIsQiangPiao());
		// 抢票截止时间
		paramMap.put("grabDueTime", param.getGrabDueTime());

		return new Request("POST", "/sme/train_opt/order/create.json", paramMap);
	}
}
