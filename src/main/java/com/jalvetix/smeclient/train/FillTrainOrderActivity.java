/*
 * Runs the train-ticket order form in three modes picked by Intent flags: new order, resign
 * (ticket change) and grab-ticket. Schedule, seat and leave date come from SmeCache, and start-up
 * fires a service-fee request that chains into insurance products and then order tags, beside a
 * travel-rule check and the grab fee. Each passenger or insurance change reruns updatePriceDetail,
 * showInsurance and updateTotalPriceText so counts, rows and total stay in step. The order button
 * validates, builds mPurchaseOrderParam, goes through approval and seat choice, then hands over to
 * FillTrainOrderFlow or TrainResignOrderFlow, which get this activity as their delegate.
 */
package com.jalvetix.smeclient.train;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.apply.ChooseApplyParam;
import com.jalvetix.common.BaseListAdapter;
import com.jalvetix.common.domain.CertificateDTO;
import com.jalvetix.common.domain.Employee;
import com.jalvetix.common.domain.EmployeeListDataDTO;
import com.jalvetix.common.domain.OrderTag;
import com.jalvetix.common.domain.Passenger;
import com.jalvetix.common.domain.PassengerForAccountPay;
import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.common.domain.ServiceFee;
import com.jalvetix.common.domain.TravelRuleCheckingData;
import com.jalvetix.common.param.PassengersBookingParam;
import com.jalvetix.common.param.PayOrderByAccountBalanceParam;
import com.jalvetix.common.param.QueryEmployeeByMobileParam;
import com.jalvetix.common.param.TravelRuleBookingParam;
import com.jalvetix.common.response.GetOrderTagResponse;
import com.jalvetix.common.response.GetPassengerResponse;
import com.jalvetix.common.response.GetServiceResponse;
import com.jalvetix.common.response.TravelRuleCheckingResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.flight.param.GetFlightInsuranceProductsParam;
import com.jalvetix.flight.param.PassengerInsurance;
import com.jalvetix.flight.response.FlightInsuranceResponse;
import com.jalvetix.flight.response.FlightInsuranceResponse.InsuranceCategory;
import com.jalvetix.flight.response.FlightInsuranceResponse.InsuranceCategory.InsuranceProduct;
import com.jalvetix.flight.sme.domain.OrderSmeTag;
import com.jalvetix.matrix.train.response.SubmitOrderResponse;
import com.jalvetix.pay.PayUtil;
import com.jalvetix.pay.alipay.AlipayCallback;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.product.sme.TrainClientService.TrainServiceType;
import com.jalvetix.smeclient.apply.ChooseApplyActivity;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.ChoosePassengerActivity;
import com.jalvetix.smeclient.common.FillOrderFlow;
import com.jalvetix.smeclient.common.NoScrollableListView;
import com.jalvetix.smeclient.common.OrderPreviewDialogBuilder;
import com.jalvetix.smeclient.common.OrderTagListView;
import com.jalvetix.smeclient.common.PaymentPreviewDialogBuilder;
import com.jalvetix.smeclient.common.SharePasswordFragment;
import com.jalvetix.smeclient.common.WebInfoActivity;
import com.jalvetix.smeclient.common.hybrid.HybridCache;
import com.jalvetix.smeclient.common.hybrid.HybridRouteParamBuilder;
import com.jalvetix.smeclient.common.hybrid.HybridRouterController;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.control.TrainController;
import com.jalvetix.smeclient.database.Place;
import com.jalvetix.smeclient.order.AskForChangeApprovalActivity;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.smeclient.order.PayOrderFlow;
import com.jalvetix.smeclient.order.PlaceOrder;
import com.jalvetix.smeclient.util.DialogUtils;
import com.jalvetix.smeclient.util.Util;
import com.jalvetix.smeclient.widget.wheelview.ArrayWheelAdapter;
import com.jalvetix.smeclient.widget.wheelview.WheelView;
import com.jalvetix.smeclient.widget.wheelview.WheelView.WheelViewStyle;
import com.jalvetix.train.domain.InsuranceType;
import com.jalvetix.train.domain.ResignFeeData;
import com.jalvetix.train.domain.TrainOrder;
import com.jalvetix.train.domain.TrainOrderDetail;
import com.jalvetix.train.domain.TrainPassenger;
import com.jalvetix.train.param.PurchaseOrderParam;
import com.jalvetix.train.param.ResignTicketParam;
import com.jalvetix.train.response.GetLeftTicketResponse;
import com.jalvetix.train.response.GetResignFeeResponse;
import com.jalvetix.train.response.PayInfoResponse;
import com.jalvetix.train.response.QiangpiaoFeeRes;
import com.jalvetix.util.Logger;
import com.jalvetix.util.Preference;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Holds all form state in fields. Request listeners below write into these fields and then refresh
 * the screen, so a new data source should follow the same refresh order: counts first, then
 * insurance rows, then the total.
 */
