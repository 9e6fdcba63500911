/*
 * Loads one train order by the id in the intent, then fills the order header, route rows,
 * passenger rows and insurance line, and wires the action buttons for payment, refund, rebooking,
 * price detail, insurance info and hotel search. The loaded order lives in mDetailOrder, set only
 * by the success callback; initView runs once before that, doing nothing, and again after it. As
 * the OrderDetailDelegate, the activity answers the payment flow: it builds the balance-payment
 * parameter, stores the per-passenger amounts handed to cachePayAmountData, sums them, previews
 * them, and starts the cash channel or returns to the order list. The amount methods and the
 * preview read that stored list, so cachePayAmountData has to be called before them.
 */
package com.jalvetix.smeclient.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.common.param.PayOrderByAccountBalanceParam;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.TrainClientService;
import com.jalvetix.smeclient.apply.ApplyDetailActivity;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.PaymentPreviewDialogBuilder;
import com.jalvetix.smeclient.common.WebInfoActivity;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.control.TrainController;
import com.jalvetix.smeclient.database.HotelCity;
import com.jalvetix.smeclient.hotel.SearchHotelActivity;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.smeclient.util.Util;
import com.jalvetix.train.domain.TrainOrderDetail;
import com.jalvetix.train.domain.TrainOrderDetail.NeedPayDate;
import com.jalvetix.train.domain.TrainOrderDetail.Ticket;
import com.jalvetix.train.domain.TrainOrderDetail.TrainPassenger;
import com.jalvetix.train.response.GetOrderDetailResponse;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;

public class TrainOrderDetailActivity extends BaseActivity implements OrderDetailDelegate, OnClickListener {

