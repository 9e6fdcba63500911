package com.jalvetix.smeclient.order;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvetix.train.domain.TrainOrderDetail;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

/**
 * 火车票订单价格明细: tickets, insurance and the total; closed by its own button.
 */
public class TrainPriceDetaiDialog extends Dialog {

    public TrainPriceDetaiDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final TrainOrderDetail detail;

        public Builder(Context context, TrainOrderDetail detail) {
            this.context = context;
            this.detail = detail;
        }

        public TrainPriceDetaiDialog create() {
            final TrainPriceDetaiDialog dialog = new TrainPriceDetaiDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.flight_price_detail_dialog);
            int count = detail.getTrainPassengers().size();
            double insurance = 0;
            String text = "";
            if (detail.getInsuranceName() != null) {
                insurance = detail.getInsurancePrice() * count;
                text = detail.getInsuranceName() + "：" + PriceDiscountFormat.getPrice(detail.getInsurancePrice())
                        + "元 x" + count + "\n";
            }
            text = "火车票（含服务费）：" + PriceDiscountFormat.getPrice(detail.getTotalPayPrice() - insurance)
                    + "元（" + count + "人）\n" + text + "合计：" + PriceDiscountFormat.getPrice(detail.getTotalPayPrice()) + "元";
            ((TextView) dialog.findViewById(R.id.price_detail_text)).setText(text);
            dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
