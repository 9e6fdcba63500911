/*
 * Deprecated fragment that shows a paged, pull-to-refresh list of hotel orders inside
 * OrderListActivity's ViewPager. onResume asks isRefreshOrderList whether to load page one.
 * Requests go through HotelController with this fragment as listener, and succeed, fail and
 * occurException then update the list, the host's loading dialog and a "load more" footer.
 * requestedOrders collects every loaded order and is shared with the host through setHotelOrders,
 * and page numbers are derived from its size at 20 orders per page. mIsLoading blocks overlapping
 * requests and is cleared by each callback and by cancelling the loading dialog.
 */
package com.jalvetix.smeclient.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.smeclient.util.UmengUtil;
import com.jalvetix.smeclient.util.Util;
import com.jalvetix.util.Logger;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.DateFormatUtils;

@Deprecated
public class HotelOrderListFragment extends Fragment implements
	ControllerListener<GetHotelOrderListResponse>,
	PullToRefreshListView.OnRefreshListener,
	PullToRefreshListView.OnLoadListener {

	private PullToRefreshListView mOrderListView;
	private HotelOrderListAdapter mOrderListAdapter;
	/**
	 * Set in onAttach by a cast, so attaching to any other activity type throws
	 * ClassCastException.
	 */
	private OrderListActivity mBaseActivity;
	/**
	 * True from sending a request until a callback or dialog cancel; checked by
	 * requestGetHotelOrderList and onLoad.
	 */
	private boolean mIsLoading;
	/**
	 * Pages held, recomputed in succeed from requestedOrders.size(); 45 orders gives 45 % 20 = 5,
	 * so 45 / 20 + 1 = 3.
	 */
	private int mCurrentPageNo = 1;
	/**
	 * Server's total page count; -1 means not yet read for the current first-page load.
	 */
	private int mPageCount = -1;
	/**
	 * The same list object is handed to the adapter and to the host activity, so all three share
	 * it.
	 */
	private List<HotelOrder> requestedOrders = new ArrayList<HotelOrder>();
	private TextView mEmptyText;
	private View mLoadMoreView;
	private ProgressBar mReqMoreProgress;
	
	@Override
	public void onAttach(Activity activity) {
		Logger.e("onAttach() -- start");
		super.onAttach(activity);
		mBaseActivity = (OrderListActivity) activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.e("onActivityCreated() -- start");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.e("onCreate() -- start");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		Logger.e("onStart() -- start");
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengUtil.onPageStart(this.getClass().getSimpleName());
		// Reloads only when isRefreshOrderList allows it, so returning to an already filled tab
		// keeps its rows.
		if (isRefreshOrderList()) {
			requestGetHotelOrderList(true);
		}
	}
	
	/**
	 * True when no host is attached; otherwise true only while the pager shows the hotel tab and
	 * either both the adapter's data and the host's cached hotel orders are empty, or
	 * IS_BACK_FROM_DETAIL is set.
	 */
	public boolean isRefreshOrderList() {
		boolean refreshOrderList = true;
		if (mBaseActivity != null) {
			ViewPager viewPager = mBaseActivity.getViewPager();
			boolean isOrderListPage = (viewPager.getCurrentItem() == OrderListActivity.OrderType.HOTEL.getIndex());
			if (isOrderListPage && ((mOrderListAdapter.getData() == null || mOrderListAdapter.getData().isEmpty())
				&& (mBaseActivity.getHotelOrders()== null || mBaseActivity.getHotelOrders().isEmpty())
				|| OrderListActivity.IS_BACK_FROM_DETAIL)) {
				// The flag is consumed here, so a return from detail triggers one reload.
				if (OrderListActivity.IS_BACK_FROM_DETAIL) {
					OrderListActivity.IS_BACK_FROM_DETAIL = false;
				}
			} else {
				refreshOrderList = false;
			}
		}
		return refreshOrderList;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengUtil.onPageEnd(this.getClass().getSimpleName());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_list_view, null);
		// The footer is inflated now but attached to the list only in succeed, once more than one
		// page exists.
		mLoadMoreView = inflater.inflate(R.layout.load_more_list_footer_view, null);
		mReqMoreProgress = mLoadMoreView.findViewById(R.id.progressbar);
		mLoadMoreView.setOnClickListener(mLoadMoreOnClickListener);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		mOrderListAdapter = new HotelOrderListAdapter(getActivity());
		mEmptyText = view.findViewById(R.id.empty_text);
		mOrderListView = view.findViewById(R.id.list_view);
		mOrderListView.setOnRefreshListener(this);
		mOrderListView.setOnLoadListener(this);
		mOrderListView.setAdapter(mOrderListAdapter);
		// Reuses orders the host kept from an earlier view of this fragment, so a recreated view
		// isn't blank before a request.
		if (null != mBaseActivity.getHotelOrders() && !mBaseActivity.getHotelOrders().isEmpty()) {
			mOrderListAdapter.setData(mBaseActivity.getHotelOrders());
		}
		mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing the adapter, as the
				// list counts one row ahead of the first order.
				HotelOrder order = mOrderListAdapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(), HotelReviewOrderActivity.class);
				intent.putExtra("EXTRA_ORDER", order);
				startActivity(intent);
			    OrderListActivity.IS_BACK_FROM_DETAIL = false;
			}
		});
	}
	
	/**
	 * Sends one page request unless one is running or the fragment is detached. A first-page
	 * request empties the held orders so the index becomes 1; otherwise the index follows from the
	 * held count at 20 per page: 0 orders gives page 1, 40 orders gives 40 / 20 + 1 = 3.
	 */
	public void requestGetHotelOrderList(boolean isRequestFirstPage) {
		if (!mIsLoading && isAdded()) {
			if (isRequestFirstPage && requestedOrders.size() > 0){
				requestedOrders.clear();
				if (mOrderListAdapter != null) {
					mOrderListAdapter.setData(new ArrayList<HotelOrder>());
				}
			}
			int pageIndex = requestedOrders.size() / 20 + 1;
			// Page 1 resets mPageCount so succeed reads the total afresh, and shows the blocking
			// dialog whose cancel clears mIsLoading.
			if (pageIndex == 1) {
				mPageCount = -1;
				mBaseActivity.showLoadingDialog(dialogCancelListener);
				if (requestedOrders.size() > 0){
					requestedOrders.clear();
				}
			}
			// The reply arrives in succeed, fail or occurException of this fragment.
			HotelController.call(false, HotelClientService.HotelServiceType.GET_PENDING_HOTEL_ORDER_LIST, 
					this,
					String.valueOf(pageIndex), 
					SmeCache.getLoginUser().id,
					SmeCache.isBusiness(),
					"14");
			mIsLoading = true;
		}
	}
	
	/**
	 * Only clears the busy flag; it does nothing to the request already sent, whose callback still
	 * runs.
	 */
	DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog){
			mIsLoading = false;
		}
	};
	
	/**
	 * Callbacks that arrive after the fragment is detached skip all view work but still clear
	 * mIsLoading at the end.
	 */
	@Override
	public void succeed(GetHotelOrderListResponse response) {
		if (isAdded()) {
			mOrderListView.onRefreshComplete();
			mBaseActivity.dismissLoadingDialog();
			List<HotelOrder> orders = response.getData()
					.getResult().getPageContent();
			// A null or empty page, whichever page was asked for, hides the list, shows the
			// no-orders text and empties the adapter.
			if (orders == null || orders.isEmpty()) {
				mEmptyText.setVisibility(View.VISIBLE);
				mOrderListView.setVisibility(View.GONE);
				mEmptyText.setText(R.string.hotel_no_orders);
				if (mOrderListAdapter.getCount() > 0) {
					mOrderListAdapter.setData(new ArrayList<HotelOrder>());
					mOrderListAdapter.notifyDataSetChanged();
				}
				mIsLoading = false;
				return;
			}
			mEmptyText.setVisibility(View.GONE);
			mOrderListView.setVisibility(View.VISIBLE);
			requestedOrders.addAll(orders);
			mOrderListAdapter.setData(requestedOrders);
			mBaseActivity.setHotelOrders(requestedOrders);
			mOrderListAdapter.notifyDataSetChanged();
			// Read from the first page's response; a first-page request clears it.
			if (mPageCount == -1) {
				mPageCount = response.getData().getResult().getTotalPageNum();
			}
			// A negative total from the server shows an error toast and skips the footer handling.
			if (mPageCount < 0) {
				Toast.makeText(mBaseActivity, R.string.list_data_page_error, Toast.LENGTH_SHORT).show();
				mIsLoading = false;
				return;
			}
			// Rounds the held count up to whole pages: 20 orders gives 1, 21 gives 2.
			mCurrentPageNo = requestedOrders.size() % 20 == 0 ? requestedOrders.size()
					/ 20 : requestedOrders.size() / 20 + 1;
			mReqMoreProgress.setVisibility(View.GONE);
			((TextView)mLoadMoreView.findViewById(R.id.foot_message)).setText(R.string.foot_view_more_text);
			// After a first page when more pages exist, jump to the top and make sure the footer
			// is attached exactly once.
			if (mPageCount > 1 && mCurrentPageNo == 1) {
				mOrderListView.smoothScrollToPosition(0);
			}
			if (mPageCount > 1 && mCurrentPageNo == 1
					&& mOrderListView.getFooterViewsCount() == 0) {
				// 第一页，并且总页数大于1页，则固定显示加载更多
				mOrderListView.addFooterView(mLoadMoreView);
			}
			// With a total of 3 pages, 60 held orders gives current page 3, so the footer goes and
			// no more loads are offered.
			if (mCurrentPageNo == mPageCount
					&& mOrderListView.getFooterViewsCount() > 0) {
				// 如果已经是最后一页，则移除加载更多的view
				mOrderListView.removeFooterView(mLoadMoreView);
			}
		}
		mIsLoading = false;
	}
	
	@Override
	public void fail(int code, String message, GetHotelOrderListResponse response) {
		// No footer means a first or only page failed, so the host shows the error for the hotel
		// tab; otherwise the footer shows the failure text so the user can tap to retry.
		if (isAdded()) {
			mOrderListView.onRefreshComplete();
			mBaseActivity.dismissLoadingDialog();
			if (mOrderListView.getFooterViewsCount() == 0) {
				mBaseActivity.showErrorMessage(message, OrderListActivity.OrderType.HOTEL);
			} else {
				mReqMoreProgress.setVisibility(View.GONE);
				((TextView)mLoadMoreView.findViewById(R.id.foot_message)).setText(R.string.foot_view_request_fail);
			}
		}
		mIsLoading = false;
	}
	
	@Override
	public void occurException(Exception exception) {
		// Same handling as fail, but with no message to pass to the host.
		if (isAdded()) {
			mOrderListView.onRefreshComplete();
			mBaseActivity.dismissLoadingDialog();
			if (mOrderListView.getFooterViewsCount() == 0) {
				mBaseActivity.showErrorMessage(null, OrderListActivity.OrderType.HOTEL);
			} else {
				mReqMoreProgress.setVisibility(View.GONE);
				((TextView)mLoadMoreView.findViewById(R.id.foot_message)).setText(R.string.foot_view_request_fail);
			}
		}
		mIsLoading = false;
	}
	
	@Override
	public void onRefresh() {
		requestGetHotelOrderList(true);
	}
	
	@Override
	public void onLoad() {
		// A footer is attached only while more pages remain, so its presence gates loading the
		// next page.
		if (!mIsLoading && mOrderListView.getFooterViewsCount() > 0) {
			// 如果还有加载更多的view，并且不是正在加载状态，则可请求加载
			mReqMoreProgress.setVisibility(View.VISIBLE);
			((TextView)mLoadMoreView.findViewById(R.id.foot_message)).setText(R.string.foot_view_loading_text);
			requestGetHotelOrderList(false);
		}
	}
	
	private View.OnClickListener mLoadMoreOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// This path does not check mIsLoading itself; requestGetHotelOrderList still refuses
			// while a request is running.
			mReqMoreProgress.setVisibility(View.VISIBLE);
			((TextView)mLoadMoreView.findViewById(R.id.foot_message)).setText(R.string.foot_view_loading_text);
			requestGetHotelOrderList(false);
		}
	};
	
	private class HotelOrderListAdapter extends
			BaseListAdapter<HotelOrder> {

		public HotelOrderListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when given one; its ViewHolder, stored as the view's tag,
			// is built once per row view so the findViewById lookups run only once.
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.hotel_order_list_item, null);
			}
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				viewHolder.mOrderIdAndBookTimeText = view
						.findViewById(R.id.order_id_and_book_time);
				viewHolder.mApplicantsText = view
						.findViewById(R.id.applicants);
				viewHolder.mTotalPersonText = view
						.findViewById(R.id.total_person);
				viewHolder.mTotalPriceText = view
						.findViewById(R.id.total_price);
				viewHolder.mOrderStatusText = view
						.findViewById(R.id.order_status);
				viewHolder.mTotalRoomText = view
						.findViewById(R.id.total_room);
				viewHolder.mHotelNameText = view
						.findViewById(R.id.hotel_name);
				viewHolder.mStartDateText = view
						.findViewById(R.id.start_date);
				viewHolder.mArrivalTimeText = view
						.findViewById(R.id.arrival_time);
				view.setTag(viewHolder);
			}
			HotelOrder order = getItem(position);
			Logger.e("getView()-- order is " + order);
			final String dateFormat = "yyyy-MM-dd";
			// The creation date is shown as yyyy-MM-dd inside an HTML-formatted string resource.
			String desc = DateFormatUtils.format(order.getCreateDateTime(), dateFormat, Locale.CHINA);
			viewHolder.mOrderIdAndBookTimeText.setText(Html
					.fromHtml(getString(
							R.string.hotel_order_list_item_order_id_and_book_time,
							desc)));
			viewHolder.mApplicantsText.setText(order.getOrdererName());
			viewHolder.mTotalPriceText.setText(Html.fromHtml(getString(
					R.string.hotel_order_list_item_order_price, PriceDiscountFormat
							.getPrice(order.getTotalDealPrice()))));
			viewHolder.mOrderStatusText.setText(order.getStatusName());
			viewHolder.mHotelNameText.setText(order.getVehicleName());
			
			String beginDate = DateFormatUtils.format(order.getBeginDateTime(), "yyyy年M月d日　 E",
					Locale.CHINA);
			
			viewHolder.mStartDateText.setText(beginDate);
			
			// The time of day of the begin date-time is shown as the latest arrival time, worded
			// by Util.
			String arrivalLatestTime = DateFormatUtils.format(order.getBeginDateTime(), "HH:mm", Locale.CHINA);
			
			viewHolder.mArrivalTimeText.setText(getString(R.string.hotel_order_list_item_arrival_time,
					Util.convertArrivalTimeToUnderstandableString(arrivalLatestTime)));
			viewHolder.mTotalRoomText.setText(Html.fromHtml(getString(
					R.string.hotel_order_list_item_total_room,
					order.getNumOfRooms())));
			// Integer.parseInt throws NumberFormatException if this value is null or not a whole
			// number.
			String passengerNum = order.getPassengerNum();
			viewHolder.mTotalPersonText.setText(Html
					.fromHtml(getString(
							R.string.hotel_order_list_item_total_person,
							Integer.parseInt(passengerNum))));
			return view;
		}
	}

	private class ViewHolder {
		private TextView mOrderIdAndBookTimeText;
		private TextView mApplicantsText;
		private TextView mTotalPersonText;
		private TextView mTotalPriceText;
		private TextView mOrderStatusText;
		private TextView mTotalRoomText;
		private TextView mHotelNameText;
		private TextView mStartDateText;
		private TextView mArrivalTimeText;
	}
}
