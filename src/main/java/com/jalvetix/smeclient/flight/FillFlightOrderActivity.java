/*
 * Holds the cabin price of the Flight passed under FillNationFlightOrderActivity.EXTRA_FLIGHT and
 * asks the user what to do when the checked price has moved. Confirming hands the order id to
 * PlaceOrder.confirmOrder as a flight order; giving up sends CANCEL_OREDER for that id and shows a
 * loading dialog until the server answers.
 */
package com.jalvetix.smeclient.flight;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.flight.domain.Flight;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.order.PlaceOrder;
import com.ruixiatrip.sme.R;

/**
 * 填写机票订单
 */
public class FillFlightOrderActivity extends BaseActivity {

    /** The cabin price of the flight its caller hands it; PlaceOrder compares the checked price with it. */
    private double mTicketPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a Flight with a cabin; without it onCreate throws a
        // NullPointerException.
        mTicketPrice = ((Flight) getIntent().getSerializableExtra(FillNationFlightOrderActivity.EXTRA_FLIGHT)).cabin.getPrice();
    }

    @Override
    protected String getActionBarTitle() {
        return "填写机票订单";
    }

    public double getTicketPrice() {
        return mTicketPrice;
    }

    /**
     * The checked price differs from the one shown: the user goes on with the order the server
     * created (confirm or pay), or gives it up, which cancels it.
     */
    public void showConfirmPriceDialog(final String orderId) {
        // Not cancelable, so the user must pick one of the two buttons; back does not dismiss it.
        new AlertDialog.Builder(this).setTitle("价格变化").setMessage("舱位价格已变化，是否继续预订？")
                .setCancelable(false)
                .setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlaceOrder.confirmOrder(FillFlightOrderActivity.this, orderId, PlaceOrder.SME_FLIGHT_ORDER);
                    }
                })
                .setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog(getString(R.string.canceling));
                        // The order id is the only request argument; every outcome closes the
                        // loading dialog first.
                        FlightController.call(false, ClientService.SmeService.CANCEL_OREDER, new ControllerListener<Response>() {
                            @Override
                            public void succeed(Response response) {
                                dismissLoadingDialog();
                                showToast(R.string.alrealdy_canceled);
                            }

                            @Override
                            public void fail(int code, String message, Response response) {
                                dismissLoadingDialog();
                                // A failure shows the server's message as is, which may be null if
                                // the body had none.
                                showToast(message);
                            }

                            @Override
                            public void occurException(Exception e) {
                                dismissLoadingDialog();
                                // I/O and parse errors share one generic message.
                                showToast(R.string.message_request_failed);
                            }
                        }, orderId);
                    }
                }).show();
    }
}
