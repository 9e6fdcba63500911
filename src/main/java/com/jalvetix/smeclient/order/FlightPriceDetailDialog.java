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

    /**
     * Shows an order's price breakdown in the dialog: the tickets, the insurance per passenger when
     * there is one, and the total; its own button closes it.
     */
    static void fill(final Dialog dialog, String tickets, int count, String insuranceName, double insurancePrice,
                     double total) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.flight_price_detail_dialog);
        double insurance = 0;
        String text = "";
        if (insuranceName != null) {
            insurance = insurancePrice * count;
            text = insuranceName + "：" + PriceDiscountFormat.getPrice(insurancePrice) + "元 x" + count + "\n";
        }
        text = tickets + "：" + PriceDiscountFormat.getPrice(total - insurance) + "元（" + count + "人）\n" + text
                + "合计：" + PriceDiscountFormat.getPrice(total) + "元";
        ((TextView) dialog.findViewById(R.id.price_detail_text)).setText(text);
        dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static class Builder {
        private Context context;
        private FlightDetail detail;

        public Builder(Context context, FlightDetail detail) {
            this.context = context;
            this.detail = detail;
        }

        public FlightPriceDetailDialog create() {
            FlightPriceDetailDialog dialog = new FlightPriceDetailDialog(context);
            String insurance = detail.getInsurancePrice();
            fill(dialog, "机票（含税费）", detail.getFlightPassengers().size(), detail.getInsuranceName(),
                    insurance == null ? 0 : Double.parseDouble(insurance), detail.getTotalPayPrice());
            return dialog;
        }
    }
}
