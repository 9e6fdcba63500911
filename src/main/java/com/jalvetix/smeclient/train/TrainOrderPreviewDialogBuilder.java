/*
 * Builds a train-order confirmation dialog by passing train data to a wrapped
 * OrderPreviewDialogBuilder, which does the actual display. create and show are delegated to that
 * wrapped builder. Each setter writes its rows immediately, so the call order sets the row order.
 * It also matters for correctness: setStation must come before setPassengers, which reads both
 * places, and setPassengers must come before setQiangPiaoFee, which uses the passenger count.
 */
package com.jalvetix.smeclient.train;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.flight.response.FlightInsuranceResponse;
import com.jalvetix.smeclient.common.OrderPreviewDialogBuilder;
import com.jalvetix.smeclient.database.Place;
import com.jalvetix.train.domain.ResignFeeData;
import com.jalvetix.train.domain.TrainPassenger;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrainOrderPreviewDialogBuilder extends AlertDialog.Builder {

    /**
     * Receives every info, passenger, cost and balance row, and produces the real dialog.
     */
    private OrderPreviewDialogBuilder builder;

    private List<TrainPassenger> passengers;
    private PriceDetail priceDetail;
    private Place from;
    private Place to;


    /**
     * The superclass is built only so the wrapped builder's context can be passed on. Its own
     * dialog content is never used because create and show delegate.
     */
    public TrainOrderPreviewDialogBuilder(OrderPreviewDialogBuilder builder) {
        super(builder.getContext());
        this.builder = builder;
    }

    @Override
    public AlertDialog create() {
        return builder.create();
    }

    @Override
    public AlertDialog show() {
        return builder.show();
    }

    public OrderPreviewDialogBuilder origin() {
        return builder;
    }

    public TrainOrderPreviewDialogBuilder setStation(Place from, Place to) {
        this.from = from;
        this.to = to;
        return this;
    }

    /**
     * The list must be non-empty, since the first passenger's seat type names the seat for
     * everyone. Example: three passengers give a row such as "A - B <seat> 3张".
     */
    public TrainOrderPreviewDialogBuilder setPassengers(List<TrainPassenger> passengers) {
        this.passengers = passengers;
        String seatName = passengers.get(0).getSeatType().getName();

        builder.addInfo(from.getName() + " - " + to.getName() + " " + seatName + " " + passengers.size() + "张");

        List<String> names = new ArrayList<>(passengers.size());
        for (TrainPassenger passenger : passengers) {
            names.add(passenger.passenger.name);
        }

        builder.setPassenger(TextUtils.join("、", names.toArray()));
        return this;
    }

    public TrainOrderPreviewDialogBuilder setPriceDetail(PriceDetail priceDetail) {
        this.priceDetail = priceDetail;
        updateCostDetail();
        return this;
    }

    /**
     * Adds one balance row per payer. The summary totals only the cash parts, so cash amounts of
     * 100 and 50 give 150.
     */
    public TrainOrderPreviewDialogBuilder setPayments(List<PassengerPayAmountData> payments) {
        double totalCashAmount = 0;
        for (PassengerPayAmountData payment : payments) {
            builder.addBalanceItem(payment.getName(), payment.getAccountPayAmount(), payment.getCashPayAmount());
            totalCashAmount += payment.getCashPayAmount();
        }
        builder.addBalanceSummaryItem("共需现金支付", totalCashAmount);
        return this;
    }

    public TrainOrderPreviewDialogBuilder setQiangPiaoFee(double fee) {
        if (fee > 0) {
            // Charged once per passenger, and the row is added only for a positive fee.
            builder.addCostItem("抢票费", fee, passengers.size());
        }
        return this;
    }

    public TrainOrderPreviewDialogBuilder setResignFee(ResignFeeData fee) {
        if (fee != null && fee.hasFee()) {
            if (fee.needPay()) {
                // The refund is negated for the amount to be paid extra, so both rows show it with
                // the sign each label expects.
                builder.addCostItem("补差价", -fee.getRefund(), 1);
            } else {
                builder.addCostItem("退差价", fee.getRefund(), 1);
            }

            builder.addCostItem("手续费", fee.getFee(), 1);
            // A note-only row: the amount is zero and its price view is hidden.
            builder.addCostItem("根据12306政策计算所得价格，最终价格以12306为准", 0, 0)
                    .findViewById(R.id.flight_confirm_item_price).setVisibility(View.GONE);
        }
        return this;
    }

    public TrainOrderPreviewDialogBuilder setTotalPrice(double totalPrice) {
        // A count of 0 is passed for the total row. Its price is then colored red.
        TextView priceText = (TextView) builder.addCostItem("合计", totalPrice, 0)
                .findViewById(R.id.flight_confirm_item_price);

        priceText.setTextColor(builder.getContext().getResources().getColor(R.color.price_red));
        return this;
    }



    /**
     * Adds the ticket price times the total count, one row per selected insurance product times
     * the insurance count, and the service fee times the total count. Each block is skipped when
     * its count or fee is not positive.
     */
    private void updateCostDetail() {
        if (priceDetail.getTotalCount() > 0) {
            builder.addCostItem("票价", priceDetail.getTicketPrice(), priceDetail.getTotalCount());
        }

        if (priceDetail.getInsuranceCount() > 0) {
            if (priceDetail.getSelectedInsuranceProducts() != null) {
                for (Map.Entry<String, FlightInsuranceResponse.InsuranceCategory.InsuranceProduct> entry :
                        priceDetail.getSelectedInsuranceProducts().entrySet()) {
                    builder.addCostItem(entry.getKey(), entry.getValue().price, priceDetail.getInsuranceCount());
                }
            }
        }

        if (priceDetail.getServiceFee() > 0) {
            builder.addCostItem("技术服务费", priceDetail.getServiceFee(), priceDetail.getTotalCount());
        }
    }
}
