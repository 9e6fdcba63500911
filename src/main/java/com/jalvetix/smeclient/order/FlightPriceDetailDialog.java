package com.jalvetix.smeclient.order;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvetix.flight.domain.FlightDetail;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

/**
 * The price breakdown of a flight order: tickets with taxes, insurance and the total. Closed by its
 * own button.
 */
public class FlightPriceDetailDialog extends Dialog {

    public FlightPriceDetailDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private FlightDetail detail;

        public Builder(Context context, FlightDetail detail) {
            this.context = context;
            this.detail = detail;
        }

        public FlightPriceDetailDialog create() {
            final FlightPriceDetailDialog dialog = new FlightPriceDetailDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.flight_price_detail_dialog);
            int count = detail.getFlightPassengers().size();
            double insurance = 0;
            String text = "";
            if (detail.getInsuranceName() != null) {
                insurance = Double.parseDouble(detail.getInsurancePrice()) * count;
                text = detail.getInsuranceName() + "：" + detail.getInsurancePrice() + "元 x" + count + "\n";
            }
            text = "机票（含税费）：" + PriceDiscountFormat.getPrice(detail.getTotalPayPrice() - insurance)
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
