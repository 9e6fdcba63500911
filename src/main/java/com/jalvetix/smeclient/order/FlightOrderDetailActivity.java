/*
 * Shows one flight order fetched from the server by the id in the launching intent, and offers
 * cancel, confirm, pay, refund, resign, hotel and insurance actions that fit the order's state.
 * onResume starts the fetch each time the screen comes back. The listener stores the result in
 * mDetailOrder and calls initView, which rebuilds the status text, buttons, route blocks and
 * passenger rows. Payment goes through a PayOrderFlow built in onCreate with this activity as its
 * delegate. That flow calls back into the delegate methods here to build the balance request, hold
 * per-passenger amounts, preview the payment and open cash payment. A one-thread scheduler and
 * MyHandler can count down mTime once per second and reload the order when it reaches zero.
 */
package com.jalvetix.smeclient.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.common.param.PayOrderByAccountBalanceParam;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.flight.domain.FlightDetail;
import com.jalvetix.flight.response.FlightOrderDetailResponse;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.apply.ApplyDetailActivity;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.PaymentPreviewDialogBuilder;
import com.jalvetix.smeclient.common.WebInfoActivity;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.database.HotelCity;
import com.jalvetix.smeclient.hotel.SearchHotelActivity;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.smeclient.util.Util;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Acts as the OrderDetailDelegate for its own PayOrderFlow, so the flow's callbacks read
 * mDetailOrder and payAmountData from this instance.
 */
public class FlightOrderDetailActivity extends BaseActivity implements OrderDetailDelegate {

	private FlightDetail mDetailOrder;
	private List<String> mPassengerNames = new ArrayList<String>(0);

	private LinearLayout mRouteLayout;
	private LinearLayout mPassengerLayout;

	/**
	 * Created in onCreate, before any button can trigger a payment, and used by the pay button and
	 * the preview dialog.
	 */
	private PayOrderFlow orderFlow;
	/**
	 * Filled only through cachePayAmountData; the amount getters, the preview and the balance
	 * request all read this list.
	 */
	private List<PassengerPayAmountData> payAmountData;

	@Override
	public void requestStart(String service, String notice) {
		showLoadingDialog();
	}

	@Override
	public PayOrderByAccountBalanceParam constructPayByBalanceParam(int orderId) {
		FlightDetail.NeedPayDate needPay = mDetailOrder.getNeedPayDate();
		PayOrderByAccountBalanceParam param = new PayOrderByAccountBalanceParam();
		param.setOrderId(needPay.getOrderId());
		param.setOrderCode(needPay.getOrderCode());
		param.setOrderType("FLIGHT");
		// The need-pay price is sent only when the given id equals the loaded order's id parsed as
		// an int, e.g. 1024 against "1024"; any other id sends 0.
		param.setTotalPrice(orderId == Integer.parseInt(mDetailOrder.getOrderId()) ? needPay.getNeedPayPrice() : 0);
		param.setOrdererId(SmeCache.getLoginUser().id);
		param.setPassengers(payAmountData);

		return param;
	}

	@Override
	public void cachePayAmountData(List<PassengerPayAmountData> payAmountData) {
		 this.payAmountData = payAmountData;
	}

	/**
	 * Adds up account amounts only for passengers not yet marked as deducted: with A at 300 not
	 * deducted and B at 200 deducted, the result is 300.
	 */
	@Override
	public double getAccountPayAmount() {
		double amount = 0;
		for(PassengerPayAmountData pay: payAmountData) {
			if(!pay.isHasDeductAccountPay()) {
				amount += pay.getAccountPayAmount();
			}
		}
		return amount;
	}

	@Override
	public double getCashPayAmount() {
		double amount = 0;
		for(PassengerPayAmountData pay: payAmountData) {
			if(!pay.isHasAlipayAmount()) {
				amount += pay.getCashPayAmount();
			}
		}
		return amount;
	}

