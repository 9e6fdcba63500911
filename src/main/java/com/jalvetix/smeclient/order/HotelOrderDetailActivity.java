/*
 * Shows one hotel order, fetched by the "EXTRA_ORDER_ID" intent extra, and lets the user who
 * placed it pay for it or cancel it. onCreate sends the detail request, and
 * getHotelOrderDetailListener stores the result in mDetailOrder and reruns initView, which fills
 * the views and picks which buttons to show from the logged-in user and the status code.
 * Cancelling goes through cancelOrder and cancelHotelOrderListener, which reloads the detail when
 * the server accepts. Payment is handed to PayOrderFlow.Default, which calls back through the
 * OrderDetailDelegate methods. The amount getters, constructPayByBalanceParam and previewPayment
 * read payAmountData, so they need cachePayAmountData to have run first.
 */
package com.jalvetix.smeclient.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.common.param.PayOrderByAccountBalanceParam;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.hotel.domain.HotelOrderDetail;
import com.jalvetix.hotel.domain.HotelOrderGuestItem;
import com.jalvetix.hotel.response.GetHotelOrderDetailResponse;
import com.jalvetix.product.sme.HotelClientService;
import com.jalvetix.smeclient.apply.ApplyDetailActivity;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.PaymentPreviewDialogBuilder;
import com.jalvetix.smeclient.control.HotelController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.util.DialogUtils;
import com.jalvetix.util.Logger;
import com.jalvetix.util.PriceDiscountFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ruixiatrip.sme.R;

import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;

public class HotelOrderDetailActivity extends BaseActivity implements OrderDetailDelegate, View.OnClickListener {

