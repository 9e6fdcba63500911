/*
 * Builds the train order price dialog by reusing FlightPriceDetailDialog.fill with a train ticket
 * label, the passenger count, the insurance name and price, and the total pay price.
 */
package com.jalvetix.smeclient.order;

import android.app.Dialog;
import android.content.Context;

import com.jalvetix.train.domain.TrainOrderDetail;

/**
 * 火车票订单价格明细: tickets, insurance and the total; closed by its own button.
 */
public class TrainPriceDetailDialog extends Dialog {

    public TrainPriceDetailDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final TrainOrderDetail detail;

        public Builder(Context context, TrainOrderDetail detail) {
            this.context = context;
            this.detail = detail;
        }

        public TrainPriceDetailDialog create() {
            TrainPriceDetailDialog dialog = new TrainPriceDetailDialog(context);
            // fill shows the tickets as the total minus insurance price times count. For example,
            // a total of 230 with insurance 15 and 2 passengers gives tickets 200 and insurance
            // 30.
            FlightPriceDetailDialog.fill(dialog, "火车票（含服务费）", detail.getTrainPassengers().size(),
                    detail.getInsuranceName(), detail.getInsurancePrice(), detail.getTotalPayPrice());
            // Returned without being shown; the caller calls show().
            return dialog;
        }
    }
}
