/*
 * Binds each AccountBalanceChangeLog to a row inflated from item_account_balance_log, typed as
 * LogViewHolder, and hands all field filling to that holder.
 */
package com.jalvetix.smeclient.cash;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvetix.cash.domain.AccountBalanceChangeLog;
import com.ruixiatrip.sme.R;

import java.util.List;

/**
 * 余额流水列表的 adapter
 */
public class AccountBalanceLogAdapter extends BaseQuickAdapter<AccountBalanceChangeLog, LogViewHolder> {

    private static final int LAYOUT_ITEM = R.layout.item_account_balance_log;

    public AccountBalanceLogAdapter( List<AccountBalanceChangeLog> data) {
        super(LAYOUT_ITEM, data);
    }

    @Override
    protected void convert(LogViewHolder helper, AccountBalanceChangeLog item) {
        // All formatting lives in LogViewHolder, so the adapter only routes each item to its row.
        helper.bindData(item);
    }

}
