/*
 * Collects everything needed to book one hotel room rate and submits it as a hotel order: guests,
 * contact, room count, arrival time, order tags, apply number and travel-rule approval. Selections
 * arrive through SmeCache, which onSaveInstanceState writes to the Bundle and onCreate restores
 * before initData reads them. initView then binds the form, and onCreate starts requests for
 * price, arrival times, tags, the travel-rule check and apply-order guests. Submitting runs
 * checkSubmitFieldValid and checkRoomCountValid, then hands control to a FillHotelOrderFlow built
 * in initData with this activity as its delegate, whose overrides build parameters, preview, start
 * payment and show approval. The approval path ends in onActivityResult, a password dialog and
 * submitHotelOrder, whose response comes back to this activity's own succeed, fail and
 * occurException.
 */
package com.jalvetix.smeclient.hotel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvetix.apply.ChooseApplyParam;
import com.jalvetix.common.BaseListAdapter;
import com.jalvetix.common.domain.EmployeeListDataDTO;
import com.jalvetix.common.domain.OrderTag;
import com.jalvetix.common.domain.Passenger;
import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.common.domain.TravelRuleCheckingData;
import com.jalvetix.common.param.PassengersBookingParam;
import com.jalvetix.common.param.PayOrderByAccountBalanceParam;
import com.jalvetix.common.param.QueryEmployeeByMobileParam;
import com.jalvetix.common.param.TravelRuleBookingParam;
import com.jalvetix.common.response.GetOrderTagResponse;
import com.jalvetix.common.response.GetPassengerResponse;
import com.jalvetix.common.response.TravelRuleCheckingResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.hotel.domain.HotelInfo;
import com.jalvetix.hotel.param.GetPriceParam;
import com.jalvetix.hotel.param.SubmitOrderParamNew;
import com.jalvetix.hotel.response.GetArrivalTimeResponse;
import com.jalvetix.hotel.response.GetHotelDetailResponse;
import com.jalvetix.hotel.response.GetPriceResponse;
import com.jalvetix.hotel.response.SubmitHotelOrderResponse;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.product.sme.HotelClientService;
import com.jalvetix.smeclient.apply.ChooseApplyActivity;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.ChoosePassengerActivity;
import com.jalvetix.smeclient.common.FillOrderFlow;
import com.jalvetix.smeclient.common.NoScrollableListView;
import com.jalvetix.smeclient.common.OrderPreviewDialogBuilder;
import com.jalvetix.smeclient.common.OrderTagListView;
import com.jalvetix.smeclient.common.hybrid.HybridCache;
import com.jalvetix.smeclient.common.hybrid.HybridRouteParamBuilder;
import com.jalvetix.smeclient.common.hybrid.HybridRouterController;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.HotelController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.database.HotelCity;
import com.jalvetix.smeclient.misc.Main2Activity;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.smeclient.order.PayOrderFlow;
import com.jalvetix.smeclient.order.PlaceOrder;
import com.jalvetix.smeclient.popmemus.filter.HotelIntegralFilter;
import com.jalvetix.smeclient.util.DialogUtils;
import com.jalvetix.smeclient.util.Util;
import com.jalvetix.util.Logger;
import com.jalvetix.util.Preference;
import com.jalvetix.util.Validator;
import com.jalvetix.utils.TxtUtils;
import com.ruixiatrip.sme.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Acts as its own ControllerListener for the submit-order call, because submitHotelOrder passes
 * this. handleRequestFail and handleRequestException also route SUBMIT_ORDER failures into fail
 * and occurException. Views registered with setOnClickListener(this) are dispatched by id in
 * onClick.
 */
