/*
 * Shows the signed-in employee's taxi orders in one paged list, with two tabs choosing between
 * ZHUANCHE orders and charter-bus orders through the isZC flag. requestData and refreshData build
 * a QueryTaxiOrdersParam for the current mPageNum and send it through FlightController. The
 * success callbacks wrap each returned order in a TaxiOrderItem, then either replace or extend
 * MyAdapter's list. mPageNum is the shared paging state: refreshData resets it to 1, each
 * non-empty page advances it, and an empty page sets it to -1. Each row offers cancel, pay and
 * detail actions, and a successful cancel or a return from the detail screen reloads from page 1.
 */
package com.jalvetix.smeclient.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.PullToRefreshListView;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.order.PlaceOrder;
import com.jalvetix.smeclient.util.DialogUtils;
import com.jalvetix.taxi.CancelCharterBusOrderParam;
import com.jalvetix.taxi.CancelCharterBusOrderResult;
import com.jalvetix.taxi.CharterBusOrderListResult;
import com.jalvetix.taxi.CharterBusOrderResult;
import com.jalvetix.taxi.EmptyResult;
import com.jalvetix.taxi.QueryTaxiOrdersParam;
import com.jalvetix.taxi.ZhuancheOrderListResult;
import com.jalvetix.taxi.ZhuancheOrderResult;
import com.ruixiatrip.sme.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaxiOrderListActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener {
    /**
     * The extra keys used to open TaxiOrderDetailActivity.
     */
    public static final String TAXI_ORDER_DETAIL_ZC = "taxi_order_detail_zc";
    public static final String TAXI_ORDER_DETAIL_ZUC = "taxi_order_detail_zuc";
    /**
     * Chooses which tab is active: true queries QUERY_ZHUANCHE_ORDER_LIST, false queries
     * QUERY_CHARTERBUS_ORDERS; the tab click handlers set it before reloading.
     */
    boolean               isZC = true;
    // -1 marks that no more pages are available
    int                   mPageNum = 1;
    /**
     * Rows asked for per request; sent unchanged with every page query.
     */
    int                   mPageSize = 10;
    /**
     * Created once in initView, and the request callbacks feed it through setOrderItems and
     * addOrderItems.
     */
    private MyAdapter     mAdapter;
    ListView mOrderLv;
    TextView zcTab;
    TextView zucTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before building this list, every activity held in TaxiMainActivity.mTaxiActs is
        // finished, and the shared list is then cleared so the finished activities are not kept
        // there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi_order_list);
        for (Activity taxiAct : TaxiMainActivity.mTaxiActs) {
            taxiAct.finish();
        }
        TaxiMainActivity.mTaxiActs.clear();
        // initView must run first so that mAdapter exists when requestData's callback fills it;
        // mPageNum starts at 1, so this first call loads page one of the ZHUANCHE tab.
        initView();
        requestData();
    }

    private void initView() {
        zcTab = findViewById(R.id.taxi_order_tab_zc);
        zucTab = findViewById(R.id.taxi_order_tab_zuc);
        zcTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a tab restyles both tabs, flips isZC, and calls refreshData rather
                // than requestData, so the list restarts at page 1 even if the other tab had
                // reached its end (-1).
                zcTab.setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.shape_taxi_tab_selected));
                zcTab.setTextColor(getResources().getColor(R.color.white_color));
                zucTab.setBackgroundDrawable(null);
                zucTab.setTextColor(getResources().getColor(R.color.blue_color));
                isZC = true;
                refreshData();
            }
        });

        zucTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zucTab.setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.shape_taxi_tab_select2));
                zucTab.setTextColor(getResources().getColor(R.color.white_color));
                zcTab.setBackgroundDrawable(null);
                zcTab.setTextColor(getResources().getColor(R.color.blue_color));
                isZC = false;
                refreshData();
            }
        });
        mOrderLv = findViewById(R.id.taxi_order_list);
        mAdapter = new MyAdapter();
        mOrderLv.setAdapter(mAdapter);

        // Tapping the empty view reloads from page 1; the ListView shows it only while the
        // adapter's getCount is 0, for example after a first page comes back empty.
        View emptyView = findViewById(R.id.taxi_order_list_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        mOrderLv.setEmptyView(emptyView);
        mOrderLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only once scrolling stops with the last row visible.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    requestData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
    }

    /**
     * Loads the next page for the active tab, but only while mPageNum is not negative; once a page
     * has come back empty this does nothing until refreshData resets the page number.
     */
    private void requestData() {
        if (mPageNum >= 0) {
            showLoadingDialog();
            if (isZC) {
                requestZcData();
            } else {
                requestZucData();
            }
        }
    }

    /**
     * Unlike requestData, this ignores the -1 end marker and always asks for page 1; the success
     * callback then sees mPageNum become 2 and replaces the adapter's list instead of appending to
     * it.
     */
    public void refreshData() {
        mPageNum = 1;
        showLoadingDialog();
        if (isZC) {
            requestZcData();
        } else {
            requestZucData();
        }
    }

    /**
     * The callbacks read mPageNum as it is when the response arrives. It must still hold the page
     * that was requested for the replace-or-append choice below to match that page.
     */
    private void requestZcData() {
        QueryTaxiOrdersParam param = new QueryTaxiOrdersParam();
        param.setEmployeeId(SmeCache.getLoginUser().getId());
        param.setPageNum(mPageNum);
        param.setPageSize(mPageSize);
        param.setForBusiness(SmeCache.isBusiness() ? "Y" : "N");
        FlightController.call(false,
                ClientService.SmeService.QUERY_ZHUANCHE_ORDER_LIST, new ControllerListener<ZhuancheOrderListResult>() {
                    @Override
                    public void succeed(ZhuancheOrderListResult result) {
                        List<TaxiOrderItem> orderList = new ArrayList<TaxiOrderItem>();
                        // A non-empty page advances mPageNum. For example, after a refresh the
                        // page number goes 1 to 2, the rows replace the list, and a later scroll
                        // request for page 2 moves it to 3 and appends.
                        if ((result != null) && (result.getData() != null)
                                && (result.getData().getData() != null)
                                && (result.getData().getData().size() > 0)) {
                            TaxiOrderListActivity.this.mPageNum++;
                            for (ZhuancheOrderResult.ZhuancheOrder zc : result.getData().getData()) {
                                TaxiOrderItem toi = new TaxiOrderItem();
                                toi.isZC = true;
                                toi.zhuancheOrder = zc;
                                orderList.add(toi);
                            }
                        } else {
                            // An empty first page clears the list so the empty view shows. An
                            // empty later page keeps the rows already shown, and both cases mark
                            // the end with -1, which neither branch below matches.
                            if (TaxiOrderListActivity.this.mPageNum == 1) {
                                TaxiOrderListActivity.this.mAdapter.setOrderItems(null);
                            }
                            TaxiOrderListActivity.this.mPageNum = -1;
                        }
                        if (TaxiOrderListActivity.this.mPageNum == 2) {
                            TaxiOrderListActivity.this.mAdapter.setOrderItems(orderList);
                        } else if (TaxiOrderListActivity.this.mPageNum > 2) {
                            TaxiOrderListActivity.this.mAdapter.addOrderItems(orderList);
                        }
                        TaxiOrderListActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void fail(int statusCode, String errMsg, ZhuancheOrderListResult result) {
                        TaxiOrderListActivity.this.dismissLoadingDialog();
                        DialogUtils.showToast(TaxiOrderListActivity.this, errMsg);
                    }

                    @Override
                    public void occurException(Exception ex) {
                        TaxiOrderListActivity.this.dismissLoadingDialog();
                    }
                }, new Object[]{param});
    }

    /**
     * Same paging rules as requestZcData, against the charter-bus service; rows are stored in
     * busOrder with isZC false.
     */
    private void requestZucData() {
        QueryTaxiOrdersParam param = new QueryTaxiOrdersParam();
        param.setEmployeeId(SmeCache.getLoginUser().getId());
        param.setPageNum(mPageNum);
        param.setPageSize(mPageSize);
        param.setForBusiness(SmeCache.isBusiness() ? "Y" : "N");
        FlightController.call(false,
                ClientService.SmeService.QUERY_CHARTERBUS_ORDERS, new ControllerListener<CharterBusOrderListResult>() {
                    @Override
                    public void succeed(CharterBusOrderListResult result) {
                        List<TaxiOrderItem> orderList = new ArrayList<TaxiOrderItem>();
                        if ((result != null) && (result.data != null) && (result.data.data != null)
                                && (result.data.data.size() > 0)) {
                            TaxiOrderListActivity.this.mPageNum++;
                            for (CharterBusOrderResult.CharterBusOrder cbo : result.getData().getData()) {
                                TaxiOrderItem toi = new TaxiOrderItem();
                                toi.isZC = false;
                                toi.busOrder = cbo;
                                orderList.add(toi);
                            }
                        } else {
                            if (TaxiOrderListActivity.this.mPageNum == 1) {
                                TaxiOrderListActivity.this.mAdapter.setOrderItems(null);
                            }
                            TaxiOrderListActivity.this.mPageNum = -1;
                        }
                        if (TaxiOrderListActivity.this.mPageNum == 2) {
                            TaxiOrderListActivity.this.mAdapter.setOrderItems(orderList);
                        } else if (TaxiOrderListActivity.this.mPageNum > 2) {
                            TaxiOrderListActivity.this.mAdapter.addOrderItems(orderList);
                        }
                        TaxiOrderListActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void fail(int statusCode, String errMsg, CharterBusOrderListResult result) {
                        TaxiOrderListActivity.this.dismissLoadingDialog();
                        DialogUtils.showToast(TaxiOrderListActivity.this, errMsg);
                    }

                    @Override
                    public void occurException(Exception ex) {
                        TaxiOrderListActivity.this.dismissLoadingDialog();
                    }
                }, new Object[]{param});
    }

    /**
     * Action bar title for this screen (用车订单).
     */
    @Override
    protected String getActionBarTitle() {
        return "用车订单";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a 刷新 refresh action that reloads the active tab from page 1.
        MenuItem refreshMenu = menu.add("刷新").setIcon(R.drawable.menu_refresh);
        refreshMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                refreshData();
                return true;
            }
        });
        // SHOW_AS_ACTION_ALWAYS keeps the refresh action in the action bar.
        refreshMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * One list row: isZC says which of busOrder or zhuancheOrder was filled by the request
     * callback; the other field stays null.
     */
    static class TaxiOrderItem {

        public CharterBusOrderResult.CharterBusOrder busOrder;
        public boolean isZC;
        public ZhuancheOrderResult.ZhuancheOrder zhuancheOrder;
    }

    /**
     * Holds the rows of the active tab; row positions index mOrderItems directly, and the click
     * handlers in getView look the row up again by that position when clicked.
     */
    class MyAdapter extends BaseAdapter {
        List<TaxiOrderListActivity.TaxiOrderItem> mOrderItems = new ArrayList<TaxiOrderListActivity.TaxiOrderItem>();

        /**
         * Stores the given list itself as the backing list. A null argument makes getCount return
         * 0, which shows the list's empty view.
         */
        public void setOrderItems(List<TaxiOrderListActivity.TaxiOrderItem> orderItems) {
            mOrderItems = orderItems;
            notifyDataSetChanged();
        }

        /**
         * Appends a further page to the current backing list and redraws.
         */
        public void addOrderItems(List<TaxiOrderListActivity.TaxiOrderItem> orderItems) {
            mOrderItems.addAll(orderItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mOrderItems != null ? mOrderItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mOrderItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row layout and fills every field from the order at this
            // position.
            View v = getLayoutInflater().inflate(R.layout.taxi_order_item, null);
            TextView titleTxv = v.findViewById(R.id.taxi_order_title);
            TextView priceTxv = v.findViewById(R.id.taxi_order_price);
            TextView placeTxv = v.findViewById(R.id.taxi_order_place);
            TextView statusTxv = v.findViewById(R.id.taxi_order_status);
            TextView timeTypeTxv = v.findViewById(R.id.taxi_order_time_type);
            TextView cancel = v.findViewById(R.id.taxi_order_cancel);
            TextView pay = v.findViewById(R.id.taxi_order_pay);
            String title;
            final String price;
            String place;
            final boolean showCancel;
            final boolean showPay;
            String statusDesc;
            String timeType;
            if (mOrderItems.get(position).isZC) {
                ZhuancheOrderResult.ZhuancheOrder order = mOrderItems.get(position).zhuancheOrder;
                // useType 1 gives an airport title (接机 for pick-up when pattenerType is 1,
                // otherwise 送机); any other useType gives 接车 or 送车 by the same pattenerType test,
                // each prefixed by the city name and a dash.
                if (order.useType == 1) {
                    if (order.pattenerType == 1) {
                        title = order.cityName + "-接机";
                    } else
                        title = order.cityName + "-送机";
                } else if (order.pattenerType == 1) {
                    title = order.cityName + "-接车";
                } else
                    title = order.cityName + "-送车";
                price = "¥ " + order.getPrice();
                place = order.getDepAddr();
                // Cancel is hidden for ZHUANCHE status 3, 11 or 12; pay shows only for status 10.
                // The charter-bus branch uses its own codes (3 or 4 hide cancel, 1 shows pay).
                showCancel = (order.getStatus() != 3) && (order.getStatus() != 11)
                        && (order.getStatus() != 12);
                showPay = order.getStatus() == 10;
                statusDesc = order.statusDesc;

                // Formats the use time with month and day in Chinese, for example 03月05日 14:30,
                // followed by a space and the car type name.
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                String useTimeText = sdf.format(order.useTime);
                timeType = useTimeText + " " + order.carTypeName;
            } else {
                CharterBusOrderResult.CharterBusOrder order = mOrderItems.get(position).busOrder;
                // A useDuration of 999 prints 半 instead of the number, giving city + 半日包车; any
                // other value n gives city + n + 日包车, for example 2 gives city + 2日包车.
                title = order.getDepCityName() + (order.getUseDuration() == 999 ? "半" : order.getUseDuration()) + "日包车";
                price = "¥ " + order.getProdcutTotalAmount();
                place = order.getDepAddr();
                showCancel = (order.getStatus() != 3) && (order.getStatus() != 4);
                showPay = order.getStatus() == 1;
                statusDesc = order.statusDesc;

                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                String useTimeText = sdf.format(order.useTime);
                timeType = useTimeText + " " + order.carTypeName;
            }
            titleTxv.setText(title);
            priceTxv.setText(price);
            // The departure address is followed by 上车 to mark it as the boarding point.
            placeTxv.setText(place + " 上车");
            statusTxv.setText(statusDesc);
            timeTypeTxv.setText(timeType);
            cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getString(R.string.taxi_order_cancel, 10);
                    // Cancelling needs a confirmation: 点错了 dismisses the dialog, and 取消订单 shows a
                    // loading dialog and calls the cancel request for this row's order kind.
                    new AlertDialog.Builder(TaxiOrderListActivity.this).setMessage("是否确定取消该订单?")
                            .setNegativeButton("点错了", null)
                            .setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLoadingDialog("正在取消订单");
                                    if (mOrderItems.get(position).isZC) {
                                        cancelZCOrder(
                                                mOrderItems.get(position).zhuancheOrder.id,
                                                SmeCache.getLoginUser().id);
                                    } else {
                                        cancelZuCOrder(String.valueOf(
                                                mOrderItems.get(position).busOrder.id));
                                    }
                                }
                            }).create().show();
              }
          });
      pay.setVisibility(showPay ? View.VISIBLE : View.GONE);
      pay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Pay hands the order id, as a string, and its kind to PlaceOrder.payTaxiOrder; this
          // screen does not reload afterwards on its own.
          boolean isZc = mOrderItems.get(position).isZC;
          int orderId = isZc ? mOrderItems.get(position).zhuancheOrder.id : mOrderItems.get(position).busOrder.id;
          PlaceOrder.payTaxiOrder(TaxiOrderListActivity.this, String.valueOf(orderId), isZc);
        }
      });
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Opens the detail screen with the row's order under the key for its kind. Request code
          // 101 makes onActivityResult reload the list when that screen returns.
          Intent intent = new Intent(TaxiOrderListActivity.this, TaxiOrderDetailActivity.class);
          if (mOrderItems.get(position).isZC) {
            intent.putExtra(TAXI_ORDER_DETAIL_ZC, mOrderItems.get(position).zhuancheOrder);
          } else {
            intent.putExtra(TAXI_ORDER_DETAIL_ZUC, mOrderItems.get(position).busOrder);
          }
          TaxiOrderListActivity.this.startActivityForResult(intent, 101);
        }
      });
      return v;
    }
  }

  /**
   * Cancels a ZHUANCHE order. Both ids are sent as strings, employee id first; on success it
   * toasts and reloads from page 1 through refreshData.
   */
  private void cancelZCOrder(int orderId, String employeeId)
  {
    FlightController.call(false, ClientService.SmeService.CANCEL_ZHUANCHE_ORDER, new ControllerListener<EmptyResult>()
    {
      @Override
      public void succeed(EmptyResult result)
      {
        TaxiOrderListActivity.this.dismissLoadingDialog();
        DialogUtils.showToast(TaxiOrderListActivity.this, "取消成功");
        TaxiOrderListActivity.this.refreshData();
      }

      @Override
      public void fail(int statusCode, String errMsg, EmptyResult result)
      {
        TaxiOrderListActivity.this.dismissLoadingDialog();
        DialogUtils.showToast(TaxiOrderListActivity.this, errMsg);
      }

      @Override
      public void occurException(Exception ex)
      {
        TaxiOrderListActivity.this.dismissLoadingDialog();
        DialogUtils.showToast(TaxiOrderListActivity.this, "取消订单失败");
      }
    }
    , new Object[] { String.valueOf(employeeId), String.valueOf(orderId) });
  }

  /**
   * Cancels a charter-bus order. The list's order id fills the first id field, with vendor id
   * fixed at "0" and cancel type 0; success reloads from page 1.
   */
  private void cancelZuCOrder(String orderId)
  {
    CancelCharterBusOrderParam param = new CancelCharterBusOrderParam();
    param.setCtripOrderId(orderId);
    param.setVendorOrderId("0");
    param.setCancelTypeId(0);
    FlightController.call(false, ClientService.SmeService.CANCEL_CHARTERBUS_ORDER, new ControllerListener<CancelCharterBusOrderResult>()
    {
      @Override
      public void succeed(CancelCharterBusOrderResult result)
      {
        TaxiOrderListActivity.this.dismissLoadingDialog();
        DialogUtils.showToast(TaxiOrderListActivity.this, "订单取消成功");
        TaxiOrderListActivity.this.refreshData();
      }

      @Override
      public void fail(int statusCode, String errMsg, CancelCharterBusOrderResult result)
      {
        TaxiOrderListActivity.this.dismissLoadingDialog();
        DialogUtils.showToast(TaxiOrderListActivity.this, errMsg);
      }

      // Unlike the list loads, a cancel that throws still tells the user, with the fixed 取消订单失败
      // toast.
      @Override
      public void occurException(Exception ex)
      {
        TaxiOrderListActivity.this.dismissLoadingDialog();
        DialogUtils.showToast(TaxiOrderListActivity.this, "取消订单失败");
      }
    }
    , new Object[] { param });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only request code 101, from the row detail screen, triggers the reload, and it reloads
    // whatever the result code is.
    if (requestCode == 101)
      refreshData();
  }
}
