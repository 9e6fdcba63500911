/*
 * Shows the signed-in user's train orders as a paged list on the train tab of the host
 * OrderListActivity. Each request goes through TrainController with this fragment as the listener,
 * and the answer arrives in succeed, fail or occurException. Successful pages are appended to
 * mOrders, and that one list is given to both the adapter and the activity. The activity's copy
 * lets a recreated view show orders without a new request. A footer row loads the next page and is
 * added or removed depending on how many pages remain. mIsLoading makes sure only one request runs
 * at a time.
 */
package com.jalvetix.smeclient.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvetix.common.BaseListAdapter;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.TrainClientService;
import com.jalvetix.smeclient.common.PullToRefreshListView;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.control.TrainController;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.smeclient.util.StringUtils;
import com.jalvetix.smeclient.util.UmengUtil;
import com.jalvetix.train.domain.TrainOrder;
import com.jalvetix.train.response.GetTrainOrderListResponse;
import com.jalvetix.util.Logger;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.DateFormatUtils;

@Deprecated
public class TrainOrderListFragment extends Fragment implements ControllerListener<GetTrainOrderListResponse>,
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadListener {

    private static final int PAGE_SIZE = 20;

    /**
     * Set in onAttach. The cast means the host must be an OrderListActivity, or attaching throws
     * ClassCastException.
     */
    private OrderListActivity mBaseActivity;
    private PullToRefreshListView mOrderListView;
    /**
     * Holds every page loaded since the last full reload. Only requestGetTrainOrderList() clears
     * it.
     */
    private final List<TrainOrder> mOrders = new ArrayList<TrainOrder>();
    private TrainOrderListAdapter mOrderListAdapter;

    /**
     * Number of pages loaded so far. The next 1-based page to request is mCurrentPage + 1, and
     * succeed increments it.
     */
    private int mCurrentPage;
    /**
     * Total page count from the most recent successful response.
     */
    private int mTotalPageNum;

    /**
     * Set when a request is sent and cleared in succeed, fail and occurException, so overlapping
     * page requests are dropped.
     */
    private boolean mIsLoading;

    /**
     * Inflated once and reused. succeed adds it as the list footer only while further pages exist.
     */
    private View mLoadMoreView;
    private ProgressBar mReqMoreProgress;
    private TextView mEmptyText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBaseActivity = (OrderListActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.common_list_view, null);

        mLoadMoreView = inflater.inflate(R.layout.load_more_list_footer_view, null);
        mReqMoreProgress = mLoadMoreView.findViewById(R.id.progressbar);
        // Tapping the footer asks for the next page, the same as onLoad.
        mLoadMoreView.setOnClickListener(mLoadMoreOnClickListener);

        initView(view);

        return view;
    }

    private void initView(View view) {
        mOrderListAdapter = new TrainOrderListAdapter(getActivity());
        mEmptyText = view.findViewById(R.id.empty_text);
        mOrderListView = view.findViewById(R.id.list_view);
        mOrderListView.setDividerHeight(0);
        mOrderListView.setAdapter(mOrderListAdapter);

        // Fills the new view from the orders cached on the activity, so a recreated view is not
        // blank while waiting for a request.
        if (mBaseActivity.getTrainOrders() != null && !mBaseActivity.getTrainOrders().isEmpty()) {
            mOrderListAdapter.setData(mBaseActivity.getTrainOrders());
        }

        mOrderListView.setOnRefreshListener(this);
        mOrderListView.setOnLoadListener(this);

        mOrderListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                        Logger.e("onItemClick() -- position is " + position);

                        TrainOrder order =
                                (TrainOrder) parent.getAdapter().getItem(position);

                        Logger.e("onItemClick() -- order is " + order);

                        Intent intent = new Intent(getActivity(), TrainReviewOrderActivity.class);
                        intent.putExtra(TrainReviewOrderActivity.EXTRA_ORDER, order);
                        startActivity(intent);
                        // Clears the shared static flag after opening the detail screen.
                        // isRefreshOrderList reads and consumes the same flag.
                        OrderListActivity.IS_BACK_FROM_DETAIL = false;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengUtil.onPageStart(getClass().getSimpleName());
        // Reloads only when isRefreshOrderList allows it, so a tab that already has data is not
        // refetched on every resume.
        if (isRefreshOrderList()) {
            requestGetTrainOrderList();
        }
    }

    /**
     * Decides whether onResume should do a full reload. It returns true with no attached activity.
     * Otherwise it returns true only when the pager shows the train tab and either both the
     * adapter and the activity cache are empty, or IS_BACK_FROM_DETAIL is set. Example: on the
     * train tab with 5 cached orders and the flag set, the result is true and the flag is reset to
     * false.
     */
    public boolean isRefreshOrderList() {
        ViewPager viewPager;
        if (mBaseActivity != null) {
            viewPager = mBaseActivity.getViewPager();
            if (viewPager.getCurrentItem() == OrderListActivity.OrderType.TRAIN.getIndex()
                    && (((mOrderListAdapter.getData() == null || mOrderListAdapter.getData().isEmpty())
                            && (mBaseActivity.getTrainOrders() == null
                                    || mBaseActivity.getTrainOrders().isEmpty()))
                    || OrderListActivity.IS_BACK_FROM_DETAIL)) {
                if (OrderListActivity.IS_BACK_FROM_DETAIL) {
                    OrderListActivity.IS_BACK_FROM_DETAIL = false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Starts a full reload: it resets paging, empties the accumulated list and the adapter, then
     * requests page 1. The activity's cached list is not cleared here.
     */
    public void requestGetTrainOrderList() {
        mCurrentPage = 0;
        mOrders.clear();
        if (mOrderListAdapter != null) {
            mOrderListAdapter.setData(new ArrayList<TrainOrder>());
        }
        requestGetTrainOrderList(1);
    }

    public void requestGetTrainOrderList(int requestPage) {
        Logger.e("requestGetTrainOrderList() -- start");
        // If a request is already running, this call is dropped without queuing it.
        if (!mIsLoading) {
            mIsLoading = true;
            if (isAdded()) {
                mBaseActivity.showLoadingDialog();
            }

            // The page number is sent as a string together with the login user's id and business
            // flag. The response comes back to this fragment's listener methods.
            TrainController.call(false, TrainClientService.TrainServiceType.GET_PENDING_ORDER_LIST, this,
                    String.valueOf(requestPage),
                    SmeCache.getLoginUser().id, SmeCache.isBusiness(),
                    "14");
        }
    }

    @Override
    public void succeed(GetTrainOrderListResponse bean) {
        Logger.e("succeed() -- start");

        // Views are touched only while the fragment is attached. mIsLoading is still cleared
        // afterwards so later requests are not blocked.
        if (isAdded()) {
            Logger.e("succeed() -- mOrderListView.getLastVisiblePosition() is "
                    + mOrderListView.getLastVisiblePosition());
            Logger.e("succeed() -- mOrderListView.getCount() is " + mOrderListView.getCount());

            mTotalPageNum = bean.getData().getResult().getTotalPageNum();

            mOrderListView.onRefreshComplete();
            List<TrainOrder> orders = bean.getData().getResult().getPageContent();

            if (orders != null && !orders.isEmpty()) {
                mEmptyText.setVisibility(View.GONE);
                mOrderListView.setVisibility(View.VISIBLE);
                // Appends this page, then gives the same list instance to the adapter and to the
                // activity cache.
                mOrders.addAll(orders);
                mOrderListAdapter.setData(mOrders);
                mBaseActivity.setTrainOrders(mOrders);
            } else {
                // Any empty page, whether the first or a later one, hides the list and shows the
                // no-orders text.
                mEmptyText.setVisibility(View.VISIBLE);
                mEmptyText.setText("该用户没有订单");
                mOrderListView.setVisibility(View.GONE);
            }

            // Puts the footer back into its idle "more" state before deciding whether it stays.
            mReqMoreProgress.setVisibility(View.GONE);
            ((TextView)mLoadMoreView.findViewById(R.id.foot_message)).setText(R.string.foot_view_more_text);
            // mCurrentPage is still the 0-based index of the page just received. Example with 3
            // pages: after page 1 (index 0) the footer is added, after page 2 (index 1) it stays,
            // and after page 3 (index 2 == 3 - 1) it is removed. With a single page it is always
            // removed.
            if (mTotalPageNum > 1 && mCurrentPage == 0 && mOrderListView.getFooterViewsCount() == 0) {
                mOrderListView.addFooterView(mLoadMoreView);
            }
            if (mTotalPageNum > 1 && mCurrentPage == mTotalPageNum - 1 && mOrderListView.getFooterViewsCount() > 0) {
                mOrderListView.removeFooterView(mLoadMoreView);
            }
            if (mTotalPageNum == 1) {
                mOrderListView.removeFooterView(mLoadMoreView);
            }

            // Incremented only after the footer checks, because those checks rely on the 0-based
            // index of the page just received.
            ++mCurrentPage;

            Logger.e("succeed() -- mOrders.size is " + mOrders.size());

            mBaseActivity.dismissLoadingDialog();
        }

        mIsLoading = false;
    }

    @Override
    public void fail(int errorCode, String errorMessage, GetTrainOrderListResponse response) {
        Logger.e("fail() -- start");
        if (isAdded()) {
            if (mBaseActivity != null) {
                mBaseActivity.dismissLoadingDialog();
            }
            mOrderListView.onRefreshComplete();
            mReqMoreProgress.setVisibility(View.GONE);
            ((TextView)mLoadMoreView.findViewById(R.id.foot_message)).setText(R.string.foot_view_request_fail);
            mBaseActivity.showErrorMessage(errorMessage, OrderListActivity.OrderType.TRAIN);
        }

        mIsLoading = false;
    }

    @Override
    public void occurException(Exception exception) {
        Logger.e("occurException() -- start");
        if (isAdded()) {
            mBaseActivity.dismissLoadingDialog();
            mBaseActivity.showErrorMessage(null, OrderListActivity.OrderType.TRAIN);
            mOrderListView.onRefreshComplete();
            mReqMoreProgress.setVisibility(View.GONE);
            ((TextView)mLoadMoreView.findViewById(R.id.foot_message)).setText(R.string.foot_view_request_fail);
        }

        mIsLoading = false;
    }

    /**
     * Example: with two pages loaded, a tap requests page 3. A tap while a request is running only
     * changes the footer text, because the request itself is dropped.
     */
    private View.OnClickListener mLoadMoreOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mReqMoreProgress.setVisibility(View.VISIBLE);
            ((TextView)mLoadMoreView.findViewById(R.id.foot_message)).setText(R.string.foot_view_loading_text);
            requestGetTrainOrderList(mCurrentPage + 1);
        }
    };

    @Override
    public void onRefresh() {
        // Checks the activity's loading state rather than mIsLoading. A pull during a page load
        // still clears the list, although the new request is dropped.
        if (!mBaseActivity.isLoading()) {
            requestGetTrainOrderList();
        }
    }

    @Override
    public void onLoad() {
        // Loads only while the footer is attached, which succeed allows only when more pages
        // remain.
        if (!mIsLoading && mOrderListView.getFooterViewsCount() > 0) {
            mReqMoreProgress.setVisibility(View.VISIBLE);
            ((TextView)mLoadMoreView.findViewById(R.id.foot_message)).setText(R.string.foot_view_loading_text);
            requestGetTrainOrderList(mCurrentPage + 1);
        }
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        /** 预订时间 */
        private TextView mOrderTimeText;
        /** 申请人 */
        private TextView mApplicantsText;
        /** 出发地 */
        private TextView mFromCityText;
        /** 目的地 */
        private TextView mToCityText;
        /** 出发时间 */
        private TextView mLeaveDateText;
        /** 总费用 */
        private TextView mTotalPriceText;
        /** 出行人数 */
        private TextView mPassengerCountText;
        /** 车次 */
        private TextView mTrainNumberText;
        /** 座位类型 */
        private TextView mSeatNameText;
        /** 状态 */
        private TextView mOrderStatusText;
        /** 支付 */
        private Button mPayButton;
    }

    /**
     * 列表适配器
     */
    private class TrainOrderListAdapter extends BaseListAdapter<TrainOrder> {

        public TrainOrderListAdapter(Context context) {
            super(context);
        }

        /**
         * Recycles convertView and caches its child views in a ViewHolder stored as the view tag,
         * so findViewById runs only once per row view.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.train_order_list_item, null);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.mOrderTimeText = view.findViewById(R.id.order_time_text);
                holder.mApplicantsText = view.findViewById(R.id.applicants);
                holder.mFromCityText = view.findViewById(R.id.from_city_text);
                holder.mToCityText = view.findViewById(R.id.to_city_text);
                holder.mLeaveDateText = view.findViewById(R.id.leave_date_text);
                holder.mTotalPriceText = view.findViewById(R.id.total_price_text);
                holder.mPassengerCountText = view.findViewById(R.id.passenger_count_text);
                holder.mTrainNumberText = view.findViewById(R.id.train_number_text);
                holder.mSeatNameText = view.findViewById(R.id.seat_type_text);
                holder.mOrderStatusText = view.findViewById(R.id.order_status_text);
                holder.mPayButton = view.findViewById(R.id.pay_button);
                view.setTag(holder);
            }

            TrainOrder order = (TrainOrder) getItem(position);
            // Keeps the first 10 characters of the create time. It throws if that string is
            // shorter than 10 characters.
            holder.mOrderTimeText.setText(order.getCreateDateTime().substring(0, 10));
            holder.mApplicantsText.setText(order.getOrdererName());

            TrainOrder.Segment segment = order.getSegment();

            Date departDate = segment.getDepartTime();
            // Formats the departure with Chinese locale: year, month and day without zero padding,
            // the weekday name, then the 24-hour time.
            String desc = DateFormatUtils.format(departDate, "yyyy年M月d日  E  HH:mm", Locale.CHINA);

            holder.mLeaveDateText.setText(desc);

            String departStation = segment.getDepartStation();
            String arrStation = segment.getArrStation();
            holder.mFromCityText.setText(departStation);
            holder.mToCityText.setText(arrStation);

            holder.mTrainNumberText.setText(segment.getTrainNum());

            String seatName = order.getSegment().getSeatGradeName();
            holder.mSeatNameText.setText(seatName);

            StringBuilder passengerCountBuilder = new StringBuilder();
            String passengerCount = order.getPassengerNum();
            // Example: a passenger number of "2" becomes "共2人".
            passengerCountBuilder.append("共").append(passengerCount).append("人");
            holder.mPassengerCountText.setText(passengerCountBuilder);

            holder.mOrderStatusText.setText(order.getStatusName());

            StringBuilder priceBuilder = new StringBuilder();
            priceBuilder.append("￥").append(StringUtils.convertDoubleToString(order.getMergeTotalPrice()));
            holder.mTotalPriceText.setText(priceBuilder);

            // Only the first need-pay entry is checked. If its flag equals "true" ignoring case,
            // the price shown is replaced with that entry's payable amount, the pay button appears
            // and the status is hidden. The flag must not be null, and the amount must parse as a
            // double.
            final List<TrainOrder.NeedPayOrder> needPayOrders = order.getNeedPayOrders();
            if (needPayOrders != null && !needPayOrders.isEmpty()) {
                final TrainOrder.NeedPayOrder needPayOrder = needPayOrders.get(0);
                if (needPayOrder.getIsNeedPay().toLowerCase().equals("true")) {
                    StringBuilder priceBuilder1 = new StringBuilder();
                    priceBuilder1.append("￥").append(StringUtils.convertDoubleToString(Double.parseDouble(needPayOrder.getTotalPayPrice())));
                    holder.mTotalPriceText.setText(priceBuilder1);
                    holder.mPayButton.setVisibility(View.VISIBLE);
                    // A new listener is set on every bind, so a recycled row pays for the order it
                    // currently shows.
                    holder.mPayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBaseActivity.showPayChannelDialog(needPayOrder.getOrderId(), OrderListActivity.OrderType.TRAIN);
                        }
                    });

                    holder.mOrderStatusText.setVisibility(View.GONE);
                } else {
                    // Both visibilities are set in every branch because a recycled row may still
                    // carry the pay state of an earlier order.
                    holder.mPayButton.setVisibility(View.GONE);
                    holder.mOrderStatusText.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mPayButton.setVisibility(View.GONE);
                holder.mOrderStatusText.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }
}