public class FillHotelOrderActivity extends BaseActivity
        implements FillHotelOrderActivityDelegate, ControllerListener<SubmitHotelOrderResponse> {

    /**
     * Request codes for startActivityForResult. onActivityResult tells the guest picker and the
     * approval-reason screen apart by them, so the two values must stay distinct.
     */
    private static final int REQUEST_ADD_MULTIPLE_PASSENGERS = 1;
    private static final int REQUEST_ASK_FOR_APPROVAL = 2;

    /**
     * Only askForApproval assigns this field. Both its own click handler and its next call clear
     * it.
     */
    private static Dialog mApprovalDialog = null;

    /**
     * Order matters: the first guest's departmentId drives the department tag and the employee id
     * sent to ChooseApplyActivity. constructOrderParam turns the guests into index-aligned
     * guestIds and guestTypes. The apply-order guest callback replaces the whole list reference,
     * so the adapter is handed the new list each time.
     */
    private List<Passenger> mHotelPassengers = new ArrayList<Passenger>();

    private NoScrollableListView mPassengerListView;
    private HotelPassengerListAdapter mListAdapter;

    private HotelInfo mSelectHotel;
    private GetHotelDetailResponse.RoomInfo mSelectRoom;
    private GetHotelDetailResponse.RoomRate mSelectRoomRate;
    /**
     * The per-night price shown and used for the travel-rule check and FirstNightCost guarantee.
     * It starts as the rate's average and is replaced by GET_PRICE results.
     */
    private double mUnitPrice;
    /**
     * Starts as the rate's total times the room count, or the server's total after GET_PRICE. It
     * is used for the booking, balance and guarantee parameters.
     */
    private double mTotalPrice;
    private Calendar mCheckInDate;
    private Calendar mCheckOutDate;
    private int mDayDifference;

    /**
     * Starts at one and only changes through RoomCountDialogListener, which takes values from
     * roomCountArray. It multiplies prices and sets the room-capacity and warning checks.
     */
    private int mSelectRoomCount = 1;
    private EditText mTravelPurposeEditText;
    /**
     * Set by TravelRuleCheckingListener. On failure it holds an otherwise empty TravelRuleData
     * carrying only the error message, and it is passed to orderFlow when approval is needed.
     */
    private TravelRuleCheckingResponse.TravelRuleData mTravelRuleCheckingData;
    private TextView mTotalPriceText;
    private EditText mApplyNumberEdit;
    /**
     * Null means no apply number, and then onCreate books the logged-in user as the sole guest. It
     * is filled from SmeCache in initView, from the edit field's non-empty text, and from the
     * second apply code in onResume. It is sent as businessTripNumber on business orders.
     */
    private String mApplyNumber;
    /**
     * Stays false until a travel-rule check succeeds with a pass. While false, business
     * submissions in checkRoomCountValid always take the approval path.
     */
    private boolean mIsTravelRuleCanPass;
    private EditText mContactNameEdit;
    private EditText mContactPhoneEdit;
    /**
     * Its first element is the order contact. Both the contact fields and the submitted contact
     * mobile come from it, so adding and removing here must mirror changes to the guest list.
     */
    private final List<Passenger> mContactCandidates = new ArrayList<Passenger>();
    /**
     * Holds only the tags kept by GetTagListListener. It stays empty when tags are disabled, and
     * then no tags are validated or submitted.
     */
    private final List<OrderTag> mOrderTags = new ArrayList<OrderTag>();
    private OrderTagListView mTagListView;
    private TextView mRoomCountText;
    private int[] roomCountArray;
    private View mRoomRetainTimeLayout;
    private View mNoRoomEnoughWarningView;
    private View mChoosePassengerDivider;
    private TextView mArriveTimeText;
    /**
     * Adult capacity per room taken from the selected room. Zero turns off the over-capacity
     * prompt in checkRoomCountValid.
     */
    private int mNumberOfPassengerPerRoom;
    private int mCountOfPassengers;
    private GetHotelDetailResponse.HotelDetail mHotelDetail;
    /**
     * mGranteeStartTime and mLatestArriveTime come from GET_ARRIVAL_TIME. mArriveTimeEnd is the
     * one the user chose and is sent as the latest arrival time, falling back to the rate's own
     * value while still null.
     */
    private String mLatestArriveTime;
    private String mGranteeStartTime;
    private String mArriveTimeEnd;
    private View mTagLayout;

    /**
     * The last order parameter built. onActivityResult adds the approval reason, fail code 29 adds
     * a guarantee price and caches it, and submitHotelOrder serializes whatever it holds at that
     * moment.
     */
    private SubmitOrderParamNew mSubmitOrderParam;

    private List<EmployeeListDataDTO> employeesData;
    /**
     * Per-guest split of account and cash payment, stored by cachePayAmountData. It feeds the
     * preview dialog, the balance-payment parameter and both payment sums.
     */
    private List<PassengerPayAmountData> payAmountData;

    /**
     * Built once in initData as a chain of hotel, fill-order and pay flows. Every submit path
     * after validation goes through it.
     */
    private FillHotelOrderFlow orderFlow;

    @Override
    public SubmitOrderParamNew constructOrderParam() {
        SubmitOrderParamNew param = new SubmitOrderParamNew();
        // Reads the city from SmeCache, so the city must still be set there. onCreate restores it
        // from the saved Bundle for this reason.
        param.setCityCode(SmeCache.getSelectHotelCity().getCityCode());
        List<String> guestIds = new ArrayList<String>();
        List<String> guestTypes = new ArrayList<String>();
        // Guest ids and guest types are filled in one pass, so index i of each list refers to the
        // same guest.
        if (mHotelPassengers != null && !mHotelPassengers.isEmpty()) {
            for (Passenger passenger : mHotelPassengers) {
                guestIds.add(passenger.id);
                guestTypes.add(passenger.sourceType);
            }
        }
        param.setGuestIds(guestIds);
        param.setGuestTypes(guestTypes);
        param.setHotelId(mSelectHotel.getId());
        param.setSourceHotelId(mSelectRoom.getSourceHotelId());
        param.setRateCode(mSelectRoomRate.getCode());
        param.setRoomCode(mSelectRoom.getCode());
        // Dates are sent as yyyy-MM-dd, so a check-in on 5 March 2024 becomes "2024-03-05".
        param.setDateCheckIn(DateFormatUtils.format(mCheckInDate,
                                                    "yyyy-MM-dd"));
        param.setDateCheckOut(DateFormatUtils.format(mCheckOutDate,
                                                     "yyyy-MM-dd"));
        param.setNumOfRooms(Integer.toString(mSelectRoomCount));

        // Uses the arrival time chosen from GET_ARRIVAL_TIME or the dialog. Before that call
        // answers, it falls back to the room rate's own latest arrival time.
        param.setArrivalLatestTime(mArriveTimeEnd != null ? mArriveTimeEnd : mSelectRoomRate.getArrivalLatestTime());
        param.setSource(mSelectRoomRate.getSource());
        //set tag list
        List<String> tagIds = new ArrayList<String>();
        // Tag ids are only set when tags were loaded. Otherwise tagIds is never attached to the
        // parameter, rather than being sent as an empty list.
        if (!mOrderTags.isEmpty()) {
            List<OrderTag> tags = new ArrayList<OrderTag>(mTagListView.getSelection());
            for (OrderTag tag : tags) {
                tagIds.add(tag.getId());
            }
            param.setTagIds(tagIds);
        }
        // Prices go out through Double.toString, so 300 becomes "300.0" and 358.5 becomes "358.5",
        // not a two-decimal amount.
        param.setUnitPrice(Double.toString(mUnitPrice));
        param.setTotalPrice(Double.toString(mTotalPrice));
        // The name comes from the editable field, but the mobile comes from the first contact
        // candidate. The phone field only shows a masked number, so its text cannot be submitted.
        param.setContactName(String.valueOf(mContactNameEdit.getText()));
        Passenger p = getFirstContactCandidate();
        param.setContactMobile(p != null ? p.mobile : null);
        param.setForBusiness(SmeCache.isBusiness() ? "Y" : "N");
        // A blank purpose is sent as an empty remark rather than left unset.
        if (mTravelPurposeEditText.getText() == null || mTravelPurposeEditText.getText().toString().equals("")) {
            param.setRemark("");
        } else {
            param.setRemark(mTravelPurposeEditText.getText().toString());
        }
        // Only business bookings carry the apply number and the plan id from SmeCache.
        if (SmeCache.isBusiness()) {
            param.setBusinessTripNumber(mApplyNumber);
            param.setPlanId(SmeCache.getPlanId());
        }
        // 取消缓存
        param.setUseCache("false");
        // Stores the parameter as well as returning it, because submitHotelOrder and the guarantee
        // path in fail read mSubmitOrderParam.
        return mSubmitOrderParam = param;

    }

    @Override
    public void requestFulfilPassword() {

    }

    @Override
    public void previewOrderInfo() {
        // The preview cannot be cancelled by tapping outside. Confirming sends a business order
        // whose travel rules did not pass to the approval step, and any other order straight to
        // placeOrder. Giving up just closes the dialog.
        new HotelOrderPreviewDialogBuilder(new OrderPreviewDialogBuilder(this))
                .setHotel(mSelectHotel).setRoom(mSelectRoom, mUnitPrice, mSelectRoomCount)
                .setPassengers(mHotelPassengers)
                .setTotalPrice(mTotalPrice).setPayments(payAmountData).origin()
                .setCancelable(false)
                .setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (SmeCache.isBusiness() && !mTravelRuleCheckingData.isCanPass())
                            orderFlow.fulfilApprovalReason(mTravelRuleCheckingData);
                        else
                            orderFlow.placeOrder(null);
                    }
                })
                .setNegativeButton(R.string.give_up, null)
                .show();
    }

    @Override
    public List<QueryEmployeeByMobileParam> constructQueryEmployeeParam() {
        return null;
    }

    @Override
    public PassengersBookingParam constructBookingParam() {
        // The booking check is priced with the whole order total, not the per-night price, and
        // attributed to the logged-in user.
        PassengersBookingParam param = new PassengersBookingParam();
        param.setType("HOTEL");
        param.setHotelPrice(mTotalPrice);
        param.setOrdererId(SmeCache.getLoginUser().id);
        return param;
    }

    @Override
    public void fulfilApprovalReason(final String requestReason) {
        // Shows the rule-violation text next to the approver's name. The button goes to
        // requestApprovalActivity, so the approval reason comes back through onActivityResult.
        DialogUtils.showWholeScreenDialog_approval(this, R.drawable.order_error,
                requestReason,
                getString(R.string.order_approver,
                        SmeCache.getLoginUser().assessorName),
                R.string.flight_order_assess_reason,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestApprovalActivity(requestReason);
                    }
                });
    }

    @Override
    public void requestApprovalActivity(String requestReason) {
        // The reason text is not passed along. AskForApprovalActivity returns its own reason under
        // EXTRA_ARRROVAL_REASON, which onActivityResult reads.
        Intent intent = new Intent(this,
                AskForApprovalActivity.class);
        startActivityForResult(intent, REQUEST_ASK_FOR_APPROVAL);
    }

    @Override
    public void cacheEmployeeData(List<EmployeeListDataDTO> employeesData) {
        this.employeesData = employeesData;
    }

    @Override
    public PayOrderByAccountBalanceParam constructPayByBalanceParam(int orderId) {
        PayOrderByAccountBalanceParam param = new PayOrderByAccountBalanceParam();
        param.setOrderId(orderId);
        param.setOrderType("HOTEL");
        param.setTotalPrice(mTotalPrice);
        param.setOrdererId(SmeCache.getLoginUser().id);
        param.setPassengers(payAmountData);
        return param;
    }

    @Override
    public void cachePayAmountData(List<PassengerPayAmountData> payAmountData) {
        this.payAmountData = payAmountData;
    }

    @Override
    public double getAccountPayAmount() {
        double amount = 0;
        for (PassengerPayAmountData pay : payAmountData)
            amount += pay.getAccountPayAmount();
        return amount;
    }

    @Override
    public double getCashPayAmount() {
        double amount = 0;
        for (PassengerPayAmountData pay : payAmountData)
            amount += pay.getCashPayAmount();
        return amount;
    }

    @Override
    public void previewPayment() {

    }

    @Override
    public void cashPayStart(final int orderId) {
        // The order id is passed as a string, built by concatenating it to an empty string.
        PlaceOrder.showPayChannelDialog(this, "" + orderId, PlaceOrder.SME_HOTEL_ORDER, false);
    }

    @Override
    public void payEnd() {
        // Cannot be dismissed without a choice. One button opens the order list and the other
        // returns to the home screen.
        new AlertDialog.Builder(this).setTitle("提交成功")
                .setMessage("订单提交成功")
                .setPositiveButton("进入订单界面",
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           backToList();
                                       }
                                   })
                .setNegativeButton("返回首页",
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           backToMain();
                                       }
                                   })
                .setCancelable(false)
                .show();
    }

    private void backToMain() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing main screen in the task and removes the
        // activities above it, this one included, instead of stacking a new main screen.
        Intent intent = new Intent(this, Main2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void backToList() {
        // EXTRA_ORDER_TYPE is given the same value that succeed uses when it opens the list.
        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("EXTRA_ORDER_TYPE", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void requestStart(String service, String notice) {
        showLoadingDialog();
    }

    @Override
    public void requestEnd(String service, Response response) {
        dismissLoadingDialog();
    }

    @Override
    public void handleRequestFail(String service, int code, String message, Response response) {
        // Closes the loading dialog first, so every failure branch below runs with it already
        // dismissed.
        requestEnd(service, response);

        // Submit failures get the order-specific handling in fail, with the generic response cast
        // to the submit type. Other services only toast the server message, or a default text when
        // it is empty.
        if (HotelClientService.HotelServiceType.SUBMIT_ORDER.name().equals(service)) {
            fail(code, message, (SubmitHotelOrderResponse) response);
        } else if (TextUtils.isEmpty(message)) {
            showToast(R.string.message_request_failed);
        } else {
            showToast(message);
        }
    }

    @Override
    public void handleRequestException(String service, Exception e) {
        // There is no response on an exception, so null is passed to requestEnd. Submit exceptions
        // show the network-failure toast in occurException.
        requestEnd(service, null);

        if (HotelClientService.HotelServiceType.SUBMIT_ORDER.name().equals(service)) {
            occurException(e);
        } else {
            showToast("请求异常");
        }
    }

    @Override
    protected String getActionBarTitle() {
        HotelCity hotelCity = SmeCache.getSelectHotelCity();
        // Uses the selected city's name as the title while a city is cached. Otherwise it uses the
        // base activity's title.
        return hotelCity != null ? hotelCity.getName() : super.getActionBarTitle();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. The order is:
     * guests, contact name present, name valid, phone present, first candidate's mobile valid, and
     * for business orders every loaded tag selected.
     */
    private boolean checkSubmitFieldValid() {
        if (mHotelPassengers.isEmpty()) {
            Toast.makeText(this, "请添加房客", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(mContactNameEdit.getText())) {
            Toast.makeText(this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Validator.isValidName(String.valueOf(mContactNameEdit.getText()))) {
            Toast.makeText(this, R.string.message_invalidate_name, Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(mContactPhoneEdit.getText())) {
            Toast.makeText(this, "请填写联系人电话", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            Passenger p = getFirstContactCandidate();
            // Validates the first candidate's stored mobile, not the phone field, which only shows
            // a masked number. With no candidate, null is validated.
            if (!Validator.isValidMobilePhoneNum(p != null ? p.mobile : null)) {
                Toast.makeText(this, R.string.message_invalid_mobile, Toast.LENGTH_SHORT).show();
                return false;
            } else if (SmeCache.isBusiness() && !mOrderTags.isEmpty()) {
                for (OrderTag orderTag : mOrderTags) {
                    if (!mTagListView.isSelected(orderTag)) {
                        Toast.makeText(this, getString(R.string.message_select_tag,
                                                       orderTag.getName()),
                                       Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.add("客服电话")
                .setIcon(android.R.drawable.stat_sys_speakerphone);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Uses the user's customer-service number when set, else a number from resources.
                // The same fallback is repeated in onRequestPermissionsResult and fail.
                String phone = SmeCache.getLoginUser().getCsTel();
                if (StringUtils.isEmpty(phone)) {
                    phone = getString(R.string.text_main_phone);
                }
                // Calls directly when CALL_PHONE is already granted. Otherwise it asks for the
                // permission with request code 103, and onRequestPermissionsResult places the call
                // once the permission is granted.
                if (ActivityCompat.checkSelfPermission(FillHotelOrderActivity.this,
                                                       Manifest.permission.CALL_PHONE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(i);
                } else {
                    ActivityCompat.requestPermissions(FillHotelOrderActivity.this, new
                            String[]{Manifest.permission.CALL_PHONE}, 103);
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only acts on code 103 with a first result that is granted. A denial or an empty result
        // array makes no call.
        if (requestCode == 103 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String phone = SmeCache.getLoginUser().getCsTel();
            if (StringUtils.isEmpty(phone)) {
                phone = getString(R.string.text_main_phone);
            }
            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(i);
        }
    }

    /**
     * Takes the parameter as already built by constructOrderParam and changed by the approval
     * step. The loading dialog opened here is closed by succeed, fail or occurException.
     */
    private void submitHotelOrder() {
        showLoadingDialog("正在提交订单");
        String orderJsonStr = null;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Serializes with Jackson using the parameter's getters. A JsonProcessingException is
            // only printed, and the call below then goes out with a null body.
            orderJsonStr = objectMapper.writeValueAsString(mSubmitOrderParam);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        HotelController.call(false,
                             HotelClientService.HotelServiceType.SUBMIT_ORDER,
                             this,
                             orderJsonStr);
    }

    private void updateTotalPrice() {
        // Multiplies the rate's total by the rooms, so a total of 450 for 3 rooms gives 1350.
        // RoomCountDialogListener calls it only for sources other than "maiwang", which take the
        // server total instead.
        mTotalPrice = mSelectRoomRate.getTotalRate() * mSelectRoomCount;
    }

    private void updateTotalPriceText() {
        // The ".##" pattern rounds to at most two decimals with the default HALF_EVEN mode, so
        // 1350.456 becomes "1350.46". Parsing the text back yields the rounded double.
        DecimalFormat df = new DecimalFormat(".##");
        double formatPrice = Double.valueOf(df.format(mTotalPrice));

        mTotalPriceText.setText(getString(R.string.total_price_text,
                                          com.jalvetix.smeclient.util.StringUtils.convertDoubleToString(formatPrice)));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores each saved selection into SmeCache before initData reads it, so a recreated
        // activity sees the same hotel, room and dates. Each key is skipped when its value is
        // null.
        if (savedInstanceState != null) {
            HotelCity hotelCity = (HotelCity) savedInstanceState.getSerializable("select_city");
            if (hotelCity != null)
                SmeCache.setSelectHotelCity(hotelCity);
            Calendar checkInDate = (Calendar) savedInstanceState.getSerializable("check_in_date");
            if (checkInDate != null)
                SmeCache.setSelectCheckInDate(checkInDate);
            Calendar checkOutDate = (Calendar) savedInstanceState.getSerializable("check_out_date");
            if (checkOutDate != null)
                SmeCache.setSelectCheckOutDate(checkOutDate);
            LatLonPoint targetPoint = savedInstanceState.getParcelable("select_point");
            if (targetPoint != null)
                SmeCache.setSelectLocationPoint(targetPoint);
            HotelIntegralFilter hotelFilter =
                    (HotelIntegralFilter) savedInstanceState.getSerializable("filter");
            if (hotelFilter != null)
                SmeCache.setHotelFilter(hotelFilter);
            HotelInfo hotelInfo = (HotelInfo) savedInstanceState.getSerializable("select_hotel");
            if (hotelInfo != null)
                SmeCache.setSelectHotelInfo(hotelInfo);
            GetHotelDetailResponse.RoomInfo roomInfo =
                    (GetHotelDetailResponse.RoomInfo) savedInstanceState.getSerializable("select_room");
            if (roomInfo != null)
                SmeCache.setSelectRoomInfo(roomInfo);
        }

        // initData must come before initView because the views show the data it loads. initView
        // may call finish(), and the check below stops further setup in that case.
        setContentView(R.layout.hotel_fill_order);
        initData();
        initView();
        if (isFinishing()) {
            return;
        }

        // For the "maiwang" source the price is fetched from the server for the dates, room, rate
        // and room count. GetPriceControllerListener then replaces both unit and total price.
        if (mSelectRoomRate.getSource().equals("maiwang")) {
            // get price
            showLoadingDialog();
            GetPriceParam param = new GetPriceParam();
            param.setCheckInDate(mCheckInDate);
            param.setCheckOutDate(mCheckOutDate);
            param.setHotelSourceId(mSelectRoom.getSourceHotelId());
            param.setIntHotel("N");
            param.setSourceRoomId(mSelectRoom.getCode());
            param.setSourceRateId(mSelectRoomRate.getCode());
            param.setRoomNum(mSelectRoomCount);
            param.setHotelSource(mSelectRoomRate.getSource());

            HotelController.call(true,
                                 HotelClientService.HotelServiceType.GET_PRICE,
                                 new GetPriceControllerListener(),
                                 param);
        }
        // The arrival-time request runs for every source. Its result sets the default arrival time
        // and may reveal the retain-time row.
        HotelController.call(false, HotelClientService.HotelServiceType.GET_ARRIVAL_TIME, new GetArrivalTimeListener(),
                mSelectHotel.getId(), mSelectRoom.getCode(), mSelectRoomRate.getCode());

        // Without an apply number the logged-in user is booked as the only guest and the only
        // contact. The department tag, contact fields, divider, warning and list are then
        // refreshed.
        if (mApplyNumber == null) {
            Passenger self = new Passenger();
            self.id = SmeCache.getLoginUser().id;
            self.name = SmeCache.getLoginUser().name;
            self.certificateType = SmeCache.getLoginUser().certificateType;
            self.certificateCode = SmeCache.getLoginUser().certificateCode;
            self.sourceType = "EMPLOYEE";
            self.mobile = SmeCache.getLoginUser().mobile;

            mHotelPassengers.clear();
            mHotelPassengers.add(self);
            mContactCandidates.add(self);
            updateDefaultDepartment();
            updateContactInfo();
            mCountOfPassengers = mHotelPassengers.size();
            mChoosePassengerDivider.setVisibility(mCountOfPassengers > 0 ?
                                                          View.VISIBLE :
                                                          View.GONE);
            // The warning appears when there are fewer guests than rooms, for example one guest
            // and two rooms.
            mNoRoomEnoughWarningView.setVisibility(mCountOfPassengers < mSelectRoomCount ?
                                                           View.VISIBLE :
                                                           View.GONE);
            mListAdapter.setData(mHotelPassengers);
            mListAdapter.notifyDataSetChanged();
        }

        // Business orders load tags and run the travel-rule check. With an apply number they also
        // fetch that apply order's guests using the cached wipe code, plan, apply type and stay
        // dates.
        if (SmeCache.isBusiness()) {
            requestGetTags();
            requestTravelRuleChecking();
            if (mApplyNumber != null) {
                FlightController.call(false, ClientService.SmeService.GET_APPLY_ORDER_PASSENGER,
                        new ControllerListener<GetPassengerResponse>() {


                            @Override
                            public void succeed(GetPassengerResponse response) {
                                // A null data list leaves the current guests untouched. Otherwise
                                // the list is replaced, and every returned guest is appended as a
                                // contact candidate whether or not it has a mobile.
                                if(response.data!=null){
                                    mHotelPassengers = response.data;
                                    mContactCandidates.addAll(mHotelPassengers);
                                    updateContactInfo();
                                    mCountOfPassengers = mHotelPassengers.size();
                                    mChoosePassengerDivider.setVisibility(mCountOfPassengers > 0 ?
                                            View.VISIBLE :
                                            View.GONE);
                                    mNoRoomEnoughWarningView.setVisibility(mCountOfPassengers < mSelectRoomCount ?
                                            View.VISIBLE :
                                            View.GONE);
                                    mListAdapter.setData(mHotelPassengers);
                                    mListAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void fail(int code, String message, GetPassengerResponse response) {
                                // Failures here only close a loading dialog, and the guest list
                                // stays as it was.
                                dismissLoadingDialog();
                            }

                            @Override
                            public void occurException(Exception exception) {
                                dismissLoadingDialog();
                            }
                        }, new Object[]{SmeCache.isBusiness(),
                                SmeCache.getOa_wipe_code(),
                                SmeCache.getPlanId(),
                                SmeCache.getApplyType(),
                                DateFormatUtils.format(SmeCache.getSelectCheckInDate(),
                                        "yyyy-MM-dd"),
                                DateFormatUtils.format(SmeCache.getSelectCheckOutDate(),
                                        "yyyy-MM-dd")});
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when SmeCache holds a second apply code. The code becomes the apply number and
        // the cached apply guests replace the guest list.
        if (!TextUtils.isEmpty(SmeCache.getOa_wipe_code2())) {
            mApplyNumber = SmeCache.getOa_wipe_code2();
            mApplyNumberEdit.setText(mApplyNumber);

            List<Passenger> passengers = SmeCache.getApplyPassengers();
            mHotelPassengers.clear();
            // Guests with an empty mobile are booked but never become contact candidates.
            // Candidates are appended after the existing ones, so an earlier first candidate stays
            // the contact.
            for (Passenger passenger : passengers) {
                mHotelPassengers.add(passenger);
                if (TxtUtils.isNotEmpty(passenger.mobile))
                    mContactCandidates.add(passenger);
            }
            updateDefaultDepartment();
            updateContactInfo();
            mCountOfPassengers = mHotelPassengers.size();
            mChoosePassengerDivider.setVisibility(mCountOfPassengers > 0 ?
                    View.VISIBLE :
                    View.GONE);
            mNoRoomEnoughWarningView.setVisibility(mCountOfPassengers < mSelectRoomCount ?
                    View.VISIBLE :
                    View.GONE);
            mListAdapter.setData(mHotelPassengers);
            mListAdapter.notifyDataSetChanged();
            // Both cache entries are cleared so the import happens once and not again on the next
            // resume.
            SmeCache.setOa_wipe_code2(null);
            SmeCache.setApplyPassengers(null);
        }
    }

    private void initData() {
        // Chains the flows: the pay flow inside the fill-order flow inside the hotel flow, each
        // given this activity. It must exist before any click reaches orderFlow.
        PayOrderFlow payFlow = new PayOrderFlow.Default(this);
        FillOrderFlow baseFlow = new FillOrderFlow.Default(payFlow, this);
        orderFlow = new FillHotelOrderFlow(baseFlow, this);

        mSelectHotel = SmeCache.getSelectHotelInfo();
        mSelectRoom = SmeCache.getSelectRoomInfo();
        mSelectRoomRate = SmeCache.getSelectRoomRate();

        // Capacity and unit price are only taken when a room is cached. Without one, initView
        // finishes the activity.
        if (mSelectRoom != null) {
            mNumberOfPassengerPerRoom = mSelectRoom.getAdultAsInt();
        }
        mCheckInDate = SmeCache.getSelectCheckInDate();
        mCheckOutDate = SmeCache.getSelectCheckOutDate();

        mListAdapter = new HotelPassengerListAdapter(this);
        roomCountArray = getResources().getIntArray(R.array.room_count_array);

        if (mSelectRoom != null) {
            mUnitPrice = mSelectRoomRate.getAverageRate();
        }
        if (mCheckInDate != null && mCheckOutDate != null) {
            // Counts the nights between the two cached dates. It is only computed when both dates
            // exist.
            mDayDifference = com.jalvetix.smeclient.util.StringUtils.calculateDayDifference(mCheckInDate, mCheckOutDate);
        }
        // Initial total for the default single room, for example a rate total of 680 gives 680
        // until the room count or GET_PRICE changes it.
        mTotalPrice = mSelectRoomRate.getTotalRate() * mSelectRoomCount;
        mHotelDetail = SmeCache.getHotelDetail();
    }

    private void requestGetTags() {
        // Shows a loading dialog before deciding whether to fetch tags, which GetTagListListener
        // closes on the fetching branch. Tags are fetched only while the activity is active and
        // the company config turns on project choice.
        showLoadingDialog();

        if (mIsActive &&
                SmeCache.getCompany() != null &&
                SmeCache.getCompany().getCompanyConfig().isOpenOrderChooseProject()) {
            FlightController.call(false,
                                  ClientService.SmeService.GET_ORDER_TAG_TYPE,
                    new GetTagListListener());
        } else {
            mTagLayout.setVisibility(View.GONE);
        }
    }

    private void requestTravelRuleChecking() {
        // Checks the hotel travel rule with the per-night price held at call time, the user's id
        // parsed as an int, and the check-in time in milliseconds. The result arrives in
        // TravelRuleCheckingListener.
        TravelRuleBookingParam param = new TravelRuleBookingParam();
        param.setType("HOTEL");
        param.setCityCode(SmeCache.getSelectHotelCity().getCityCode());
        param.setPrice(Double.toString(mUnitPrice));
        param.setEmployeeId(Integer.parseInt(SmeCache.getLoginUser().getId()));
        param.setOrderDate(mCheckInDate.getTimeInMillis());

        FlightController.call(false,
                              ClientService.SmeService.TRAVEL_RULE_CHECKING,
                new TravelRuleCheckingListener(),
                param);
    }

    private void initView() {
        // With any selection missing, setup stops after a toast and the screen closes, since the
        // views below are never bound.
        if (mSelectHotel == null ||
                mSelectRoom == null ||
                mCheckInDate == null ||
                mCheckOutDate == null) {
            Toast.makeText(getApplicationContext(), "因网络原因,获取信息失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        TextView textView = findViewById(R.id.hotel_name_text);
        textView.setText(mSelectHotel.getName());

        textView = findViewById(R.id.room_type_text);
        textView.setText(mSelectRoom.getName());

        textView = findViewById(R.id.hotel_address_text);
        textView.setText(getString(R.string.hotel_address_info, mSelectHotel.getAddress()));

        textView = findViewById(R.id.check_in_date_text);
        // Dates are shown as month and day only, so 5 March becomes "3月5日".
        textView.setText(DateFormatUtils.format(mCheckInDate,
                                                "M月d日"));
        textView = findViewById(R.id.check_out_date_text);
        textView.setText(DateFormatUtils.format(mCheckOutDate,
                                                "M月d日"));

        mPassengerListView = findViewById(R.id.hotel_passenger_list);
        mPassengerListView.setAdapter(mListAdapter);
        View view = findViewById(R.id.choose_passenger_layout);
        view.setOnClickListener(this);
        mChoosePassengerDivider = findViewById(R.id.choose_passenger_divider);
        // Hidden until at least one guest is shown; guest-change handlers set it from the guest
        // count.
        mChoosePassengerDivider.setVisibility(View.GONE);


        view = findViewById(R.id.room_count_layout);
        view.setOnClickListener(this);
        mNoRoomEnoughWarningView = findViewById(R.id.no_room_enough_warning);

        mRoomRetainTimeLayout = findViewById(R.id.room_retain_time_layout);
        mRoomRetainTimeLayout.setOnClickListener(this);

        mRoomCountText = findViewById(R.id.room_count_text);
        mRoomCountText.setText(Integer.toString(mSelectRoomCount));
        mArriveTimeText = findViewById(R.id.room_retain_time_text);

        mContactNameEdit = findViewById(R.id.contact_name_edit);
        mContactPhoneEdit = findViewById(R.id.contact_phone_edit);

        mTagListView = findViewById(R.id.tag_list);
        mTagLayout = findViewById(R.id.tag_layout);
        // Business orders start with the tag section shown. requestGetTags and GetTagListListener
        // may hide it again.
        mTagLayout.setVisibility(SmeCache.isBusiness() ? View.VISIBLE : View.GONE);

        Button submitButton = findViewById(R.id.hotel_place_order);
        submitButton.setOnClickListener(this);

        DecimalFormat df = new DecimalFormat(".##");
        // Shows the per-night price rounded the same way as updateTotalPriceText, for example
        // 329.999 becomes "330".
        double formatPrice = Double.valueOf(df.format(mUnitPrice));

        TextView priceText = findViewById(R.id.room_price_text);
        priceText.setText(getString(R.string.total_price_text,
                                    com.jalvetix.smeclient.util.StringUtils.convertDoubleToString(formatPrice)));

        mTotalPriceText = findViewById(R.id.total_price);
        updateTotalPriceText();

        mTravelPurposeEditText = findViewById(R.id.purpose_edit);

        // The cancel-policy section only appears when the rate carries a non-empty policy text,
        // and it starts expanded.
        if (mSelectRoomRate.getCancelPolicyContext() == null ||
                mSelectRoomRate.getCancelPolicyContext().equals("")) {
            findViewById(R.id.cancel_or_change_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cancel_or_change_layout).setVisibility(View.VISIBLE);
            TextView desView = findViewById(R.id.cancel_or_change_des);
            TextView actionTitleView = findViewById(R.id.cancel_or_change_action_title);
            desView.setText(mSelectRoomRate.getCancelPolicyContext());
            desView.setVisibility(View.VISIBLE);
            actionTitleView.setText(R.string.cancel_or_change_close);
        }
        findViewById(R.id.cancel_or_change_action_title).setOnClickListener(this);

        View applyNumberLayout = findViewById(R.id.apply_number_layout);
        if (SmeCache.isBusiness())
            applyNumberLayout.setVisibility(View.VISIBLE);
        else
            applyNumberLayout.setVisibility(View.GONE);

        if (SmeCache.isBusiness()) {
            findViewById(R.id.apply_number_layout).setVisibility(View.VISIBLE);
            mApplyNumberEdit = findViewById(R.id.apply_number_edit);
            // Prefills the apply number from the cached wipe code and stores the same value, so
            // onCreate sees it and skips adding the default guest.
            mApplyNumberEdit.setText(SmeCache.getOa_wipe_code());
            mApplyNumber = SmeCache.getOa_wipe_code();
            mApplyNumberEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is ignored, so clearing the field keeps the previous apply number
                    // rather than setting it to null.
                    if (!TextUtils.isEmpty(s))
                        mApplyNumber = s.toString();
                }
            });
            // The choose-apply button is hidden whenever a wipe code is already cached.
            findView(R.id.hotel_choose_apply).setVisibility(SmeCache.getOa_wipe_code() != null ? View.GONE : View.VISIBLE);
            findView(R.id.hotel_choose_apply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FillHotelOrderActivity.this, ChooseApplyActivity.class);
                    ChooseApplyParam param = new ChooseApplyParam();
                    param.setStartTime(DateFormatUtils.format(mCheckInDate,
                            "yyyy-MM-dd"));
                    param.setEndTime(DateFormatUtils.format(mCheckOutDate,
                            "yyyy-MM-dd"));
                    param.setToCity(SmeCache.getSelectHotelCity().getName());
                    param.setOrderType("other");
                    param.setKeyWords(mApplyNumber);
                    // The apply search uses the first guest's id, or the logged-in user's id when
                    // there are no guests.
                    param.setEmployeeId(mHotelPassengers.size() > 0 ? mHotelPassengers.get(0).id :
                            SmeCache.getLoginUser().id);
                    // Caches a copy of the current guests. onResume reads this back once a second
                    // apply code is set.
                    SmeCache.setApplyPassengers(new ArrayList<Passenger>(mHotelPassengers));
                    intent.putExtra("CHOOSE_APPLY_PARAM_EXTRA", param);

                    startActivity(intent);
                }
            });
        } else
            findViewById(R.id.apply_number_layout).setVisibility(View.GONE);


    }

    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText password = new EditText(this);
        // Masks the typed text. The entry is compared with the stored login password and only a
        // match submits.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(password);
        builder.setTitle(R.string.input_login_password);
        builder.setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pwd = password.getText().toString();
                // A blank entry shows a toast and does not submit. A wrong password shows a toast
                // and the user must start again.
                if (StringUtils.isBlank(pwd)) {
                    showToast(R.string.message_password_not_empty);
                } else {
                    String password = Preference.get("user_pwd");
                    if (pwd.equals(password)) {
                        submitHotelOrder();
                    } else {
                        showToast("密码错误");
                    }
                }
            }
        }).setNegativeButton(R.string.cancel_text, null);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel_or_change_action_title:
                TextView desView = findViewById(R.id.cancel_or_change_des);
                TextView actionTitleView =
                        findViewById(R.id.cancel_or_change_action_title);

                // Toggles the policy text and swaps the action label between its open and close
                // strings. The text is set again each time it opens.
                if (desView.getVisibility() == View.VISIBLE) {
                    desView.setVisibility(View.GONE);
                    actionTitleView.setText(R.string.cancel_or_change_open);
                } else {
                    desView.setText(mSelectRoomRate.getCancelPolicyContext());
                    desView.setVisibility(View.VISIBLE);
                    actionTitleView.setText(R.string.cancel_or_change_close);
                }
                break;

            case R.id.hotel_place_order:
                // Room capacity is only checked after every field is valid.
                if (checkSubmitFieldValid())
                    checkRoomCountValid();
                break;

            case R.id.choose_passenger_layout:
                Intent intent = new Intent(this, ChoosePassengerActivity.class);

                // Passes a copy of the current guests so the picker can show who is already
                // chosen. The picker's result is appended in onActivityResult.
                ArrayList<Passenger> passengerList = new ArrayList<Passenger>();
                if (mHotelPassengers != null) {
                    for (Passenger hotelPassenger : mHotelPassengers) {
                        passengerList.add(hotelPassenger);
                    }
                }
                // The travel type extra depends only on whether a wipe code is cached.
                if( SmeCache.getOa_wipe_code() != null){
                    //审批流程中
                    intent.putExtra("EXTRA_TRAVEL_TYPE", 6); //审批中选择员工
                }else{
                    intent.putExtra("EXTRA_TRAVEL_TYPE", 3);
                }
                intent.putExtra("EXTRA_SELECTED_PASSENGER_BEFORE",
                                passengerList);
                intent.putExtra("is_hotel", true);
                startActivityForResult(intent, REQUEST_ADD_MULTIPLE_PASSENGERS);
                break;

            case R.id.room_count_layout:
                // Turns the room-count resource into string options whose indexes match
                // roomCountArray for RoomCountDialogListener. Passing -1 means no option is
                // preselected.
                String[] options = new String[roomCountArray.length];

                int index = 0;
                for (int roomCount : roomCountArray) {
                    options[index] = Integer.toString(roomCount);
                    index++;
                }
                DialogUtils.showSingleChoiceDialog(this,
                                                   "房间数",
                                                   options,
                                                   new RoomCountDialogListener(),
                                                   -1).show();
                break;

            case R.id.room_retain_time_layout:
                // Option 0 is "before the guarantee start" and option 1 is the range that needs a
                // guarantee. ArriveTimeDialogListener relies on this order.
                String[] arriveTimeArray = {String.format("%1$s之前",
                                                          Util.convertArrivalTimeToUnderstandableString(mGranteeStartTime)),
                        String.format("%1$s-%2$s（需要担保）",
                                      Util.convertArrivalTimeToUnderstandableString(mGranteeStartTime),
                                      Util.convertArrivalTimeToUnderstandableString(mLatestArriveTime))
                };
                DialogUtils.showSingleChoiceDialog(this,
                                                   "预留时间",
                                                   arriveTimeArray,
                                                   new ArriveTimeDialogListener(),
                                                   -1).show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the data intent is only read when the result is
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_MULTIPLE_PASSENGERS) {
                @SuppressWarnings("unchecked")
                List<Passenger> passengers
                        = (List<Passenger>) data.getSerializableExtra("EXTRA_SELECTED_PASSENGER");

                // Returned guests are appended to the current list. Only those with a mobile
                // become contact candidates.
                if (passengers != null) {
                    for (Passenger passenger : passengers) {
                        mHotelPassengers.add(passenger);
                        if (StringUtils.isNotEmpty(passenger.mobile))
                            mContactCandidates.add(passenger);
                    }
                    updateDefaultDepartment();
                }
                updateContactInfo();

                mCountOfPassengers = mHotelPassengers.size();
                mChoosePassengerDivider.setVisibility(mCountOfPassengers > 0 ?
                                                              View.VISIBLE :
                                                              View.GONE);
                mNoRoomEnoughWarningView.setVisibility(mCountOfPassengers < mSelectRoomCount ?
                                                               View.VISIBLE :
                                                               View.GONE);

                mListAdapter.setData(mHotelPassengers);
                mListAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_ASK_FOR_APPROVAL) {
                String reason = data.getStringExtra("EXTRA_ARRROVAL_REASON");
                // Rebuilds the order parameter so it reflects the current form, attaches the
                // approval reason, then asks for the login password before submitting.
                mSubmitOrderParam = constructOrderParam();
                mSubmitOrderParam.setRequestReason(reason);
                showPasswordDialog();
            }
        }
    }

    //切换乘机人名称时更新部门选择信息
    private void updateDefaultDepartment() {
        // The first guest's department picks the value of the tag named "部门". It is cleared when
        // that department is absent from the values, when the guest has none, or when there are no
        // guests.
        if (mHotelPassengers.size() > 0) {
            String departmentId = mHotelPassengers.get(0).departmentId;
            boolean found = false;
            if (departmentId != null && !departmentId.equals("")) {
                if (mOrderTags != null && mOrderTags.size() > 0) {
                    for (OrderTag orderTag : mOrderTags) {
                        if (orderTag.getName().equals("部门")) {
                            List<OrderTag> selectableValues = orderTag.getSelectableValues();
                            for (OrderTag selectableValue : selectableValues) {
                                if (selectableValue.getId().equals(departmentId)) {
                                    found = true;
                                    mTagListView.setSelection(orderTag, selectableValue);
                                    break;
                                }
                            }
                            //当之前员工部门选中项都不再所选项中，部门选项重置为未选中
                            if (!found) {
                                mTagListView.setSelection(orderTag, null);
                            }
                        }
                    }
                }
            } else {
                //当乘机人部门信息为空时，重置部门选择信息
                if (mOrderTags != null && mOrderTags.size() > 0) {
                    for (OrderTag orderTag : mOrderTags) {
                        if (orderTag.getName().equals("部门")) {
                            mTagListView.setSelection(orderTag, null);
                        }
                    }
                }
            }
        } else {
            if (mOrderTags != null && mOrderTags.size() > 0) {
                for (OrderTag orderTag : mOrderTags) {
                    if (orderTag.getName().equals("部门")) {
                        mTagListView.setSelection(orderTag, null);
                    }
                }
            }
        }
    }

    private void updateContactInfo() {
        Passenger p = getFirstContactCandidate();
        // Fills the contact name and masked phone from the first candidate. Both fields are
        // cleared when there is no candidate.
        mContactNameEdit.setText(p == null ? null : p.name);
        mContactPhoneEdit.setText(p != null ?
                                          Util.privacyProtectMobile(p.mobile) :
                                          null);
    }

    private Passenger getFirstContactCandidate() {
        return mContactCandidates == null || mContactCandidates.isEmpty() ?
                null :
                mContactCandidates.get(0);
    }

    private void checkRoomCountValid() {
        boolean isAlert = false;
        // Capacity is rooms times adults per room, so 2 rooms of 2 allow 4 guests and 5 guests
        // trigger the prompt.
        if (mNumberOfPassengerPerRoom > 0) {
            int availableCount = mSelectRoomCount * mNumberOfPassengerPerRoom;
            int realCount = mCountOfPassengers;
            if (realCount > availableCount) {
                isAlert = true;
                StringBuilder alertText = new StringBuilder();
                alertText.append("你选择了")
                        .append(mSelectRoomCount)
                        .append("间房")
                        .append(",有")
                        .append(mCountOfPassengers)
                        .append("名房客,每间房最多住")
                        .append(mNumberOfPassengerPerRoom)
                        .append("人,，您可能需要增加房间数，是否继续提交订单?");
                Dialog dialog = DialogUtils.showAlertDialog(this,
                                                            "提醒",
                                                            alertText.toString(),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    // Continuing from the prompt follows the same branch
                                                                    // as below: approval when a business rule has not
                                                                    // passed, else the balance load. Cancel leaves the
                                                                    // form as it is.
                                                                    if (SmeCache.isBusiness() &&
                                                                            !mIsTravelRuleCanPass)
                                                                        orderFlow.fulfilApprovalReason(
                                                                                mTravelRuleCheckingData);
                                                                    else
                                                                        orderFlow.loadPassengerBalance();
                                                                }
                                                            },
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {

                                                                }
                                                            });
                dialog.show();
            }
        }
        // Without the prompt the same branch runs at once.
        if(!isAlert)
            if (SmeCache.isBusiness() && !mIsTravelRuleCanPass) {
                orderFlow.fulfilApprovalReason(mTravelRuleCheckingData);
            } else {
                orderFlow.loadPassengerBalance();
            }
    }

    private void askForApproval() {
        StringBuilder assessReason = new StringBuilder("");
        // A check that failed outright carries only a message, which is shown as a toast instead
        // of the dialog.
        if (mTravelRuleCheckingData != null && mTravelRuleCheckingData.getMessage() != null) {
            Toast.makeText(FillHotelOrderActivity.this,
                           mTravelRuleCheckingData.getMessage(),
                           Toast.LENGTH_SHORT).show();
        } else {
            for (TravelRuleCheckingData travelRuleCheckingData : mTravelRuleCheckingData.getData()) {
                if (!travelRuleCheckingData.canPass) {
                    assessReason.append("●  " + travelRuleCheckingData.message + "\n\n");
                }
            }
            // Each failing rule appends "●  message\n\n". This removes the second-to-last
            // character, which drops one of the two trailing newlines: "●  A\n\n●  B\n\n" becomes
            // "●  A\n\n●  B\n". With no failing rule there is nothing to trim.
            if (assessReason.length() > 0) {
                assessReason.delete(assessReason.length() - 2, assessReason.length() - 1);
            }

            // mApprovalDialog is static and shared by all instances. Any dialog still showing is
            // dismissed before it is replaced.
            if (mApprovalDialog != null) {
                mApprovalDialog.dismiss();
                mApprovalDialog = null;
            }

            mApprovalDialog =
                    DialogUtils.showWholeScreenDialog_approval(FillHotelOrderActivity.this, R.drawable.order_error,
                            assessReason.toString(),
                            getString(
                                    R.string.order_approver,
                                    SmeCache.getLoginUser().assessorName),
                            R.string.flight_order_assess_reason,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            FillHotelOrderActivity.this,
                                            AskForApprovalActivity.class);
                                    startActivityForResult(
                                            intent,
                                            REQUEST_ASK_FOR_APPROVAL);
                                    // The dialog closes once AskForApprovalActivity starts. Its
                                    // reason arrives in onActivityResult under
                                    // REQUEST_ASK_FOR_APPROVAL.
                                    mApprovalDialog
                                            .dismiss();
                                    mApprovalDialog = null;
                                }
                            });
        }
    }

    private class TravelRuleCheckingListener
            implements ControllerListener<TravelRuleCheckingResponse> {
        @Override
        public void succeed(TravelRuleCheckingResponse response) {
            // Stores the result and shows the need-approval notice only when the rule does not
            // pass. It also closes the loading dialog that requestGetTags opened.
            Logger.e("TravelRuleCheckingListener.succeed() -- start");
            mTravelRuleCheckingData = response.getData();
            mIsTravelRuleCanPass = mTravelRuleCheckingData.isCanPass();
            if (mIsTravelRuleCanPass)
                findViewById(R.id.need_access).setVisibility(View.GONE);
            else
                findViewById(R.id.need_access).setVisibility(View.VISIBLE);
            dismissLoadingDialog();


        }

        @Override
        public void fail(int code, String message, TravelRuleCheckingResponse response) {
            dismissLoadingDialog();

            // Keeps the error message in an otherwise empty result, while mIsTravelRuleCanPass
            // keeps its previous value.
            mTravelRuleCheckingData = new TravelRuleCheckingResponse.TravelRuleData();
            mTravelRuleCheckingData.setMessage(message);
            if (mIsActive) {
                Toast.makeText(FillHotelOrderActivity.this,
                               message,
                               Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void occurException(Exception exception) {
            dismissLoadingDialog();

            Toast.makeText(FillHotelOrderActivity.this,
                           R.string.message_request_failed,
                           Toast.LENGTH_SHORT).show();
            Logger.e("exception.getCause is " + exception.getCause());
        }
    }

    private void recordHotelInfo() {
        HotelCity hotelCity = SmeCache.getSelectHotelCity();
        HotelInfo hotelInfo = SmeCache.getSelectHotelInfo();
        // Stores id, latitude and longitude with %f, which gives six decimals, for example
        // "88,31.200000,121.500000". The key joins last_booking_city, an ampersand and the city
        // code.
        String lastBookingHotel = String.format("%1$s,%2$f,%3$f",
                                                hotelInfo.getId(),
                                                hotelInfo.getLatitude(),
                                                hotelInfo.getLongitude());
        Preference.put("last_booking_city" +
                               "&" +
                               hotelCity.getCityCode(),
                       lastBookingHotel);
    }

    @Override
    public void succeed(SubmitHotelOrderResponse response) {
        // Records the hotel even when the activity is finishing; only the dialogs below depend on
        // it still running.
        recordHotelInfo();
        if (!isFinishing()) {
            dismissLoadingDialog();
            // Orders that need payment go to PlaceOrder.payOrder. Others get a dialog offering the
            // order list or the home screen.
            if (response.payRequired())
                PlaceOrder.payOrder(this, response.getOrderIds(), PlaceOrder.SME_HOTEL_ORDER);
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("提交成功")
                        .setMessage("订单提交成功")
                        .setPositiveButton("进入订单界面",
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(
                                                       DialogInterface dialog,
                                                       int which) {
                                                   Intent intent = new Intent(
                                                           FillHotelOrderActivity.this,
                                                           OrderListActivity.class);
                                                   intent.putExtra("EXTRA_ORDER_TYPE",
                                                                   2);
                                                   intent.setFlags(
                                                           Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                                   startActivity(intent);
                                               }
                                           })
                        .setNegativeButton("返回首页",
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(
                                                       DialogInterface dialog,
                                                       int which) {
                                                   Intent intent = new Intent(
                                                           FillHotelOrderActivity.this,
                                                           Main2Activity.class);
                                                   intent.addFlags(
                                                           Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                   intent.addFlags(
                                                           Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                   startActivity(intent);
                                               }
                                           })
                        .setCancelable(false);
                Dialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    @Override
    public void fail(int code, String message, SubmitHotelOrderResponse response) {
        dismissLoadingDialog();
        // Code 31 is shown as submitted and awaiting processing, with a hybrid order-list route
        // and a home option.
        if(code==31){
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("提交成功")
                    .setMessage("订单提交成功,等待系统处理")
                    .setPositiveButton("进入订单界面",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    HybridCache.put("order_list_type","hotel");
                                    String params = HybridRouteParamBuilder.buildOrderList("hotel");
                                    new HybridRouterController(FillHotelOrderActivity.this).
                                            handleGotoForNative("order_list",params);
                                }
                            })
                    .setNegativeButton("返回首页",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    Intent intent = new Intent(
                                            FillHotelOrderActivity.this,
                                            Main2Activity.class);
                                    intent.addFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                            })
                    .setCancelable(false);
            Dialog dialog = builder.create();
            dialog.show();
            return;
        }else if (code == 29) {
            Logger.e("fail() -- code is " + code);

            String guaranteeRuleId = response.getData();
            List<GetHotelDetailResponse.GuaranteeInfo> guaranteeInfos = mHotelDetail.getGuranteeRules();
            if (guaranteeInfos == null || guaranteeInfos.isEmpty()) {
                occurException(null);
                return;
            }

            GetHotelDetailResponse.GuaranteeInfo selectGuaranteeInfo = null;
            for (GetHotelDetailResponse.GuaranteeInfo guaranteeInfo : guaranteeInfos) {
                if (guaranteeInfo.getGuranteeRuleId().equals(guaranteeRuleId)) {
                    selectGuaranteeInfo = guaranteeInfo;
                    break;
                }
            }

            if (selectGuaranteeInfo == null) {
                occurException(null);
                return;
            }

            SmeCache.setGuaranteeInfo(selectGuaranteeInfo);
            String guaranteeType = selectGuaranteeInfo.getGuaranteeType();
            // First-night guarantees cover one night for every room, so 400 for 2 rooms gives 800.
            // Full-stay guarantees use the order total, and any other type ends with the failure
            // toast.
            if ("FirstNightCost".equals(guaranteeType)) {
                mSubmitOrderParam.setGuaranteePrice(mUnitPrice * mSelectRoomCount);
            } else if ("FullNightCost".equals(guaranteeType)) {
                mSubmitOrderParam.setGuaranteePrice(mTotalPrice);
            } else {
                occurException(null);
                return;
            }

            // The guarantee screen reads the parameter and rule from SmeCache, so both are cached
            // before it starts.
            SmeCache.setSubmitHotelOrderParam(mSubmitOrderParam);

            Intent intent = new Intent(this, CreditCardGuaranteeActivity.class);
            startActivity(intent);
        } else if ((code >= 21 && code <= 30)
                || code == 32) {
            String phone = SmeCache.getLoginUser().getCsTel();
            if (StringUtils.isEmpty(phone)) {
                phone = getString(R.string.text_main_phone);
            }
            final String csTel = phone;
            StringBuilder messageBuilder = new StringBuilder(StringUtils.defaultString(message));
            messageBuilder.append(",如有疑问请拨打客服电话")
                    .append(phone);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("提交失败")
                    .setMessage(messageBuilder.toString())
                    .setPositiveButton("确定",
                                       new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(
                                                   DialogInterface dialog,
                                                   int which) {
                                           }
                                       })
                    .setNegativeButton("拨打电话",
                                       new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(
                                                   DialogInterface dialog,
                                                   int which) {
                                               if (ActivityCompat.checkSelfPermission(FillHotelOrderActivity.this,
                                                                                      Manifest.permission.CALL_PHONE) ==
                                                       PackageManager.PERMISSION_GRANTED) {
                                                   Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + csTel));
                                                   startActivity(i);
                                               } else {
                                                   ActivityCompat.requestPermissions(FillHotelOrderActivity.this, new
                                                           String[]{Manifest.permission.CALL_PHONE}, 103);
                                               }
                                           }
                                       });
            Dialog dialog = builder.create();
            dialog.show();
            return;
        }
        // 担保流程启动后同样提示返回的信息
        if (StringUtils.isNotEmpty(message))
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getApplicationContext(), "提交订单失败",
                           Toast.LENGTH_LONG).show();
    }

    private class HotelPassengerListAdapter extends BaseListAdapter<Passenger> {
        private HotelPassengerListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused. A ViewHolder kept in the view's tag saves repeated lookups, and it
            // is created the first time a row is inflated.
            View view = convertView;
            if (view == null) {
                view = FillHotelOrderActivity.this.getLayoutInflater().inflate(R.layout.hotel_passenger_list_item, null);
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.mPassengerNameText = view.findViewById(R.id.passenger_name_text);
                viewHolder.mMobileText = view.findViewById(R.id.passenger_phone_text);
                viewHolder.mDeleteButton = view.findViewById(R.id.delete_button);
                view.setTag(viewHolder);
            }

            Passenger passenger = getItem(position);
            viewHolder.mPassengerNameText.setText(passenger.name);
            viewHolder.mMobileText.setText(Util.privacyProtectMobile(passenger.mobile));
            // Each row's delete listener captures its position. Removing a guest updates the
            // department tag, contact candidates, contact fields, divider and warning.
            viewHolder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Passenger passengerToDelete = mHotelPassengers.remove(position);
                    updateDefaultDepartment();
                    // onActivityResult and onResume add only candidates with a mobile, but the
                    // apply order's passengers are all added, so every deleted guest is removed.
                    mContactCandidates.remove(passengerToDelete);
                    mCountOfPassengers = mHotelPassengers.size();
                    updateContactInfo();
                    mChoosePassengerDivider.setVisibility(mCountOfPassengers > 0 ?
                                                                  View.VISIBLE :
                                                                  View.GONE);
                    // Shows the warning exactly when there are fewer guests than rooms, the same
                    // rule used elsewhere in the form.
                    mNoRoomEnoughWarningView.setVisibility(mSelectRoomCount <= mCountOfPassengers ?
                                                                   View.GONE :
                                                                   View.VISIBLE);
                    setData(mHotelPassengers);
                    // Setting the adapter again rebuilds every row, so the captured positions
                    // match the shortened list.
                    mPassengerListView.setAdapter(mListAdapter);
                }
            });
            return view;
        }

        private class ViewHolder {
            private TextView mPassengerNameText;
            private TextView mMobileText;
            private TextView mDeleteButton;
        }
    }

    private class GetArrivalTimeListener
            implements ControllerListener<GetArrivalTimeResponse> {
        @Override
        public void succeed(GetArrivalTimeResponse response) {
            dismissLoadingDialog();
            // Results are ignored once the activity is inactive. The end time defaults to the
            // latest time and moves to the guarantee start only when that is present and
            // different, and only then is the retain-time row shown.
            if (mIsActive) {
                mGranteeStartTime = response.getGranteeStartTime();
                mLatestArriveTime = response.getLatestArriveTime();
                mArriveTimeEnd = mLatestArriveTime;
                if (mGranteeStartTime != null && !mGranteeStartTime.equals(mLatestArriveTime)) {
                    mArriveTimeEnd = mGranteeStartTime;
                    mRoomRetainTimeLayout.setVisibility(View.VISIBLE);
                    mArriveTimeText.setText(Util.convertArrivalTimeToUnderstandableString(mArriveTimeEnd));
                }
            }
        }

        @Override
        public void fail(int code, String message, GetArrivalTimeResponse response) {
            dismissLoadingDialog();
            if (mIsActive) {
                Toast.makeText(FillHotelOrderActivity.this,
                               message,
                               Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void occurException(Exception exception) {
            dismissLoadingDialog();
            Logger.e("exception.getCause is " + exception.getCause());
        }
    }

    private class GetTagListListener
            implements ControllerListener<GetOrderTagResponse> {
        @Override
        public void succeed(GetOrderTagResponse response) {
            dismissLoadingDialog();
            if (mIsActive) {
                // Keeps tags with selectable values, excluding the one named "部门". The section is
                // hidden when none remain.
                mOrderTags.clear();

                List<OrderTag> orderTags = response.getData();
                if (orderTags != null && !orderTags.isEmpty()) {
                    for (OrderTag tag : orderTags) {
                        if (tag.getSelectableValues() != null && !tag.getSelectableValues().isEmpty() && !tag.getName().equals("部门")) {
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
            }
        }

        @Override
        public void fail(int code, String message, GetOrderTagResponse response) {
            dismissLoadingDialog();
            if (mIsActive) {
                Toast.makeText(FillHotelOrderActivity.this, message,
                               Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void occurException(Exception exception) {
            dismissLoadingDialog();
        }
    }

    private class ArriveTimeDialogListener implements DialogInterface.OnClickListener {
        public ArriveTimeDialogListener() {
            super();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0 picks the guarantee start and index 1 the latest time. Any other index
            // changes nothing.
            if (which == 0) {
                mArriveTimeEnd = mGranteeStartTime;
                mArriveTimeText.setText(Util.convertArrivalTimeToUnderstandableString(mArriveTimeEnd));
            } else if (which == 1) {
                mArriveTimeEnd = mLatestArriveTime;
                mArriveTimeText.setText(Util.convertArrivalTimeToUnderstandableString(mArriveTimeEnd));
            }
        }
    }

    private class RoomCountDialogListener implements DialogInterface.OnClickListener {
        public RoomCountDialogListener() {
            super();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Ignores indexes outside the array. A valid pick updates the count and its label
            // before prices are recalculated.
            if (which >= 0 && which < roomCountArray.length) {
                mSelectRoomCount = roomCountArray[which];
                mRoomCountText.setText(Integer.toString(mSelectRoomCount));

                // Prices are recalculated locally for every source except "maiwang", which asks
                // the server again with the new room count.
                if (!mSelectRoomRate.getSource().equals("maiwang")) {
                    updateTotalPrice();
                    updateTotalPriceText();
                }

                mNoRoomEnoughWarningView.setVisibility(mCountOfPassengers < mSelectRoomCount ?
                                                               View.VISIBLE :
                                                               View.GONE);

                if (mSelectRoomRate.getSource().equals("maiwang")) {
                    // get price
                    showLoadingDialog();
                    GetPriceParam param = new GetPriceParam();
                    param.setCheckInDate(mCheckInDate);
                    param.setCheckOutDate(mCheckOutDate);
                    param.setHotelSourceId(mSelectRoom.getSourceHotelId());
                    param.setIntHotel("N");
                    param.setSourceRoomId(mSelectRoom.getCode());
                    param.setSourceRateId(mSelectRoomRate.getCode());
                    param.setRoomNum(mSelectRoomCount);
                    param.setHotelSource(mSelectRoomRate.getSource());

                    HotelController.call(true,
                                         HotelClientService.HotelServiceType.GET_PRICE,
                                         new GetPriceControllerListener(),
                                         param);
                }

            }
        }
    }

    private class GetPriceControllerListener
            implements ControllerListener<GetPriceResponse> {

        @Override
        public void succeed(GetPriceResponse response) {
            dismissLoadingDialog();

            // Uses the server's unit and total prices, then redraws both price labels with the
            // same two-decimal rounding.
            mUnitPrice = response.getPrice();
            mTotalPrice = response.getTotalPrice();
            updateTotalPriceText();
            DecimalFormat df = new DecimalFormat(".##");
            double formatPrice = Double.valueOf(df.format(mUnitPrice));

            TextView priceText = findViewById(R.id.room_price_text);
            priceText.setText(getString(R.string.total_price_text,
                            com.jalvetix.smeclient.util.StringUtils.convertDoubleToString(formatPrice)));
        }

        @Override
        public void fail(int code, String message, GetPriceResponse response) {
            dismissLoadingDialog();
            Toast.makeText(FillHotelOrderActivity.this,
                           message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void occurException(Exception exception) {
            exception.printStackTrace();
            dismissLoadingDialog();
            Toast.makeText(FillHotelOrderActivity.this,
                           R.string.message_request_failed,
                           Toast.LENGTH_SHORT).show();
        }
    }




    @Override
    public void occurException(Exception exception) {
        // Handles submit exceptions, and fail also calls it with null when a guarantee cannot be
        // set up.
        dismissLoadingDialog();
        Toast.makeText(getApplicationContext(), "因网络原因，提交订单失败",
                       Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saves the same SmeCache selections that onCreate restores, under matching keys. Any key
        // changed here must change there too.
        outState.putSerializable("select_city", SmeCache.getSelectHotelCity());
        outState.putSerializable("check_in_date", SmeCache.getSelectCheckInDate());
        outState.putSerializable("check_out_date", SmeCache.getSelectCheckOutDate());
        outState.putParcelable("select_point", SmeCache.getSelectLocationPoint());
        outState.putSerializable("filter", SmeCache.getHotelFilter());
        outState.putSerializable("select_hotel", SmeCache.getSelectHotelInfo());
        outState.putSerializable("select_room", SmeCache.getSelectRoomInfo());

        super.onSaveInstanceState(outState);
    }
}
