/*
 * Builds an order summary dialog by inflating one custom view and letting callers append rows to
 * its three sections: info lines, cost lines and a balance table. Rows appear in the order the add
 * methods are called, and nothing is ever removed. The passenger line stays hidden until
 * setPassenger is called. The add methods return the inflated row so the caller can restyle it
 * further.
 */
package com.jalvetix.smeclient.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

/**
 * 订单预览框 <br>
 */
public class OrderPreviewDialogBuilder extends AlertDialog.Builder {


    private final LayoutInflater layoutInflater;
    private static final int LAYOUT = R.layout.order_preview;
    private static final int LAYOUT_ITEM_INFO = R.layout.order_preview_info_item;
    private static final int LAYOUT_ITEM_BALANCE = R.layout.order_preview_balance_item;
    private static final int LAYOUT_ITEM_DETAIL = R.layout.order_preview_detail_item;

    /**
     * Hidden in initView, so a dialog built without setPassenger shows no passenger line.
     */
    private TextView passengerText;
    private LinearLayout infoDetail;
    private LinearLayout costDetail;
    private LinearLayout balanceDetail;

    public OrderPreviewDialogBuilder(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {

        View rootView = layoutInflater.inflate(LAYOUT, null);
        setView(rootView);

        passengerText = rootView.findViewById(R.id.passenger);
        passengerText.setVisibility(View.GONE);
        infoDetail = rootView.findViewById(R.id.flights);
        costDetail = rootView.findViewById(R.id.cost_detail);
        balanceDetail = rootView.findViewById(R.id.balance_detail);

    }

    /**
     * Exposes the balance container so a caller can, for example, hide the whole section when it
     * has no rows.
     */
    public View getBalanceRootView() {
        return balanceDetail;
    }

    public void setPassenger(String passenger) {
        passengerText.setText(passenger);
        passengerText.setVisibility(View.VISIBLE);
    }

    public void addInfo(String info) {
        // Inflated with infoDetail as parent but not attached, so the layout params come from the
        // container; addView then attaches it exactly once.
        TextView view = (TextView) layoutInflater.inflate(LAYOUT_ITEM_INFO, infoDetail, false);
        infoDetail.addView(view);
        view.setText(info);
    }

    public View addCostItem(String name, double price, int quantity) {
        View view = layoutInflater.inflate(LAYOUT_ITEM_DETAIL, costDetail, false);
        costDetail.addView(view);
        TextView itemName = view.findViewById(R.id.flight_confirm_item_name);
        TextView itemPrice = view.findViewById(R.id.flight_confirm_item_price);
        itemName.setText(name);
        // A quantity of 0 means no count: the formatted price is shown with a yen sign. Otherwise
        // the raw double goes into the flight_price_detail string unformatted, so a price of
        // 1200.0 with quantity 2 passes "1200.0" and 2.
        if (quantity == 0) {
            itemPrice.setText("¥ " + PriceDiscountFormat.getPrice(price));
        } else {
            itemPrice.setText(getContext().getString(R.string.flight_price_detail,
                    "" + price, quantity));
        }
        return view;
    }

    public View addCostItem(String name, String price, int quantity) {
        View view = layoutInflater.inflate(LAYOUT_ITEM_DETAIL, costDetail, false);
        costDetail.addView(view);
        TextView itemName = view.findViewById(R.id.flight_confirm_item_name);
        TextView itemPrice = view.findViewById(R.id.flight_confirm_item_price);
        itemName.setText(name);
        // The string variant shows the price text as given; with quantity 3 and price "800" it
        // shows "800   x3".
        if (quantity == 0) {
            itemPrice.setText(price);
        } else {
            itemPrice.setText(price + "   x" + quantity);
        }
        return view;
    }

    public View addBalanceItem(String name, double retail, double cash) {
        View view = layoutInflater.inflate(LAYOUT_ITEM_BALANCE, balanceDetail, false);
        balanceDetail.addView(view);
        TextView itemName = view.findViewById(R.id.name);
        TextView itemRetail = view.findViewById(R.id.retail);
        TextView itemCash = view.findViewById(R.id.cash);
        itemName.setText(name);
        itemRetail.setText("¥ " + PriceDiscountFormat.getPrice(retail));
        // Zero amounts are made INVISIBLE rather than GONE, so the column keeps its width and the
        // balance rows stay aligned.
        itemRetail.setVisibility(retail == 0 ? View.INVISIBLE : View.VISIBLE);
        itemCash.setText("¥ " + PriceDiscountFormat.getPrice(cash));
        itemCash.setVisibility(cash == 0 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    /**
     * Summary row: retail is passed as 0, so that column is always blank.
     */
    public View addBalanceSummaryItem(String name, double cash) {
        View view = addBalanceItem(name, 0, cash);
        TextView itemName = view.findViewById(R.id.name);
        TextView itemRetail = view.findViewById(R.id.retail);
        TextView itemCash = view.findViewById(R.id.cash);

        // With no cash due, the label is replaced by a fixed red notice and the cash column is
        // hidden; otherwise the name stays and the cash amount is shown in red.
        if (cash == 0) {
            itemName.setText("不需现金支付");
            itemName.setTextColor(getContext().getResources().getColor(R.color.price_red));
        }
        itemRetail.setVisibility(View.INVISIBLE);
        itemCash.setVisibility(cash == 0 ? View.INVISIBLE : View.VISIBLE);
        itemCash.setTextColor(getContext().getResources().getColor(R.color.price_red));
        return view;
    }

}
