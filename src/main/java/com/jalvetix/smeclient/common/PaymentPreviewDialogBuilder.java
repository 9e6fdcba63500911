/*
 * Builds a payment summary dialog with one row per passenger, each showing the passenger's name,
 * the amount paid from the account and the amount paid in cash. Each amount is hidden when it is
 * zero. Otherwise a flag chooses between a "paid" and a "to pay" string resource, and the result
 * is rendered as HTML. setData returns the builder so it can be chained with other
 * AlertDialog.Builder calls.
 */
package com.jalvetix.smeclient.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

import java.util.List;

/**
 * 结算预览
 */
public class PaymentPreviewDialogBuilder extends AlertDialog.Builder {

    private final LayoutInflater layoutInflater;
    private static final int LAYOUT = R.layout.payment_preview;
    private static final int LAYOUT_ITEM = R.layout.payment_preview_item;

    private LinearLayout linearLayout;

    public PaymentPreviewDialogBuilder(@NonNull Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        linearLayout = (LinearLayout) layoutInflater.inflate(LAYOUT, null);
        setView(linearLayout);
    }

    /**
     * Rows are only ever appended, so calling this twice lists the passengers twice. The list must
     * not be null.
     */
    public PaymentPreviewDialogBuilder setData(List<PassengerPayAmountData> data) {
        for (PassengerPayAmountData payData : data) {
            linearLayout.addView(initViewItem(payData));
        }
        return this;
    }

    private View initViewItem(PassengerPayAmountData payAmountData) {
        // Inflated against the container for its layout params but not attached; setData attaches
        // the returned view.
        View view = layoutInflater.inflate(LAYOUT_ITEM, linearLayout, false);
        TextView name = view.findViewById(R.id.name);
        TextView account = view.findViewById(R.id.account);
        TextView cash = view.findViewById(R.id.cash);

        name.setText(payAmountData.getName());

        fulfilAccountPay(account, payAmountData);
        fulfilCashPay(cash, payAmountData);

        return view;
    }

    private void fulfilAccountPay(TextView textView, PassengerPayAmountData payAmountData) {
        double accountPayAmount = payAmountData.getAccountPayAmount();
        // A zero amount makes the field INVISIBLE rather than GONE, so the name and cash columns
        // keep their positions.
        if (accountPayAmount == 0) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            boolean hasDeductAccountPay = payAmountData.isHasDeductAccountPay();
            String paidPrice = PriceDiscountFormat.getPrice(accountPayAmount);
            String result;
            // When the account amount has already been deducted, the paid_amount string is used;
            // otherwise to_pay_amount is used. In both cases the formatted price is filled in and
            // the result is parsed as HTML markup.
            if (hasDeductAccountPay) {
                result = getContext().getResources().getString(R.string.paid_amount, paidPrice);
            } else {
                result = getContext().getResources().getString(R.string.to_pay_amount, paidPrice);
            }
            textView.setText(Html.fromHtml(result));
        }
    }

    private void fulfilCashPay(TextView textView, PassengerPayAmountData payAmountData) {
        double cashPayAmount = payAmountData.getCashPayAmount();
        if (cashPayAmount == 0) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            boolean hasAlipayAmount = payAmountData.isHasAlipayAmount();
            String paidPrice = PriceDiscountFormat.getPrice(cashPayAmount);

            String result;
            // Cash uses the same two string resources as the account column, but the choice is
            // driven by the Alipay flag instead of the deduction flag.
            if (hasAlipayAmount) {
                result = getContext().getResources().getString(R.string.paid_amount, paidPrice);
            } else {
                result = getContext().getResources().getString(R.string.to_pay_amount, paidPrice);
            }
            textView.setText(Html.fromHtml(result));
        }
    }


}
