/*
 * Shows the logged-in employee's current balance and a paged, pull-to-refresh list of balance
 * change records fetched through FlightController. One AccountBalanceChangeLogQuery holds the page
 * index, and three paths use it: onCreate, pull-to-refresh and the adapter's load-more callback
 * each set the page and then call loadData. loadDataListener replaces the list when the page is 1
 * and appends otherwise. On failure it steps the page index back, so the next load-more asks for
 * the same page again.
 */
package com.jalvetix.smeclient.cash;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvetix.cash.domain.AccountBalanceChangeLog;
import com.jalvetix.cash.query.AccountBalanceChangeLogQuery;
import com.jalvetix.cash.response.AccountBalanceChangeLogResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号余额页面
 */
public class AccountBalanceActivity extends BaseActivity {

    private TextView balanceText;
    private AccountBalanceLogAdapter logAdapter;
    private SwipeRefreshLayout refreshLayout;
    private AccountBalanceChangeLogQuery logQuery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logQuery = new AccountBalanceChangeLogQuery();
        // The employee id is set only once, here; later loads change nothing but the page index.
        logQuery.setEmployeeId(SmeCache.getLoginUser().id);

        initView();
        loadData();
    }


    @Override
    protected String getActionBarTitle() {
        return "资金流水";
    }

    private void initView() {
        setContentView(R.layout.activity_account_balance);

        balanceText = findViewById(R.id.balance);
        initRecycler();
    }


    private void initRecycler() {
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(refreshListener);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        logAdapter = new AccountBalanceLogAdapter(new ArrayList<AccountBalanceChangeLog>());
        logAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request is sent; if the request fails, the
                // listener steps it back.
                logQuery.setPageIndex(logQuery.getPageIndex() + 1);
                loadData();
            }
        }, recyclerView);
        // Tells the adapter to keep load-more off while the loaded items do not fill the visible
        // list.
        logAdapter.disableLoadMoreIfNotFullPage();
        recyclerView.setAdapter(logAdapter);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to page 1 makes the listener replace the list instead of appending to it.
            logQuery.setPageIndex(1);
            loadData();
        }
    };

    private void loadData() {
        showLoadingDialog();

        // The query is the only request argument, and the result comes back through
        // loadDataListener.
        FlightController.call(false, ClientService.SmeService.QUERY_CASH_BALANCE_CHANGE_LOG, loadDataListener, new Object[]{logQuery});
    }


    private ControllerListener<AccountBalanceChangeLogResponse> loadDataListener = new ControllerListener<AccountBalanceChangeLogResponse>() {
        @Override
        public void succeed(AccountBalanceChangeLogResponse response) {
            dismissLoadingDialog();
            refreshLayout.setRefreshing(false);
            double balance = response.getData().getCurrentBalance();
            balanceText.setText(PriceDiscountFormat.getPrice(balance));
            List<AccountBalanceChangeLog> datas = response.getData().getData();

            // A null list is treated as empty, so setNewData or addData still runs and the
            // load-more state below still updates.
            if (datas == null) {
                datas = new ArrayList<>();
            }

            if (logQuery.getPageIndex() == 1) {
                logAdapter.setNewData(datas);
            } else {
                logAdapter.addData(datas);
            }
            logAdapter.notifyDataSetChanged();
            // Compares the server's total count with the items now held. With count 25 and 20
            // shown, loadMoreComplete lets another page load. With 25 of 25, loadMoreEnd stops
            // further requests.
            if (response.getData().getCount() <= logAdapter.getData().size()) {
                logAdapter.loadMoreEnd();
            } else {
                logAdapter.loadMoreComplete();
            }

        }

        @Override
        public void fail(int code, String message, AccountBalanceChangeLogResponse response) {
            dismissLoadingDialog();

            showToast(message);
            refreshLayout.setRefreshing(false);
            logAdapter.loadMoreFail();
            // Rolls back the page that load-more advanced, never going below 1. If page 3 fails,
            // the index returns to 2, so the next load-more requests 3 again. A failed page-1
            // refresh stays at 1.
            logQuery.setPageIndex(Math.max(1, logQuery.getPageIndex() - 1));
        }

        @Override
        public void occurException(Exception e) {
            dismissLoadingDialog();

            showToast("请求异常");

            refreshLayout.setRefreshing(false);
            logAdapter.loadMoreFail();
            logQuery.setPageIndex(Math.max(1, logQuery.getPageIndex() - 1));

        }
    };


}
