/*
 * Shows the signed-in user's hotel orders that are awaiting approval or already approved, in a
 * pull-to-refresh list that loads further pages through a footer. requestGetHotelOrderList sends
 * the request through HotelController and sets mIsLoading. One of succeed, fail or occurException
 * then updates the list, the empty text and the footer, and clears the flag. requestedOrders
 * collects every loaded page, and its size picks the next page number, at 20 orders per page.
 * mBaseActivity is set in onAttach, so onAttach has to run before onCreateView or any request.
 */
package com.jalvetix.smeclient.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.common.BaseListAdapter;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.hotel.domain.HotelOrder;
import com.jalvetix.hotel.response.GetHotelOrderListResponse;
import com.jalvetix.product.sme.HotelClientService;
import com.jalvetix.smeclient.common.PullToRefreshListView;
import com.jalvetix.smeclient.control.HotelController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.util.Util;
import com.jalvetix.util.Logger;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.DateFormatUtils;

public class ApprovalHotelOrderFragment extends Fragment implements
        ControllerListener<GetHotelOrderListResponse>, PullToRefreshListView.OnRefreshListener,
        PullToRefreshListView.OnLoadListener {

    // 请求及响应参数定义
    private int mCurrentPageNo = 1;
    /**
     * Total page count; -1 means not known yet, and it is set again to -1 before each page-one
     * request.
     */
    private int mPageCount = -1;
    /**
     * All orders loaded so far, in page order; its size sets the next page number and the current
     * page number.
     */
    private List<HotelOrder> requestedOrders = new ArrayList<>();

    // UI元素
    private ApprovalHotelOrderListAdapter mOrderListAdapter;
    private PullToRefreshListView mOrderListView;
    private TextView mEmptyText;
    private View mLoadMoreView;
    private ProgressBar mReqMoreProgress;

    // 活动定义
    private boolean mIsLoading;
    /**
     * Host activity; it supplies the audited mode and the loading dialog.
     */
    private ApprovalOrderListActivity mBaseActivity;

    @Override
    public void onAttach(Activity activity) {
        Logger.e("onAttach() -- start");
        super.onAttach(activity);

        // Throws ClassCastException if the fragment is hosted by any other activity.
        mBaseActivity = (ApprovalOrderListActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.approval_hotel_order_fragment, null);
        mLoadMoreView = inflater.inflate(R.layout.load_more_list_footer_view, null);
        mReqMoreProgress = mLoadMoreView.findViewById(R.id.progressbar);
        // Tapping the footer also loads the next page, which lets the user retry after a failed
        // load.
        mLoadMoreView.setOnClickListener(mLoadMoreOnClickListener);
        initView(view);
        // onResume also asks for page one. While this request is still pending, the mIsLoading
        // guard drops that second call.
        requestGetHotelOrderList(true);
        return view;
    }

    private void initView(View v) {
        mOrderListAdapter = new ApprovalHotelOrderListAdapter(mBaseActivity);
        mEmptyText = v.findViewById(R.id.empty_text);
        mOrderListView = v.findViewById(R.id.list_view);
        mOrderListView.setOnRefreshListener(this);
        mOrderListView.setOnLoadListener(this);
        mOrderListView.setAdapter(mOrderListAdapter);
        mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions run one ahead of the adapter's, so list position 1 maps to
                // the first order.
                HotelOrder hotelOrder =
                        mOrderListAdapter.getItem(position - 1);
                Intent intent = new Intent(ApprovalHotelOrderFragment.this.getActivity(),
                        ApprovalHotelOrderDetailActivity.class);
                intent.putExtra("EXTRA_ORDER", hotelOrder);
                // Passes the current mode on, so the detail screen matches the list it was opened
                // from.
                intent.putExtra(ApprovalOrderListActivity.EXTRAS_AUDITED,
                mBaseActivity.isAudited());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page one is reloaded on every resume, so returning from a detail screen shows fresh
        // data.
        requestGetHotelOrderList(true);
    }

    /**
     * With true, the loaded orders are dropped and page one is fetched. With false, the next page
     * is worked out from how many orders are loaded.
     */
    public void requestGetHotelOrderList(boolean requestFirstPage) {
        // Only one request runs at a time, and none is sent once the fragment is detached.
        if (mIsLoading || !isAdded()) {
            return;
        }

        if (requestFirstPage && requestedOrders.size() > 0) {
            requestedOrders.clear();
            if (mOrderListAdapter != null) {
                // Handing the adapter a separate empty list clears the rows at once.
                mOrderListAdapter.setData(new ArrayList<HotelOrder>());
            }
        }
        // 0 loaded gives page 1, 20 gives page 2 and 40 gives page 3.
        int requestPage = requestedOrders.size() / 20 + 1;
        if (requestPage == 1) {
            // Resetting the count makes the next success read the total again. Only page-one loads
            // show the dialog, and cancelling it clears mIsLoading.
            mPageCount = -1;
            mBaseActivity.showLoadingDialog(dialogCancelListener);
            // On page 1 this can only be a short first page, for example 7 orders with
            // requestFirstPage false. Clearing them stops them being appended twice.
            if (requestedOrders.size() > 0) {
                requestedOrders.clear();
            }
        }
        // Sends the page number as a string, the user id, "14", and "2" in audited mode or "1"
        // otherwise.
        HotelController.call(false, HotelClientService.HotelServiceType.GET_PENDING_HOTEL_ORDER_LIST,
                        ApprovalHotelOrderFragment.this, String.valueOf(requestPage),
                        SmeCache.getLoginUser().id, true,
                        "14",
                        mBaseActivity.isAudited() ? "2" : "1");
        // Cleared by each of the three callbacks and by cancelling the dialog.
        mIsLoading = true;
    }

    @Override
    public void succeed(GetHotelOrderListResponse response) {
        // After detach the views are left alone, but mIsLoading is still cleared below.
        if (isAdded()) {
            mOrderListView.onRefreshComplete();
            mBaseActivity.dismissLoadingDialog();
            List<HotelOrder> orderList = response.getData().getResult().getPageContent();
            // Any empty response shows the empty text, hides the list and empties the adapter,
            // whichever page was asked for.
            if (orderList == null || orderList.isEmpty()) {
                mEmptyText.setVisibility(View.VISIBLE);
                mOrderListView.setVisibility(View.GONE);
                if (mOrderListAdapter.getCount() > 0) {
                    mOrderListAdapter.setData(new ArrayList<HotelOrder>());
                    mOrderListAdapter.notifyDataSetChanged();
                }
                mIsLoading = false;
                return;
            } else {
                mEmptyText.setVisibility(View.GONE);
                mOrderListView.setVisibility(View.VISIBLE);
            }

            // The adapter holds this same list, so later pages are appended in place.
            requestedOrders.addAll(orderList);
            mOrderListAdapter.setData(requestedOrders);
            mOrderListAdapter.notifyDataSetChanged();

            // The total page count comes from the first page's response only. A negative value
            // shows an error and skips the footer handling.
            if (mPageCount == -1) {
                mPageCount = response.getData().getResult().getTotalPageNum();
            }
            if (mPageCount < 0) {
                Toast.makeText(mBaseActivity, R.string.list_data_page_error, Toast.LENGTH_SHORT).show();
                mIsLoading = false;
                return;
            }
            // Rounds up: 20 orders give page 1, 25 give page 2 and 40 give page 2.
            mCurrentPageNo = (requestedOrders.size() % 20 == 0) ?
                    (requestedOrders.size() / 20) :
                    (requestedOrders.size() / 20 + 1);

            // Puts the footer back to its idle text after a load.
            mReqMoreProgress.setVisibility(View.GONE);
            ((TextView) mLoadMoreView.findViewById(R.id.foot_message)).setText(R.string.foot_view_more_text);
            // After a fresh first page of a multi-page result, the list scrolls back to the top.
            if (mPageCount > 1 && mCurrentPageNo == 1) {
                mOrderListView.smoothScrollToPosition(0);
            }

            // The footer-count check keeps the footer from being added twice across refreshes.
            if (mPageCount > 1 && mCurrentPageNo == 1
                    && mOrderListView.getFooterViewsCount() == 0) {
                mOrderListView.addFooterView(mLoadMoreView);
            }

            // With 3 pages and 60 orders the current page is 3, so the footer is removed and no
            // more loads are offered.
            if (mCurrentPageNo == mPageCount && mOrderListView.getFooterViewsCount() > 0) {
                mOrderListView.removeFooterView(mLoadMoreView);
            }
        }

        mIsLoading = false;
    }

    @Override
    public void fail(int code, String msg, GetHotelOrderListResponse response) {
        if (isAdded()) {
            mOrderListView.onRefreshComplete();
            mBaseActivity.dismissLoadingDialog();
            // Without a footer the error goes to a toast. With one, the footer shows a failure
            // text and can be tapped to retry.
            if (mOrderListView.getFooterViewsCount() == 0) {
                Toast.makeText(mBaseActivity, msg, Toast.LENGTH_SHORT).show();
            } else {
                mReqMoreProgress.setVisibility(View.GONE);
                ((TextView) mLoadMoreView.findViewById(R.id.foot_message))
                        .setText(R.string.foot_view_request_fail);
            }
        }

        mIsLoading = false;
    }

    @Override
    public void occurException(Exception e) {
        if (isAdded()) {
            // Same handling as fail, but with a fixed message because no server text is available.
            mOrderListView.onRefreshComplete();
            mBaseActivity.dismissLoadingDialog();
            if (mOrderListView.getFooterViewsCount() == 0) {
                Toast.makeText(mBaseActivity, R.string.message_search_failed, Toast.LENGTH_SHORT)
                        .show();
            } else {
                mReqMoreProgress.setVisibility(View.GONE);
                ((TextView) mLoadMoreView.findViewById(R.id.foot_message))
                        .setText(R.string.foot_view_request_fail);
            }
        }

        mIsLoading = false;
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Pulling down always starts again from page one.
        requestGetHotelOrderList(true);
    }

    // 上拉加载
    @Override
    public void onLoad() {
        // More is loaded only when the footer is shown, which means pages remain, and no request
        // is pending.
        if (!mIsLoading && mOrderListView.getFooterViewsCount() > 0) {
            mReqMoreProgress.setVisibility(View.VISIBLE);
            ((TextView) mLoadMoreView.findViewById(R.id.foot_message))
                    .setText(R.string.foot_view_loading_text);
            requestGetHotelOrderList(false);
        }
    }

    private View.OnClickListener mLoadMoreOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing here checks mIsLoading; a duplicate tap is dropped by the guard in
            // requestGetHotelOrderList.
            mReqMoreProgress.setVisibility(View.VISIBLE);
            ((TextView) mLoadMoreView.findViewById(R.id.foot_message))
                    .setText(R.string.foot_view_loading_text);
            requestGetHotelOrderList(false);
        }
    };

    // 点击小菊花的取消按钮时使用
    DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
        // Only clears the flag; the call already sent is not stopped, so its result can still
        // reach succeed.
        @Override
        public void onCancel(DialogInterface dialog) { mIsLoading = false; }
    };

    /**
     * Binds each HotelOrder to a list row, reusing convertView and a ViewHolder kept in the row's
     * tag.
     */
    class ApprovalHotelOrderListAdapter extends BaseListAdapter<HotelOrder> {
        private Context mContext;

        public ApprovalHotelOrderListAdapter(Context context) {
            super(context);

            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.approval_hotel_order_list_item,
                        null);
            }

            // The holder is cached in the tag, so the findViewById lookups run once per inflated
            // row.
            ApprovalHotelOrderListAdapter.ViewHolder mViewHolder = (ApprovalHotelOrderListAdapter.ViewHolder) view
                    .getTag();
            if (mViewHolder == null) {
                mViewHolder = new ApprovalHotelOrderListAdapter.ViewHolder();
                mViewHolder.mOrderIdAndBookTimeText = view
                        .findViewById(R.id.order_id_and_book_time);
                mViewHolder.mTotalPriceText = view
                        .findViewById(R.id.price_text);
                mViewHolder.mOrderStatusText = view.findViewById(R.id.status_text);
                mViewHolder.mHotelNameText = view
                        .findViewById(R.id.hotel_name_text);
                mViewHolder.mStartDateText = view.findViewById(R.id.time_text);
                mViewHolder.mArrivalTimeText = view.findViewById(R.id.arrival_time);
                mViewHolder.mApplicantsText = view.findViewById(R.id.applicants);
                mViewHolder.mTotalPersonText = view.findViewById(R.id.total_person);

                view.setTag(mViewHolder);
            }

            // 显示对应位置的数据
            HotelOrder hotelOrder = getItem(position);
            mViewHolder.mApplicantsText.setText(hotelOrder.getOrdererName());
            // Dates are formatted with Locale.CHINA as year-month-day.
            String createDate = DateFormatUtils.format(hotelOrder.getCreateDateTime(),
                    "yyyy-MM-dd", Locale.CHINA);
            mViewHolder.mOrderIdAndBookTimeText.setText(Html.fromHtml(mContext
                    .getString(R.string.hotel_order_list_item_order_id_and_book_time,
                            createDate)));
            mViewHolder.mTotalPriceText.setText(Html.fromHtml(mContext
                    .getString(R.string.hotel_order_list_item_order_price,
                            PriceDiscountFormat.getPrice(hotelOrder.getTotalPayPrice()))));
            mViewHolder.mOrderStatusText.setText(hotelOrder.getStatusName());
            mViewHolder.mHotelNameText.setText(hotelOrder.getVehicleName());
            // Only the HH:mm part of the begin time is passed to the converter for the arrival
            // text.
            String arrivalLatestTime = DateFormatUtils.format(hotelOrder.getBeginDateTime(), "HH:mm",
                    Locale.CHINA);
            mViewHolder.mArrivalTimeText.setText(mContext.getString(
                    R.string.hotel_order_list_item_arrival_time,
                    Util.convertArrivalTimeToUnderstandableString(arrivalLatestTime)));
            // Uses a Locale.CHINA date pattern that ends with the weekday name (E).
            String startDateString = DateFormatUtils.format(hotelOrder.getBeginDateTime(),
                    "yyyy\u5e74M\u6708d\u65e5\u3000 E", Locale.CHINA);
            mViewHolder.mStartDateText.setText(startDateString);
            //设置总出行人数文本
            String passengerNum = hotelOrder.getPassengerNum();
            // Integer.parseInt throws NumberFormatException for a null or non-numeric passenger
            // count, which fails the row.
            mViewHolder.mTotalPersonText.setText(Html.fromHtml(mContext
                    .getString(R.string.hotel_order_list_item_total_person,
                    Integer.parseInt(passengerNum))));
            return view;
        }

        /**
         * Row views are looked up once and kept here for reuse.
         */
        private class ViewHolder {
            private TextView mOrderIdAndBookTimeText;
            private TextView mTotalPriceText;
            private TextView mOrderStatusText;
            private TextView mHotelNameText;
            private TextView mStartDateText;
            private TextView mArrivalTimeText;
            private TextView mApplicantsText;
            private TextView mTotalPersonText;
        }
    }
}