	/**
	 * Built with this activity as its argument; pay is started from the pay button and payConfirm
	 * from the preview dialog.
	 */
	private PayOrderFlow orderFlow;
	private LinearLayout mPassengerLayout;
	private LinearLayout mRouteLayout;
	private TrainOrderDetail mDetailOrder;
	/**
	 * Filled in the success callback and read by addRoute to build the combined passenger label.
	 */
	private List<String> mPassengerNames = new ArrayList<String>(0);
	/**
	 * Set by addRoute and read by the hotel button to choose the city; with several route rows it
	 * holds the last row's arrival station.
	 */
	private String mArrStationName;
	/**
	 * Null until cachePayAmountData stores a list.
	 */
	private List<PassengerPayAmountData> payAmountData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.train_order_detail_activity);
		// mDetailOrder is still null here, so this call sets nothing; the real fill happens after
		// the request succeeds.
		initView();

		orderFlow = new PayOrderFlow.Default(this);
		// Each of the three listener callbacks dismisses this dialog.
		showLoadingDialog(getString(R.string.try_to_get_info));
		TrainController
				.call(false, TrainClientService.TrainServiceType.GET_ORDER_DETAIL,
						getTrainOrderDetailListener,
						getIntent().getStringExtra("EXTRA_ORDER_ID"));
	}

	@Override
	protected String getActionBarTitle() {
		return "我的订单";
	}

	ControllerListener<GetOrderDetailResponse> getTrainOrderDetailListener = new ControllerListener<GetOrderDetailResponse>() {

		@Override
		public void succeed(GetOrderDetailResponse response) {
			// The order sits two data layers down in the response.
			mDetailOrder = response.getData().getData();
			for (TrainPassenger passenger : mDetailOrder.getTrainPassengers()) {
				mPassengerNames.add(passenger.getPassengerName());
			}
			dismissLoadingDialog();
			initView();
		}

		@Override
		public void fail(int errorCode, String message,
				GetOrderDetailResponse data) {

			Toast.makeText(TrainOrderDetailActivity.this, message,
					Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
			// On a server error the message is shown and the screen closes, since there is no
			// order to show.
			finish();

		}

		@Override
		public void occurException(Exception exception) {
			dismissLoadingDialog();
			Toast.makeText(TrainOrderDetailActivity.this,
					R.string.message_request_failed, Toast.LENGTH_SHORT).show();
			finish();
		}

	};

	private void initView() {

		// Every view update depends on a loaded order, so nothing is touched before the request
		// returns.
		if (mDetailOrder != null) {
			((TextView) findViewById(R.id.status_text)).setText(mDetailOrder
					.getStatusName());
			((TextView) findViewById(R.id.order_no_text)).setText("订单号："
					+ mDetailOrder.getCode());

			TextView bizNumTxv = findViewById(R.id.order_biz_no_text);
			// The trip application number row is hidden when empty; otherwise it is underlined
			// through HTML and opens ApplyDetailActivity with the number and a from-order flag.
			if (TextUtils.isEmpty(mDetailOrder.getBusinessTripNumber())) {
				bizNumTxv.setVisibility(View.GONE);
			} else {
				bizNumTxv.setVisibility(View.VISIBLE);
				bizNumTxv.setText(Html.fromHtml("<u>出差申请单号："
						+ mDetailOrder.getBusinessTripNumber() + "</u>"));
				bizNumTxv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								TrainOrderDetailActivity.this,
								ApplyDetailActivity.class);
						intent.putExtra(ApplyDetailActivity.EXTRA_OAWIPEID,
								mDetailOrder.getBusinessTripNumber());
						intent.putExtra(ApplyDetailActivity.EXTRA_FROM_ORDER, true);
						startActivity(intent);
					}
				});
			}

			((TextView) findViewById(R.id.price_text)).setText(Html
					.fromHtml(getString(
							R.string.total_price_text2,
							PriceDiscountFormat.getPrice(mDetailOrder
									.getTotalPayPrice()))));

			// Only the user who placed the order gets the pay, refund and rebook buttons; for
			// anyone else both button rows are hidden.
			if (SmeCache.getLoginUser().id.equals(mDetailOrder.getOrdererId())) {
				// Status code 2 or a need-pay flag of Y counts as unpaid: the hint shows the
				// latest pay date and the unpaid button row is shown.
				if (mDetailOrder.getStatusCode().equals("2")
						|| mDetailOrder.getNeedPayDate().getIsNeedPay()
								.equals("Y")) {
					// 未支付\待支付
					findViewById(R.id.hint_text).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.hint_text)).setText("请在"
							+ mDetailOrder.getNeedPayDate().getLatestPayDate()
							+ "前进行支付，以免耽误出行");
					findViewById(R.id.unpaid_status_button_layout)
							.setVisibility(View.VISIBLE);
				} else if (mDetailOrder.getStatusCode().equals("5")) {
					// 已支付

					findViewById(R.id.hint_text).setVisibility(View.GONE);
					((TextView) findViewById(R.id.hint_text))
							.setText("请注意搭乘时间，以免耽误出行");

				}
				// A substring test, so it matches the codes 5, A and B (and any run of them such
				// as AB). The visibility check keeps the paid row from showing alongside the
				// unpaid row.
				if ("5AB".contains(mDetailOrder.getStatusCode())
						&& findViewById(R.id.unpaid_status_button_layout)
								.getVisibility() == View.GONE) {
					findViewById(R.id.paid_status_button_layout).setVisibility(
							View.VISIBLE);
					findViewById(R.id.hint_text).setVisibility(View.GONE);
					((TextView) findViewById(R.id.hint_text))
							.setText("请注意搭乘时间，以免耽误出行");
				}

			} else {

				findViewById(R.id.unpaid_status_button_layout).setVisibility(
						View.GONE);
				findViewById(R.id.paid_status_button_layout).setVisibility(
						View.GONE);
			}

			mRouteLayout = findViewById(R.id.route_layout);
			// Route and passenger rows are rebuilt from scratch on each fill.
			addRoute();

			mPassengerLayout = findViewById(R.id.passenger_layout);
			addPassenger();

			// The insurance line reads as price, the unit 元, name, then x and the passenger count;
			// for price 20 and 3 passengers it is "20元" plus the name plus "x3". Tapping it opens
			// the policy page.
			if (mDetailOrder.getInsuranceName() != null) {
				findViewById(R.id.insurance_layout).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.content_text)).setText(
						mDetailOrder.getInsurancePrice() + "元"
								+ mDetailOrder.getInsuranceName() + "x"
								+ mDetailOrder.getTrainPassengers().size());
				findViewById(R.id.insurance_layout).setOnClickListener(this);

			}
			// Listeners are set on every fill, and onClick reads mDetailOrder, which is set by
			// then.
			findViewById(R.id.pay_button).setOnClickListener(this);
			findViewById(R.id.return_button).setOnClickListener(this);
			findViewById(R.id.resign_button).setOnClickListener(this);
			findViewById(R.id.price_detail_image).setOnClickListener(this);
			findViewById(R.id.book_hotel_layout).setOnClickListener(this);
		}
	}

	/**
	 * For status A or B, one row is built per passenger from that passenger's most recent ticket.
	 * Any other status gets a single row that joins all names and shows the first passenger's
	 * first ticket.
	 */
	private void addRoute() {

		mRouteLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if ("AB".contains(mDetailOrder
				.getStatusCode())) {

			for (TrainPassenger trainPassenger : mDetailOrder
					.getTrainPassengers()) {

				View layout = inflater.inflate(
						R.layout.train_order_route_item, null);

				Ticket ticket = Util.getRecentTicket(trainPassenger);

				((TextView) layout.findViewById(R.id.passenger_name_text))
						.setText(trainPassenger.getPassengerName());
				((TextView) layout.findViewById(R.id.depart_date_text))
						.setText(DateFormatUtils.format(
								ticket.getTrainSegment().getDepTime(),
								"MM-dd"));
				((TextView) layout.findViewById(R.id.depart_time_text))
						.setText(DateFormatUtils.format(
								ticket.getTrainSegment().getDepTime(), "HH:mm"));
				((TextView) layout.findViewById(R.id.arrive_date_text))
						.setText(DateFormatUtils.format(
								ticket.getTrainSegment().getArrTime(), "MM-dd"));
				((TextView) layout.findViewById(R.id.arrive_time_text))
						.setText(DateFormatUtils.format(
								ticket.getTrainSegment().getArrTime(), "HH:mm"));
				((TextView) layout.findViewById(R.id.from_station_text))
						.setText(ticket.getTrainSegment().getDepStationName());
				((TextView) layout.findViewById(R.id.to_station_text))
						.setText(ticket.getTrainSegment().getArrStationName());
				// Overwritten on each pass, so the last passenger's arrival station is kept.
				mArrStationName = ticket.getTrainSegment().getArrStationName();
				((TextView) layout.findViewById(R.id.train_info_text))
						.setText(ticket.getTrainSegment().getTrainNum()
								+ " | "
								+ DateFormatUtils.format(ticket
										.getTrainSegment().getDurationTime(),
										"H小时m分"));
				mRouteLayout.addView(layout);
			}
		} else {
			View layout = inflater.inflate(R.layout.train_order_route_item,
					null);
			// Names are joined with ", " and the trailing separator is cut; for Li and Wang, "Li,
			// Wang, " becomes "Li, Wang". At least one name is expected.
			String passengerNames = "";
			for (String passengerName : mPassengerNames) {
				passengerNames += passengerName + ", ";
			}
			passengerNames = passengerNames.substring(0,
					passengerNames.length() - 2);
			((TextView) layout.findViewById(R.id.passenger_name_text))
					.setText(passengerNames);
			((TextView) layout.findViewById(R.id.depart_date_text))
					.setText(DateFormatUtils.format(
							mDetailOrder.getTrainPassengers().get(0)
									.getTicketViewList().get(0)
									.getTrainSegment().getDepTime(), "MM-dd"));
			((TextView) layout.findViewById(R.id.depart_time_text))
					.setText(DateFormatUtils.format(
							mDetailOrder.getTrainPassengers().get(0)
									.getTicketViewList().get(0)
									.getTrainSegment().getDepTime(), "HH:mm"));
			((TextView) layout.findViewById(R.id.arrive_date_text))
					.setText(DateFormatUtils.format(
							mDetailOrder.getTrainPassengers().get(0)
									.getTicketViewList().get(0)
									.getTrainSegment().getArrTime(), "MM-dd"));
			((TextView) layout.findViewById(R.id.arrive_time_text))
					.setText(DateFormatUtils.format(
							mDetailOrder.getTrainPassengers().get(0)
									.getTicketViewList().get(0)
									.getTrainSegment().getArrTime(), "HH:mm"));
			((TextView) layout.findViewById(R.id.from_station_text))
					.setText(mDetailOrder.getTrainPassengers().get(0)
							.getTicketViewList().get(0).getTrainSegment()
							.getDepStationName());
			((TextView) layout.findViewById(R.id.to_station_text))
					.setText(mDetailOrder.getTrainPassengers().get(0)
							.getTicketViewList().get(0).getTrainSegment()
							.getArrStationName());
			// In this branch the arrival station comes from the first passenger's first ticket.
			mArrStationName = mDetailOrder.getTrainPassengers().get(0)
					.getTicketViewList().get(0).getTrainSegment()
					.getArrStationName();
			((TextView) layout.findViewById(R.id.train_info_text))
					.setText(mDetailOrder.getTrainPassengers().get(0)
							.getTicketViewList().get(0).getTrainSegment()
							.getTrainNum()
							+ " | "
							+ DateFormatUtils
									.format(mDetailOrder.getTrainPassengers()
											.get(0).getTicketViewList().get(0)
											.getTrainSegment()
											.getDurationTime(), "H小时m分"));
			mRouteLayout.addView(layout);
		}
	}

	/**
	 * Builds one row per passenger from the most recent ticket, with ticket number, certificate,
	 * seat and ticket status.
	 */
	private void addPassenger() {
		mPassengerLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (TrainPassenger trainPassenger : mDetailOrder.getTrainPassengers()) {

			View layout = inflater.inflate(R.layout.train_order_passenger_item,
					null);
			((TextView) layout.findViewById(R.id.passenger_name_text))
					.setText(trainPassenger.getPassengerName());

			Ticket ticket = Util.getRecentTicket(trainPassenger);
			// The ticket number line is hidden when the ticket has no code.
			if (TextUtils.isEmpty(ticket.getTicketCode())) {
				layout.findViewById(R.id.ticket_code_text).setVisibility(
						View.GONE);

			} else {
				((TextView) layout.findViewById(R.id.ticket_code_text))
						.setText("票号:" + ticket.getTicketCode());
			}
			
			String certifyCode = trainPassenger
					.getPassengerCertificateCode();
			// Certificate numbers are masked only on business orders, and only for the three exact
			// type names checked here; any other type is shown in full.
			if("Y".equals(mDetailOrder.getIsBusiness())){
				if("身份证".equals(trainPassenger.getPassengerCertificateTypeName())){
					certifyCode = Util.privacyProtectIdNo(trainPassenger.getPassengerCertificateCode());
				}else if("护照".equals(trainPassenger.getPassengerCertificateTypeName())){
					certifyCode = Util.privacyProtectPassportNo(trainPassenger.getPassengerCertificateCode());
				}else if("其他".equals(trainPassenger.getPassengerCertificateTypeName())){
					certifyCode = Util.privacyProtectOtherCode(trainPassenger.getPassengerCertificateCode());
				}
			}
			
			((TextView) layout.findViewById(R.id.credentials_text))
					.setText(trainPassenger.getPassengerCertificateTypeName()
							+ " " + certifyCode);
			((TextView) layout.findViewById(R.id.seat_text))
					.setText(ticket.getTrainSegment().getSeatGradeName()
							+ " "
							+ (ticket.getTrainSegment().getSeatNumber() != null ? ticket
									.getTrainSegment().getSeatNumber() : ""));

			((TextView) layout.findViewById(R.id.status_text)).setText(ticket
					.getStatusName());

			mPassengerLayout.addView(layout);
		}
	}

	/**
	 * Returns the creation time plus 30 minutes as HH:mm, with the date dropped: 14:45 gives
	 * 15:15, and 23:50 gives 00:20.
	 */
	private String getLatestPayTime(){
		Date createDateTime = mDetailOrder.getCreateTime();
		Calendar cal = Calendar.getInstance();
		cal.setTime(createDateTime);
		cal.add(Calendar.MINUTE,  30);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		
		return sdf.format(cal.getTime());
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.book_hotel_layout:

			// A hotel search opens only when the user has the hotel service and the arrival
			// station maps to a cached hotel city; otherwise a toast explains why.
			if (SmeCache.getLoginUser().isOpenHotelService()) {
				String cityName = Util.getTrainCityName(mArrStationName);
				HotelCity city = Util.findHotelCity(
						SmeCache.getHotelCityList(), cityName);

				if (city != null) {
					// The order's business flag is copied into SmeCache before the search screen
					// opens.
					if(mDetailOrder.getIsBusiness().equals("Y")) {
						SmeCache.setBusiness(true);
					} else {
						SmeCache.setBusiness(false);
					}
					Intent searchHotelIntent = new Intent(
							TrainOrderDetailActivity.this,
							SearchHotelActivity.class);
					searchHotelIntent.putExtra("city", city);
					startActivity(searchHotelIntent);
				} else {
					Toast.makeText(TrainOrderDetailActivity.this,
							"目前未提供" + cityName + "的酒店预订服务", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				showToast("未开通酒店业务");
			}

			break;
		case R.id.insurance_layout:
			Intent insuranceDescIntent = new Intent(TrainOrderDetailActivity.this, WebInfoActivity.class);
			insuranceDescIntent.putExtra("EXPLAIN_URL", mDetailOrder.getInsurancePolicyUrl());
			insuranceDescIntent.putExtra("WEBVIEW_TYPE", "保险说明");
			startActivity(insuranceDescIntent);
			break;
		case R.id.pay_button: {
			NeedPayDate needPay = mDetailOrder.getNeedPayDate();
			// Payment uses the order id and code from the need-pay data, tagged with the TRAIN
			// type.
			orderFlow.pay(needPay.getOrderId(), needPay.getOrderCode(), "TRAIN");
			break;
		}
		case R.id.price_detail_image: {

			TrainPriceDetailDialog.Builder builder = new TrainPriceDetailDialog.Builder(
					this, mDetailOrder);
			TrainPriceDetailDialog priceDetailDialog = builder.create();
			// The price dialog can't be dismissed by back or an outside touch, only by its own
			// controls.
			priceDetailDialog.setCancelable(false);
			priceDetailDialog.setCanceledOnTouchOutside(false);
			priceDetailDialog.show();
			break;
		}
		case R.id.return_button: {

			Intent returnIntent = new Intent(TrainOrderDetailActivity.this,
					TrainReturnActivity.class);
			// The whole loaded order goes to the refund screen as an extra.
			returnIntent.putExtra("EXTRA_ORDER_DETAIL", mDetailOrder);
			startActivity(returnIntent);
			break;
		}
		case R.id.resign_button: {
			Intent resignIntent = new Intent(TrainOrderDetailActivity.this,
					TrainResignActivity.class);
			// Rebooking sets the same SmeCache business flag as the hotel path before passing the
			// order on.
			if (mDetailOrder.getIsBusiness().equals("Y")) {
				SmeCache.setBusiness(true);
			} else {
				SmeCache.setBusiness(false);
			}
			resignIntent.putExtra("EXTRA_ORDER_DETAIL", mDetailOrder);
			startActivity(resignIntent);
			break;
		}

		}
	}

	@Override
	public PayOrderByAccountBalanceParam constructPayByBalanceParam(int orderId) {
		NeedPayDate needPay = mDetailOrder.getNeedPayDate();
		PayOrderByAccountBalanceParam param = new PayOrderByAccountBalanceParam();
		// The order id and code come from the need-pay data, not from the orderId argument; the
		// argument only decides the total. Passengers are the cached amounts, and the orderer is
		// the logged-in user.
		param.setOrderId(needPay.getOrderId());
		param.setOrderCode(needPay.getOrderCode());
		param.setOrderType("TRAIN");
		// The full due amount goes in only for the order due to be paid; otherwise the total is 0.0.
		param.setTotalPrice(orderId == needPay.getOrderId() ? needPay.getNeedPayPrice() : 0.0);
		param.setOrdererId(SmeCache.getLoginUser().id);
		param.setPassengers(payAmountData);
		return param;
	}

	@Override
	public void cachePayAmountData(List<PassengerPayAmountData> payAmountData) {
		// The list is kept as given and read later by the amount sums, the preview and the balance
		// parameter.
		this.payAmountData = payAmountData;
	}

	@Override
	public double getAccountPayAmount() {
		// Sums account amounts for passengers whose account payment isn't deducted yet; for
		// entries 100 (not deducted) and 50 (deducted), the result is 100.
		double amount = .0;
		for (PassengerPayAmountData pay : payAmountData) {
			if (pay.isHasDeductAccountPay() == false) {
				amount += pay.getAccountPayAmount();
			}
		}
		return amount;
	}

	@Override
	public double getCashPayAmount() {
		// Sums cash amounts only for entries without an Alipay amount flagged, in the same way as
		// the account total.
		double amount = .0;
		for (PassengerPayAmountData pay : payAmountData) {
			if (pay.isHasAlipayAmount() == false) {
				amount += pay.getCashPayAmount();
			}
		}
		return amount;
	}

	@Override
	public void previewPayment() {
		// Shows the cached amounts in a dialog that can't be cancelled by back. Pay now confirms
		// through orderFlow with the need-pay order id; give up just closes it.
		new PaymentPreviewDialogBuilder(this)
				.setData(payAmountData)
				.setCancelable(false)
				.setPositiveButton(R.string.now_pay,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								NeedPayDate needPay = mDetailOrder.getNeedPayDate();
								orderFlow.payConfirm(needPay.getOrderId());
							}
						}).setNegativeButton(R.string.give_up, null).show();
	}

	@Override
	public void cashPayStart(int orderId) {
		// The order id goes to the pay channel dialog as a string, marked as an SME train order.
		PlaceOrder.showPayChannelDialog(this, orderId + "",
				PlaceOrder.SME_TRAIN_ORDER, false);
	}

	@Override
	public void payEnd() {
		// Opens the order list with type 1; with CLEAR_TOP, if an order list is already in the
		// task, the screens above it, including this one, are closed.
		Intent intent = new Intent(this, OrderListActivity.class);
		intent.putExtra("EXTRA_ORDER_TYPE", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
	}

}