public class FillTrainOrderActivity extends BaseActivity implements
		FillTrainOrderActivityDelegate {

	/**
	 * Used both as an Intent extra key and as the saved-state key that onCreate reads back into
	 * SmeCache.
	 */
	public static final String EXTRA_TRAIN_TICKET = "train_ticket";

	/**
	 * Request codes for startActivityForResult. onActivityResult tells the returning screens apart
	 * by these values.
	 */
	private static final int REQUEST_ADD_SINGLE_PASSENGER = 1;

	private static final int REQUEST_ADD_MULTIPLE_PASSENGERS = 2;

	private static final int REQUEST_ASK_FOR_APPROVAL = 3;

	/**
	 * Selected schedule. The first character of its number picks the train type sent to the rule
	 * check and decides whether seat choice is offered.
	 */
	private GetLeftTicketResponse.TrainSchedule mTrainTicket;

	/**
	 * Per-ticket fee from GET_SERVICE_FEE. Its price is copied into mPriceDetail when the response
	 * arrives.
	 */
	private ServiceFee mServiceFee;

	private TextView mTotalPriceText;

	private NoScrollableListView mPassengerListView;

	private TrainPassengerListAdapter mListAdapter;

	/**
	 * Stays null until GetInsuranceListener succeeds. While it is null or empty, showInsurance
	 * hides the whole insurance section.
	 */
	private FlightInsuranceResponse.InsuranceCategory[] mInsuranceCategories;

	private OrderTagListView mTagListView;

	private View mTagLayout;

	/**
	 * Set by TravelRuleCheckingListener. A non-null message means the check failed or threw, and
	 * submitting then only shows that message.
	 */
	private TravelRuleCheckingResponse.TravelRuleData mTravelRuleCheckingData;

	private LinearLayout mPriceDetailFrame;

	private TextView mPriceDetailLabel;

	private EditText mTravelPurposeEditText;

	/**
	 * Built when the order button is pressed. The approval reason, chosen seats and password are
	 * added to it afterwards, before purchaseOrder sends it.
	 */
	private PurchaseOrderParam mPurchaseOrderParam;

	private Calendar mLeaveDate;

	private RelativeLayout mPlaceOrderInsuranceParentLayout;

	private LinearLayout mPlaceOrderInsuranceLayout;

	/**
	 * Unit price parsed from the seat's price string. It is 0 when parsing fails.
	 */
	private double mTicketPrice;

	/**
	 * Last total computed by updateTotalPriceText. Previews, booking and pay-by-balance params
	 * read it, so it is only current after that method has run.
	 */
	private double mTotalTicketPrice;

	/**
	 * Keyed by insurance category code. A value is "productCode#productId", where index 1 after
	 * splitting on '#' is the id sent with the order; a null value records that the user chose not
	 * to buy in that category.
	 */
	private Map<String, String> mSelectedInsuranceProducts;

	private View mPassengerTitleDiverLine;

	/**
	 * Order id from a submit or resign response. Payment info and payment confirmation requests
	 * send it.
	 */
	private String mOrderId;

	private PayChannelDialogListener mPayChannelDialogListener;

	private Place mFromStation;

	private Place mToStation;

	private GetLeftTicketResponse.Seat mSelectSeatType;

	/**
	 * Built in initData; orderFlow wraps a FillOrderFlow that itself wraps payFlow.
	 */
	private FillTrainOrderFlow orderFlow;

	private PayOrderFlow payFlow;

	// 保险类型
	private final ArrayList<InsuranceType> mInsuranceTypes = new ArrayList<InsuranceType>();
	// 标签项目列表
	private final List<OrderTag> mOrderTags = new ArrayList<OrderTag>();
	// 乘客列表
	private final List<TrainPassenger> mTrainPassengers = new ArrayList<TrainPassenger>();
	// 价格详情类
	private PriceDetail mPriceDetail = new PriceDetail();

	/**
	 * Values of the login user's insurance method. In business mode, when it equals
	 * INSURANCE_MUST_NOT_BUY, the insurance request is skipped.
	 */
	private static final int INSURANCE_MUST_BUY = 1;
	private static final int INSURANCE_MUST_NOT_BUY = 2;
	private static final int INSURANCE_USR_DECIDE = 3;
	/**
	 * Grab-deadline picker views, bound lazily the first time showWheelDialog runs.
	 */
	RelativeLayout mWheelDialogLayout;
	TextView mCancelTxv;
	TextView mConfirmTxv;
	WheelView mWheelViewDate;
	WheelView mWheelViewHour;
	/**
	 * Resign fee data from checkResignFee or cacheResignInfo. Null means no fee information, and
	 * the resign then goes ahead without a fee preview.
	 */
	private ResignFeeData mResignData;
	/**
	 * Order to pay, set through cacheToPayOrderId. The payment preview's pay button passes it to
	 * payFlow.payConfirm.
	 */
	private int toPayOrderId;

	public void onConfirm(List<QueryEmployeeByMobileParam> passwords) {
		// Replaces any earlier map, so only the passwords from the latest dialog are kept. Keys
		// use the same "type-code" form as the employee lookups.
		this.passwords = new HashMap<String, String>();
		for (QueryEmployeeByMobileParam param : passwords) {
			this.passwords.put(param.getCertificateType() + '-'
					+ param.getCertificateCode(), param
					.getEmployeePassword());
		}
		// Runs only after the passwords are stored, because constructBookingParam looks them up
		// while the balance is loaded.
		orderFlow.loadPassengerBalance();
	}

	/**
	 * 请求输入员工密码
	 */
	public void requestFulfilPassword() {
		// Builds one entry per cached HR employee from that employee's first certificate, with a
		// null password for SharePasswordFragment to collect. get(0) throws for an employee with
		// no certificates.
		List<QueryEmployeeByMobileParam> params = new ArrayList<QueryEmployeeByMobileParam>();
		for (EmployeeListDataDTO employee : employeesData) {
			CertificateDTO cert = employee.getCertificates().get(0);
			params.add(new QueryEmployeeByMobileParam(employee.getName(), cert
					.getType(), cert.getCode(), null));
		}
		SharePasswordFragment dialog = SharePasswordFragment
				.instantiate(params);
		dialog.show(getSupportFragmentManager(), null);
	}

	/**
	 * 生成预订接口所需参数
	 * 
	 * @return
	 */
	public PurchaseOrderParam constructOrderParam() {
		// Builds a fresh order param from current screen state. It also copies chooseSeats and
		// requestReason from mPurchaseOrderParam, so the order button must have built that param
		// first.
		PurchaseOrderParam param = new PurchaseOrderParam();
		param.setDate(DateFormatUtils.format(mLeaveDate, "yyyy-MM-dd"));
		param.setFromStationName(mFromStation.getName());
		param.setToStationName(mToStation.getName());
		param.setPassengers(mTrainPassengers);
		param.setTrainNumber(mTrainTicket.getNumber());
		param.setSeat(mSelectSeatType);
		param.setChooseSeats(mPurchaseOrderParam.getChooseSeats());
		param.setRequestReason(mPurchaseOrderParam.getRequestReason());
		param.setForBusiness(SmeCache.isBusiness() ? "Y" : "N");

		// Indexes HR employees by "certificateType-certificateCode" so passengers can be matched
		// by certificate rather than by id.
		Map<String, EmployeeListDataDTO> employees = new HashMap<String, EmployeeListDataDTO>();
		if (employeesData != null) {
			for (EmployeeListDataDTO employee : employeesData) {
				CertificateDTO cert = employee.getCertificates().get(0);
				employees.put(cert.getType() + '-' + cert.getCode(), employee);
			}
		}
		// 替换HR员工信息
		for (TrainPassenger trainPassenger : param.getPassengers()) {
			Passenger passenger = trainPassenger.passenger;
			EmployeeListDataDTO employee = employees.get(passenger.certificateType + '-' + passenger.certificateCode);
			if (employee != null) {
				passenger.id = employee.getId();
				passenger.sourceType = "EMPLOYEE";
			}
		}

		// 标签项目
		if (!mOrderTags.isEmpty()) {
			List<OrderTag> tags = new ArrayList<OrderTag>(
					mTagListView.getSelection());
			param.setSelectTags(tags);
		}

		// 快捷付款
		if (!mIsResign && !mAccountName.equals("")
				&& !mAccountPassword.equals("")) {
			param.setAccountName(mAccountName);
			param.setAccountPwd(mAccountPassword);
		}

		// 保险
		List<PassengerInsurance> passengerInsurances = new ArrayList<PassengerInsurance>(
				0);
		for (TrainPassenger p : mListAdapter.getData()) {
			for (Entry<String, String> entry : mSelectedInsuranceProducts
					.entrySet()) {
				String productInfo = entry.getValue();
				if (productInfo == null) {
					continue;
				}
				PassengerInsurance passengerInsurance = new PassengerInsurance();
				passengerInsurance.setPassengerId(p.passenger.id);
				passengerInsurance.setPassengerSourceType(p.passenger.sourceType);
				passengerInsurance.setInsuranceProductId(productInfo
						.split("#")[1]);
				passengerInsurances.add(passengerInsurance);

				// 替换成HR的员工信息
				EmployeeListDataDTO employee = employees.get(p.passenger.certificateType + '-' + p.passenger.certificateCode);
				if (employee != null) {
					passengerInsurance.setPassengerId(employee.getId());
					passengerInsurance.setPassengerSourceType("EMPLOYEE");
				}
			}
		}
		param.setPassengerInsurances(passengerInsurances);
		
		// 出差事由
		if (mTravelPurposeEditText.getText() != null && !mTravelPurposeEditText.getText().toString().equals("")) {
			param.setRemark(mTravelPurposeEditText.getText().toString());
		} else {
			param.setRemark("");
		}
		
		// 差旅参数
		if (SmeCache.isBusiness()) {
			param.setBusinessTripNumber(mApplyNumber);
			param.setPlanId(SmeCache.getPlanId());
		}
		
		// 是否抢票
		param.setIsQiangPiao(mIsQiangpiao ? "Y" : "N");
		
		// 抢票截止时间
		if (mIsQiangpiao) {
			// The deadline text has the form "MM月dd日 周X HH:mm". Characters 0-1 are the month, 3-4
			// the day and 10-14 the time, so "MM月dd日 周X 18:30" becomes "<year>-MM-dd 18:30". The
			// year always comes from mLeaveDate.
			String text = mGrabTimeView.getText().toString();
			String dateStr = mLeaveDate.get(Calendar.YEAR) + "-" + text.substring(0, 2) + "-" 
					+ text.substring(3, 5) + " " + text.substring(10, 15);
			param.setGrabDueTime(dateStr);
		}
		
		return param;
	}

	/**
	 * 预览订单信息，可取消也可确认，确认后下单或改签
	 */
	public void previewOrderInfo() {
		// Confirming goes down the resign flow in resign mode and otherwise places the order with
		// no extra argument.
		DialogInterface.OnClickListener onConfirmListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mIsResign) {
					resignOrderFlow.resignOrder();
				} else {
					orderFlow.placeOrder(null);
				}
			}
		};

		// The grab fee is passed as 0 when the order is not a grab-ticket order, so the preview
		// shows no such charge.
		new TrainOrderPreviewDialogBuilder(new OrderPreviewDialogBuilder(this))
				.setStation(mFromStation, mToStation)
				.setPassengers(mListAdapter.getData())
				.setPayments(payAmountData).setPriceDetail(mPriceDetail)
				.setQiangPiaoFee(mIsQiangpiao ? mQiangpiaoFee : 0.0)
				.setResignFee(mResignData).setTotalPrice(mTotalTicketPrice)
				.origin().setCancelable(false)
				.setNegativeButton("取消", null)
				.setPositiveButton("确认", onConfirmListener).show();
	}

	/**
	 * 生成员工查询接口参数
	 */
	public List<QueryEmployeeByMobileParam> constructQueryEmployeeParam() {
		// Passengers without a valid certificate are left out, since the employee lookup matches
		// by certificate.
		List<QueryEmployeeByMobileParam> params = new ArrayList<QueryEmployeeByMobileParam>();
		for (TrainPassenger trainPassenger : mTrainPassengers) {
			Passenger passenger = trainPassenger.passenger;
			if (passenger.hasValidCertificate()) {
				params.add(new QueryEmployeeByMobileParam(passenger.name,
						passenger.certificateType, passenger.certificateCode,
						null));
			}
		}
		return params;
	}

	/**
	 * 生成快速支付参数
	 */
	public PassengersBookingParam constructBookingParam() {
		// Builds the same certificate-keyed employee index as constructOrderParam, so both params
		// match passengers to employees in the same way.
		Map<String, EmployeeListDataDTO> employees = new HashMap<String, EmployeeListDataDTO>();
		if (employeesData != null) {
			for (EmployeeListDataDTO employee : employeesData) {
				CertificateDTO cert = employee.getCertificates().get(0);
				employees.put(cert.getType() + '-' + cert.getCode(), employee);
			}
		}

		List<PassengerForAccountPay> passengers = new ArrayList<PassengerForAccountPay>();
		for (TrainPassenger trainPassenger : mTrainPassengers) {
			Passenger passenger = trainPassenger.passenger;
			PassengerForAccountPay data = new PassengerForAccountPay();
			data.setName(passenger.name);
			data.setMobile(passenger.mobile);
			// Each passenger is charged the unit price plus the grab fee in grab mode. For
			// example, 100 plus a fee of 50 gives 150.
			data.setTicketPrice(mPriceDetail.unitPrice() + (mIsQiangpiao ? mQiangpiaoFee : 0));
			passengers.add(data);

			// The login user booking for themself is identified by certificate type and code, and
			// the passenger's id is used as the employee id.
			if (SmeCache.getLoginUser().certificateType
					.equals(passenger.certificateType)
					&& SmeCache.getLoginUser().certificateCode
							.equals(passenger.certificateCode)) {
				data.setEmployeeId(passenger.id);
			}

			String key = passenger.certificateType + '-'
					+ passenger.certificateCode;
			// An HR match overrides the employee id, mobile and name, and adds the password typed
			// for that certificate. When any passenger matches, onConfirm must have filled
			// passwords first.
			EmployeeListDataDTO employee = employees.get(key);
			if (employee != null) {
				data.setEmployeeId(employee.getId());
				data.setMobile(employee.getMobile());
				data.setName(employee.getName());
				CertificateDTO cert = employee.getCertificates().get(0);
				data.setPwd(passwords.get(cert.getType() + '-'
						+ cert.getCode()));
			}
		}
		PassengersBookingParam param = new PassengersBookingParam();
		param.setOrdererId(SmeCache.getLoginUser().id);
		param.setType("TRAIN");
		// The order total goes into the param's hotelPrice field.
		param.setHotelPrice(mTotalTicketPrice);
		param.setPassengers(passengers);
		return param;
	}
	
	/**
	 * 显示需要审批的原因，点击后跳转到请求审批页
	 */
	@Override
	public void fulfilApprovalReason(String requestReason) {
		// Full-screen approval dialog showing the reason and the login user's assessor name. Its
		// button opens the approval request screen.
		DialogUtils.showWholeScreenDialog_approval(FillTrainOrderActivity.this,
				R.drawable.order_error, requestReason, getString(
						R.string.order_approver, SmeCache.getLoginUser()
								.assessorName),
				R.string.flight_order_assess_reason, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestApprovalActivity(requestReason);
					}
				});
	}

	/**
	 * 跳转到请求出差审批页
	 */
	public void requestApprovalActivity(String requestReason) {
		// The chosen approval reason comes back in onActivityResult under
		// REQUEST_ASK_FOR_APPROVAL.
		Intent intent = new Intent(this, AskForApprovalActivity.class);
		startActivityForResult(intent, REQUEST_ASK_FOR_APPROVAL);
	}

	/**
	 * 员工信息查询接口回调
	 */
	public void cacheEmployeeData(List<EmployeeListDataDTO> employeesData) {
		this.employeesData = employeesData;
	}

	public PayOrderByAccountBalanceParam constructPayByBalanceParam(int orderId) {
		PayOrderByAccountBalanceParam param = new PayOrderByAccountBalanceParam();
		param.setOrderId(orderId);
		param.setOrderType("TRAIN");
		// Resign payments send a total of 0; the per-passenger amounts come from payAmountData.
		param.setTotalPrice(mIsResign ? 0 : mTotalTicketPrice);
		param.setOrdererId(SmeCache.getLoginUser().id);
		param.setPassengers(payAmountData);

		return param;
	}

	public void cachePayAmountData(List<PassengerPayAmountData> payAmountData) {
		this.payAmountData = payAmountData;
	}

	/**
	 * 获取快捷支付金额
	 */
	public double getAccountPayAmount() {
		// Adds up the account-pay part of each passenger. payAmountData must already be cached
		// through cachePayAmountData.
		double amount = 0;
		for (PassengerPayAmountData pay : payAmountData) {
			amount += pay.getAccountPayAmount();
		}
		return amount;
	}

	/**
	 * Adds up the cash part of each passenger in the same way as getAccountPayAmount.
	 */
	public double getCashPayAmount() {
		double amount = 0;
		for (PassengerPayAmountData pay : payAmountData) {
			amount += pay.getCashPayAmount();
		}
		return amount;
	}

	public void previewPayment() {
		// Not cancelable: the user must either pay the cached toPayOrderId or give up, which ends
		// at the order list.
		new PaymentPreviewDialogBuilder(this).setData(payAmountData)
				.setCancelable(false)
				.setPositiveButton(R.string.now_pay, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						payFlow.payConfirm(toPayOrderId);
					}

				}).setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						payEnd();
					}
				}).show();
	}

	@Override
	public void cashPayStart(int orderId) {
		// Opens the shared pay-channel dialog for the order, using the SME_TRAIN_ORDER order type.
		PlaceOrder.showPayChannelDialog(this, orderId + "", "SME_TRAIN_ORDER",
				false);
	}

	@Override
	public void payEnd() {
		// Clears activities above the order list so that back does not return to this filled form.
		showToast("订单提交成功");
		Intent intent = new Intent(this, OrderListActivity.class);
		intent.putExtra("EXTRA_ORDER_TYPE", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void requestStart(String service, String notice) {
		showLoadingDialog(notice);
	}

	/**
	 * Kept so that a newer rule dialog can dismiss an older one and so that requestEnd can close
	 * it.
	 */
	private Dialog mApprovalDialog = null;

	@Override
	public void requestEnd(String service, Response response) {
		// Every finished request closes the loading dialog and any open approval dialog.
		dismissLoadingDialog();

		if (null != mApprovalDialog) {
			mApprovalDialog.dismiss();
		}
	}

	@Override
	public void handleRequestFail(String service, int code, String message,
			Response response) {
		// Ends the request first so the loading dialog is gone before the toast. An empty message
		// falls back to a generic failure text.
		requestEnd(service, response);
		if (TextUtils.isEmpty(message)) {
			showToast(R.string.message_request_failed);
		} else {
			showToast(message);
		}
	}

	@Override
	public void handleRequestException(String service, Exception e) {
		requestEnd(service, null);
		showToast("请求异常");
	}

	/**
	 * 改签接口回调
	 * @param data
	 */
	public void cacheResignInfo(ResignFeeData data) {
		// Stores the fee data that previewResignInfo uses to decide whether to show a fee dialog.
		mResignData = data;
	}

	public void cacheToPayOrderId(int orderId) {
		toPayOrderId = orderId;
	}

	/**
	 * 改签部分
	 */
	private List<TrainOrderDetail.TrainPassenger> mOldResignTicket;

	/**
	 * Apply (business trip) number. It comes from SmeCache, the apply-number field or a selection
	 * on ChooseApplyActivity.
	 */
	private String mApplyNumber;
	private EditText mApplyNumberEdit;
	private boolean mIsResign;
	private String mApprovalReason;
	private String mChangeReason;
	private String mAccountName;
	private String mAccountPassword;
	private TextView mGrabTimeView;
	private boolean mIsQiangpiao;
	/**
	 * Apply passengers from the latest lookup with an apply number; their tripPlanId values are
	 * copied onto matching passengers.
	 */
	List<Passenger> mApplyPassengers = new ArrayList<Passenger>();
	
	/**
	 * When a resign response carries this status code, ResignTicketListener sends the user to
	 * payment instead of the order list.
	 */
	public static final String RESIGN_TO_PAY_STATUS_CODE = "A21";
	public static final int REQUEST_RESIGN_REASON = 1016;

	/**
	 * Takes each old ticket's most recent ticket through Util.getRecentTicket, keeping the order
	 * of mOldResignTicket.
	 */
	public List<String> getResignTicketCodes() {
		List<String> codes = new ArrayList<String>(0);
		for (TrainOrderDetail.TrainPassenger passenger : mOldResignTicket) {
			codes.add(Util.getRecentTicket(passenger).getTicketCode());
		}
		return codes;
	}

	/**
	 * New unit price times the number of changed tickets. For example, 120 for 2 tickets gives
	 * 240.
	 */
	public double getResignTotalPrice() {
		return mTicketPrice * mOldResignTicket.size();
	}

	/**
	 * Builds the same fields as resignOrder, apart from the password, from the resign order code
	 * in SmeCache and the newly chosen train, date and seat.
	 */
	public ResignTicketParam constructResignParam() {
		ResignTicketParam param = new ResignTicketParam();
		param.setOrderCode(SmeCache.getResignOrderCode());
		List<String> ticketsCodes = new ArrayList<String>(0);
		for (TrainOrderDetail.TrainPassenger passenger : mOldResignTicket) {
			ticketsCodes.add(Util.getRecentTicket(passenger).getTicketCode());
		}
		param.setTicketCodes(ticketsCodes);
		param.setNewTrainNumber(mTrainTicket.getNumber());
		param.setNewDate(mLeaveDate);
		param.setFromStationName(mFromStation.getName());
		param.setToStationName(mToStation.getName());
		param.setNewSeatGrade(mSelectSeatType.getCode());
		param.setNewSeatGradeName(mSelectSeatType.getName());
		// Reasons are added only when set, so a resign without approval or change reason leaves
		// those fields unset.
		if (!TextUtils.isEmpty(mApprovalReason)) {
			param.setRequestReason(mApprovalReason);
		}
		// 改签上送改签理由
		if (!TextUtils.isEmpty(mChangeReason)) {
			param.setChangeReason(mChangeReason);
		}
		return param;
	}

	public void backToOrderList() {
		showToast("改签申请已提交");
		Intent intent = new Intent(this, OrderListActivity.class);
		intent.putExtra("EXTRA_ORDER_TYPE", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent);
	}

	public void previewResignInfo() {
		// Resigns at once when no fee data exists or when there is no fee, no refund and nothing
		// to pay. Otherwise the user confirms a fee dialog first.
		if (mResignData == null
				|| (!mResignData.hasFee() && !mResignData.needRefund() && !mResignData
						.needPay())) {
			resignOrderFlow.resignOrder();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = getLayoutInflater().inflate(
					R.layout.password_confirm_form, null);
			TextView titleTextView = view.findViewById(R.id.title);
			TextView resignFeeTextView = view
					.findViewById(R.id.resign_fee);
			titleTextView
					.setText("根据12306政策计算所得价格，最终价格以12306为准");
			resignFeeTextView.setVisibility(View.VISIBLE);
			// When payment is due the refund value is shown negated. For example, a refund of -30
			// reads as 30 to pay, while a positive refund is shown as money returned.
			if (mResignData.needPay()) {
				resignFeeTextView
						.setText(String.format("手续费: %1$s元　补差价: %2$s元",
								PriceDiscountFormat.getPrice(mResignData.getFee()), PriceDiscountFormat
										.getPrice(-mResignData.getRefund())));
			} else {
				resignFeeTextView
						.setText(String.format("手续费: %1$s元　退差价: %2$s元",
								PriceDiscountFormat.getPrice(mResignData.getFee()), PriceDiscountFormat
										.getPrice(mResignData.getRefund())));
			}
			EditText password = view
					.findViewById(R.id.password_edit);
			// Reuses the password form layout only for its title and fee text, so the password
			// field is hidden.
			password.setVisibility(View.GONE);
			builder.setView(view);
			builder.setPositiveButton(R.string.confirm_text,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							resignOrderFlow.resignOrder();
						}
					}).setNegativeButton(R.string.cancel_text, null);
			builder.create().show();
		}
	}

	private TrainResignOrderFlow resignOrderFlow;

	private void aliPay(Activity context, String token) {
		// A successful payment asks the server to confirm it; a failed one does nothing here.
		PayUtil.aliPay(token, context, new AlipayCallback() {

			@Override
			public void succeeded() {
				confirmPaymentResult();
			}

			@Override
			public void failed() {
			}
		});
	}

	@Deprecated
	private void showPayChannelDialog() {
		// Choice index 0 and 1 map to the two branches in PayChannelDialogListener.
		String[] payChannels = { "支付宝支付", "银联支付" };
		Dialog payChannelDialog = DialogUtils.showSingleChoiceDialog(this,
				"支付渠道", payChannels, mPayChannelDialogListener, -1);
		payChannelDialog.show();
	}

	/**
	 * Handles the resign submit response.
	 */
	private class ResignTicketListener implements
			ControllerListener<SubmitOrderResponse> {

		@Override
		public void succeed(SubmitOrderResponse response) {
			dismissLoadingDialog();
			SubmitOrderResponse.Data data = response.getData();
			// A missing data object or any other status code means the request was only submitted,
			// so the user goes to the order list.
			if (data != null && RESIGN_TO_PAY_STATUS_CODE.equals(data.getStatusCode())) {
				mOrderId = data.getOrderId();
				PlaceOrder.payOrder(FillTrainOrderActivity.this,
						data.getOrderId(), "SME_TRAIN_ORDER");
			} else {
				showToast("改签申请已提交");
				Intent intent = new Intent(FillTrainOrderActivity.this,
						OrderListActivity.class);
				intent.putExtra("EXTRA_ORDER_TYPE", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
		}

		@Override
		public void fail(int code, String message, SubmitOrderResponse response) {
			dismissLoadingDialog();
			// handleTrainExpire decides from the code whether the failure was already dealt with;
			// only otherwise is the server message shown.
			if (mIsActive) {
				boolean isExpire = handleTrainExpire(code);
				if (!isExpire) {
					Toast.makeText(FillTrainOrderActivity.this, message,
							Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void occurException(Exception exception) {
			dismissLoadingDialog();

			if (mIsActive) {
				Toast.makeText(FillTrainOrderActivity.this,
						R.string.message_place_order_failed, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * 员工列表
	 */
	private List<EmployeeListDataDTO> employeesData;

	/**
	 * 员工对应密码
	 */
	private Map<String, String> passwords;
	/**
	 * Per-passenger split between account and cash payment, filled by cachePayAmountData.
	 */
	private List<PassengerPayAmountData> payAmountData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is put back into SmeCache before initData, because initData reads the
		// schedule, leave date and seat from there.
		if (savedInstanceState != null) {
			GetLeftTicketResponse.TrainSchedule trainTicket = (GetLeftTicketResponse.TrainSchedule) savedInstanceState.getSerializable(EXTRA_TRAIN_TICKET);
			if (trainTicket != null) {
				SmeCache.setSelectTrainSchedule(trainTicket);
			}
			Calendar leaveDate = (Calendar) savedInstanceState.getSerializable("leave_date");
			if (leaveDate != null) {
				SmeCache.setTrainLeaveDate(leaveDate);
			}
			GetLeftTicketResponse.Seat seat = (GetLeftTicketResponse.Seat) savedInstanceState.getSerializable("select_seat_type");
			if (seat != null) {
				SmeCache.setSelectSeatType(seat);
			}
		}
		
		// initData must run before initView, since initView reads the schedule, the dates and
		// mListAdapter.
		initData();
		setContentView(R.layout.train_fill_order);
		initView();

		// The service-fee request starts the chain to insurance and then tags.
		requestGetServiceFee();
		requestTravelRule();
		if (mIsQiangpiao) {
			getQiangpiaoFee();
		}
		// 改签
		if (mIsResign) {
			// A resign keeps the original order's tags; they are shown through setEndorseData
			// rather than loaded for a new choice.
			TrainOrder order = SmeCache.getResignOrder();
			if (order != null) {
				List<OrderSmeTag> tags = order.getTags();
				if (tags != null && !tags.isEmpty()) {
					findViewById(R.id.tag_layout).setVisibility(View.VISIBLE);
					mTagListView.setEndorseData(tags);
				}
			}
		} else if (mApplyNumber == null) {
			// 自己订
			Passenger self = new Passenger();
			self.id = SmeCache.getLoginUser().id;
			self.name = SmeCache.getLoginUser().name;
			self.certificateType = SmeCache.getLoginUser().certificateType;
			self.certificateCode = SmeCache.getLoginUser().certificateCode;
			self.sourceType = "EMPLOYEE";
			self.mobile = SmeCache.getLoginUser().mobile;
			TrainPassenger trainPassenger = new TrainPassenger(self);
			trainPassenger.setSeatType(mSelectSeatType);
			mTrainPassengers.clear();
			mTrainPassengers.add(trainPassenger);
			mListAdapter.setData(mTrainPassengers);
			mPassengerListView.setAdapter(mListAdapter);
			updatePriceDetail();
			showInsurance();
			updateTotalPriceText();
		}
		
		// With an apply number in business mode the apply passengers are fetched and appended,
		// because a null argument selects append mode.
		if (SmeCache.isBusiness() && mApplyNumber != null) {
			getApplyOrderPassengers(null);
		}
	}

	private void initData() {
		// payFlow is created first because both order flows are built around it.
		payFlow = new PayOrderFlow.Default(this);
		FillOrderFlow baseFlow = new FillOrderFlow.Default(payFlow, this);
		orderFlow = new FillTrainOrderFlow(baseFlow,this);
		resignOrderFlow = new TrainResignOrderFlow(this, payFlow);

		mIsResign = getIntent().getBooleanExtra("extra_is_resign", false);
		mIsQiangpiao = getIntent().getBooleanExtra("extra_is_qiangpiao", false);
		// 改签
		if (mIsResign) {
			// A resign takes its date from the Intent, while a new order uses the date cached in
			// SmeCache.
			mLeaveDate = (Calendar) getIntent().getSerializableExtra("extra_resign_leave_date");
		} else {
			mLeaveDate = SmeCache.getTrainLeaveDate();
		}
		mOldResignTicket = SmeCache.getOldResignTicket();
		mFromStation = (Place) getIntent()
				.getSerializableExtra("from_station");
		mToStation = (Place) getIntent().getSerializableExtra("to_station");
		mSelectSeatType = SmeCache.getSelectSeatType();
		mTrainTicket = SmeCache.getSelectTrainSchedule();
		// Any failure, including a missing seat or a non-numeric price, leaves the unit price at
		// 0.
		try {
			mTicketPrice = Double.valueOf(mSelectSeatType.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
			mTicketPrice = 0;
		}
		mPriceDetail.setTicketPrice(mTicketPrice);
		mInsuranceTypes.clear();
		mListAdapter = new TrainPassengerListAdapter(this);
		mSelectedInsuranceProducts = new HashMap<String, String>(0);
		mPayChannelDialogListener = new PayChannelDialogListener();

		// 快捷支付
		mAccountName = getIntent().getStringExtra("extra_account_name");
		mAccountPassword = getIntent().getStringExtra("extra_account_password");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cached second apply code signals a return from ChooseApplyActivity. The passengers
		// cached there replace the current list, and both cache entries are cleared so this runs
		// once.
		if (!TextUtils.isEmpty(SmeCache.getOa_wipe_code2())) {
			mApplyNumber = SmeCache.getOa_wipe_code2();
			mApplyNumberEdit.setText(mApplyNumber);

			List<Passenger> passengers = SmeCache.getApplyPassengers();
			if (passengers != null) {
				mTrainPassengers.clear();
				for (Passenger passenger : passengers) {
					TrainPassenger trainPassenger = new TrainPassenger(
							passenger);
					trainPassenger.setSeatType(mSelectSeatType);
					mTrainPassengers.add(trainPassenger);
				}
			}
			mListAdapter.setData(mTrainPassengers);
			mPassengerListView.setAdapter(mListAdapter);
			updatePriceDetail();
			showInsurance();
			updateTotalPriceText();
			SmeCache.setOa_wipe_code2(null);
			SmeCache.setApplyPassengers(null);
		}
		
		// With several passengers and an apply number, the apply passengers are fetched again to
		// copy their trip plan ids onto matching passengers.
		if (mTrainPassengers.size() > 1 && mApplyNumber != null) {
			getApplyOrderPassengers(mApplyNumber);
		}
	}

	@Override
	protected String getActionBarTitle() {
		// Sets mIsResign from the Intent, as initData does, so the resign title does not depend on
		// when initData runs.
		mIsResign = getIntent().getBooleanExtra("extra_is_resign", false);
		return !mIsResign ? getString(R.string.Bartitle_complete_order) : "改签申请";
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys match those read back in onCreate.
		outState.putSerializable(EXTRA_TRAIN_TICKET, mTrainTicket);
		outState.putSerializable("leave_date", mLeaveDate);
		outState.putSerializable("select_seat_type", mSelectSeatType);
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		TextView trainNumberText = findViewById(R.id.train_number);
		GetLeftTicketResponse.TrainSchedule train = mTrainTicket;
		if (train != null) {
			trainNumberText.setText(train.getNumber());
			GetLeftTicketResponse.Station from = train.getFrom();
			if (from != null) {
				TextView fromTimeText = findViewById(R.id.from_time_text);
				fromTimeText.setText(from.getTime());

				TextView fromStationText = findViewById(R.id.from_station_text);
				fromStationText.setText(from.getName());
				ImageView fromStationImage = findViewById(R.id.from_station_image);
				// A flag value of "1" marks the first station of the run, and any other value
				// shows the pass-through icon; the arrival side uses the same rule for the last
				// station.
				if (!"1".equals(from.getFirst())) {
					fromStationImage.setBackgroundResource(R.drawable.train_ticket_list_item_pass_station_icon);
				} else {
					fromStationImage.setBackgroundResource(R.drawable.train_ticket_list_item_first_station_icon);
				}
				TextView fromDateText = findViewById(R.id.from_date_text);
				fromDateText.setText(DateFormatUtils.format(mLeaveDate,
						"yyyy-MM-dd"));
			}
			GetLeftTicketResponse.Station to = train.getTo();
			if (to != null) {
				TextView toTimeText = findViewById(R.id.to_time_text);
				toTimeText.setText(to.getTime());

				TextView toStationText = findViewById(R.id.to_station_text);
				toStationText.setText(to.getName());

				ImageView toStationImage = findViewById(R.id.to_station_image);
				if (!"1".equals(to.getLast())) {
					toStationImage.setBackgroundResource(R.drawable.train_ticket_list_item_pass_station_icon);
				} else {
					toStationImage.setBackgroundResource(R.drawable.train_ticket_list_item_last_station_icon);
				}

				TextView durationText = findViewById(R.id.duration_text);
				durationText.setText(com.jalvetix.smeclient.util.StringUtils.convertDurationDesc(StringUtils
						.trimToEmpty(train.getDuration())));
				TextView toDateText = findViewById(R.id.to_date_text);
				// The arrival date is the leave date plus the schedule's day count. For example, a
				// day count of 1 shows the next day, and the leave date itself is left unchanged
				// because a clone is used.
				int durationOfDay = train.getDurationOfDay();
				Calendar toCalendar = (Calendar) mLeaveDate.clone();
				toCalendar.add(Calendar.DATE, durationOfDay);
				toDateText.setText(DateFormatUtils.format(toCalendar,
						"yyyy-MM-dd"));
			}
		}
		if (mSelectSeatType != null) {
			TextView seatTypeText = findViewById(R.id.seat_type_text);
			seatTypeText.setText(mSelectSeatType.getName());
		}
		mPassengerListView = findViewById(R.id.train_passenger_list);
		mPassengerListView.setAdapter(mListAdapter);

		mPassengerTitleDiverLine = findViewById(R.id.passenger_title_diver_line);

		// Tapping the total toggles the price breakdown; opening it rebuilds the rows from current
		// data.
		findViewById(R.id.totalPriceFrame).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mPriceDetailFrame.getVisibility() == View.VISIBLE) {
							mPriceDetailFrame.setVisibility(View.GONE);
							mPriceDetailLabel.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.price_detail_up), null);
						} else {
							openPriceDetail();
						}
					}
				});
		mTotalPriceText = findViewById(R.id.total_price);
		mTagListView = findViewById(R.id.tag_list);
		View view = findViewById(R.id.choose_passenger_layout);
		view.setOnClickListener(this);
		mPlaceOrderInsuranceParentLayout = findViewById(R.id.place_order_insurance_parent_layout);
		mPlaceOrderInsuranceLayout = findViewById(R.id.place_order_insurance_layout);

		// 改签无乘客选择，无标签项目及增值保险
		if (mIsResign) {
			findViewById(R.id.tag_layout).setVisibility(View.GONE);
			view.setVisibility(View.GONE);// 无乘客选择
			mPlaceOrderInsuranceParentLayout.setVisibility(View.GONE);
			initPassengerListView();
			updatePriceDetail();
			updateTotalPriceText();
		} else {
			view.setVisibility(View.VISIBLE);
		}
		// The button text changes for resign and grab modes; a plain order keeps the layout's
		// text.
		Button button = findViewById(R.id.train_place_order);
		if (mIsResign) {
			button.setText("确认改签");
		} else if (mIsQiangpiao) {
			button.setText("提交订单");
		}
		button.setOnClickListener(this);

		// 标签项目
		mTagLayout = findViewById(R.id.tag_layout);
		// Tags exist only for business bookings; requestGetTags may hide the layout later as well.
		if (!SmeCache.isBusiness()) {
			mTagLayout.setVisibility(View.GONE);
		}

		// 价格详情
		mPriceDetailFrame = findViewById(R.id.priceDetailFrame);
		mPriceDetailLabel = findViewById(R.id.priceDetailLabel);
		// 出差事由隐藏
		if (mIsResign) {
			findViewById(R.id.purpose_layout).setVisibility(View.GONE);
		}
		mTravelPurposeEditText = findViewById(R.id.purpose_edit);
		
		// 差旅业务
		if (SmeCache.isBusiness() && !mIsResign) {
			findViewById(R.id.apply_number_layout).setVisibility(View.VISIBLE);
			mApplyNumberEdit = findViewById(R.id.apply_number_edit);
			mApplyNumberEdit.setText(SmeCache.getOa_wipe_code());
			mApplyNumber = SmeCache.getOa_wipe_code();
			mApplyNumberEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is ignored, so clearing the field keeps the last non-empty apply
					// number.
					if (!TextUtils.isEmpty(s)) {
						mApplyNumber = s.toString();
					}
				}
			});

			// When an apply code was cached before this screen opened, the choose button is
			// hidden.
			findView(R.id.train_choose_apply).setVisibility(SmeCache.getOa_wipe_code() != null ? View.GONE : View.VISIBLE);
			findView(R.id.train_choose_apply).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opens the apply chooser with this trip's date and stations. The
							// current passengers are cached first so onResume can rebuild the list
							// when the chooser returns.
							Intent intent = new Intent(
									FillTrainOrderActivity.this,
									ChooseApplyActivity.class);
							ChooseApplyParam param = new ChooseApplyParam();
							param.setStartTime(DateFormatUtils.format(
									mLeaveDate, "yyyy-MM-dd"));
							param.setFromCity(mFromStation
									.getName());
							param.setToCity(mToStation.getName());
							param.setOrderType("TRAIN");
							// 若手动输入了申请单号，则带入到申请单选择页作为默认搜索关键词
							param.setKeyWords(mApplyNumber);
							// 设置申请人ID：第一位乘客，无乘客时为登录用户
							param.setEmployeeId(mTrainPassengers.size() > 0? mTrainPassengers.get(0).passenger.id:  SmeCache.getLoginUser().id );							
							// 缓存已选乘客
							ArrayList<Passenger> passengers = new ArrayList<Passenger>();
							for(TrainPassenger trainPassenger : mTrainPassengers){
								passengers.add(trainPassenger.getPassenger());
							}
							SmeCache.setApplyPassengers(passengers);
							
							intent.putExtra("CHOOSE_APPLY_PARAM_EXTRA",
									param);
							startActivity(intent);
						}
					});
		} else {
			findViewById(R.id.apply_number_layout).setVisibility(View.GONE);
		}
		
		// 抢票
		if (mIsQiangpiao) {
			// In grab mode the deadline picker is built at once but left invisible until its row
			// is tapped. A departure time that fails to parse only prints the error.
			findViewById(R.id.grab_time_parent).setVisibility(View.VISIBLE);
			findViewById(R.id.grab_time_parent).setOnClickListener(this);
			mGrabTimeView = findViewById(R.id.grab_time_txv);
			try {
				showWheelDialog();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			findViewById(R.id.grab_time_parent).setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化价格等，改签才执行
	 */
	private void initPassengerListView() {
		// Builds passengers with only name and certificate from each old ticket, all with the same
		// newly selected seat.
		for (TrainOrderDetail.TrainPassenger trainPassenger : mOldResignTicket) {
			Passenger passenger = new Passenger();
			passenger.name = trainPassenger.getPassengerName();
			passenger.certificateCode = trainPassenger
					.getPassengerCertificateCode();
			passenger.certificateType = trainPassenger
					.getPassengerCertificateType();
			TrainPassenger passenger2 = new TrainPassenger(passenger);
			passenger2.setSeatType(mSelectSeatType);
			mTrainPassengers.add(passenger2);
		}
		mListAdapter.setData(mTrainPassengers);
		// The divider above the list shows only when at least one old ticket exists.
		if (!mTrainPassengers.isEmpty()) {
			mPassengerTitleDiverLine.setVisibility(View.VISIBLE);
		}
		mPassengerListView.setAdapter(mListAdapter);

		updatePriceDetail();
		showInsurance();
		updateTotalPriceText();
	}

	/**
	 * With a null applyNumber the apply passengers are appended to the list; with a number, only
	 * their trip plan ids are copied onto passengers with equal ids.
	 */
	private void getApplyOrderPassengers(final String applyNumber) {
		FlightController.call(false, ClientService.SmeService.GET_APPLY_ORDER_PASSENGER,
				new ControllerListener<GetPassengerResponse>() {

					@Override
					public void succeed(GetPassengerResponse response) {
						if (response.data != null) {
							// 将申请单中的乘客加入列表
							if (applyNumber == null) {
								for(Passenger passenger : response.data){
									TrainPassenger trainPassenger = new TrainPassenger(passenger);
									trainPassenger.setSeatType(mSelectSeatType);
									mTrainPassengers.add(trainPassenger);
								}
								mListAdapter.setData(mTrainPassengers);
								mPassengerListView.setAdapter(mListAdapter);
								updatePriceDetail();
								showInsurance();
								updateTotalPriceText();
							} else {
								mApplyPassengers = response.data;
								if (mApplyPassengers != null) {
									for(TrainPassenger trainPassenger : mTrainPassengers){
										for(Passenger passenger : mApplyPassengers){
											if(trainPassenger.passenger.id.equals(passenger.id)){
												trainPassenger.passenger.tripPlanId = passenger.tripPlanId;
											}
										}
									}
								}
							}
						}
					}

					@Override
					public void fail(int code, String message,
							GetPassengerResponse response) {
						dismissLoadingDialog();
					}

					@Override
					public void occurException(Exception exception) {
						dismissLoadingDialog();

					}

				}, new Object[] { SmeCache.isBusiness(),
						applyNumber == null ? SmeCache.getOa_wipe_code() : applyNumber,
						SmeCache.getPlanId(), "TRAIN",
						SmeCache.getApplyStartDate(),
						SmeCache.getApplyEndDate() });
	}

	/**
	 * Makes the insurance manifest text an underlined link to the first insurance type's
	 * description page.
	 */
	private void initInsuranceManifestText() {
		TextView textView = findViewById(R.id.insurance_manifest_text);
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.getPaint().setAntiAlias(true);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing but show a toast when there is no network, and does nothing when no
				// insurance type is loaded.
				if (!isOpenNetwork()) {
					Toast.makeText(FillTrainOrderActivity.this, "网络未设置，请设置后再试",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (mInsuranceTypes.isEmpty()) {
					return;
				}
				if (mInsuranceTypes.get(0) == null) {
					return;
				}
				Intent intent = new Intent(FillTrainOrderActivity.this,
						WebInfoActivity.class);
				intent.putExtra("EXPLAIN_URL",
						mInsuranceTypes.get(0).getDescUrl());
				intent.putExtra("WEBVIEW_TYPE", "保险说明");
				startActivity(intent);
			}
		});
	}

	private void updateTotalPriceText() {
		// A resign total leaves out what the true flag adds for new orders. The grab fee is added
		// per passenger only outside business mode; for example, 200 plus 2 passengers at 50 gives
		// 300.
		if (mIsResign) {
			mTotalTicketPrice = mPriceDetail.totalPrice(false);
		} else {
			mTotalTicketPrice = mPriceDetail.totalPrice(true);
			if (mIsQiangpiao && !SmeCache.isBusiness()) {
				mTotalTicketPrice += mQiangpiaoFee * mTrainPassengers.size(); 
			}
		}
		mTotalPriceText.setText(getString(R.string.total_price_text,
				PriceDiscountFormat.getPrice(mTotalTicketPrice)));
	}

	/**
	 * Sends the business flag as "Y" or "N" along with the login user id.
	 */
	private void requestGetServiceFee() {
		showLoadingDialog();
		if (mIsActive) {
			TrainController.call(false, TrainServiceType.GET_SERVICE_FEE,
					new GetServiceFeeListener(), new Object[] {
							SmeCache.isBusiness() ? "Y" : "N",
							SmeCache.getLoginUser().id });
		}
	}

	private void requestTravelRule() {
		// Travel rules are checked only for business bookings.
		if (SmeCache.isBusiness()) {
			TravelRuleBookingParam param = new TravelRuleBookingParam();
			param.setType("TRAIN");
			// The train type is the number's first character when it is a letter, so "G123" sends
			// "G" and an all-digit number sends an empty type.
			if (com.jalvetix.smeclient.util.StringUtils.isLetter(mTrainTicket
					.getNumber().charAt(0))) {
				param.setTrainType(mTrainTicket.getNumber().substring(0, 1));
			} else {
				param.setTrainType("");
			}
			param.setSeatType(mSelectSeatType.getCode());
			param.setEmployeeId(Integer
					.parseInt(SmeCache.getLoginUser().getId()));
			param.setOrderDate(mLeaveDate.getTimeInMillis());
			FlightController.call(false,
					ClientService.SmeService.TRAVEL_RULE_CHECKING,
					new TravelRuleCheckingListener(),
					new Object[] { param });
		}
	}
	
	private void getQiangpiaoFee(){
		// Replaces the default grab fee with the first price returned and refreshes the total. On
		// failure or exception the default is kept.
		TrainController.call(false, TrainServiceType.QIANGPIAO, new ControllerListener<QiangpiaoFeeRes>(){

			@Override
			public void succeed(QiangpiaoFeeRes response) {
				if (response.data != null && response.data.size() > 0) {
					mQiangpiaoFee = response.data.get(0).price;
					updateTotalPriceText();
				} 
			}

			@Override
			public void fail(int code, String message,
					QiangpiaoFeeRes response) {
				
			}

			@Override
			public void occurException(Exception exception) {
				
			}
			
		}, new Object[]{"price"});
	}

	private class TravelRuleCheckingListener implements
			ControllerListener<TravelRuleCheckingResponse> {

		@Override
		public void succeed(TravelRuleCheckingResponse response) {
			// On success the warning view shows only when the rules do not pass; the stored
			// message stays null, so submitting can go on to approval.
			mTravelRuleCheckingData = response.getData();
			if (mTravelRuleCheckingData.isCanPass()) {
				findViewById(R.id.need_access).setVisibility(View.GONE);
			} else {
				findViewById(R.id.need_access).setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void fail(int code, String message,
				TravelRuleCheckingResponse response) {
			// Failures and exceptions store a rule result carrying a message, which makes later
			// submits only show that message.
			mTravelRuleCheckingData = new TravelRuleCheckingResponse.TravelRuleData();
			mTravelRuleCheckingData.setMessage(message);
			if (mIsActive) {
				Toast.makeText(FillTrainOrderActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void occurException(Exception exception) {
			mTravelRuleCheckingData = new TravelRuleCheckingResponse.TravelRuleData();
			mTravelRuleCheckingData.setMessage(getString(R.string.message_request_failed));
			Toast.makeText(FillTrainOrderActivity.this,
					R.string.message_request_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求获取订单标签
	 */
	private void requestGetTags() {
		// Tags are loaded only when the company config turns order projects on. Otherwise the tag
		// layout is hidden and the loading dialog started by the fee chain is closed.
		if (mIsActive
				&& SmeCache.getCompany() != null
				&& SmeCache.getCompany().getCompanyConfig()
						.isOpenOrderChooseProject()) {
			showLoadingDialog();
			FlightController
					.call(false, ClientService.SmeService.GET_ORDER_TAG_TYPE,
							new GetTagListListener(), new Object[] {});
		} else {
			mTagLayout.setVisibility(View.GONE);
			dismissLoadingDialog();
		}
	}

	private class GetTagListListener implements
			ControllerListener<GetOrderTagResponse> {

		@Override
		public void succeed(GetOrderTagResponse response) {
			// Keeps only tags that have selectable values and are not named "部门". The layout is
			// hidden when none are left.
			if (mIsActive) {
				mOrderTags.clear();
				List<OrderTag> orderTags = response.getData();
				if (orderTags != null && !orderTags.isEmpty()) {
					for (OrderTag tag : orderTags) {
						if (tag.getSelectableValues() != null
								&& !tag.getSelectableValues().isEmpty()
								&& !tag.getName().equals("部门")) {
							mOrderTags.add(tag);
						}
					}
					if (mOrderTags.isEmpty()) {
						mTagLayout.setVisibility(View.GONE);
					} else {
						mTagLayout.setVisibility(View.VISIBLE);
						mTagListView.setData(mOrderTags);
					}
				} else {
					mTagLayout.setVisibility(View.GONE);
				}
				dismissLoadingDialog();
			}
		}

		@Override
		public void fail(int code, String message, GetOrderTagResponse response) {
			dismissLoadingDialog();
			if (mIsActive) {
				Toast.makeText(FillTrainOrderActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void occurException(Exception exception) {
			dismissLoadingDialog();
		}

	}

	/**
	 * Sends mPurchaseOrderParam as it stands, so password, seats and reason must already be set.
	 */
	private void purchaseOrder() {
		showLoadingDialog("正在提交订单，请稍候");
		TrainController.call(false, TrainServiceType.SUBMIT_ORDER,
				new SubmitOrderListener(), new Object[] { mPurchaseOrderParam });
	}
	
	/**
	 * Fills the given param, which carries only the password, with the ticket codes, the new
	 * train, date and seat, and any reasons, then submits the resign.
	 */
	private void resignOrder(ResignTicketParam param) {
		showLoadingDialog("正在改签");
		param.setOrderCode(SmeCache.getResignOrderCode());
		List<String> ticketsCodes = new ArrayList<String>(0);
		for (TrainOrderDetail.TrainPassenger passenger : mOldResignTicket) {
			ticketsCodes.add(Util.getRecentTicket(passenger).getTicketCode());
		}
		param.setTicketCodes(ticketsCodes);
		param.setNewTrainNumber(mTrainTicket.getNumber());
		param.setNewDate(mLeaveDate);
		param.setFromStationName(mFromStation.getName());
		param.setToStationName(mToStation.getName());
		param.setNewSeatGrade(mSelectSeatType.getCode());
		param.setNewSeatGradeName(mSelectSeatType.getName());
		if (!TextUtils.isEmpty(mApprovalReason)) {
			param.setRequestReason(mApprovalReason);
		}
		// 改签上送改签理由
		if (!TextUtils.isEmpty(mChangeReason)) {
			param.setChangeReason(mChangeReason);
		}
		TrainController.call(false, TrainServiceType.RESIGN_TICKET,
				new ResignTicketListener(), new Object[] { param });
	}


	private class SubmitOrderListener implements
			ControllerListener<SubmitOrderResponse> {

		@Override
		public void succeed(SubmitOrderResponse response) {
			dismissLoadingDialog();
			Employee loginUser = SmeCache.getLoginUser();
			// Non-business users, and business users whose company settle period is the string
			// "0", go to payment right away; others go straight to the order list.
			if (!SmeCache.isBusiness() || "0".equals(loginUser.getBelongCompanySettlePeriod())) {
				SubmitOrderResponse.Data data = response.getData();
				mOrderId = data.getOrderId();
				PlaceOrder.payOrder(FillTrainOrderActivity.this,
						data.getOrderId(), "SME_TRAIN_ORDER");
			} else {
				Toast.makeText(getApplicationContext(), "订单提交成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(FillTrainOrderActivity.this,
						OrderListActivity.class);
				intent.putExtra("EXTRA_ORDER_TYPE", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
		}

		@Override
		public void fail(int code, String message, SubmitOrderResponse response) {
			dismissLoadingDialog();
			if (mIsActive) {
				Logger.w("fail() -- code is " + code);
				Logger.w("fail() -- message is " + message);
				// Any failure code handled by handleTrainExpire suppresses the message toast.
				boolean isExpire = handleTrainExpire(code);
				if (!isExpire) {
					Toast.makeText(FillTrainOrderActivity.this, message,
							Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void occurException(Exception exception) {
			dismissLoadingDialog();
			if (mIsActive) {
				Toast.makeText(FillTrainOrderActivity.this,
						R.string.message_place_order_failed, Toast.LENGTH_SHORT)
						.show();
			}
			Logger.e("exception is " + exception);
		}

	}

	/**
	 * Checks in order: passengers exist, every passenger has a seat, a grab deadline is chosen,
	 * and every loaded tag is selected. The first failure shows a toast and returns false.
	 */
	private boolean checkSubmitFieldValid() {
		boolean isValid = false;
		if (SmeCache.isBusiness() && !mIsResign && mApplyNumber != null && mApplyNumber.equals("")) {
		}
		if (mTrainPassengers.isEmpty()) {
			Toast.makeText(FillTrainOrderActivity.this,
					R.string.message_add_passenger, Toast.LENGTH_SHORT).show();
			return isValid;
		}

		if (!mTrainPassengers.isEmpty()) {
			for (TrainPassenger passenger : mTrainPassengers) {
				if (passenger.getSeatType() == null) {
					showToast(getString(R.string.message_select_seat_type,passenger.getPassenger().name));
					return isValid;
				}
			}
		}

		// 抢票时间限制校验
		if (mIsQiangpiao && mGrabTimeView.getText().toString().length() == 3) {
			Toast.makeText(this, "请选择抢票截止时间", Toast.LENGTH_LONG).show();
		} else {

			if (!mOrderTags.isEmpty()) {
				for (OrderTag orderTag : mOrderTags) {
					if (!mTagListView.isSelected(orderTag)) {
						showToast(getString(R.string.message_select_tag,
								orderTag.getName()));
						return isValid;
					}
				}
			}
			isValid = true;
		}

		return isValid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The passenger chooser gets the current passengers so they show as selected, plus a
		// different travel type when an apply code is cached.
		case R.id.choose_passenger_layout:
			Intent intent = new Intent(this, ChoosePassengerActivity.class);
			ArrayList<Passenger> passengerList = new ArrayList<Passenger>();
			for (TrainPassenger passenger : mTrainPassengers) {
				passengerList.add(passenger.getPassenger());
			}
			if (SmeCache.getOa_wipe_code() != null) {
				intent.putExtra("EXTRA_TRAVEL_TYPE", 6);
			} else {
				intent.putExtra("EXTRA_TRAVEL_TYPE", 2);
			}
			intent.putExtra("EXTRA_SELECTED_PASSENGER_BEFORE", passengerList);
			startActivityForResult(intent, REQUEST_ADD_MULTIPLE_PASSENGERS);

			break;
		case R.id.grab_time_parent:
			// Shows the deadline picker built earlier in showWheelDialog.
			mWheelDialogLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.train_place_order:// 进入预览界面

			// 改签则加载改签信息
			if (mIsResign) {
				// A resign skips validation here and goes straight to loading resign info.
				resignOrderFlow.loadResignInfo();
			} else if (checkSubmitFieldValid()) {
				mPurchaseOrderParam = new PurchaseOrderParam();
				mPurchaseOrderParam.setDate(DateFormatUtils.format(mLeaveDate,
						"yyyy-MM-dd"));
				mPurchaseOrderParam.setFromStationName(mFromStation.getName());
				mPurchaseOrderParam.setToStationName(mToStation.getName());
				mPurchaseOrderParam.setPassengers(mTrainPassengers);
				mPurchaseOrderParam.setTrainNumber(mTrainTicket.getNumber());
				mPurchaseOrderParam.setSeat(mSelectSeatType);
				if (SmeCache.isBusiness()) {
					mPurchaseOrderParam.setForBusiness("Y");
				} else {
					mPurchaseOrderParam.setForBusiness("N");
				}

				// 标签项目
				if (!mOrderTags.isEmpty()) {
					List<OrderTag> tags = new ArrayList<OrderTag>(
							mTagListView.getSelection());
					mPurchaseOrderParam.setSelectTags(tags);
				}

				// 快捷支付
				if (!mIsResign && !mAccountName.equals("")
						&& !mAccountPassword.equals("")) {
					mPurchaseOrderParam.setAccountName(mAccountName);
					mPurchaseOrderParam.setAccountPwd(mAccountPassword);
				}

				// 保险
				List<PassengerInsurance> passengerInsurances = new ArrayList<PassengerInsurance>(
						0);
				for (TrainPassenger p : mListAdapter.getData()) {
					for (Entry<String, String> entry : mSelectedInsuranceProducts
							.entrySet()) {
						String productInfo = entry.getValue();
						if (productInfo == null) {
							continue;
						}
						PassengerInsurance passengerInsurance = new PassengerInsurance();
						passengerInsurance.setPassengerId(p.passenger.id);
						passengerInsurance.setPassengerSourceType(p.passenger.sourceType);
						passengerInsurance.setInsuranceProductId(productInfo
								.split("#")[1]);
						passengerInsurances.add(passengerInsurance);
					}
				}
				mPurchaseOrderParam.setPassengerInsurances(passengerInsurances);

				// 出差事由
				if (mTravelPurposeEditText.getText() != null && !mTravelPurposeEditText.getText().toString().equals("")) {
					mPurchaseOrderParam.setRemark(mTravelPurposeEditText.getText().toString());
				} else {
					mPurchaseOrderParam.setRemark("");
				}

				// 差旅参数
				if (SmeCache.isBusiness()) {
					mPurchaseOrderParam.setBusinessTripNumber(mApplyNumber);
					mPurchaseOrderParam.setPlanId(SmeCache.getPlanId());
				}

				// 是否抢票
				mPurchaseOrderParam.setIsQiangPiao(mIsQiangpiao ? "Y" : "N");

				// 抢票截止时间
				if (mIsQiangpiao) { 
					String text = mGrabTimeView.getText().toString();
					String dateStr = mLeaveDate.get(Calendar.YEAR) + "-"
							+ text.substring(0, 2) + "-"
							+ text.substring(3, 5) + " "
							+ text.substring(10, 15);
					mPurchaseOrderParam.setGrabDueTime(dateStr);
				}

				// 检查是否能下单
				if (mTravelRuleCheckingData != null
						&& mTravelRuleCheckingData.getMessage() != null) {
					Toast.makeText(FillTrainOrderActivity.this,
							mTravelRuleCheckingData.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (SmeCache.isBusiness()
						&& !mTravelRuleCheckingData.isCanPass()) {
					StringBuilder assessReason = new StringBuilder("");
					// Joins each failing rule's message as a "●  " line followed by a blank line.
					for (TravelRuleCheckingData travelRuleCheckingData : mTravelRuleCheckingData
							.getData()) {
						if (!travelRuleCheckingData.canPass) {
							assessReason.append("●  "
									+ travelRuleCheckingData.message + "\n\n");
						}
					}
					// Removes one of the two trailing newlines, so "●  a\n\n" becomes "●  a\n".
					if (assessReason.length() > 0) {
						assessReason.delete(assessReason.length() - 2,
								assessReason.length() - 1);
					}
					if (null != mApprovalDialog) {
						mApprovalDialog.dismiss();
						mApprovalDialog = null;
					}
					mApprovalDialog = DialogUtils
							.showWholeScreenDialog_approval(
									FillTrainOrderActivity.this,
									R.drawable.order_error, assessReason
											.toString(),
									getString(
											R.string.order_approver,
											SmeCache.getLoginUser()
													.assessorName),
									R.string.flight_order_assess_reason,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													FillTrainOrderActivity.this,
													AskForApprovalActivity.class);
											startActivityForResult(
													intent,
													REQUEST_ASK_FOR_APPROVAL);
											mApprovalDialog.dismiss();
											mApprovalDialog = null;
										}
									});
				} else {
					// Seat choice is offered when the train number starts with C, D or G and the
					// seat code appears in "OM9"; other trains go straight to passenger ID
					// loading.
					if ("CDG".contains(mTrainTicket.getNumber().substring(0, 1))
							&& "OM9".contains(mSelectSeatType.getCode())) {
						showSeatsDialog();
					} else {
						orderFlow.loadPassengerID();
					}
				}
			}

			break;
			
		case R.id.grab_time_cancel:
			mWheelDialogLayout.setVisibility(View.GONE);
			break;
			
		case R.id.grab_time_confirm:
			mWheelDialogLayout.setVisibility(View.GONE);
			
			// The deadline is stored as the date wheel item, a space, then the time item, which is
			// the layout constructOrderParam parses.
			String date = (String) mWheelViewDate.getSelectionItem();
			String time = (String) mWheelViewHour.getSelectionItem();
			mGrabTimeView.setText(date + " " + time);

			break;
			
		default:
			break;
		}
	}

	/**
	 * Requests the fee for changing the old tickets at the new unit price times the ticket count.
	 */
	private void checkResignFee() {
		showLoadingDialog("获取改签费用信息");
		List<String> ticketsCodes = new ArrayList<String>(0);
		for (TrainOrderDetail.TrainPassenger passenger : mOldResignTicket) {
			ticketsCodes.add(Util.getRecentTicket(passenger).getTicketCode());
		}
		TrainController.call(false, TrainServiceType.GET_RESIGN_FEE,
				new ControllerListener<GetResignFeeResponse>() {
					@Override
					public void succeed(GetResignFeeResponse response) {
						dismissLoadingDialog();
						if (!response.isSuccessful()) {
							Toast.makeText(FillTrainOrderActivity.this,
									"获取改签费用信息失败", Toast.LENGTH_SHORT).show();
						} else {
							mResignData = response.getData();
							// Business users first give a change reason, which comes back as
							// REQUEST_RESIGN_REASON and then runs checkApproval.
							if (SmeCache.isBusiness()) {
								Intent intent = new Intent(
										FillTrainOrderActivity.this,
										AskForChangeApprovalActivity.class);
								startActivityForResult(intent,
										REQUEST_RESIGN_REASON);
							} else {
								checkApproval();
							}
						}
					}

					@Override
					public void fail(int code, String message,
							GetResignFeeResponse response) {
						dismissLoadingDialog();
						Toast.makeText(FillTrainOrderActivity.this,
								"获取改签费用信息失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void occurException(Exception exception) {
						dismissLoadingDialog();
						Toast.makeText(FillTrainOrderActivity.this,
								"获取改签费用信息出错", Toast.LENGTH_SHORT).show();
					}

				}, new Object[] { SmeCache.getResignOrderCode(), ticketsCodes,
						mTicketPrice * mOldResignTicket.size(),
						SmeCache.isBusiness() });

	}

	/**
	 * Same rule gate as the order button, but the rule-error toast is limited to business
	 * bookings. When the rules pass, the password dialog with the fee data comes next.
	 */
	private void checkApproval() {
		if (SmeCache.isBusiness() && mTravelRuleCheckingData != null
				&& mTravelRuleCheckingData.getMessage() != null) {
			Toast.makeText(FillTrainOrderActivity.this,
					mTravelRuleCheckingData.getMessage(), Toast.LENGTH_SHORT)
					.show();
		} else if (SmeCache.isBusiness()
				&& !mTravelRuleCheckingData.isCanPass()) {
			StringBuilder assessReason = new StringBuilder("");
			for (TravelRuleCheckingData travelRuleCheckingData : mTravelRuleCheckingData
					.getData()) {
				if (!travelRuleCheckingData.canPass) {
					assessReason.append("●  " + travelRuleCheckingData.message
							+ "\n\n");
				}
			}
			if (assessReason.length() > 0) {
				assessReason.delete(assessReason.length() - 2,
						assessReason.length() - 1);
			}
			if (null != mApprovalDialog) {
				mApprovalDialog.dismiss();
				mApprovalDialog = null;
			}
			mApprovalDialog = DialogUtils.showWholeScreenDialog_approval(
					FillTrainOrderActivity.this, R.drawable.order_error,
					assessReason.toString(), getString(
							R.string.order_approver, SmeCache.getLoginUser()
									.assessorName),
					R.string.flight_order_assess_reason, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									FillTrainOrderActivity.this,
									AskForApprovalActivity.class);
							startActivityForResult(intent,
									REQUEST_ASK_FOR_APPROVAL);
							mApprovalDialog.dismiss();
							mApprovalDialog = null;
						}
					});
		} else {
			showPasswordDialog(mResignData, null);
		}
	}

	/**
	 * With resignFee null, or when it has no fee, refund or payment, only the password prompt
	 * shows. Otherwise the fee and the refund or amount due are shown as in previewResignInfo.
	 */
	private void showPasswordDialog(ResignFeeData resignFee, final String chooseSeats) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.password_confirm_form,
				null);
		TextView titleTextView = view.findViewById(R.id.title);
		final TextView resignFeeTextView = view
				.findViewById(R.id.resign_fee);
		if (resignFee == null) {
			titleTextView.setText("请输入登录密码");
			resignFeeTextView.setVisibility(View.GONE);
		} else if (resignFee.hasFee() || resignFee.needRefund()
				|| resignFee.needPay()) {
			titleTextView
					.setText("根据12306政策计算所得价格，最终价格以12306为准");
			resignFeeTextView.setVisibility(View.VISIBLE);
			if (resignFee.needPay()) {
				resignFeeTextView.setText(String.format("手续费: %1$s元　补差价: %2$s元",
						PriceDiscountFormat.getPrice(resignFee.getFee()),
						PriceDiscountFormat.getPrice(-resignFee.getRefund())));
			} else {
				resignFeeTextView.setText(String.format("手续费: %1$s元　退差价: %2$s元",
						PriceDiscountFormat.getPrice(resignFee.getFee()),
						PriceDiscountFormat.getPrice(resignFee.getRefund())));
			}
		} else {
			titleTextView.setText("请输入登录密码");
			resignFeeTextView.setVisibility(View.GONE);
		}
		final EditText password = view
				.findViewById(R.id.password_edit);
		builder.setView(view);
		builder.setPositiveButton(R.string.confirm_text,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String pwd = password.getText().toString();
						if (StringUtils.isBlank(pwd)) {
							Toast.makeText(FillTrainOrderActivity.this,
									R.string.message_password_not_empty,
									Toast.LENGTH_SHORT).show();
						} else {
							// The typed password must equal the login password stored under
							// "user_pwd"; a blank or wrong entry only shows a toast.
							String loginPwd = Preference.get("user_pwd");
							if (!pwd.equals(loginPwd)) {
								Toast.makeText(FillTrainOrderActivity.this,
										"密码错误", Toast.LENGTH_SHORT).show();
							} else {
								// A resign builds a new param around the password, while a new
								// order adds the password and chosen seats to mPurchaseOrderParam
								// before sending it.
								if (mIsResign) {
									ResignTicketParam param = new ResignTicketParam();
									param.setPassword(pwd);
									resignOrder(param);
								} else {
									mPurchaseOrderParam.setPassword(pwd);
									mPurchaseOrderParam.setChooseSeats(chooseSeats);
									purchaseOrder();
								}
							}
						}
					}
				}).setNegativeButton(R.string.cancel_text, null);
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Any returned Intent carrying a pay_result string is handled as a payment result,
			// whatever the request code. Only "success" goes on to confirmation, while "fail" and
			// "cancel" show a toast.
			String payResult = data.getExtras().getString("pay_result");
			if (payResult != null) {
				boolean isPaySuccess = false;
				if (payResult.equalsIgnoreCase("success")) {
					isPaySuccess = true;
				} else {
					String msg = "";
					if (payResult.equalsIgnoreCase("fail")) {
						msg = "支付失败！";
						Toast.makeText(FillTrainOrderActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					} else if (payResult.equalsIgnoreCase("cancel")) {
						msg = "用户取消了支付";
						Toast.makeText(FillTrainOrderActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				}
				if (isPaySuccess) {
					confirmPaymentResult();
				}
			} else if (resultCode == RESULT_OK) {
				// Passengers are appended, not replaced, and then counts, insurance rows and total
				// are refreshed.
				if (requestCode == REQUEST_ADD_SINGLE_PASSENGER) {
					mPassengerTitleDiverLine.setVisibility(View.VISIBLE);
					Passenger passenger = (Passenger) data
							.getSerializableExtra("added_passenger");

					TrainPassenger trainPassenger = new TrainPassenger(
							passenger);
					mTrainPassengers.add(trainPassenger);

					mListAdapter.setData(mTrainPassengers);
					mPassengerListView.setAdapter(mListAdapter);
					updatePriceDetail();
					showInsurance();
					updateTotalPriceText();
				} else if (requestCode == REQUEST_ADD_MULTIPLE_PASSENGERS) {
					mPassengerTitleDiverLine.setVisibility(View.VISIBLE);

					@SuppressWarnings("unchecked")
					List<Passenger> passengers = (List<Passenger>) data
							.getSerializableExtra("EXTRA_SELECTED_PASSENGER");

					// Each chosen passenger gets the selected seat; a missing list leaves the
					// passengers as they were.
					if (passengers != null) {
						for (Passenger passenger : passengers) {
							TrainPassenger trainPassenger = new TrainPassenger(
									passenger);
							trainPassenger.setSeatType(mSelectSeatType);
							mTrainPassengers.add(trainPassenger);
						}
					}
					mListAdapter.setData(mTrainPassengers);
					mPassengerListView.setAdapter(mListAdapter);
					updatePriceDetail();
					showInsurance();
					updateTotalPriceText();
				} else if (requestCode == REQUEST_ASK_FOR_APPROVAL) {
					// In resign mode the password dialog follows. For new orders the reason is put
					// on the param and then seat choice or the password dialog follows, using the
					// same C/D/G and O/M/9 rule as the order button.
					mApprovalReason = data.getStringExtra("EXTRA_ARRROVAL_REASON");
					if (mIsResign) {
						showPasswordDialog(mResignData, null);
					} else {
						mPurchaseOrderParam.setRequestReason(mApprovalReason);
						// 车次为C、D、G且座位类型为O、M、9时，显示选座布局
						if ("CDG".contains(mTrainTicket.getNumber().substring(0, 1)) && "OM9".contains(mSelectSeatType.getCode())) {
							showSeatsDialog();
						} else {
							showPasswordDialog(null, null);
						}
					}
				} else if (requestCode == REQUEST_RESIGN_REASON) {
					// 改签原因
					mChangeReason = data.getStringExtra("resign_reason");
					checkApproval();
				}
			}
		}
	}

	private void confirmPaymentResult() {
		// Confirms payment of mOrderId, which the submit or resign response must have set.
		showLoadingDialog();
		TrainController.call(false, TrainServiceType.CONFIRM_PAYMENT,
				new ConfirmPaymentResultListener(),
				new Object[] { mOrderId });
	}

	private class ConfirmPaymentResultListener implements
			ControllerListener<Response> {

		/**
		 * Success, failure and exception all lead to the order list: a resign goes back to it, and
		 * a new order opens it for train orders.
		 */
		@Override
		public void succeed(Response response) {
			dismissLoadingDialog();
			if (mIsResign) {
				new HybridRouterController(FillTrainOrderActivity.this).handleBack("order_list");
			} else {
			HybridCache.put("order_list_type", "train");
			String params = HybridRouteParamBuilder
					.buildOrderList("train");
			new HybridRouterController(FillTrainOrderActivity.this)
					.handleGotoForNative("order_list", params);
			}
		}

		@Override
		public void fail(int code, String message, Response response) {
			dismissLoadingDialog();
			if (mIsResign) {
				new HybridRouterController(FillTrainOrderActivity.this).handleBack("order_list");
			} else {
			HybridCache.put("order_list_type", "train");
			String params = HybridRouteParamBuilder
					.buildOrderList("train");
			new HybridRouterController(FillTrainOrderActivity.this)
					.handleGotoForNative("order_list", params);
			}
		}

		@Override
		public void occurException(Exception exception) {
			dismissLoadingDialog();
			if (mIsResign) {
				new HybridRouterController(FillTrainOrderActivity.this).handleBack("order_list");
			} else {
			HybridCache.put("order_list_type", "train");
			String params = HybridRouteParamBuilder
					.buildOrderList("train");
			new HybridRouterController(FillTrainOrderActivity.this)
					.handleGotoForNative("order_list", params);
			}
		}

	}

	public boolean isOpenNetwork() {
		// True only when an active network exists and reports itself available.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null
				&& connManager.getActiveNetworkInfo().isAvailable()) {
			return true;
		}
		return false;
	}

	private class TrainPassengerListAdapter extends
			BaseListAdapter<TrainPassenger> {

		private TrainPassengerListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.train_passenger_list_item, null);
			}
			// The view holder is kept in the view's tag, so a recycled row reuses its looked-up
			// views.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				viewHolder.mPassengerNameText = convertView
						.findViewById(R.id.passenger_name_text);
				viewHolder.mIdTypeNameText = convertView
						.findViewById(R.id.passenger_id_type_name);
				viewHolder.mIdNoText = convertView
						.findViewById(R.id.passenger_id_no);
				viewHolder.mDeleteText = convertView
						.findViewById(R.id.delete_text);
				convertView.setTag(viewHolder);
			}

			TrainPassenger passenger = (TrainPassenger) getItem(position);
			viewHolder.mPassengerNameText.setText(passenger.getPassenger().name);
			viewHolder.mIdTypeNameText
					.setText(passenger.getPassenger().certificateType);

			// Chinese names and enum names of a certificate type show the same label. An ID card
			// number is masked with the ID-card rule, and passports and others use the other-code
			// rule.
			if ("身份证".equals(passenger.getPassenger().certificateType)
					|| "IDENTITY_CARD"
							.equals(passenger.getPassenger().certificateType)) {
				viewHolder.mIdTypeNameText.setText("身份证");
				viewHolder.mIdNoText.setText(Util
						.privacyProtectIdNo(passenger.getPassenger().certificateCode));
			} else if ("护照".equals(passenger.getPassenger().certificateType)
					|| "PASSPORT"
							.equals(passenger.getPassenger().certificateType)) {
				viewHolder.mIdTypeNameText.setText("护照");
				viewHolder.mIdNoText.setText(Util
						.privacyProtectOtherCode(passenger.getPassenger().certificateCode));
			} else if ("其他".equals(passenger.getPassenger().certificateType)
					|| "OTHERS"
							.equals(passenger.getPassenger().certificateType)) {
				viewHolder.mIdTypeNameText.setText("其他");
				viewHolder.mIdNoText.setText(Util
						.privacyProtectOtherCode(passenger.getPassenger().certificateCode));
			}

			// Deleting is only offered outside resign mode, because a resign has to keep all old
			// tickets.
			if (!mIsResign) {
				viewHolder.mDeleteText.setVisibility(View.VISIBLE);
				viewHolder.mDeleteText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes by the row's position, then refreshes counts, insurance rows and
						// total.
						mTrainPassengers.remove(position);
						setData(mTrainPassengers);
						mPassengerListView.setAdapter(mListAdapter);
						updatePriceDetail();
						showInsurance();
						updateTotalPriceText();
					}
				});
			} else {
				viewHolder.mDeleteText.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView mPassengerNameText;
			private TextView mIdTypeNameText;
			private TextView mIdNoText;
			private TextView mDeleteText;
		}
	}

	private class GetServiceFeeListener implements
			ControllerListener<GetServiceResponse> {

		@Override
		public void succeed(GetServiceResponse response) {
			// A null fee leaves the price detail unchanged but still moves on to the next step of
			// the chain.
			mServiceFee = response.data;
			if (mServiceFee != null) {
				mPriceDetail.setServiceFee(mServiceFee.getPrice());
				updatePriceDetail();
				updateTotalPriceText();
			}
			// New orders load insurance next. Business users whose insurance method is
			// INSURANCE_MUST_NOT_BUY skip it and go straight to tags, and insurance stays hidden
			// because no categories are loaded.
			if (!mIsResign) {
				showLoadingDialog();

				GetFlightInsuranceProductsParam param = new GetFlightInsuranceProductsParam();
				if (SmeCache.isBusiness()) {
					param.setBusiness(true);
				} else {
					param.setBusiness(false);
				}
				if (SmeCache.isBusiness()) {
					if(SmeCache.getLoginUser().getInsuranceMethod() != INSURANCE_MUST_NOT_BUY){
						FlightController.call(false,
								ClientService.SmeService.GET_FLIGHT_INSURANCE_PRODUCTS,
								new GetInsuranceListener(), new Object[] { "train", param });
					} else {
						showInsurance();
						requestGetTags();
					}
				} else {
					FlightController.call(false,
							ClientService.SmeService.GET_FLIGHT_INSURANCE_PRODUCTS,
							new GetInsuranceListener(), new Object[] { "train", param });
				}

			} else {
				dismissLoadingDialog();
				updatePriceDetail();
				updateTotalPriceText();
			}
		}

		@Override
		public void fail(int code, String message, GetServiceResponse response) {
			dismissLoadingDialog();
			if (mIsActive) {
				Toast.makeText(FillTrainOrderActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void occurException(Exception exception) {
			dismissLoadingDialog();
			if (mIsActive) {
				Toast.makeText(FillTrainOrderActivity.this,
						R.string.message_request_failed, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private class GetInsuranceListener implements
			ControllerListener<FlightInsuranceResponse> {

		@Override
		public void succeed(FlightInsuranceResponse response) {
			Logger.e("GetInsuranceListener.succeed() -- start");
			mInsuranceCategories = response.getData();
			updatePriceDetail();
			showInsurance();
			updateTotalPriceText();
			if (!mIsResign && SmeCache.isBusiness()) {
				requestGetTags();
			} else {
				dismissLoadingDialog();
			}
		}

		@Override
		public void fail(int code, String message,
				FlightInsuranceResponse response) {
			dismissLoadingDialog();
			// A failure disables the order button, so no order can be placed from this screen
			// without insurance data.
			findViewById(R.id.train_place_order).setEnabled(false);
			if (mIsActive) {
				Toast.makeText(FillTrainOrderActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void occurException(Exception exception) {
			dismissLoadingDialog();
			findViewById(R.id.train_place_order).setEnabled(false);
			Toast.makeText(FillTrainOrderActivity.this,
					R.string.message_request_failed, Toast.LENGTH_SHORT).show();
		}
	}

	// 选择支付渠道：0 支付宝，1 银联
	private class PayChannelDialogListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				dialog.dismiss();
				showLoadingDialog();
				TrainController.call(false, TrainServiceType.GET_PAY_INFO,
						new AlipayPayInfoListener(), new Object[] { "212", mOrderId });
			} else if (which == 1) {
				dialog.dismiss();
				showLoadingDialog();
				TrainController.call(false, TrainServiceType.GET_PAY_INFO,
						new UnionPayPayInfoListener(), new Object[] { "222", mOrderId });
			}
		}
	}

	private class AlipayPayInfoListener implements
			ControllerListener<PayInfoResponse> {

		@Override
		public void succeed(PayInfoResponse response) {
			dismissLoadingDialog();
			aliPay(FillTrainOrderActivity.this, response.getData());
		}

		@Override
		public void fail(int code, String message, PayInfoResponse response) {
			if (mIsActive) {
				Logger.w("fail() -- code is " + code);
				Logger.w("fail() -- message is " + message);
				boolean isExpire = handleTrainExpire(code);
				if (!isExpire) {
					Toast.makeText(FillTrainOrderActivity.this, message,
							Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void occurException(Exception exception) {
			dismissLoadingDialog();
			if (mIsActive) {
				Toast.makeText(FillTrainOrderActivity.this,
						R.string.message_place_order_failed, Toast.LENGTH_SHORT)
						.show();
			}
			Logger.e("exception is " + exception);
		}
	}

	private class UnionPayPayInfoListener implements
			ControllerListener<PayInfoResponse> {

		@Override
		public void succeed(PayInfoResponse response) {
			// Starts the UnionPay plugin with the returned data. The result comes back in
			// onActivityResult as pay_result.
			dismissLoadingDialog();
			String mode = "00";
			UPPayAssistEx.startPayByJAR(FillTrainOrderActivity.this,
					PayActivity.class, null, null, response.getData(), mode);
		}

		@Override
		public void fail(int code, String message, PayInfoResponse response) {
			if (mIsActive) {
				dismissLoadingDialog();
				Logger.w("fail() -- code is " + code);
				Logger.w("fail() -- message is " + message);
				boolean isExpire = handleTrainExpire(code);
				if (!isExpire) {
					Toast.makeText(FillTrainOrderActivity.this, message,
							Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void occurException(Exception exception) {
			dismissLoadingDialog();
			if (mIsActive) {
				Toast.makeText(FillTrainOrderActivity.this,
						R.string.message_place_order_failed, Toast.LENGTH_SHORT)
						.show();
			}
			Logger.e("exception is " + exception);
		}
	}

	private void openPriceDetail() {
		// Rebuilds the rows each time: ticket price, service fee, each chosen insurance product by
		// category name, and the grab fee outside business mode, each with its count.
		mPriceDetailFrame.removeAllViews();

		double totalPrice;
		if (mIsResign) {
			totalPrice = mPriceDetail.totalPrice(false);
		} else {
			totalPrice = mPriceDetail.totalPrice(true);
		}
		// No rows are built for a zero total.
		if (totalPrice > 0) { 
			if (mPriceDetail.getTicketPrice() > 0 && mPriceDetail.getTotalCount() > 0) {
				View itemView = getLayoutInflater().inflate(
						R.layout.price_detail_item, null);
				TextView ticketTypeLabel = itemView
						.findViewById(R.id.ticket_type);
				TextView ticketPriceLabel = itemView
						.findViewById(R.id.ticket_price);
				TextView ticketCountLabel = itemView
						.findViewById(R.id.ticket_count);
				ticketTypeLabel.setText("票价");
				ticketPriceLabel.setText(getString(R.string.total_price_text,
						PriceDiscountFormat.getPrice(mPriceDetail.getTicketPrice())));
				ticketCountLabel.setText(getString(R.string.count_text,
						mPriceDetail.getTotalCount()));
				mPriceDetailFrame.addView(itemView);
			}
			if (mPriceDetail.getServiceFee() > 0) {
				View itemView = getLayoutInflater().inflate(
						R.layout.price_detail_item, null);
				TextView ticketTypeLabel = itemView
						.findViewById(R.id.ticket_type);
				TextView ticketPriceLabel = itemView
						.findViewById(R.id.ticket_price);
				TextView ticketCountLabel = itemView
						.findViewById(R.id.ticket_count);
				ticketTypeLabel.setText(R.string.technical_service_fee);
				ticketPriceLabel
						.setText(getString(R.string.total_price_text, PriceDiscountFormat
								.getPrice(mPriceDetail.getServiceFee())));
				ticketCountLabel.setText(getString(R.string.count_text,
						mPriceDetail.getTotalCount()));
				mPriceDetailFrame.addView(itemView);
			}

			if (mPriceDetail.getSelectedInsuranceProducts() != null
					&& mPriceDetail.getSelectedInsuranceProducts().size() > 0) {
				for (Entry<String, InsuranceProduct> entry : mPriceDetail
						.getSelectedInsuranceProducts().entrySet()) {
					String name = entry.getKey();
					View itemView = getLayoutInflater().inflate(
							R.layout.price_detail_item, null);
					TextView ticketTypeLabel = itemView
							.findViewById(R.id.ticket_type);
					TextView ticketPriceLabel = itemView
							.findViewById(R.id.ticket_price);
					TextView ticketCountLabel = itemView
							.findViewById(R.id.ticket_count);
					ticketTypeLabel.setText(name);
					ticketPriceLabel.setText(getString(R.string.total_price_text,
							PriceDiscountFormat.getPrice(entry.getValue().price)));
					InsuranceProduct product = entry.getValue();
					// Gifted products get a "(赠送)" note after their count.
					if (product.buyMethod != null && product.buyMethod.equals("PRESENT")) {
						ticketCountLabel.setText(getString(R.string.count_text,
								mPriceDetail.getInsuranceCount()) + "(赠送)");
					} else {
						ticketCountLabel.setText(getString(R.string.count_text,
								mPriceDetail.getInsuranceCount()));
					}
					mPriceDetailFrame.addView(itemView);
				}
			}
			
			if (mIsQiangpiao && !SmeCache.isBusiness()) {
				View itemView = getLayoutInflater().inflate(
						R.layout.price_detail_item, null);
				TextView ticketTypeLabel = itemView
						.findViewById(R.id.ticket_type);
				TextView ticketPriceLabel = itemView
						.findViewById(R.id.ticket_price);
				TextView ticketCountLabel = itemView
						.findViewById(R.id.ticket_count);
				ticketTypeLabel.setText("抢票费");
				ticketPriceLabel.setText(getString(R.string.total_price_text, PriceDiscountFormat
								.getPrice(mQiangpiaoFee)));
				ticketCountLabel.setText(getString(R.string.count_text,
						mPriceDetail.getTotalCount()));
				mPriceDetailFrame.addView(itemView);
			}
		}

		// Visibility and the arrow icon follow mTotalTicketPrice, the last total computed by
		// updateTotalPriceText.
		mPriceDetailFrame.setVisibility(mTotalTicketPrice > 0 ? View.VISIBLE : View.GONE);
		mPriceDetailLabel.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				getResources().getDrawable(
						mTotalTicketPrice > 0 ? R.drawable.price_detail_down
								: R.drawable.price_detail_up), null);

	}

	private void updatePriceDetail() {
		// The ticket count equals the number of passengers in the adapter; it is reset and then
		// increased once per passenger.
		mPriceDetail.clearCount();
		List<TrainPassenger> passengerList = mListAdapter.getData();
		if (passengerList != null && !passengerList.isEmpty()) {
			for (TrainPassenger passenger : passengerList) {
				mPriceDetail.plusCount();
			}
		}
	}

	/**
	 * Rebuilds one row per insurance category and, in passing, decides the product each category
	 * buys. That decision is written to mSelectedInsuranceProducts for the order and to
	 * mPriceDetail for the breakdown.
	 */
	private void showInsurance() {
		if (mInsuranceCategories == null
				|| mInsuranceCategories.length == 0) {
			mPlaceOrderInsuranceParentLayout.setVisibility(View.GONE);
			return;
		}
		mPlaceOrderInsuranceParentLayout.setVisibility(View.VISIBLE);

		mPlaceOrderInsuranceLayout.removeAllViews();

		LayoutInflater li = LayoutInflater.from(this);
		// Cleared first so the breakdown never shows products from an earlier pass.
		mPriceDetail.setSelectedInsuranceProducts(null);
		Map<String, InsuranceProduct> selectedInsuranceProducts = new LinkedHashMap<String, InsuranceProduct>(
				0);
		for (final InsuranceCategory insuranceCategory : mInsuranceCategories) {
			final String categoryCode = insuranceCategory.code;
			final String categoryName = insuranceCategory.name;
			final View convertView = li.inflate(
					R.layout.flight_insurance_type_item, null);
			((TextView) convertView.findViewById(R.id.insurance_title))
					.setText(categoryName);
			String insurancePrice;
			InsuranceProduct productToShow = null;
			final List<InsuranceProduct> products = new ArrayList<InsuranceProduct>(
					0);
			final InsuranceProduct[] insuranceProducts = insuranceCategory.insuranceProducts;
			// Categories without products get no row and no selection.
			if (insuranceProducts.length == 0) {
				continue;
			}
			// A previous choice wins: a null value means the user declined, and a value whose code
			// before '#' matches a product shows that product.
			boolean isNotSelectInsuranceProduct = false;
			// 已选的产品或选择了不购买
			if (mSelectedInsuranceProducts != null) {
				for (Entry<String, String> entry : mSelectedInsuranceProducts
						.entrySet()) {
					String cCode = entry.getKey();
					String productinfo = entry.getValue();
					if (!cCode.equals(categoryCode)) {
						continue;
					}
					if (productinfo == null) {
						isNotSelectInsuranceProduct = true;
						break;
					} else {
						for (InsuranceProduct insuranceProduct : insuranceProducts) {
							if (productinfo.split("#")[0]
									.equals(insuranceProduct.code)) {
								productToShow = insuranceProduct;
							}
						}
					}
				}
			}
			
			// Without a previous choice, the first product marked PRESENT or NEED is shown; the
			// loop collects products only up to that point.
			if (!isNotSelectInsuranceProduct && productToShow == null) {
				for (InsuranceProduct insuranceProduct : insuranceProducts) {
					products.add(insuranceProduct);
					// 如果某条保险的buy_method为PRESENT和NEED,则直接展示
					if (insuranceProduct.buyMethod != null && (insuranceProduct.buyMethod.equals("PRESENT") || insuranceProduct.buyMethod.equals("NEED"))) {
						productToShow = insuranceProduct;
						break;
					}
				}
			}
			
			// 否则按价格升序排序，展示最低价的产品
			if (!isNotSelectInsuranceProduct && productToShow == null) {
				// Otherwise the cheapest product is used. For example, prices 20, 5 and 10 sort to
				// 5, 10, 20 and the 5 product is shown.
				Collections.sort(products, priceComparator);
				productToShow = products.get(0);
			}
			final TextView insuranceDescLinkTextView = convertView
					.findViewById(R.id.insurance_des_link);
			final TextView insurancePriceTextView = convertView
					.findViewById(R.id.insurance_price);
			if (productToShow != null) {
				insuranceDescLinkTextView.setVisibility(View.VISIBLE);
				final String descUrl = productToShow.descUrl;
				final String productCode = productToShow.code;
				insuranceDescLinkTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent insuranceDescIntent = new Intent(FillTrainOrderActivity.this,
								WebInfoActivity.class);
						if (SmeCache.isCivilServants()) {
							insuranceDescIntent
							.putExtra(
									"EXPLAIN_URL",
									"http://booking.example/doc/insurance/purchase/purchase.html");
						} else {
							insuranceDescIntent
									.putExtra(
											"EXPLAIN_URL",
											"http://booking.example"
													+ descUrl.replaceAll(
															"\\{categoryCode\\}",
															categoryCode)
															.replaceAll(
																	"\\{productCode\\}",
																	productCode));
						}
						insuranceDescIntent.putExtra("WEBVIEW_TYPE", "保险说明");
						startActivity(insuranceDescIntent);
					}
				});
				insurancePriceTextView.setVisibility(View.VISIBLE);
				// Shows the price per copy and, when passengers exist, the copy count; for example
				// 2 passengers give "￥<price>/份 x2".
				if (mPriceDetail.getTotalCount() > 0) {
					insurancePrice = "￥"
							+ PriceDiscountFormat.getPrice(productToShow.price) + "/份" + " x"
							+ mPriceDetail.getTotalCount();
				} else {
					insurancePrice = "￥"
							+ PriceDiscountFormat.getPrice(productToShow.price) + "/份";
				}
				if (productToShow.buyMethod != null && productToShow.buyMethod.equals("PRESENT")) {
					insurancePrice += "(赠送)";
				}
				insurancePriceTextView.setText(insurancePrice);
				// Writing the shown product back makes a default pick count as selected for the
				// order.
				mSelectedInsuranceProducts.put(categoryCode, productToShow.code
						+ '#' + productToShow.id);
				selectedInsuranceProducts.put(categoryName, productToShow);
			}
			ImageView toSelectImg = convertView
					.findViewById(R.id.to_select_img);
			// The chooser opens for any non-business category with products, and for business
			// categories only when the first product's buy method is UNDETERMINED.
			if (!SmeCache.isBusiness()
					&& insuranceCategory.insuranceProducts.length > 0
					|| (SmeCache.isBusiness()
							&& insuranceCategory.insuranceProducts[0] != null
							&& "UNDETERMINED".equals(insuranceCategory.insuranceProducts[0].buyMethod))) {
				toSelectImg.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.insurance_item_parent_layout)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The list holds one price per product in array order plus a final
								// "不购买" entry, so an index below the product count picks that
								// product.
								final List<String> displayList = new ArrayList<String>(
										0);
								for (InsuranceProduct product : insuranceProducts) {
									displayList
											.add("￥"
													+ PriceDiscountFormat.getPrice(product.price)
													+ "/份");
								}
								displayList.add("不购买");
								String[] displayArray = new String[displayList
										.size()];
								displayList.toArray(displayArray);
								final View productView = getLayoutInflater()
										.inflate(R.layout.insurance_product_select_item, null);
								final Dialog displayDialog = DialogUtils
										.showSingleChoiceDialog(
												FillTrainOrderActivity.this,
												categoryName,
												displayArray,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Ignores indexes outside the list.
														if (which < 0
																|| which >= displayList
																		.size()) {
															return;
														}
														TextView displayText = productView
																.findViewById(R.id.product_price);
														if (!displayList.get(
																which).equals(
																"不购买")) {
															mSelectedInsuranceProducts
																	.put(categoryCode,
																			insuranceProducts[which].code
																					+ '#'
																					+ insuranceProducts[which].id);
															String insurancePrice;
															if (mPriceDetail
																	.getTotalCount() > 0) {
																insurancePrice = "￥"
																		+ PriceDiscountFormat
																				.getPrice(insuranceProducts[which].price)
																		+ "/份"
																		+ " x"
																		+ mPriceDetail
																				.getTotalCount();
															} else {
																insurancePrice = "￥"
																		+ PriceDiscountFormat
																				.getPrice(insuranceProducts[which].price)
																		+ "/份";
															}
															insurancePriceTextView
																	.setText(insurancePrice);
															insurancePriceTextView
																	.setVisibility(View.VISIBLE);
															insuranceDescLinkTextView
																	.setVisibility(View.VISIBLE);
														} else {
															// Declining stores null so later passes keep this
															// category empty instead of choosing a default
															// again.
															mSelectedInsuranceProducts
																	.put(categoryCode,
																			null);
															insurancePriceTextView
																	.setVisibility(View.GONE);
															insuranceDescLinkTextView
																	.setVisibility(View.GONE);
														}
														displayText
																.setTextColor(getResources()
																		.getColor(
																				R.color.header_blue_color));
														dialog.dismiss();
														// Redraws all rows from the updated selection and
														// then refreshes the total.
														showInsurance();
														updateTotalPriceText();
													}
												}, 0);
								displayDialog.show();
							}
						});
			}
			mPlaceOrderInsuranceLayout.addView(convertView);
		}
		mPriceDetail
				.setSelectedInsuranceProducts(selectedInsuranceProducts);
	}

	/**
	 * Sorts by price ascending; equal prices compare as 0.
	 */
	final Comparator<InsuranceProduct> priceComparator = new Comparator<InsuranceProduct>() {

		@Override
		public int compare(InsuranceProduct object1, InsuranceProduct object2) {
			return object1.price < object2.price ? -1
					: object1.price > object2.price ? 1 : 0;
		}

	};
	
	/**
	 * Fills the date wheel with every day from today to the leave date and the time wheel with
	 * half-hour slots up to the train's departure. The latest slot is preselected, and the picker
	 * stays invisible until its row is tapped.
	 */
	private void showWheelDialog() throws ParseException {
		if (mWheelDialogLayout == null) {
			mWheelDialogLayout = findViewById(R.id.grab_time_dialog_layout);
			mCancelTxv = findViewById(R.id.grab_time_cancel);
			mConfirmTxv = findViewById(R.id.grab_time_confirm);
			mWheelViewDate = findViewById(R.id.grab_time_date);
			mWheelViewHour = findViewById(R.id.grab_time_hour);
			mCancelTxv.setOnClickListener(this);
			mConfirmTxv.setOnClickListener(this);
		}
		
		// departure time of the train
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// Holds only the departure clock time, parsed from "HH:mm".
		Date latestDate = sdf.parse(mTrainTicket.getFrom().getTime());
		
		// from today to the leave date
		Calendar startDate = Calendar.getInstance();
		Calendar endDate = mLeaveDate;
		// data source of date wheel
		ArrayList<String> days = getDaysBetween(startDate, endDate);
		
		// settings of day wheel view
		mWheelViewDate.setWheelAdapter(new ArrayWheelAdapter(this));
		mWheelViewDate.setSkin(WheelView.Skin.Holo);
		mWheelViewDate.setWheelData(days);
		WheelViewStyle style = new WheelView.WheelViewStyle();
		style.selectedTextSize = 20;
		style.selectedTextColor = Color.parseColor("#4E5370");
		style.textSize = 18;
		style.textColor = Color.parseColor("#9B9B9B");
		mWheelViewDate.setStyle(style);
		// Preselects the last day, which is the leave date.
		mWheelViewDate.setSelection(days.size() - 1);
		mWheelViewDate.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
			@Override public void onItemSelected(int position, Object o) {
				
				// With a single day, slots run from now until departure today.
				if (mWheelViewDate.getWheelCount() == 1) {
					Calendar start = Calendar.getInstance();
					start.setTime(new Date());
					Calendar end = Calendar.getInstance();
					end.setTime(new Date());
					end.set(Calendar.HOUR_OF_DAY, latestDate.getHours());
					end.set(Calendar.MINUTE, latestDate.getMinutes());
					mWheelViewHour.setWheelData(getTimeBetween(start, end));
	    		} else {
	    			ArrayList<String> times;
	    			
	    			// The first of several days runs from now to the next midnight, the last runs
	    			// from midnight to departure, and the days between get all 48 slots from 00:00
	    			// to 23:30.
	    			if (position == 0) {
	    				Calendar start = Calendar.getInstance();
	    				Calendar end = Calendar.getInstance();
	    				end.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
	    				times = getTimeBetween(start, end);
	    			} else if (position == mWheelViewDate.getWheelCount() - 1) {
	    				Calendar end = Calendar.getInstance();
	    				Calendar start = Calendar.getInstance();
	    				end.setTime(latestDate);
	    				end.set(1970, 1, 1);
	    				start.set(1970, 1, 1, 0, 0, 0);
	    				times = getTimeBetween(start, end);
	    			} else {
	    				Calendar start = Calendar.getInstance();
	    				Calendar end = Calendar.getInstance();
	    				start.set(1970, 1, 1, 0, 0, 0);
	    				end.set(1970, 1, 2, 0, 0, 0);
	    				times = getTimeBetween(start, end);
	    			}
	    			mWheelViewHour.setWheelData(times);
	    		}
			}
		});
		
		// data source of time wheel
		Calendar end = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		end.setTime(latestDate);
		// Initial slots match the preselected day: a single day runs from now until departure
		// today, and a later leave date runs from midnight until departure.
		if (days.size() == 1) {
			start.setTime(new Date());
			end.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		} else {
			start.set(1970, 1, 1, 0, 0, 0);
			end.set(1970, 1, 1);
		}
		end.add(Calendar.SECOND, 1);
		
		ArrayList<String> times = getTimeBetween(start, end);
		// settings of hour wheel view
		mWheelViewHour.setWheelAdapter(new ArrayWheelAdapter(this));
		mWheelViewHour.setSkin(WheelView.Skin.Holo);
		mWheelViewHour.setWheelData(times);
		WheelViewStyle style2 = new WheelView.WheelViewStyle();
		style2.selectedTextSize = 20;
		style2.selectedTextColor = Color.parseColor("#4E5370");
		style2.textSize = 18;
		style2.textColor = Color.parseColor("#9B9B9B");
		mWheelViewHour.setStyle(style2);
		// Preselects the latest slot before departure.
		mWheelViewHour.setSelection(times.size() - 1);
		mWheelDialogLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
     * 获取两个日期之间的日期
     * @param startOld 开始日期
     * @param end 结束日期
     * @return 日期集合
     */
    public static ArrayList<String> getDaysBetween(Calendar startOld, Calendar end) {
        ArrayList<String> days = new ArrayList<String>();
        // Works on a clone, so the caller's calendar is not moved.
        Calendar start = (Calendar) startOld.clone();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // Walks forward one day at a time while the current day is not past the end, comparing
        // year first and then day of year. Each entry is "MM月dd日 周X"; for example, today through
        // two days later gives 3 entries.
        while (end.get(Calendar.YEAR) > start.get(Calendar.YEAR) ||
                end.get(Calendar.YEAR) == start.get(Calendar.YEAR)
                        && end.get(Calendar.DAY_OF_YEAR) >= start.get(Calendar.DAY_OF_YEAR)) {
        	String day = sdf.format(start.getTime()).substring(5, 11);
            days.add(day + " " + getWeekOfDate(start));
            start.add(Calendar.DAY_OF_YEAR, 1);
        }
        return days;
    }

    /**
     * 获取两个时间之间每半小时的时间点
     * @param start 开始时间
     * @param endOld 结束时间
     * @return 时间集合
     */
    public static ArrayList<String> getTimeBetween(Calendar start, Calendar endOld) {
        // Works on a clone of the end.
        Calendar end = (Calendar) endOld.clone();
        ArrayList<String> times = new ArrayList<String>();
        
        // Rounds the end down to the last half-hour mark at least 30 minutes earlier. For example,
        // 18:45 and 18:30 become 18:00, while 18:10 and 18:00 become 17:30.
        if (end.get(Calendar.MINUTE) >= 30) {
        	end.set(Calendar.MINUTE, 0);
        } else {
        	end.set(Calendar.MINUTE, 30);
        	end.add(Calendar.HOUR_OF_DAY, -1);
        }
        
        // Steps back 30 minutes while the slot is still at or after the start. For example, a
        // start of 14:20 and a rounded end of 18:00 give 14:30 to 18:00, and 00:00 to 08:30 gives
        // 18 slots including 00:00.
        while (end.getTimeInMillis() > start.getTimeInMillis() && end.get(Calendar.HOUR_OF_DAY) > start.get(Calendar.HOUR_OF_DAY) ||
                end.get(Calendar.HOUR_OF_DAY) == start.get(Calendar.HOUR_OF_DAY)
                        && end.get(Calendar.MINUTE) - start.get(Calendar.MINUTE) >= 0) {
            times.add(formatDateOnlyWithTime(end));
            end.add(Calendar.MINUTE, -30);
        }

        // Reversed so the earliest slot comes first.
        Collections.reverse(times);
        return times;
    }
	
	/**
     * 获取日期为周几
     * @param calendar
     * @return 周几
     */
    public static String getWeekOfDate(Calendar calendar) {
        String[] weekOfDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 makes Sunday index 0.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekOfDays[w];
    }
    
    /**
     * 格式化时间为HH:mm的格式
     * @param cal
     * @return String
     */
    public static String formatDateOnlyWithTime(Calendar cal) {
        // Pads both fields to two digits, so 9 hours 5 minutes gives "09:05".
        return String.format("%02d:%02d", cal
				.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

    }
	
	/**
	 * Seat checkboxes for the first and second seat rows. The second row is bound only when at
	 * least two passengers exist.
	 */
	Dialog seatsDialog;
	CheckBox cb1a, cb1b, cb1c, cb1d, cb1f;
	CheckBox cb2a, cb2b, cb2c, cb2d, cb2f;
	/**
	 * Grab fee per passenger. It starts at 50 until the grab fee request returns a price.
	 */
	float mQiangpiaoFee = 50;
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	List checkedItems = new ArrayList();
	CompoundButton.OnCheckedChangeListener mSeatCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// Checking more boxes than there are passengers unchecks the box checked just before
			// this one. That uncheck runs this listener again and removes it, so the count never
			// exceeds the passenger count.
			if (isChecked) {
				checkedItems.add(buttonView.getTag());
				List data = mListAdapter.getData();
				if (checkedItems.size() > data.size()) {
					CheckBox cb = (CheckBox) checkedItems.get(checkedItems.size() - 2);
					cb.setChecked(false);
				}
			} else {
				checkedItems.remove(buttonView.getTag());
			}
		}

	};

	/**
	 * Shows the seat chooser for the current passengers. Confirming stores the chosen seats on
	 * mPurchaseOrderParam and then loads passenger IDs.
	 */
	private void showSeatsDialog() {

		final String seatsType = mSelectSeatType.getCode();
		final int passNum = mListAdapter.getData().size();
		View view = getLayoutInflater().inflate(R.layout.choose_seats_view,
				null);
		view.findViewById(R.id.choose_seats_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						seatsDialog.dismiss();
						checkedItems.clear();
					}
				});
		view.findViewById(R.id.choose_seats_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds a string of two-character seat labels such as "1A2C"; the second
						// row is read only when it was bound.
						String checkedSeats = "";
						checkedSeats += cb1a.isChecked() ? "1A" : "";
						checkedSeats += cb1b.isChecked() ? "1B" : "";
						checkedSeats += cb1c.isChecked() ? "1C" : "";
						checkedSeats += cb1d.isChecked() ? "1D" : "";
						checkedSeats += cb1f.isChecked() ? "1F" : "";
						if (passNum >= 2) {
							checkedSeats += cb2a.isChecked() ? "2A" : "";
							checkedSeats += cb2b.isChecked() ? "2B" : "";
							checkedSeats += cb2c.isChecked() ? "2C" : "";
							checkedSeats += cb2d.isChecked() ? "2D" : "";
							checkedSeats += cb2f.isChecked() ? "2F" : "";
						}
						// No choice is allowed and sends an empty string. A partial choice is
						// refused; for example, 2 passengers with only "1A" give 2 characters
						// where 4 are needed.
						if (!checkedSeats.isEmpty()
								&& checkedSeats.length() < passNum * 2) {
							Toast.makeText(
									FillTrainOrderActivity.this,
									getString(R.string.tf_choose_seat_uncompleted),
									Toast.LENGTH_SHORT).show();
						} else {
							seatsDialog.dismiss();
							checkedItems.clear();
							mPurchaseOrderParam.setChooseSeats(checkedSeats);
							orderFlow.loadPassengerID();
						}
					}
				});
		((TextView) view.findViewById(R.id.choose_seats_title))
				.setText(getString(R.string.tf_choose_seat_num, passNum));
		cb1a = view.findViewById(R.id.choose_seats_1a);
		cb1b = view.findViewById(R.id.choose_seats_1b);
		cb1c = view.findViewById(R.id.choose_seats_1c);
		cb1d = view.findViewById(R.id.choose_seats_1d);
		cb1f = view.findViewById(R.id.choose_seats_1f);

		cb1a.setTag(cb1a);
		cb1b.setTag(cb1b);
		cb1c.setTag(cb1c);
		cb1d.setTag(cb1d);
		cb1f.setTag(cb1f);

		cb1a.setOnCheckedChangeListener(mSeatCheckedListener);
		cb1b.setOnCheckedChangeListener(mSeatCheckedListener);
		cb1c.setOnCheckedChangeListener(mSeatCheckedListener);
		cb1d.setOnCheckedChangeListener(mSeatCheckedListener);
		cb1f.setOnCheckedChangeListener(mSeatCheckedListener);

		// 座位类型M不显示B座，9不显示B、D座
		if (seatsType.equals("M")) {
			cb1b.setVisibility(View.GONE);
		}
		else if (seatsType.equals("9")) {
			cb1b.setVisibility(View.GONE);
			cb1d.setVisibility(View.GONE);
		}
		if (passNum >= 2) {
			view.findViewById(R.id.choose_seats_layout2).setVisibility(
					View.VISIBLE);
			cb2a = view.findViewById(R.id.choose_seats_2a);
			cb2b = view.findViewById(R.id.choose_seats_2b);
			cb2c = view.findViewById(R.id.choose_seats_2c);
			cb2d = view.findViewById(R.id.choose_seats_2d);
			cb2f = view.findViewById(R.id.choose_seats_2f);

			cb2a.setTag(cb2a);
			cb2b.setTag(cb2b);
			cb2c.setTag(cb2c);
			cb2d.setTag(cb2d);
			cb2f.setTag(cb2f);

			cb2a.setOnCheckedChangeListener(mSeatCheckedListener);
			cb2b.setOnCheckedChangeListener(mSeatCheckedListener);
			cb2c.setOnCheckedChangeListener(mSeatCheckedListener);
			cb2d.setOnCheckedChangeListener(mSeatCheckedListener);
			cb2f.setOnCheckedChangeListener(mSeatCheckedListener);

			if (seatsType.equals("M")) {
				cb2b.setVisibility(View.GONE);
			} else if (seatsType.equals("9")) {
				cb2b.setVisibility(View.GONE);
				cb2d.setVisibility(View.GONE);
			}
		} else {
			view.findViewById(R.id.choose_seats_layout2).setVisibility(
					View.GONE);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.mAlertDialog);
		builder.setView(view);
		seatsDialog = builder.create();
		// Outside taps cannot close the dialog, and back or cancel clears the checked list so the
		// next dialog starts empty.
		seatsDialog.setCanceledOnTouchOutside(false);
		seatsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();
						checkedItems.clear();
						return true;
				}
				return false;
			}
		});
		seatsDialog.show();
	}
}