	@Override
	public void previewPayment() {
		// The dialog can't be dismissed by back or an outside tap; only the two buttons close it,
		// and "give up" just closes it with no listener.
		new PaymentPreviewDialogBuilder(this)
				.setData(payAmountData)
                .setCancelable(false)
				.setPositiveButton(R.string.now_pay, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						FlightDetail.NeedPayDate needPay = mDetailOrder.getNeedPayDate();
						// Confirms against the need-pay record's order id, which is the same id
						// the balance request uses.
						orderFlow.payConfirm(needPay.getOrderId());
					}
				})
				.setNegativeButton(R.string.give_up, null)
				.show();
	}

	@Override
	public void cashPayStart(int orderId) {
		// The order id is passed as a string, together with the flight order type constant.
		PlaceOrder.showPayChannelDialog(this, "" + orderId, PlaceOrder.SME_FLIGHT_ORDER, false);
	}

	@Override
	public void payEnd() {
		Intent intent = new Intent(this, OrderListActivity.class);
		intent.putExtra("EXTRA_ORDER_TYPE", 0);
		// CLEAR_TOP removes every activity stacked above an order list already in the task, this
		// screen included, so the user lands on that list.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flight_order_detail);
		// mDetailOrder is still null here, so this call returns at once; the screen is filled only
		// after the fetch succeeds.
		initView();
		orderFlow = new PayOrderFlow.Default(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on each resume means the screen shows the latest state after coming back from
		// refund, resign or payment screens.
		showLoadingDialog();
		FlightController.call(false, ClientService.SmeService.GET_FLIGHT_ORDER_DETAIL_NEW, mListener,
				new Object[] { getIntent().getStringExtra("EXTRA_ORDER_ID") });
	}

	/**
	 * A Handler made without a Looper binds to the thread that creates the activity, so updateTime
	 * runs on the UI thread.
	 */
	Handler mHandler = new MyHandler(this);

	ControllerListener<FlightOrderDetailResponse> mListener = new ControllerListener<FlightOrderDetailResponse>() {

		@Override
		public void succeed(FlightOrderDetailResponse response) {
			// The order sits two levels deep in the response.
			mDetailOrder = response.getData().getData();
			for (FlightDetail.FlightPassenger p : mDetailOrder.getFlightPassengers()) {
				mPassengerNames.add(p.getPassengerName());
			}
			dismissLoadingDialog();
			initView();
		}

		@Override
		public void fail(int code, String message, FlightOrderDetailResponse response) {
			showToast(message);
			dismissLoadingDialog();
			// The screen has no order to show when the fetch fails, so it closes instead of
			// staying empty.
			finish();
		}

		@Override
		public void occurException(Exception e) {
			showToast(getResources().getString(R.string.message_request_failed));
			dismissLoadingDialog();
			finish();
		}

	};

	@Override
	protected String getActionBarTitle() {
		return "我的订单";
	}

	private void initView() {
		// Returns early on the first call from onCreate, before any order has been loaded.
		if (mDetailOrder == null) {
			return;
		}
		((TextView) findViewById(R.id.flight_detail_orderid)).setText("订单号：" + mDetailOrder.getCode());
		TextView bizNumTxv = findViewById(R.id.order_biz_no_text);
		if (TextUtils.isEmpty(mDetailOrder.getBusinessTripNumber())) {
			bizNumTxv.setVisibility(View.GONE);
		} else {
			bizNumTxv.setVisibility(View.VISIBLE);
			// The number is underlined to mark it as a link to the matching trip application
			// detail screen.
			bizNumTxv.setText(Html.fromHtml("<u>出差申请单号：" + mDetailOrder.getBusinessTripNumber()
					+ "</u>"));
			bizNumTxv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FlightOrderDetailActivity.this, ApplyDetailActivity.class);
						intent.putExtra(ApplyDetailActivity.EXTRA_OAWIPEID, mDetailOrder.getBusinessTripNumber());
						intent.putExtra(ApplyDetailActivity.EXTRA_FROM_ORDER, true);
						startActivity(intent);
				}
			});
		}

		((TextView) findViewById(R.id.flight_detail_status)).setText(mDetailOrder.getStatusName());
		((TextView) findViewById(R.id.flight_detail_price)).setText(Html.fromHtml(getString(
				R.string.total_price_text2, PriceDiscountFormat.getPrice(mDetailOrder.getTotalPayPrice()))));

		mNoticeTxv = findView(R.id.flight_detail_notice1);
		mCancelBtn = findView(R.id.flight_detail_cancel);
		mConfirmBtn = findView(R.id.flight_detail_confirm);
		mPayBtn = findView(R.id.flight_detail_pay);
		mRefundBtn = findView(R.id.flight_detail_refund);
		mResignBtn = findView(R.id.flight_detail_resign);
		LinearLayout btnsLl = findView(R.id.flight_detail_ops_layout);
		// Every button is first made visible, because initView runs again after each fetch and
		// hides from an earlier state must be undone before the new state applies its own.
		btnsLl.setVisibility(View.VISIBLE);
		mCancelBtn.setVisibility(View.VISIBLE);
		mConfirmBtn.setVisibility(View.VISIBLE);
		mPayBtn.setVisibility(View.VISIBLE);
		mRefundBtn.setVisibility(View.VISIBLE);
		mResignBtn.setVisibility(View.VISIBLE);
		// Only the user who placed the order gets any action buttons; anyone else sees the whole
		// button row hidden.
		if(SmeCache.getLoginUser().id.equals(mDetailOrder.getOrdererId())) {

		// Statuses 14 and 9 show no actions at all.
		if("14".equals(mDetailOrder.getStatusCode()) || "9".equals(mDetailOrder.getStatusCode())) {
			btnsLl.setVisibility(View.GONE);
			mCancelBtn.setVisibility(View.GONE);
		} else if("Y".equals(mDetailOrder.getNeedPayDate().getIsNeedPay())) {//还要付款
				mCancelBtn.setVisibility(View.GONE);
				mConfirmBtn.setVisibility(View.GONE);
				mRefundBtn.setVisibility(View.GONE);
				mResignBtn.setVisibility(View.GONE);
				mTime = mDetailOrder.getIssureTime();
				mNoticeTxv.setVisibility(View.VISIBLE);
				mNoticeTxv.setText("请在" + mDetailOrder.getNeedPayDate().getLatestPayDate() + "前完成支付，以免耽误出行");
		} else if ("4".equals(mDetailOrder.getStatusCode())) {
				// Issued orders keep refund and resign only when at least one passenger has a
				// change or refund flag of 1; otherwise the row is hidden.
				if (!"JUSTBOOK".equals(mDetailOrder.getIssueStyle())) {// 不是先订后出
					boolean canChange = false;
					for (FlightDetail.FlightPassenger p : mDetailOrder.getFlightPassengers()) {
						if (p.getChangeFlag() == 1 || p.getRefundFlag() == 1) {
							canChange = true;
							break;
						}
					}
					if (canChange) {// 可以退改签
						mPayBtn.setVisibility(View.GONE);
						mCancelBtn.setVisibility(View.GONE);
						mConfirmBtn.setVisibility(View.GONE);
						mNoticeTxv.setVisibility(View.GONE);
						mNoticeTxv.setText("请注意搭乘时间，以免耽误出行");
					} else {
						btnsLl.setVisibility(View.GONE);
						mNoticeTxv.setVisibility(View.GONE);
						mNoticeTxv.setText("请注意搭乘时间，以免耽误出行");
					}
				} else {// 先订后出
					mPayBtn.setVisibility(View.GONE);
					mRefundBtn.setVisibility(View.GONE);
					mResignBtn.setVisibility(View.GONE);
					mTime = mDetailOrder.getIssureTime();
					mNoticeTxv.setVisibility(View.VISIBLE);
					// The confirmation deadline shown is the creation time plus 30 minutes, see
					// getLatestConfirmTime.
					mNoticeTxv.setText("请在" + getLatestConfirmTime(mDetailOrder.getCreateTime()) + "前确认出票，否则订单将自动取消");
				}
			} else if ("5B".contains(mDetailOrder.getStatusCode())) {
				mCancelBtn.setVisibility(View.GONE);
				mConfirmBtn.setVisibility(View.GONE);
				mPayBtn.setVisibility(View.GONE);
				mNoticeTxv.setVisibility(View.GONE);
				mNoticeTxv.setText("请注意搭乘时间，以免耽误出行");
			} else if ("A".equals(mDetailOrder.getStatusCode())) {
			boolean canChange = false;
				for (FlightDetail.FlightPassenger p : mDetailOrder.getFlightPassengers()) {
					if (p.getChangeFlag() == 1 || p.getRefundFlag() == 1) {
						canChange = true;
						break;
					}
				}
				if (canChange) {// 可以退改签
					mCancelBtn.setVisibility(View.GONE);
					mConfirmBtn.setVisibility(View.GONE);
					mPayBtn.setVisibility(View.GONE);
				} else {
					btnsLl.setVisibility(View.GONE);
				}
				mNoticeTxv.setVisibility(View.GONE);
				mNoticeTxv.setText("请注意搭乘时间，以免耽误出行");
			} else {
				btnsLl.setVisibility(View.GONE);
			}
		} else {
			btnsLl.setVisibility(View.GONE);
		}

		mRouteLayout = findViewById(R.id.route_layout);
		// addRoute and addPassenger clear their containers first, so calling initView again does
		// not duplicate rows.
		addRoute();

		mPassengerLayout = findViewById(R.id.passenger_layout);
		addPassenger();

		// The label joins price, insurance name, "x" and the passenger count, e.g. three
		// passengers end in "x3".
		if(mDetailOrder.getInsuranceName() != null){
			findViewById(R.id.insurance_layout).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.content_text)).setText(mDetailOrder.getInsurancePrice()
					+ mDetailOrder.getInsuranceName() + "x" + mDetailOrder.getFlightPassengers().size());
		}
	}

	/**
	 * Dispatches on the clicked view's id; each case reads mDetailOrder, so it expects an order to
	 * be loaded.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.flight_detail_price:
			FlightPriceDetailDialog.Builder builder = new FlightPriceDetailDialog.Builder(this, mDetailOrder);
			FlightPriceDetailDialog priceDetailDialog = builder.create();
			priceDetailDialog.setCancelable(false);
			priceDetailDialog.setCanceledOnTouchOutside(false);
			priceDetailDialog.show();
			break;
		case R.id.flight_detail_cancel:
			showLoadingDialog("");
			FlightController.call(false, ClientService.SmeService.CANCEL_OREDER, new ControllerListener<Response>() {

				@Override
				public void occurException(Exception e) {
					dismissLoadingDialog();
					showToast(R.string.message_request_failed);
				}

				@Override
				public void succeed(Response response) {
					dismissLoadingDialog();
					showToast(R.string.alrealdy_canceled);
					// A cancelled order closes this screen; the list it returns to is expected to
					// reflect the change.
					finish();
				}

				@Override
				public void fail(int code, String message, Response response) {
					dismissLoadingDialog();
					showToast("取消失败");
				}
			}, new Object[] { mDetailOrder.getOrderId() });
			break;
		case R.id.flight_detail_confirm:
			showLoadingDialog();
			FlightController.call(false, ClientService.SmeService.CONFIRM_FLIGHT_ORDER, new ControllerListener() {

				@Override
				public void occurException(Exception e) {
					dismissLoadingDialog();
					showToast("因网络原因，请求失败，请稍后重试");
				}

				@Override
				public void succeed(Response response) {
					dismissLoadingDialog();
					// A successful call is still checked for code 0; any other code shows an error
					// toast and keeps the screen open.
					if(response.getCode()==0){
						showToast("申请已提交");
						finish();
					}
					else{
						showToast("申请出错");
					}
				}

				@Override
				public void fail(int code, String message, Response response) {
					dismissLoadingDialog();
					showToast(message);
				}
			}, new Object[] { mDetailOrder.getOrderId(),"",SmeCache.getLoginUser().getId() });
			break;
		case R.id.flight_detail_pay:
			FlightDetail.NeedPayDate needPay = mDetailOrder.getNeedPayDate();
			// Hands the pay step to PayOrderFlow, which then drives the delegate callbacks above.
			orderFlow.pay(needPay.getOrderId(), needPay.getOrderCode(), "FLIGHT");
			break;

		case R.id.flight_detail_refund:// 退票
			Intent intent = new Intent(this, FlightResignActivity.class);
			intent.putExtra("extra_order_detail", mDetailOrder);
			// Operation type 0 opens FlightResignActivity for refund and 1 for resign; both pass
			// the whole order.
			intent.putExtra("extra_operation_type", 0);
			startActivity(intent);
			break;
		case R.id.flight_detail_resign:// 改签
			Intent resignIntent = new Intent(this, FlightResignActivity.class);
			resignIntent.putExtra("extra_order_detail", mDetailOrder);
			resignIntent.putExtra("extra_operation_type", 1);
			startActivity(resignIntent);
			break;
		case R.id.book_hotel_layout:
			if(!SmeCache.getLoginUser().isOpenHotelService()){
				showToast("未开通酒店业务");
				return;
			}
			// Uses the first segment's arrival city, converted by Util.getTrainCityName, to find a
			// hotel city in the cached list.
			String cityName = Util.getTrainCityName(mDetailOrder.getSegmentList().get(0).getArrCityName());
			HotelCity hotelCity = Util.findHotelCity(SmeCache.getHotelCityList(), cityName);
			if(hotelCity != null){
				// Stores the order's business flag in SmeCache before opening hotel search, so the
				// search follows the same business or private mode.
				if(mDetailOrder.getIsBusiness().equals("Y")){
					SmeCache.setBusiness(true);
				}else{
					SmeCache.setBusiness(false);
				}
				Intent searchHotelIntent = new Intent(this, SearchHotelActivity.class);
				searchHotelIntent.putExtra("city", hotelCity);
				startActivity(searchHotelIntent);
			}else{
				Toast.makeText(this, "目前未提供" + cityName+"的酒店预订服务", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.insurance_layout:
			Intent insuranceDescIntent = new Intent(this, WebInfoActivity.class);
			insuranceDescIntent.putExtra("EXPLAIN_URL", mDetailOrder.getInsurancePolicyUrl());
			insuranceDescIntent.putExtra("WEBVIEW_TYPE", "保险说明");
			startActivity(insuranceDescIntent);
			break;
		}
	}

	/**
	 * Holds the activity only weakly, so a pending message does not keep a finished activity in
	 * memory.
	 */
	static class MyHandler extends Handler {
		WeakReference<FlightOrderDetailActivity> mReference;

		MyHandler(FlightOrderDetailActivity orderDetailActivity) {
			mReference = new WeakReference<FlightOrderDetailActivity>(orderDetailActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			mReference.get().updateTime();
		}
	}

	/**
	 * Seconds left on the countdown, taken from the order's issue time when the pay or book-first
	 * branch runs.
	 */
	int mTime;
	TextView mNoticeTxv;
	Button mCancelBtn, mConfirmBtn, mPayBtn, mRefundBtn, mResignBtn;

	/**
	 * A single worker runs the countdown; AbortPolicy makes tasks submitted after shutdown throw
	 * RejectedExecutionException.
	 */
	private ScheduledExecutorService mTimeService = new ScheduledThreadPoolExecutor(1,
			new ThreadPoolExecutor.AbortPolicy());

	private void showTimer() {
		// Ticks at once and then every second: the worker lowers mTime and posts an empty message,
		// so the text is changed only on the handler's thread.
		mTimeService.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				mTime--;
				mHandler.sendEmptyMessage(0);
			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	private void updateTime() {
		// At zero the ticking stops and onResume is called again to refetch the order, whose state
		// has likely moved on.
		if (mTime == 0) {
			mTimeService.shutdownNow();
			onResume();
		}
		// 125 seconds shows as 2:5; the seconds are not zero-padded.
		int minutes = mTime / 60;
		int seconds = mTime % 60;
		if ("Y".equals(mDetailOrder.getNeedPayDate().getIsNeedPay())) {
			mNoticeTxv.setText("请在" + minutes + ":" + seconds + "前完成支付，以免耽误出行");
		} else {
			mNoticeTxv.setText("请在" + minutes + ":" + seconds + "前确认出票，否则订单将自动取消");
		}
	}

	/**
	 * Adds 1800 seconds and keeps only hour and minute: a creation time of 13:45 gives 14:15, and
	 * 23:50 gives 00:20 with the date dropped.
	 */
	private String getLatestConfirmTime(Date createDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(createDate);
		cal.add(Calendar.SECOND, 1800);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		return sdf.format(cal.getTime());
	}

	/**
	 * Builds one block per passenger, each filled with segments from that passenger's most recent
	 * ticket.
	 */
	private void addRoute() {
		mRouteLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (FlightDetail.FlightPassenger p : mDetailOrder.getFlightPassengers()) {
			LinearLayout routeLayout = (LinearLayout) inflater.inflate(R.layout.flight_rout_layout, null);
			((TextView) routeLayout.findViewById(R.id.passenger_name_text)).setText(p.getPassengerName());
			LinearLayout ticketLayout = routeLayout.findViewById(R.id.ticket_layout);
			FlightDetail.FlightTicket ticket = getRecentTicket(p);
			for (int i = 0; i < ticket.getSegmentList().size(); i++) {
				// With more than one segment the first is skipped, so segments 0, 1, 2 show only 1
				// and 2, while a single segment is shown.
				if (ticket.getSegmentList().size() <= 1 || i != 0) {//只有单程有第一程
					FlightDetail.FlightSegment fs = ticket.getSegmentList().get(i);
					View ticketV = inflater.inflate(R.layout.flight_rout_ticket_layout, null);
					((TextView) ticketV.findViewById(R.id.depart_date_text)).setText(DateFormatUtils.format(fs.getDepTime(), "MM-dd"));
					((TextView) ticketV.findViewById(R.id.depart_time_text)).setText(DateFormatUtils.format(fs.getDepTime(), "HH:mm"));
					((TextView) ticketV.findViewById(R.id.arrive_date_text)).setText(DateFormatUtils.format(fs.getArrTime(), "MM-dd"));
					((TextView) ticketV.findViewById(R.id.arrive_time_text)).setText(DateFormatUtils.format(fs.getArrTime(), "HH:mm"));
					((TextView) ticketV.findViewById(R.id.from_station_text)).setText(fs.getDepAirportName());
					((TextView) ticketV.findViewById(R.id.to_station_text)).setText(fs.getArrAirportName());
					((TextView) ticketV.findViewById(R.id.train_info_text)).setText(fs.getAirlineCompanyName()
							+ " " + fs.getFlightCode() + " | " + fs.getFlightTypeName()
							+ " | " + fs.getCabinName() + " | "
							+ fs.getFlightTime());

					ticketLayout.addView(ticketV);
				}
			}
			mRouteLayout.addView(routeLayout);
		}
	}

	/**
	 * Adds one row per passenger with name, ticket number if any, certificate and ticket status.
	 */
	private void addPassenger() {
		mPassengerLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (FlightDetail.FlightPassenger p : mDetailOrder.getFlightPassengers()) {
			View layout = inflater.inflate(R.layout.train_order_passenger_item, null);
			((TextView) layout.findViewById(R.id.passenger_name_text)).setText(p.getPassengerName());
			FlightDetail.FlightTicket ticket = getRecentTicket(p);
			if (TextUtils.isEmpty(ticket.getTicketCode())) {
				layout.findViewById(R.id.ticket_code_text).setVisibility(View.GONE);
			} else {
				((TextView) layout.findViewById(R.id.ticket_code_text)).setText("票号:" + ticket.getTicketCode());
			}
			// This default label is kept when the type name matches none of the Chinese or English
			// names checked below.
			String certTypeName = "生日";
			String certCode = p.getPassengerCertificateCode();
			// Only business orders mask the certificate number through the Util privacy helpers;
			// other orders show it as received.
			if("Y".equals(mDetailOrder.getIsBusiness())){
				if ("身份证".equals(p.getPassengerCertificateTypeName())
						|| "IDENTITY_CARD".equals(p.getPassengerCertificateTypeName())) {
					certTypeName = "身份证";
					certCode = Util.privacyProtectIdNo(p.getPassengerCertificateCode());
				} else if ("护照".equals(p.getPassengerCertificateTypeName())
						|| "PASSPORT".equals(p.getPassengerCertificateTypeName())) {
					certTypeName = "护照";
					certCode = Util.privacyProtectPassportNo(p.getPassengerCertificateCode());
				} else if ("其他".equals(p.getPassengerCertificateTypeName())
						|| "OTHERS".equals(p.getPassengerCertificateTypeName())) {
					certTypeName = "其他";
					certCode = Util.privacyProtectOtherCode(p.getPassengerCertificateCode());
				}
			} else {
				if ("身份证".equals(p.getPassengerCertificateTypeName())
						|| "IDENTITY_CARD".equals(p.getPassengerCertificateTypeName())) {
					certTypeName = "身份证";
				} else if ("护照".equals(p.getPassengerCertificateTypeName())
						|| "PASSPORT".equals(p.getPassengerCertificateTypeName())) {
					certTypeName = "护照";
				} else if ("其他".equals(p.getPassengerCertificateTypeName())
						|| "OTHERS".equals(p.getPassengerCertificateTypeName())) {
					certTypeName = "其他";
				}
			}
			((TextView) layout.findViewById(R.id.credentials_text)).setText(certTypeName + " "
					+ certCode);
			// Flights have no seat in this shared row layout, so the seat field is hidden.
			layout.findViewById(R.id.seat_text).setVisibility(View.GONE);
			((TextView) layout.findViewById(R.id.status_text)).setText(ticket.getStatusName());

			mPassengerLayout.addView(layout);

		}
	}

	/**
	 * Scans tickets from last to first, skipping statuses 9, 92 and 93, and returns the first
	 * other one; statuses [4, 9, 93] give index 0.
	 */
	public static FlightDetail.FlightTicket getRecentTicket(FlightDetail.FlightPassenger passenger) {
		if (passenger.getTicketViewList().size() > 1) {
			for (int i = passenger.getTicketViewList().size() - 1; i >= 0; i--) {
				FlightDetail.FlightTicket t = passenger.getTicketViewList().get(i);
				if ("9".equals(t.getStatusCode()) || "92".equals(t.getStatusCode())
						|| "93".equals(t.getStatusCode())) {
					continue;
				} else {
					return t;
				}
			}
			// When every ticket has a skipped status, the first ticket is used.
			return passenger.getTicketViewList().get(0);
		} else {
			// A single ticket is returned as is; an empty list makes get(0) throw
			// IndexOutOfBoundsException.
			return passenger.getTicketViewList().get(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown worker so no more ticks are posted after the activity is gone.
		if(mTimeService!=null && !mTimeService.isShutdown()){
			mTimeService.shutdown();
		}
	}
}
