/*
 * Runs the train ticket change (resign) process for a screen reached through a
 * ResignActivityDelegate. loadResignInfo asks the train service for the change fee and hands the
 * result to the delegate to cache and preview. resignOrder then submits the change built by the
 * delegate. When the submit succeeds, a pay-amount query is fired for the new order, and the flow
 * either hands off to the shared PayOrderFlow or sends the user back to the order list. The
 * delegate is held through a WeakReference, and every callback calls get() again rather than
 * keeping its own strong copy.
 */
package com.jalvetix.smeclient.train;

import com.jalvetix.common.param.PassengersBookingParam;
import com.jalvetix.common.response.PassengersPayAmountResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.matrix.train.response.SubmitOrderResponse;
import com.jalvetix.product.sme.ClientService.SmeService;
import com.jalvetix.product.sme.TrainClientService.TrainServiceType;
import com.jalvetix.smeclient.common.ControllerListenerWrapper;
import com.jalvetix.smeclient.common.ResignOrderFlow;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.control.TrainController;
import com.jalvetix.smeclient.order.PayOrderFlow;
import com.jalvetix.train.response.GetResignFeeResponse;

import java.lang.ref.WeakReference;

public class TrainResignOrderFlow implements ResignOrderFlow {

	/**
	 * Status code in the resign response that marks a change needing extra payment; any other
	 * status code is treated as needing none.
	 */
	private static final String RESIGN_TO_PAY_STATUS_CODE = "A21";

	private PayOrderFlow baseFlow;
	/**
	 * Weak so this flow does not keep the delegate's screen reachable while requests are pending.
	 */
	private WeakReference<ResignActivityDelegate> delegate;

	public TrainResignOrderFlow(ResignActivityDelegate delegate,
			PayOrderFlow baseFlow) {
		this.baseFlow = baseFlow;
		this.delegate = new WeakReference<>(delegate);
	}

	@Override
	public void loadResignInfo() {
		final ResignActivityDelegate delegate = this.delegate.get();
		// The request is registered under the service type's name, the same tag passed to the
		// wrapper below.
		delegate.requestStart(TrainServiceType.GET_RESIGN_FEE.name(), "获取改签费用");
		// Arguments are positional: the order code from SmeCache, the ticket codes and total price
		// from the delegate, then the business flag.
		TrainController.call(
				false,
				TrainServiceType.GET_RESIGN_FEE,
				new ControllerListenerWrapper(
						new ControllerListener<GetResignFeeResponse>() {

							@Override
							public void succeed(GetResignFeeResponse response) {
								ResignActivityDelegate delegate = TrainResignOrderFlow.this.delegate
										.get();
								// A delivered response that reports isSuccessful false still lands
								// in succeed, so it gets the same failure toast as fail.
								if (!response.isSuccessful()) {
									delegate.showToast("获取改签费用信息失败");
								} else {
									// Caching comes first so the delegate already holds the fee
									// data when it is asked to preview.
									delegate.cacheResignInfo(response.getData());
									delegate.previewResignInfo();
								}
							}

							@Override
							public void fail(int code, String message,
									GetResignFeeResponse response) {
								TrainResignOrderFlow.this.delegate.get()
										.showToast("获取改签费用信息失败");
							}

							@Override
							public void occurException(Exception exception) {
								TrainResignOrderFlow.this.delegate.get()
										.showToast("获取改签费用信息出错");
							}

						}, delegate, TrainServiceType.GET_RESIGN_FEE.name()),
				new Object[] { SmeCache.getResignOrderCode(),
						delegate.getResignTicketCodes(),
						delegate.getResignTotalPrice(),
						SmeCache.isBusiness() });
	}

	@Override
	public void resignOrder() {
		final ResignActivityDelegate delegate = this.delegate.get();
		delegate.requestStart(TrainServiceType.RESIGN_TICKET.name(), "开始改签");
		TrainController.call(
				false,
				TrainServiceType.RESIGN_TICKET,
				new ControllerListenerWrapper(
						new ControllerListener<SubmitOrderResponse>() {

							@Override
							public void succeed(SubmitOrderResponse response) {
								// The id string is parsed to int and turned back into a string. A
								// non-numeric id throws NumberFormatException here, before the
								// status check runs.
								int orderId = Integer.parseInt(response
										.getData().getOrderId());
								// Sent before the status check, so the query goes out whether or
								// not payment is needed.
								queryPassengersPayAmount(orderId +"");
								SubmitOrderResponse.Data data = response
										.getData();
								ResignActivityDelegate delegate = TrainResignOrderFlow.this.delegate
										.get();
								// For example, status "A21" pays the first listed order, while any
								// other status returns to the order list.
								if (RESIGN_TO_PAY_STATUS_CODE.equals(data
										.getStatusCode())) {
									// Only the first entry of the needed-pay list is used; an
									// empty list makes get(0) throw.
									SubmitOrderResponse.Data.NeedPayOrder needPay = data
											.getNeedPayOrders().get(0);
									int toPayOrderId = Integer.parseInt(needPay
											.getOrderId());
									delegate.cacheToPayOrderId(toPayOrderId);
									// The order id is passed both as the parsed int and as the
									// original string, with "TRAIN" as the product type.
									baseFlow.pay(toPayOrderId, needPay.getOrderId(), "TRAIN");
								} else {
									// User does not need pay for the order, go
									// to
									// order list page directly.
									delegate.backToOrderList();
								}
							}

							@Override
							public void fail(int code, String message,
									SubmitOrderResponse response) {

							}

							@Override
							public void occurException(Exception exception) {

							}
						}, delegate, TrainServiceType.RESIGN_TICKET.name()),
				new Object[] { delegate.constructResignParam() });
	}

	/**
	 * Stamps the new order id onto the delegate's booking param and sends it through
	 * FlightController. Unlike the other two calls, it uses no wrapper and no requestStart, and
	 * every callback is empty.
	 */
	private void queryPassengersPayAmount(String orderId) {
		ResignActivityDelegate delegate = this.delegate.get();
		PassengersBookingParam passengersBookingParam = delegate.constructBookingParam();
		passengersBookingParam.setOrderId(orderId);
		FlightController.call(false, SmeService.QUERY_PASSENGERS_PAY_AMOUNT,
				new ControllerListener<PassengersPayAmountResponse>() {

					@Override
					public void succeed(PassengersPayAmountResponse response) {
						// nothing to do
					}

					@Override
					public void fail(int code, String message,
							PassengersPayAmountResponse response) {

					}

					@Override
					public void occurException(Exception exception) {

					}
				}, new Object[] { passengersBookingParam });
	}
}
