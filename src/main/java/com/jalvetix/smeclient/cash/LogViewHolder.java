/*
 * Fills one balance change row: the constructor looks up its four TextViews once, then bindData
 * writes the order code, time, amount and reason for whichever item the adapter passes in.
 */
package com.jalvetix.smeclient.cash;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvetix.cash.domain.AccountBalanceChangeLog;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

import java.text.SimpleDateFormat;

/**
 * 余额流水操作原因的 viewholder
 */
class LogViewHolder extends BaseViewHolder {

    private TextView timeText;
    private TextView codeText;
    private TextView reasonText;
    private TextView amountText;
    /**
     * Each holder keeps its own formatter, so timestamps are shown to the minute.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public LogViewHolder(View view) {
        super(view);
        initView(view);
    }

    private void initView(View view) {

        codeText = view.findViewById(R.id.code);
        timeText = view.findViewById(R.id.time);
        amountText = view.findViewById(R.id.amount);
        reasonText = view.findViewById(R.id.reason);

    }

    public void bindData(AccountBalanceChangeLog item) {
        codeText.setText(item.getOrderCode());
        // The code view is hidden when the order code is null or empty, so rows without an order
        // drop that line instead of showing a blank gap.
        codeText.setVisibility(TextUtils.isEmpty(item.getOrderCode()) ? View.GONE : View.VISIBLE);
        timeText.setText(df.format(item.getCreateTime()));
        amountText.setText("¥" + PriceDiscountFormat.getPrice(item.getAmount()));
        reasonText.setText(item.getReason());
    }


}