    /**
     * Null until the detail request succeeds; initView does nothing while it is null.
     */
    private HotelOrderDetail mDetailOrder;
    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoader mImageLoader;
    private List<PassengerPayAmountData> payAmountData;
    private PayOrderFlow orderFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.hotel_order_detail_activity);

        setTitle("我的订单");
        super.onCreate(savedInstanceState);
        // mDetailOrder is still null here, so this call changes no view. The views are filled when
        // the listener calls initView again.
        initView();

        orderFlow = new PayOrderFlow.Default(this);
        showLoadingDialog(getString(R.string.try_to_get_info));
        // The result arrives in getHotelOrderDetailListener; failures either close the screen or
        // only show a toast.
        HotelController.call(false,
                HotelClientService.HotelServiceType.GET_HOTEL_ORDER_DETAIL, getHotelOrderDetailListener,
                getIntent().getStringExtra("EXTRA_ORDER_ID"));
    }

    @Override
    protected String getActionBarTitle() {
        return "我的订单";
    }

    private void initView() {
        if (mDetailOrder != null) {
            ((TextView) findViewById(R.id.order_no_text)).setText("订单号：" + mDetailOrder.getCode());
            // The trip number line is hidden when the number is null or empty. Otherwise it is
            // underlined, and tapping it opens ApplyDetailActivity with the number and a flag
            // marking that the screen was opened from an order.
            final TextView bizNumTxv = findViewById(R.id.order_biz_no_text);
            if (TextUtils.isEmpty(mDetailOrder.getBusinessTripNumber())) {
                bizNumTxv.setVisibility(View.GONE);
            } else {
                bizNumTxv.setVisibility(View.VISIBLE);
                bizNumTxv.setText(Html.fromHtml("<u>出差申请单号：" +
                        mDetailOrder.getBusinessTripNumber() + "</u>"));
                bizNumTxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(HotelOrderDetailActivity.this, ApplyDetailActivity.class);
                        intent.putExtra(ApplyDetailActivity.EXTRA_OAWIPEID, mDetailOrder.getBusinessTripNumber());
                        intent.putExtra(ApplyDetailActivity.EXTRA_FROM_ORDER, true);
                        startActivity(intent);
                    }
                });
            }

            // The default icon stands in while loading, for an empty URI and on failure. These
            // options are rebuilt on every initView run, including the reload after a
            // cancellation.
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.app_default_icon)
                    .showImageForEmptyUri(R.drawable.app_default_icon)
                    .showImageOnFail(R.drawable.app_default_icon)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
            mImageLoader = ImageLoader.getInstance();

            mImageLoader.displayImage(mDetailOrder.getRoomImage(), ((ImageView) findViewById(R.id.hotel_image)), mDisplayImageOptions);
            ((TextView) findViewById(R.id.hotel_name_text)).setText(mDetailOrder.getHotelName());
            ((TextView) findViewById(R.id.room_type_text)).setText(mDetailOrder.getRoomTypeName());
            ((TextView) findViewById(R.id.hotel_adress_text)).setText(mDetailOrder.getHotelAddress());
            ((TextView) findViewById(R.id.arrive_date_text)).setText(DateFormatUtils.format(mDetailOrder.getBeginDateTime(), "M月dd日"));
            ((TextView) findViewById(R.id.depart_date_text)).setText(DateFormatUtils.format(mDetailOrder.getEndDateTime(), "M月dd日"));
            ((TextView) findViewById(R.id.unit_price_text)).setText("￥" +
                mDetailOrder.getUnitPrice() + "/晚");
            ((TextView) findViewById(R.id.room_num_text)).setText(
                String.valueOf(mDetailOrder.getNumOfRooms()) + "间");
            // Each guest name is followed by one space, so guests A and B give "A B " with a
            // trailing space; no guests give an empty text.
            List<HotelOrderGuestItem> items = mDetailOrder.getItems();
            StringBuilder persons = new StringBuilder("");
            for (HotelOrderGuestItem item : items) {
                persons.append(item.getGuestName() + " ");
            }
            ((TextView) findViewById(R.id.person_text)).setText(persons);
            ((TextView) findViewById(R.id.phone_text)).setText(mDetailOrder.getContactMobile());
            ((TextView) findViewById(R.id.price_text)).setText(Html.fromHtml(getString(R.string.total_price_text2,
                    PriceDiscountFormat.getPrice(mDetailOrder.getTotalDealPrice()))));
            ((TextView) findViewById(R.id.status_text)).setText(mDetailOrder.getStatusName());
            // The pay and cancel buttons can appear only when the logged-in user's id equals the
            // order's orderer id; for anyone else both stay hidden.
            if (SmeCache.getLoginUser().id.equals(mDetailOrder.getOrdererId())) {
                if (isCancellable()) {
                    findViewById(R.id.unsubscribe_button).setVisibility(View.VISIBLE);
                    findViewById(R.id.unsubscribe_button).setOnClickListener(this);
                } else {
                    findViewById(R.id.unsubscribe_button).setVisibility(View.GONE);
                }

                // Pay shows only for status "2". isCancellable returns false for "2", so the two
                // buttons are never visible together.
                if (mDetailOrder.getStatusCode().equals("2")) {
                    findViewById(R.id.pay_button).setVisibility(View.VISIBLE);
                    findViewById(R.id.pay_button).setOnClickListener(this);
                } else {
                    findViewById(R.id.pay_button).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.unsubscribe_button).setVisibility(View.GONE);
                findViewById(R.id.pay_button).setVisibility(View.GONE);
            }
            // Price details stay reachable for every user, not only the orderer.
            findViewById(R.id.price_detail_image).setOnClickListener(this);
        }
    }

    ControllerListener<GetHotelOrderDetailResponse> getHotelOrderDetailListener = new ControllerListener<GetHotelOrderDetailResponse>() {

        @Override
        public void succeed(GetHotelOrderDetailResponse response) {
            // Replaces the whole order and rebuilds every view, so the status and buttons match
            // the new data.
            mDetailOrder = response.getData().getData();
            dismissLoadingDialog();
            initView();
        }

        @Override
        public void occurException(Exception e) {
            dismissLoadingDialog();
            Toast.makeText(HotelOrderDetailActivity.this, R.string.message_request_failed, Toast.LENGTH_SHORT).show();
            finish();
        }

        // Unlike an exception, this keeps the screen open. On the first load the views then stay
        // empty, because mDetailOrder is still null.
        @Override
        public void fail(int statusCode, String errorMessage, GetHotelOrderDetailResponse response) {
            Toast.makeText(HotelOrderDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }
    };

    ControllerListener<Response> cancelHotelOrderListener = new ControllerListener<Response>() {
        @Override
        public void succeed(Response response) {
            dismissLoadingDialog();
            // Code 0 means the cancellation was accepted. The detail is then fetched again by
            // mDetailOrder's id so the new status and buttons show.
            if (response.getCode() == 0) {
                Toast.makeText(HotelOrderDetailActivity.this, R.string.cancel_order_submited, Toast.LENGTH_SHORT).show();
                showLoadingDialog(getString(R.string.try_to_get_info));
                HotelController.call(false,
                        HotelClientService.HotelServiceType.GET_HOTEL_ORDER_DETAIL, getHotelOrderDetailListener,
                        mDetailOrder.getId());
            } else {
                Toast.makeText(HotelOrderDetailActivity.this, R.string.cancel_order_error, Toast.LENGTH_SHORT).show();
                Logger.e("refund reponse code is " + response.getCode() + "message is" + response.getMessage());
                // A rejected cancellation closes the screen; an accepted one stays to show the
                // reloaded status.
                HotelOrderDetailActivity.this.finish();
            }
        }

        @Override
        public void occurException(Exception e) {
            dismissLoadingDialog();
            Toast.makeText(HotelOrderDetailActivity.this, R.string.message_request_failed, Toast.LENGTH_SHORT).show();
            HotelOrderDetailActivity.this.finish();
        }

        @Override
        public void fail(int statusCode, String errorMessage, Response response) {
            dismissLoadingDialog();
            // For status 36, a dialog shows the server message. Confirming resends the cancel with
            // an empty reason, which drops any reason typed before; the other button does nothing.
            // Any other status only shows a toast.
            if (statusCode == 36) {
                Dialog dialog = DialogUtils.showAlertDialog(HotelOrderDetailActivity.this, "确认退订", errorMessage,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                cancelOrder("");
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }
                );
                dialog.show();
            } else
                Toast.makeText(HotelOrderDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Returns false only for codes "9", "90", "2", "14" and "11". Any other code, including null
     * (since "9".equals(null) is false), makes the cancel button visible.
     */
    private boolean isCancellable() {
        String statusCode = mDetailOrder.getStatusCode();
        return !"9".equals(statusCode) && !"90".equals(statusCode)
                && !"2".equals(statusCode) && !"14".equals(statusCode)
                && !"11".equals(statusCode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.pay_button:
                // The order id is parsed as an int, so a non-numeric id throws
                // NumberFormatException at this point.
                orderFlow.pay(Integer.parseInt(mDetailOrder.getId()), mDetailOrder.getCode(), "HOTEL");
                break;
            case R.id.unsubscribe_button:
                // Reuses the train refund confirm layout with its policy and fee rows hidden. The
                // reason text is read only when the user confirms.
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.train_refund_confirm_form, null);
                dialogView.findViewById(R.id.policy).setVisibility(View.GONE);
                dialogView.findViewById(R.id.fee).setVisibility(View.GONE);
                final EditText reasonEdit = dialogView.findViewById(R.id.reason);

                b.setView(dialogView);
                b.setPositiveButton("确定退订",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String reasonText = reasonEdit.getText().toString();
                                cancelOrder(reasonText);
                            }
                        });
                b.setNegativeButton("取消", null);
                b.create().show();
                break;
            case R.id.price_detail_image:
                // With cancel and outside-touch disabled, the back key and taps outside the dialog
                // do not close it.
                HotelPriceDetailDialog.Builder builder = new HotelPriceDetailDialog.Builder(this, mDetailOrder);
                HotelPriceDetailDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * The order id comes from the intent rather than mDetailOrder, so the status-36 retry sends
     * the same id as the first attempt. SmeCache.isBusiness() and the reason follow the id as
     * extra arguments.
     */
    private void cancelOrder(String reasonText) {
        showLoadingDialog(getString(R.string.hotel_order_canceling));
        HotelController.call(false,
                HotelClientService.HotelServiceType.CANCEL_HOTEL_ORDER, cancelHotelOrderListener,
                getIntent().getStringExtra("EXTRA_ORDER_ID"),
                SmeCache.isBusiness(), reasonText);

    }

    @Override
    public PayOrderByAccountBalanceParam constructPayByBalanceParam(int orderId) {
        // The balance-payment request uses the fixed type "HOTEL", the order's total deal price
        // and the logged-in user as orderer. Its passengers are the cached list, which is null if
        // cachePayAmountData was never called.
        PayOrderByAccountBalanceParam param = new PayOrderByAccountBalanceParam();
        param.setOrderId(orderId);
        param.setOrderType("HOTEL");
        param.setTotalPrice(mDetailOrder.getTotalDealPrice());
        param.setOrdererId(SmeCache.getLoginUser().id);
        param.setPassengers(payAmountData);
        return param;
    }

    @Override
    public void cachePayAmountData(List<PassengerPayAmountData> payAmountData) {
        // Stores the list as given; the getters and previewPayment below read it later.
        this.payAmountData = payAmountData;
    }


    @Override
    public double getAccountPayAmount() {
        // Adds up account-pay amounts, skipping passengers whose account deduction flag is set.
        // With amounts 100 and 50 and the second flagged, the result is 100. A null list throws
        // NullPointerException.
        double amount = 0.0d;
        for (PassengerPayAmountData pay : payAmountData) {
            if (!pay.isHasDeductAccountPay()) {
                amount += pay.getAccountPayAmount();
            }
        }
        return amount;
    }

    @Override
    public double getCashPayAmount() {
        // Same summing for cash amounts, skipping passengers whose Alipay flag is set. With 80 and
        // 20 and neither flagged, the result is 100.
        double amount = 0.0d;
        for (PassengerPayAmountData pay : payAmountData) {
            if (!pay.isHasAlipayAmount()) {
                amount += pay.getCashPayAmount();
            }
        }
        return amount;
    }

    @Override
    public void previewPayment() {
        // The preview cannot be dismissed by cancelling. Confirming calls payConfirm with the
        // parsed order id; giving up calls payEnd.
        new PaymentPreviewDialogBuilder(this)
                .setData(payAmountData)
                .setCancelable(false)
                .setPositiveButton(R.string.now_pay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        orderFlow.payConfirm(Integer.parseInt(mDetailOrder.getId()));
                    }
                })
                .setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payEnd();
                    }
                })
                .show();
    }

    @Override
    public void cashPayStart(int orderId) {
        // The order id is passed as a string along with the SME hotel order type and a false flag.
        PlaceOrder.showPayChannelDialog(this, orderId + "", PlaceOrder.SME_HOTEL_ORDER, false);
    }

    /**
     * Does nothing here, so giving up from the preview leaves this screen unchanged.
     */
    @Override
    public void payEnd() {

    }

}
