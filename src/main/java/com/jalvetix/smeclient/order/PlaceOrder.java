/*
 * Runs the booking and payment dialogs for flight, train, hotel and taxi orders from any
 * BaseActivity, using only static methods. Booking calls go through FlightController, and their
 * results open a conflict or price prompt, an order-success screen, or the payment-channel picker.
 * The picker's Alipay choice first gets a payment token from an order service and then runs
 * PayUtil.aliPay. startWeixinPay separately requests a WeChat prepay order and sends a PayReq.
 * Progress and result screens share the static mLoadingDialog, and mH5TaxiPayOrder carries the
 * taxi variant from payOrder or payTaxiOrder to the taxi pay callback.
 */
package com.jalvetix.smeclient.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvetix.common.response.CreateWxPayOrderResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.flight.param.NationFlightCreateOrderParam;
import com.jalvetix.flight.request.BookFlightRequest;
import com.jalvetix.flight.response.ConfirmFlightOrderResponse;
import com.jalvetix.flight.response.GetOrderPayResponse;
import com.jalvetix.flight.response.NationFlightBookResponse;
import com.jalvetix.flight.sme.domain.FlightOrderSmeDetail;
import com.jalvetix.flight.sme.response.GetFlightOrderDetailSmeResponse;
import com.jalvetix.pay.PayUtil;
import com.jalvetix.pay.alipay.AlipayCallback;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.product.sme.TrainClientService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.LoadingBuilder;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.control.TrainController;
import com.jalvetix.smeclient.flight.FillFlightOrderActivity;
import com.jalvetix.smeclient.flight.FillNationFlightOrderActivity;
import com.jalvetix.smeclient.flight.FlightCache;
import com.jalvetix.smeclient.flight.I18nFillFlightOrderActivity;
import com.jalvetix.smeclient.hotel.FillHotelOrderActivity;
import com.jalvetix.smeclient.misc.Main2Activity;
import com.jalvetix.smeclient.popmemus.filter.FlightFilter;
import com.jalvetix.smeclient.taxi.TaxiFillOrderActivity;
import com.jalvetix.smeclient.taxi.TaxiOrderListActivity;
import com.jalvetix.smeclient.train.FillTrainOrderActivity;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.smeclient.util.DialogUtils;
import com.jalvetix.util.Logger;
import com.jalvetix.util.Preference;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no instance state, because every field and method is static. The two mutable fields are
 * therefore shared by every activity that calls in.
 */
public class PlaceOrder {

    /**
     * Order-type keys passed between these methods. The flight, train and hotel keys select the
     * pay service and the OrderListActivity tab: 0 for flight, 1 for train, 2 for hotel.
     */
    public static final String SME_FLIGHT_ORDER = "SME_FLIGHT_ORDER";

    /**
     * The payment methods branch on the plain taxi key. payOrder accepts the bus and charter keys
     * and turns them into SME_TAXI_ORDER plus a taxiType. startWeixinPay maps the same two keys to
     * 'bus' and 'charterBus'.
     */
    public static final String SME_TAXI_ORDER = "sme_taxi_order";
    public static final String SME_TAXI_BUS_ORDER = "sme_taxi_bus_order";
    public static final String SME_TAXI_CHARTER_ORDER = "sme_taxi_charter_order";

    public static final String SME_TRAIN_ORDER = "SME_TRAIN_ORDER";

    public static final String SME_HOTEL_ORDER = "SME_HOTEL_ORDER";

    /**
     * Compared with the orderStatus string of a national-flight booking response. A match opens
     * the payment picker instead of the success screen.
     */
    private static final String ORDER_STATUS_WAIT_FOR_PAY = "2";

    /**
     * Compared with the login user's insurance method in bookFlight. For business users with this
     * value, the insurance line is left out of the price summary.
     */
    private static final int INSURANCE_MUST_NOT_BUY = 2;

    /**
     * Payment type codes sent to the order services. The Alipay code goes with the token requests,
     * and the WeChat code goes with the confirm call in getWeixinInfoByConfirm.
     */
    private static final String PAYMENT_TYPE_CODE_NOW_PAY_WEIXIN = "222";
    private static final String PAYMENT_TYPE_CODE_NOW_PAY_ALIPAY = "ALIPAY_MOBILE";
    private static final String PAYMENT_TYPE_CODE_NOW_PAY_UMP = "222";

    /**
     * The full-screen dialog currently shown by these flows, either a progress animation or a
     * result screen. Most steps dismiss and null it before assigning a new one, so an earlier
     * dialog is not left on screen. Because it is static, a flow started from another activity
     * replaces the dialog of the first flow.
     */
    private static Dialog mLoadingDialog = null;

    /**
     * Set by payOrder for bus and charter orders, cleared by payTaxiOrder, and read by
     * getTaxiPayInfo. It picks the aliPay variant that carries a bus or charter order type over
     * the plain taxi variant.
     */
    public static boolean mH5TaxiPayOrder = false;

    /**
     * Single-argument callback. showPasswordDialog passes the entered password to it once that
     * password matches the stored one.
     */
    public interface Action1<T> {
        void call(T t);
    }

