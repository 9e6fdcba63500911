/*
 * Builds a dialog showing a hotel order's room price times nights times rooms, together with its
 * total. The Builder keeps the context and the order. create() sets the layout, fills the two text
 * views and wires the close button, and it returns the dialog without showing it.
 */
package com.jalvetix.smeclient.order;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvetix.hotel.domain.HotelOrderDetail;
import com.jalvetix.smeclient.util.StringUtils;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 酒店订单价格明细: room price × nights × rooms and the total; closed by its button only.
 */
public class HotelPriceDetailDialog extends Dialog {

    public HotelPriceDetailDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final HotelOrderDetail order;

        public Builder(Context context, HotelOrderDetail order) {
            this.context = context;
            this.order = order;
        }

        public HotelPriceDetailDialog create() {
            final HotelPriceDetailDialog dialog = new HotelPriceDetailDialog(context);
            // Android requires the no-title feature to be requested before setContentView, so the
            // order of these two calls matters.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.hotel_price_detail_dialog);
            // Nights are derived from the order's begin and end date-times. With unit price 300, 2
            // nights and 1 room the line reads ￥300 × 2晚 × 1间. The total below is the order's own
            // deal price, not the product computed here.
            int nights = StringUtils.calculateDayDifference(DateUtils.toCalendar(order.getBeginDateTime()),
                    DateUtils.toCalendar(order.getEndDateTime()));
            ((TextView) dialog.findViewById(R.id.room_price_text)).setText(String.format("￥%1$s × %2$d晚 × %3$s间",
                    order.getUnitPrice(), nights, order.getNumOfRooms()));
            ((TextView) dialog.findViewById(R.id.total_price)).setText("￥" + PriceDiscountFormat.getPrice(order.getTotalDealPrice()));
            // The dialog variable is final so this listener can dismiss it. Closing happens
            // through this button.
            dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The caller still has to call show().
            return dialog;
        }
    }
}