    /**
     * Asks for the login password in a masked field. action runs only when the text is non-blank
     * and exactly equals the value saved under 'user_pwd' in Preference. A blank entry or a
     * mismatch shows a toast and skips the action.
     */
    public static void showPasswordDialog(final BaseActivity context,
            final Action1 action) {
        Builder builder = new AlertDialog.Builder(context);
        final EditText password = new EditText(context);
        // TEXT_VARIATION_PASSWORD takes effect only together with TYPE_CLASS_TEXT, so the two
        // flags are or-ed into one input type.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(password);
        builder.setTitle(R.string.input_login_password);
        builder.setPositiveButton(R.string.confirm_text, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String pwd = password.getText().toString();
                // StringUtils.isBlank treats empty and whitespace-only text as blank, so an entry
                // of three spaces is rejected before any comparison.
                if(StringUtils.isBlank(pwd)) {
                    Toast.makeText(context, R.string.message_password_not_empty, Toast.LENGTH_SHORT).show();
                } else {
                    String loginPwd = Preference.get("user_pwd");
                    if (!pwd.equals(loginPwd)) {
                        Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
                    } else {
                        // action is optional. With null, a correct password just closes the
                        // dialog.
                        if(action != null) {
                            action.call(pwd);
                        }
                        dialog.dismiss();
                    }
                }

            }
        }).setNegativeButton(R.string.cancel_text, null);
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs the same check as the other overload. On success it writes the password into the
     * request's pwd field and starts bookFlight with that request, so the booking call carries the
     * verified password.
     */
    public static void showPasswordDialog(final BaseActivity context,
            final BookFlightRequest.SmeRequestParameter smeRequestParameter) {
        Builder builder = new AlertDialog.Builder(context);
        final EditText password = new EditText(context);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(password);
        builder.setTitle(R.string.input_login_password);
        builder.setPositiveButton(R.string.confirm_text, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String pwd = password.getText().toString();
                if(StringUtils.isBlank(pwd)) {
                    Toast.makeText(context, R.string.message_password_not_empty, Toast.LENGTH_SHORT).show();
                } else {
                    String loginPwd = Preference.get("user_pwd");
                    if (!pwd.equals(loginPwd)) {
                        Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
                    } else {
                        // pwd must be set before bookFlight runs, because bookFlight sends this
                        // same parameter object in its argument array.
                        smeRequestParameter.pwd = pwd;
                        bookFlight(context, smeRequestParameter);
                        dialog.dismiss();
                    }
                }

            }
        }).setNegativeButton(R.string.cancel_text, null);
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shortcut that passes false for needApprove.
     */
    public static void bookNationFlight(final BaseActivity context,
            final NationFlightCreateOrderParam param) {
        bookNationFlight(context, param, false);
    }

    /**
     * Submits the order in param through BOOK_NATION_FLIGHT. A success response leads to a
     * trip-conflict prompt, a cabin-price-change prompt, or the final result. Both prompts resend
     * the same param with one ignore flag set and reuse this listener, so the second response goes
     * through the same checks. A retry that hits the other check therefore prompts again. The
     * final result either opens the payment picker or shows an order-success screen.
     */
    public static void bookNationFlight(final BaseActivity context,
            final NationFlightCreateOrderParam param, boolean needApprove) {
        // Any dialog left by an earlier flow is closed before the submitting animation takes its
        // place in mLoadingDialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mLoadingDialog = DialogUtils
                .showWholeScreenAnimaDialog(context,
                        R.drawable.animal_confirm_price,
                        context.getString(R.string.flight_order_submitting));
        // The animation stays up through any conflict or price prompt. It is closed only by 'no',
        // the final branch, or a failure callback.
        mLoadingDialog.show();

        FlightController.call(false,
                ClientService.SmeService.BOOK_NATION_FLIGHT,
                new ControllerListener<NationFlightBookResponse>() {
                    @Override
                    public void succeed(NationFlightBookResponse response) {
                        final NationFlightBookResponse.DataEntity dataEntity = response
                                .getData();
                        // 提示行程冲突
                        if (dataEntity.tripConflictConfirm) {
                            // The listener is captured so that the resubmission after 'yes' is
                            // handled by this same succeed, fail and occurException set.
                            final ControllerListener listener = this;
                            new AlertDialog.Builder(context).setTitle("行程冲突")
                                    .setMessage(dataEntity.message)
                                    .setNegativeButton(
                                            "否",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Choosing 'no' only drops the progress dialog. The
                                                    // order is not resubmitted and no further screen
                                                    // opens.
                                                    if (mLoadingDialog != null) {
                                                        mLoadingDialog
                                                                .dismiss();
                                                        mLoadingDialog = null;
                                                    }
                                                }
                                            })
                                    .setPositiveButton(
                                            "是",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Marks the conflict as accepted so the resubmission
                                                    // passes that check. The progress dialog from the
                                                    // first call is still showing, and whichever branch
                                                    // handles the next response closes it.
                                                    param.setIgnoreTripConflict(true);
                                                    FlightController
                                                            .call(false,
                                                                    ClientService.SmeService.BOOK_NATION_FLIGHT,
                                                                    listener,
                                                                    new Object[] { param });
                                                }
                                            }).show();

                        } else if (dataEntity.cabinPriceChangeConfirm) {
                            // 提示舱位价格变化
                            final ControllerListener listener = this;
                            new AlertDialog.Builder(context).setTitle("舱位价格变化")
                                    .setMessage(dataEntity.message)
                                    .setNegativeButton(
                                            "否",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    if (mLoadingDialog != null) {
                                                        mLoadingDialog
                                                                .dismiss();
                                                        mLoadingDialog = null;
                                                    }
                                                }
                                            })
                                    .setPositiveButton(
                                            "是",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Accepts the changed cabin price for the
                                                    // resubmission. param keeps any ignore flag set by
                                                    // an earlier 'yes', so one call can skip both
                                                    // checks.
                                                    param.setIgnoreCheckCabinPrice(true);
                                                    FlightController
                                                            .call(false,
                                                                    ClientService.SmeService.BOOK_NATION_FLIGHT,
                                                                    listener,
                                                                    new Object[] { param });
                                                }
                                            }).show();
                        } else {

                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                                mLoadingDialog = null;
                            }
                            // Status '2' sends the user straight to payment for orderIds.get(0),
                            // with isConfirmOrder false. The Alipay branch then fetches pay info
                            // for that existing order instead of confirming it first. Only the
                            // first id is paid. Any other status shows the two-button success
                            // screen.
                            if (ORDER_STATUS_WAIT_FOR_PAY
                                    .equals(response.data.orderStatus)) {
                                PlaceOrder.showPayChannelDialog(context, String.valueOf(response.data.orderIds
                                        .get(0)), PlaceOrder.SME_FLIGHT_ORDER,
                                        false);
                            } else {
                                // The success screen is kept in mLoadingDialog so that its own
                                // buttons can dismiss it after starting the next activity.
                                mLoadingDialog = DialogUtils
                                        .showWholeScreenDialog_2Btn(
                                                context,
                                                R.drawable.order_success,
                                                context.getString(R.string.flight_order_success_msg),
                                                R.string.back_to_first_ui,
                                                R.string.flight_order_enter_orderlist,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(
                                                                context,
                                                                Main2Activity.class);
                                                        // CLEAR_TOP with SINGLE_TOP returns to an existing
                                                        // Main2Activity in the task instead of stacking a
                                                        // new one, and closes the booking screens above it.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                        context.startActivity(intent);
                                                        mLoadingDialog
                                                                .dismiss();
                                                        mLoadingDialog = null;
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(
                                                                context,
                                                                OrderListActivity.class);
                                                        // Extra 0 selects the flight tab. The picker's
                                                        // cancel handler and aliPay use the same value for
                                                        // SME_FLIGHT_ORDER.
                                                        intent.putExtra(
                                                                "EXTRA_ORDER_TYPE",
                                                                0);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                        context.startActivity(intent);
                                                        // Going to the order list clears the cached flight
                                                        // data and resets the flight filter in SmeCache. The
                                                        // home button leaves both unchanged.
                                                        FlightCache
                                                                .clearCaches();
                                                        SmeCache.setFlightFilter(new FlightFilter());
                                                        mLoadingDialog
                                                                .dismiss();
                                                        mLoadingDialog = null;
                                                    }
                                                });

                            }
                        }
                    }

                    @Override
                    public void fail(int code, String message,
                            NationFlightBookResponse response) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        // A null or empty server message falls back to the generic request-failed
                        // text before the error screen is shown.
                        if (message == null || message.equals("")) {
                            message = context
                                    .getString(R.string.message_request_failed);
                        }
                        DialogUtils.showWholeScreenDialog(context,
                                R.drawable.order_error, message);
                    }

                    @Override
                    public void occurException(Exception exception) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        DialogUtils.showWholeScreenDialog(context,
                                R.drawable.order_error,
                                context.getString(R.string.message_request_failed));
                    }
                }, new Object[] { param });
    }

    /**
     * Sends the booking request to BOOK_SME_FLIGHT and then checks the price the server returns. A
     * price mismatch on FillFlightOrderActivity is handed to that activity's own confirm dialog.
     * Otherwise a non-cancelable summary offers pay or confirm, which runs confirmOrder, or give
     * up, which cancels the order just created.
     */
    public static void bookFlight(final BaseActivity context,
            final BookFlightRequest.SmeRequestParameter params) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mLoadingDialog = DialogUtils
                .showWholeScreenAnimaDialog(context,
                        R.drawable.animal_confirm_price,
                        context.getString(R.string.flight_checking_price));
        FlightController.call(false, ClientService.SmeService.BOOK_SME_FLIGHT,
                new ControllerListener<GetFlightOrderDetailSmeResponse>() {

                    @Override
                    public void succeed(
                            GetFlightOrderDetailSmeResponse response) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }

                        final FlightOrderSmeDetail data = response.getData();

                        double ticketPrice = data.getAdultUnitPrice()
                                .getTicketPrice();

                        // This is an exact double comparison. If the activity holds 850.0 and the
                        // server returns 880.0, the activity's confirm dialog opens with the order
                        // id. Equal values, or any other calling activity, fall through to the
                        // summary dialog.
                        if ((context instanceof FillFlightOrderActivity)
                                && (ticketPrice != ((FillFlightOrderActivity) context)
                                        .getTicketPrice())) {
                            ((FillFlightOrderActivity) context)
                                    .showConfirmPriceDialog(data.getId());
                        } else {
                            Builder builder = new AlertDialog.Builder(context);
                            // The final_price format receives, in this order: airline, flight
                            // code, cabin, passenger count as text, then the formatted adult
                            // ticket price, airport construction fee and fuel surcharge. The
                            // resource's placeholders must follow this order.
                            String msg = context.getString(
                                    R.string.final_price,
                                    data.getSegment().getAirlineCompanyName(),
                                    data.getSegment().getFlightCode(),
                                    data.getSegment().getCabinName(),
                                    data.getPassengerNum() + "",
                                    PriceDiscountFormat.getPrice(data
                                            .getAdultUnitPrice()
                                            .getTicketPrice()),
                                    PriceDiscountFormat.getPrice(data
                                            .getAdultUnitPrice()
                                            .getAirportConstructionFee()),
                                    PriceDiscountFormat.getPrice(data
                                            .getAdultUnitPrice()
                                            .getFuelSurcharge()));
                            // Business users whose insurance method equals INSURANCE_MUST_NOT_BUY
                            // (2) see no insurance line. The check is skipped for non-business
                            // users.
                            if (SmeCache.isBusiness()
                                    && SmeCache.getLoginUser()
                                            .getInsuranceMethod() == INSURANCE_MUST_NOT_BUY) {
                                // 商务版本，且强制不买保险
                                // 不显示保险信息
                            } else {
                                // The insurance price is a string that must parse as an integer.
                                // '30' adds an insurance line, while null or '0' adds none.
                                if (data.getInsurancePrice() != null
                                        && Integer.valueOf(data
                                                .getInsurancePrice()) > 0) {
                                    msg += context
                                            .getString(
                                                    R.string.text_insurance_fee,
                                                    Integer.valueOf(data
                                                            .getInsurancePrice()))
                                            + "\n";
                                }
                            }
                            // The total service fee is split evenly over the passengers in the
                            // request: a fee of 60 for 3 passengers shows 20 per person. Nothing
                            // is shown when the fee is 0 or less.
                            if (data.getTotalServiceFee() > 0) {
                                msg += "服务费" + PriceDiscountFormat.getPrice(data
                                        .getTotalServiceFee() / (params.passengers.size())) + "元\n";
                            }
                            // The total comes from the server's getTotalPayPrice, not from adding
                            // up the parts listed above.
                            msg += "总计"
                                    + PriceDiscountFormat.getPrice(data
                                            .getTotalPayPrice()) + "元";

                            builder.setMessage(msg);
                            // Back and outside taps do not close this dialog, so the user must
                            // pick pay or confirm, or give up.
                            builder.setCancelable(false);
                            OnClickListener listener = new OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Runs confirmOrder with the server's order id and the flight
                                    // key, whichever label the button carries.
                                    PlaceOrder.confirmOrder(context, data.getId(), PlaceOrder.SME_FLIGHT_ORDER);
                                }
                            };
                            // Settle period '0' labels the button 'pay now', and any other value
                            // labels it 'confirm'. Both labels run the same listener. confirmOrder
                            // then routes again, and it also checks SmeCache.isBusiness().
                            if (SmeCache.getLoginUser()
                                    .getBelongCompanySettlePeriod()
                                    .equals("0")) {
                                // 不走月结
                                builder.setPositiveButton(R.string.now_pay,
                                        listener);
                            } else {
                                builder.setPositiveButton(
                                        R.string.confirm_text, listener);
                            }
                            // Giving up shows a cancelling animation and calls CANCEL_OREDER with
                            // the id from this booking response. That cancels the order the
                            // summary described.
                            builder.setNegativeButton(R.string.give_up,
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            if (mLoadingDialog != null) {
                                                mLoadingDialog.dismiss();
                                                mLoadingDialog = null;
                                            }

                                            mLoadingDialog = DialogUtils
                                                    .showWholeScreenAnimaDialog(
                                                            context,
                                                            R.drawable.animal_confirm_price,
                                                            context.getString(R.string.canceling));

                                            FlightController.call(
                                                    false,
                                                    ClientService.SmeService.CANCEL_OREDER,
                                                    new ControllerListener<Response>() {
                                                        @Override
                                                        public void succeed(
                                                                Response response) {
                                                            if (mLoadingDialog != null) {
                                                                mLoadingDialog
                                                                        .dismiss();
                                                                mLoadingDialog = null;
                                                            }
                                                            // Success only shows a toast, and the user stays on
                                                            // the current screen.
                                                            Toast.makeText(
                                                                    context,
                                                                    context.getString(R.string.alrealdy_canceled),
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }

                                                        @Override
                                                        public void fail(
                                                                int code,
                                                                String message,
                                                                Response response) {
                                                            if (mLoadingDialog != null) {
                                                                mLoadingDialog
                                                                        .dismiss();
                                                                mLoadingDialog = null;
                                                            }
                                                            // The error screen replaces the progress dialog in
                                                            // mLoadingDialog. The server message is passed as it
                                                            // arrives.
                                                            mLoadingDialog = DialogUtils
                                                                    .showWholeScreenDialog(
                                                                            context,
                                                                            R.drawable.order_error,
                                                                            message);
                                                        }

                                                        @Override
                                                        public void occurException(
                                                                Exception exception) {
                                                            if (mLoadingDialog != null) {
                                                                mLoadingDialog
                                                                        .dismiss();
                                                                mLoadingDialog = null;
                                                            }

                                                            mLoadingDialog = DialogUtils
                                                                    .showWholeScreenDialog(
                                                                            context,
                                                                            R.drawable.order_error,
                                                                            context.getString(R.string.message_request_failed));

                                                        }

                                                    },
                                                    new Object[] { response
                                                            .getData().getId() });
                                        }
                                    });

                            builder.show();
                        }
                    }

                    @Override
                    public void fail(int code, String message,
                            GetFlightOrderDetailSmeResponse response) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        if (message == null || message.equals("")) {
                            message = context
                                    .getString(R.string.message_request_failed);
                        }

                        mLoadingDialog = DialogUtils.showWholeScreenDialog(
                                context, R.drawable.order_error, message);
                    }

                    @Override
                    public void occurException(Exception exception) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        mLoadingDialog = DialogUtils
                                .showWholeScreenDialog(context,
                                        R.drawable.order_error,
                                        context.getString(R.string.message_request_failed));
                        // Only the cause is logged. It is null when the exception was created
                        // without one.
                        Logger.e("exception.getCause is "
                                + exception.getCause());
                    }

                }, new Object[] { params });

    }

    /**
     * Starts payment for an existing taxi order through the picker. mH5TaxiPayOrder is cleared
     * first, so the Alipay result goes to the taxi-list handler. isZhuanche maps to taxiType 1,
     * otherwise 2, and getTaxiPayInfo turns these into PAY_ZHUANCHE or PAY_ZUCHE.
     */
    public static void payTaxiOrder(final BaseActivity context,
            final String orderId, boolean isZhuanche) {
        PlaceOrder.mH5TaxiPayOrder = false;
        PlaceOrder.showPayChannelDialog(context, orderId, PlaceOrder.SME_TAXI_ORDER, false, isZhuanche ? 1 : 2);
    }

    /**
     * Routes a just-booked order to settlement or to payment. Only SME_FLIGHT_ORDER is handled;
     * any other orderType returns after the dialog is cleared. Business users whose company settle
     * period is not '0' get requestConfirmOrder with no payment. Everyone else goes to the picker
     * with isConfirmOrder true, so the chosen channel confirms and pays in one step.
     */
    public static void confirmOrder(BaseActivity context, final String orderId, final String orderType){
        // requestConfirmOrder assigns mLoadingDialog without clearing it first, so the old dialog
        // is dropped here.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        if (SME_FLIGHT_ORDER.equals(orderType)) {
            if (SmeCache.isBusiness()
                    && !"0".equals(SmeCache.getLoginUser()
                    .getBelongCompanySettlePeriod())) {
                // 商务版，且走月结
                requestConfirmOrder(context, orderId);
            } else {
                // 非商务版，或者不走月结
                PlaceOrder.showPayChannelDialog(context, orderId, PlaceOrder.SME_FLIGHT_ORDER, true);
            }
        }
    }

    /**
     * Pays an existing order through the picker without a confirm step.
     */
    public static void payOrder(BaseActivity context, String orderId, String orderType) {
        PlaceOrder.showPayChannelDialog(context, orderId, orderType, false);
    }

    /**
     * Bus and charter keys are folded into SME_TAXI_ORDER with a taxiType: bus gives 1 and charter
     * gives 2. For example, sme_taxi_charter_order becomes (SME_TAXI_ORDER, 2). Setting
     * mH5TaxiPayOrder makes getTaxiPayInfo use the aliPay variant that carries the bus or charter
     * key. These taxi calls always pass isConfirm false, while other types keep the caller's
     * value.
     */
    public static void payOrder(BaseActivity context, String orderId, String orderType, boolean isConfirm) {
        if (SME_TAXI_BUS_ORDER.equals(orderType) || SME_TAXI_CHARTER_ORDER.equals(orderType)) {
            PlaceOrder.mH5TaxiPayOrder = true;
            PlaceOrder.showPayChannelDialog(context, orderId, PlaceOrder.SME_TAXI_ORDER, false, !SME_TAXI_BUS_ORDER.equals(orderType) ? 2 : 1);
        } else {
            PlaceOrder.showPayChannelDialog(context, orderId, orderType, isConfirm);
        }
    }

    /**
     * Public entry that passes taxiType 0, which is neither the bus (1) nor the charter (2) value.
     */
    public static void showPayChannelDialog(final BaseActivity activity,
            final String orderId, final String orderType, final boolean isConfirmOrder) {
        PlaceOrder.showPayChannelDialog(activity, orderId, orderType, isConfirmOrder, 0);
    }

    /**
     * 显示支付框
     *
     * @param activity
     * @param orderId
     * @param orderType
     * @param taxiType 出租车类型,1:bus,2:charter
     */
    private static void showPayChannelDialog(final BaseActivity activity,
            final String orderId, final String orderType, final boolean isConfirmOrder, final int taxiType) {
        // Builds the channel list, where index 0 is Alipay. With isConfirmOrder true, Alipay
        // confirms the order and pays. Otherwise it fetches pay info for an existing order.
        // taxiType only matters on the taxi branch, where it picks the pay service.
        String[] payChannels = new String[] {
                "支付宝支付"
                };
        OnClickListener listener = new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The chooser closes before any request starts, so the progress dialogs that
                // follow are not layered over it.
                dialog.dismiss();
                if (which == 0) {
                    if (isConfirmOrder) {
                        PlaceOrder.getAlipayInfoByConfirm(activity, orderId, orderType);
                    } else {
                        PlaceOrder.getAlipayInfoByPayOrder(activity, orderId, orderType, taxiType);
                    }
                } else if (which == 1) {
                    List<String> orderIds = new ArrayList<String>();
                    orderIds.add(orderId);
                    if (isConfirmOrder) {
                        if (taxiType == 1) {
                            PlaceOrder.getWeixinInfoByConfirm(activity, orderIds, SME_TAXI_BUS_ORDER);
                        } else if (taxiType == 2) {
                            PlaceOrder.getWeixinInfoByConfirm(activity, orderIds, SME_TAXI_CHARTER_ORDER);
                        } else {
                            PlaceOrder.getWeixinInfoByConfirm(activity, orderIds, orderType);
                        }
                    } else {
                        if (taxiType == 1) {
                            PlaceOrder.startWeixinPay(activity, orderIds, SME_TAXI_BUS_ORDER);
                        } else if (taxiType == 2) {
                            PlaceOrder.startWeixinPay(activity, orderIds, SME_TAXI_CHARTER_ORDER);
                        } else {
                            PlaceOrder.startWeixinPay(activity, orderIds, orderType);
                        }
                    }
                }
            }
        };
        // Cancelling the picker leaves the order unpaid. From a fill-order page it opens
        // OrderListActivity on the tab for orderType: flight 0, train 1, hotel 2, and no extra for
        // other types. From the taxi list it refreshes the list in place. From the taxi fill page
        // it opens the taxi list. Any other activity stays where it is.
        OnCancelListener cancelListener = new OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                if ((activity instanceof FillFlightOrderActivity)
                        || (activity instanceof FillNationFlightOrderActivity)
                        || (activity instanceof I18nFillFlightOrderActivity)
                        || (activity instanceof FillTrainOrderActivity)
                        || (activity instanceof FillHotelOrderActivity)) {
                    Intent intent = new Intent(activity,
                            OrderListActivity.class);
                    if (PlaceOrder.SME_FLIGHT_ORDER.equals(orderType)) {
                        intent.putExtra("EXTRA_ORDER_TYPE", 0);
                    } else if (PlaceOrder.SME_TRAIN_ORDER.equals(orderType)) {
                        intent.putExtra("EXTRA_ORDER_TYPE", 1);
                    } else if (PlaceOrder.SME_HOTEL_ORDER.equals(orderType)) {
                        intent.putExtra("EXTRA_ORDER_TYPE", 2);
                    }
                    activity.startActivity(intent);
                }
                if (activity instanceof TaxiOrderListActivity) {
                    ((TaxiOrderListActivity) activity).refreshData();
                    return;
                } else if (activity instanceof TaxiFillOrderActivity) {
                    Intent intent = new Intent(activity, TaxiOrderListActivity.class);
                    activity.startActivity(intent);
                    return;
                }

            }
        };
        Dialog dialog = DialogUtils.showSingleChoiceDialog(activity, "支付渠道",
                payChannels, listener, cancelListener, -1);
        dialog.show();

    }

    /**
     * Confirms a monthly-settled flight order without payment. It sends orderId, a null payment
     * type and the business flag. Success shows the order-success screen. Failures show the error
     * screen, using the same empty-message fallback as booking.
     */
    private static void requestConfirmOrder(Activity context,
            final String orderId) {
        mLoadingDialog = DialogUtils.showWholeScreenAnimaDialog(context,
                R.drawable.animal_confirm_price,
                context.getString(R.string.flight_order_submitting));

        FlightController.call(false, ClientService.SmeService.CONFIRM_ORDER,
                new ControllerListener<ConfirmFlightOrderResponse>() {
                    @Override
                    public void succeed(
                            ConfirmFlightOrderResponse response) {
                        // settle success
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        mLoadingDialog = DialogUtils
                                .showWholeScreenDialog_2Btn(
                                        context,
                                        R.drawable.order_success,
                                        context.getString(R.string.flight_order_success_msg),
                                        R.string.back_to_first_ui,
                                        R.string.flight_order_enter_orderlist,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(
                                                        context,
                                                        Main2Activity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                context.startActivity(intent);
                                                mLoadingDialog
                                                        .dismiss();
                                                mLoadingDialog = null;
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // This order-list button opens the flight tab (0)
                                                // without the CLEAR_TOP or SINGLE_TOP flags and
                                                // leaves FlightCache as it is.
                                                Intent intent = new Intent(
                                                        context,
                                                        OrderListActivity.class);
                                                intent.putExtra(
                                                        "EXTRA_ORDER_TYPE",
                                                        0);
                                                context.startActivity(intent);
                                                mLoadingDialog
                                                        .dismiss();
                                                mLoadingDialog = null;
                                            }
                                        });
                    }

                    @Override
                    public void fail(int code, String message,
                            ConfirmFlightOrderResponse response) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        if (message == null || message.equals("")) {
                            message = context
                                    .getString(R.string.message_request_failed);
                        }

                        mLoadingDialog = DialogUtils.showWholeScreenDialog(
                                context, R.drawable.order_error, message);
                    }

                    @Override
                    public void occurException(Exception exception) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        mLoadingDialog = DialogUtils
                                .showWholeScreenDialog(context,
                                        R.drawable.order_error,
                                        context.getString(R.string.message_request_failed));
                    }
                }, new Object[] { orderId, null,
                        SmeCache.isBusiness() });
    }

    /**
     * Chooses the pay-info service by orderType, always with the Alipay code. The taxi branch also
     * passes taxiType. A key with no branch here makes no call and shows nothing.
     */
    private static void getAlipayInfoByPayOrder(final BaseActivity context,
            final String orderId, final String orderType, final int taxiType) {
        if (SME_FLIGHT_ORDER.equals(orderType)) {
            // 机票订单支付
            PlaceOrder.getFlightPayInfo(context, orderId,
                    PAYMENT_TYPE_CODE_NOW_PAY_ALIPAY);
        } else if (SME_TRAIN_ORDER.equals(orderType)) {
            // 火车票订单支付
            PlaceOrder.getTrainPayInfo(context, orderId,
                    PAYMENT_TYPE_CODE_NOW_PAY_ALIPAY);
        } else if (SME_HOTEL_ORDER.equals(orderType)) {
            // 酒店订单支付
            PlaceOrder.getHotelPayInfo(context, orderId,
                    PAYMENT_TYPE_CODE_NOW_PAY_ALIPAY);
        } else if (SME_TAXI_ORDER.equals(orderType)) {
            // 出租车订单支付
            PlaceOrder.getTaxiPayInfo(context, orderId,
                    PAYMENT_TYPE_CODE_NOW_PAY_ALIPAY, taxiType);
        }
    }

    /**
     * Fetches the Alipay token for a flight order through GET_ORDER_PAY and then pays with the
     * detail-page aliPay. An empty token shows a toast instead. The waiting dialog comes from
     * LoadingBuilder, separate from mLoadingDialog, and every callback ends it first.
     */
    private static void getFlightPayInfo(final BaseActivity context,
            final String orderId, final String payType) {
        final LoadingBuilder loadingBuilder = new LoadingBuilder(context);
        loadingBuilder.showLoadingDialog(context.getString(R.string.please_wait), true);
        FlightController.call(false, ClientService.SmeService.GET_ORDER_PAY,
                new ControllerListener<GetOrderPayResponse>() {
                    @Override
                    public void succeed(final GetOrderPayResponse response) {
                        loadingBuilder.endLoadingDialog();
                        String token = response.getData().getData();
                        if (StringUtils.isNotEmpty(token)) {
                            // Any payType other than the Alipay code ends here, with no payment
                            // and no message.
                            if (PAYMENT_TYPE_CODE_NOW_PAY_ALIPAY.equals(payType)) {
                                PlaceOrder.aliPay(context, token, true,
                                        PlaceOrder.SME_FLIGHT_ORDER);
                            }
                        } else {
                            // Toasts are skipped once the activity is finishing, because the
                            // response can arrive after the user has left the screen.
                            if (!context.isFinishing()) {
                                String message = "获取支付信息失败";
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void fail(int code, String message,
                            GetOrderPayResponse response) {
                        loadingBuilder.endLoadingDialog();
                        if (!context.isFinishing()) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void occurException(Exception exception) {
                        loadingBuilder.endLoadingDialog();
                        if (!context.isFinishing()) {
                            String message = "获取支付信息失败";
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }

                }, new Object[] { orderId, payType, SmeCache.isBusiness() });
    }

    /**
     * Runs the same flow for a train order, through TrainController's GET_PAY_INFO. The argument
     * array is ordered payType then orderId, the reverse of the flight and hotel calls. The
     * returned data goes to aliPay without an emptiness check.
     */
    private static void getTrainPayInfo(final BaseActivity context,
            final String orderId, final String payType) {
        final LoadingBuilder loadingBuilder = new LoadingBuilder(context);
        loadingBuilder.showLoadingDialog(context.getString(R.string.please_wait), true);
        TrainController.call(false, TrainClientService.TrainServiceType.GET_PAY_INFO,
                new ControllerListener<GetOrderPayResponse>() {
                    @Override
                    public void succeed(final GetOrderPayResponse response) {
                        loadingBuilder.endLoadingDialog();
                        if (PAYMENT_TYPE_CODE_NOW_PAY_ALIPAY.equals(payType)) {
                            PlaceOrder.aliPay(context, response.getData()
                                    .getData(), true, PlaceOrder.SME_TRAIN_ORDER);
                        }
                    }

                    @Override
                    public void fail(int code, String message,
                            GetOrderPayResponse response) {
                        loadingBuilder.endLoadingDialog();
                        if (!context.isFinishing()) {
                            // handleTrainExpire gets the error code first. When it returns true,
                            // the toast is left out.
                            boolean isExpire = context.handleTrainExpire(code);
                            if (!isExpire) {
                                Toast.makeText(context, message,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void occurException(Exception exception) {
                        loadingBuilder.endLoadingDialog();
                        if (!context.isFinishing()) {
                            Toast.makeText(context,
                                    R.string.message_place_order_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Object[] { payType, orderId });
    }

    /**
     * Hotel orders use PAY_HOTEL with orderId then payType, and pay with the detail-page aliPay on
     * the hotel key. Failures go through the same expire check before a DialogUtils toast.
     */
    private static void getHotelPayInfo(final BaseActivity context,
            final String orderId, final String payType) {
        final LoadingBuilder loadingBuilder = new LoadingBuilder(context);
        loadingBuilder.showLoadingDialog(context.getString(R.string.please_wait), true);
        FlightController.call(false, ClientService.SmeService.PAY_HOTEL,
                new ControllerListener<GetOrderPayResponse>() {
                    @Override
                    public void succeed(final GetOrderPayResponse response) {
                        loadingBuilder.endLoadingDialog();
                        PlaceOrder.aliPay(context, response.getData().getData(),
                                true, PlaceOrder.SME_HOTEL_ORDER);
                    }

                    @Override
                    public void fail(int code, String message,
                            GetOrderPayResponse response) {
                        loadingBuilder.endLoadingDialog();
                        if (!context.isFinishing()) {
                            boolean isExpire = context.handleTrainExpire(code);
                            if (!isExpire) {
                                DialogUtils.showToast(context, message);
                            }
                        }
                    }

                    @Override
                    public void occurException(Exception exception) {
                        loadingBuilder.endLoadingDialog();
                        if (!context.isFinishing()) {
                            Toast.makeText(context,
                                    R.string.message_place_order_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Object[] { orderId, payType });
    }

    /**
     * Fetches taxi pay data with no loading dialog. taxiType 1 calls PAY_ZHUANCHE, and any other
     * value calls PAY_ZUCHE. mH5TaxiPayOrder decides the next step: the order-list variant keyed
     * bus or charter, or the taxi-list variant.
     */
    private static void getTaxiPayInfo(final BaseActivity context,
            final String orderId, final String payType, final int taxiType) {

        FlightController.call(
                false,
                taxiType == 1 ? ClientService.SmeService.PAY_ZHUANCHE
                        : ClientService.SmeService.PAY_ZUCHE,
                new ControllerListener<GetOrderPayResponse>() {
                    @Override
                    public void succeed(final GetOrderPayResponse response) {
                        // The flag is read when the response arrives, not when the request starts.
                        // A payOrder or payTaxiOrder call in between changes which variant runs.
                        if (PlaceOrder.mH5TaxiPayOrder) {
                            PlaceOrder.aliPay(
                                    context,
                                    response.getData().getData(),
                                    true,
                                    taxiType == 1 ? PlaceOrder.SME_TAXI_BUS_ORDER
                                            : PlaceOrder.SME_TAXI_CHARTER_ORDER);
                        } else {
                            PlaceOrder.aliPay(context, response.getData().getData());
                        }
                    }

                    @Override
                    public void fail(int code, String message,
                            GetOrderPayResponse response) {
                        // Taxi failures show only a toast, with no finishing check and no expire
                        // handling.
                        DialogUtils.showToast(context, message);
                    }

                    @Override
                    public void occurException(Exception exception) {
                        DialogUtils.showToast(context, "获取支付数据失败");
                    }

                }, new Object[] { orderId, payType });

    }

    /**
     * Confirms the order through CONFIRM_ORDER with the Alipay code and uses the returned string
     * as the Alipay token. Flight and train use the detail-page aliPay, and taxi uses the
     * taxi-list variant. Other types get no payment call. An empty token shows the error screen.
     */
    private static void getAlipayInfoByConfirm(final Activity activity,
            final String orderId, final String orderType) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        mLoadingDialog = DialogUtils
                .showWholeScreenAnimaDialog(activity,
                        R.drawable.animal_confirm_price,
                        activity.getString(R.string.flight_order_submitting));

        FlightController.call(false, ClientService.SmeService.CONFIRM_ORDER,
                new ControllerListener<ConfirmFlightOrderResponse>() {

                    @Override
                    public void succeed(
                            ConfirmFlightOrderResponse response) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }

                        // Here the response data is the token string itself, not an object
                        // wrapping it.
                        String token = response.getData();
                        if (StringUtils.isNotEmpty(token)) {
                            if (SME_FLIGHT_ORDER.equals(orderType)) {
                                PlaceOrder.aliPay(activity, token, true,
                                        orderType);
                            } else if (SME_TRAIN_ORDER.equals(orderType)) {
                                PlaceOrder.aliPay(activity, token, true,
                                        orderType);
                            } else if (SME_TAXI_ORDER.equals(orderType)) {
                                PlaceOrder.aliPay(activity, token);
                            }
                        } else {
                            if (!activity.isFinishing()) {
                                String message = "获取支付信息失败";
                                mLoadingDialog = DialogUtils
                                        .showWholeScreenDialog(activity,
                                                R.drawable.order_error, message);
                            }
                        }
                    }

                    @Override
                    public void fail(int code, String message,
                            ConfirmFlightOrderResponse response) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        if (message == null || message.equals("")) {
                            message = activity
                                    .getString(R.string.message_request_failed);
                        }

                        mLoadingDialog = DialogUtils.showWholeScreenDialog(
                                activity, R.drawable.order_error, message);
                    }

                    @Override
                    public void occurException(Exception exception) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        mLoadingDialog = DialogUtils
                                .showWholeScreenDialog(activity,
                                        R.drawable.order_error,
                                        activity.getString(R.string.message_request_failed));
                    }
                },
                new Object[] { orderId, PAYMENT_TYPE_CODE_NOW_PAY_ALIPAY,
                        SmeCache.isBusiness() });
    }

    /**
     * Confirms the first id in orderIds through CONFIRM_ORDER with the WeChat code. If the
     * response string is non-empty, it starts a WeChat prepay request for the whole list. The
     * string is only checked, not passed on.
     */
    private static void getWeixinInfoByConfirm(final BaseActivity activity,
            final List<String> orderIds, final String orderType) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        mLoadingDialog = DialogUtils
                .showWholeScreenAnimaDialog(activity,
                        R.drawable.animal_confirm_price,
                        activity.getString(R.string.flight_order_submitting));

        FlightController.call(false, ClientService.SmeService.CONFIRM_ORDER,
                new ControllerListener<ConfirmFlightOrderResponse>() {
                    @Override
                    public void succeed(
                            ConfirmFlightOrderResponse response) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        // A non-empty confirm result is the only condition for moving on to the
                        // prepay request.
                        String token = response.getData();
                        if (StringUtils.isNotEmpty(token)) {
                            PlaceOrder.startWeixinPay(activity, orderIds, orderType);
                        } else {
                            if (!activity.isFinishing()) {
                                String message = "获取支付信息失败";
                                mLoadingDialog = DialogUtils
                                        .showWholeScreenDialog(activity,
                                                R.drawable.order_error, message);
                            }
                        }
                    }

                    @Override
                    public void fail(int code, String message,
                            ConfirmFlightOrderResponse response) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        if (message == null || message.equals("")) {
                            message = activity
                                    .getString(R.string.message_request_failed);
                        }

                        mLoadingDialog = DialogUtils.showWholeScreenDialog(
                                activity, R.drawable.order_error, message);
                    }

                    @Override
                    public void occurException(Exception exception) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        mLoadingDialog = DialogUtils
                                .showWholeScreenDialog(activity,
                                        R.drawable.order_error,
                                        activity.getString(R.string.message_request_failed));
                    }
                },
                new Object[] { orderIds.get(0), PlaceOrder.PAYMENT_TYPE_CODE_NOW_PAY_WEIXIN, SmeCache.isBusiness() });
    }

    private static void startWeixinPay(final BaseActivity context, final List<String> orderIds,
            final String orderType) {

        // Maps the order key to the type name sent with CREATE_WXPAY_ORDER. For example,
        // sme_taxi_bus_order gives 'bus'. SME_TAXI_ORDER and any unknown key leave it empty.
        String type = "";
        if (PlaceOrder.SME_FLIGHT_ORDER.equals(orderType)) {
            type = "flight";
        } else if (PlaceOrder.SME_TRAIN_ORDER.equals(orderType)) {
            type = "train";
        } else if (PlaceOrder.SME_TAXI_BUS_ORDER.equals(orderType)) {
            type = "bus";
        } else if (PlaceOrder.SME_TAXI_CHARTER_ORDER.equals(orderType)) {
            type = "charterBus";
        } else if (PlaceOrder.SME_HOTEL_ORDER.equals(orderType)) {
            type = "hotel";
        }

        final LoadingBuilder loadingBuilder = new LoadingBuilder(context);
        loadingBuilder.showLoadingDialog(context.getString(R.string.please_wait), true);
        // The whole id list is sent together with the type name.
        FlightController.call(false, ClientService.SmeService.CREATE_WXPAY_ORDER,
                new ControllerListener<CreateWxPayOrderResponse>() {

                    @Override
                    public void succeed(final CreateWxPayOrderResponse response) {
                        // The waiting dialog is ended before the WeChat app is launched.
                        loadingBuilder.endLoadingDialog();
                        // 发起微信支付
                        CreateWxPayOrderResponse.WeixinPayOrder prePayInfo = response.getData();

                        // The API object is created without an app id. It is registered with the
                        // id from the server response before sendReq, so the request goes out
                        // under that id.
                        IWXAPI api = WXAPIFactory.createWXAPI(context, null);

                        api.registerApp(prePayInfo.getAppid());
                        // Each PayReq field is copied as is from the server's prepay data,
                        // including the sign the server supplied.
                        PayReq request = new PayReq();
                        request.appId = prePayInfo.getAppid();
                        request.partnerId = prePayInfo.getPartnerid();
                        request.prepayId = prePayInfo.getPrepayid();
                        request.packageValue = prePayInfo.getPackages();
                        request.nonceStr = prePayInfo.getNoncestr();
                        request.timeStamp = prePayInfo.getTimestamp();
                        request.sign = prePayInfo.getSign();
                        api.sendReq(request);

                        // The app id is kept in SmeCache only after the request has been sent.
                        SmeCache.setWeixinAppId(request.appId);
                    }

                    @Override
                    public void fail(int code, String message, CreateWxPayOrderResponse response) {
                        loadingBuilder.endLoadingDialog();
                        if (!context.isFinishing()) {
                            Logger.w("fail() -- code is " + code);
                            Logger.w("fail() -- message is " + message);
                            boolean isExpire = context.handleTrainExpire(code);
                            if (!isExpire) {
                                Toast.makeText(context, message,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void occurException(Exception exception) {
                        loadingBuilder.endLoadingDialog();
                        if (!context.isFinishing()) {
                            Toast.makeText(context,
                                    R.string.message_place_order_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                        // This log line sits outside the finishing check, so it is written even
                        // when the toast is skipped.
                        Logger.e("exception is " + exception);
                    }
                }, new Object[] { orderIds, type });

        // These lines run once FlightController.call returns, not in a callback. The
        // pay-from-detail flag, order ids and order type are stored whatever the request's
        // outcome.
        SmeCache.setPayFromDetail(true);
        SmeCache.setPayOrderId(orderIds);
        SmeCache.setPayOrderType(orderType);
    }

    /**
     * 支付宝支付 在订单填写页、订单详情页
     */
    private static void aliPay(final Activity context, final String token,
            final boolean isFromDetail, final String orderType) {
        // Hands the token to PayUtil.aliPay. On success, OrderListActivity opens only when
        // isFromDetail is true, and every caller in this class passes true. The tab extra is 0, 1
        // or 2 for flight, train or hotel. It is left out for other keys, such as the taxi bus and
        // charter ones.
        PayUtil.aliPay(token, context, new AlipayCallback() {

            @Override
            public void succeeded() {
                if (isFromDetail) {
                    Intent intent = new Intent(context, OrderListActivity.class);
                    if (SME_FLIGHT_ORDER.equals(orderType)) {
                        intent.putExtra("EXTRA_ORDER_TYPE",
                                0);
                    } else if (SME_TRAIN_ORDER.equals(orderType)) {
                        intent.putExtra("EXTRA_ORDER_TYPE",
                                1);
                    } else if (SME_HOTEL_ORDER.equals(orderType)) {
                        intent.putExtra("EXTRA_ORDER_TYPE",
                                2);
                    }
                    // CLEAR_TOP closes the screens above an existing order list and
                    // BROUGHT_TO_FRONT brings it forward. The user lands on the list instead of
                    // the fill or detail page.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intent);
                }
            }

            @Override
            public void failed() {
                // Failure opens the order list whatever isFromDetail is, using the same tab
                // mapping as success.
                Intent intent = new Intent(context, OrderListActivity.class);
                if (SME_FLIGHT_ORDER.equals(orderType)) {
                    intent.putExtra("EXTRA_ORDER_TYPE",
                            0);
                } else if (SME_TRAIN_ORDER.equals(orderType)) {
                    intent.putExtra("EXTRA_ORDER_TYPE",
                            1);
                } else if (SME_HOTEL_ORDER.equals(orderType)) {
                    intent.putExtra("EXTRA_ORDER_TYPE",
                            2);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                context.startActivity(intent);
            }
        });

    }

    /**
     * 支付宝支付 在其他地方
     */
    private static void aliPay(final Activity activity, final String token) {
        // Taxi variant. Success and failure act the same: the list is refreshed when already on
        // TaxiOrderListActivity, and opened otherwise.
        PayUtil.aliPay(token, activity, new AlipayCallback() {

            @Override
            public void succeeded() {
                if (activity instanceof TaxiOrderListActivity) {
                    ((TaxiOrderListActivity) activity).refreshData();
                    return;
                } else {
                    Intent intent = new Intent(activity, TaxiOrderListActivity.class);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void failed() {
                if (activity instanceof TaxiOrderListActivity) {
                    ((TaxiOrderListActivity) activity).refreshData();
                    return;
                } else {
                    Intent intent = new Intent(activity, TaxiOrderListActivity.class);
                    activity.startActivity(intent);
                }
            }
        });

    }
}
