/*
 * Main screen of the app, with a booking tab, a trips tab and a notice banner. onCreate starts in
 * personal booking mode, binds the views and loads the hotel city list into SmeCache on a
 * background thread. Each onResume resets booking state in SmeCache, then asks the server for the
 * current notice and the user's trips; both answers arrive through FlightController callbacks. The
 * banner appears only when isShowNotice accepts the notice. Tapping the banner records in shared
 * preferences that this user has read it, so later checks hide it.
 */
package com.jalvetix.smeclient.misc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetix.common.response.GetNoticeResponse;
import com.jalvetix.common.response.GetTripResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.apply.AddApplyActivity;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.PullToRefreshListView;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.database.DatabaseHelper;
import com.jalvetix.smeclient.flight.SearchFlight2Activity;
import com.jalvetix.smeclient.hotel.SearchHotelActivity;
import com.jalvetix.smeclient.popmemus.filter.FlightFilter;
import com.jalvetix.smeclient.taxi.TaxiMainActivity;
import com.jalvetix.smeclient.train.SearchTrain2Activity;
import com.ruixiatrip.sme.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Main2Activity extends BaseActivity implements PullToRefreshListView.OnRefreshListener{
	
	/**
	 * Key in the "history_strs" preferences whose value has the form "noticeId:userId&userId…".
	 * Only one notice id is kept at a time, so a record for a newer notice replaces the whole
	 * list.
	 */
	private static final String NOTICE_SHOW_INFO = "notice_show_info";
	
	ImageView tabTripIv,tabBookIv,tabMoreIv;
	TextView tabTripTxv,tabBookTxv,tabMoreTxv,bookBizTxv,bookPersonTxv;
	View tabTripV,tabBookV,tabMoreV,noTripLayout;
	LinearLayout bookContentLl;
	View tripsLayout;
	PullToRefreshListView tripsLv;
	TextView mNameTxv;
	private TripAdapter mTripAdapter;
	
	private LinearLayout mNoticeLayout;
	private TextView mNoticeTitle;
	/**
	 * These four notice fields are filled by requestGetNotice on success and read when the banner
	 * is tapped; a response without a notice leaves the previous values in place.
	 */
	private String mNoticeId;
	private String mNoticeTitleText;
	private String mNoticeContent;
	private String mNoticeTime;
	private SharedPreferences mSp;
	
	/**
	 * Time of the last back press in milliseconds; it starts at 0, so the first press always falls
	 * outside the 3000 ms window.
	 */
	private long mLastClickTime;
	
	/**
	 * CLEAR_TOP with SINGLE_TOP brings an existing instance to the front and finishes the
	 * activities above it, instead of stacking a new copy; MineActivity's back handling relies on
	 * this.
	 */
	public static void launch(Context context) {
		Intent i = new Intent(context, Main2Activity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		// Personal mode is the default until the user picks business booking.
		SmeCache.setBusiness(false);
		initView();
		cacheHotelCityList();
	}
	
	/**
	 * The database query runs off the main thread and its result reaches SmeCache asynchronously;
	 * nothing in this class waits for it.
	 */
	private void cacheHotelCityList() {
		new Thread(new Runnable() {
			public void run() {
				SmeCache.setHotelCityList(DatabaseHelper.instance().queryAllHotelCitiesRaw());
			}
		}).start();
	}
	
	private void initView() {
		mNoticeLayout = findViewById(R.id.notice_layout);
		mNoticeTitle = findViewById(R.id.notice_title);
		mNameTxv = findView(R.id.main_name);
		ImageView mineIv = findView(R.id.main_me);
		tabTripIv = findView(R.id.main_tab_trip_img);
		tabBookIv = findView(R.id.main_tab_book_img);
		tabMoreIv = findView(R.id.main_tab_more_img);
		bookBizTxv = findView(R.id.main_book_buz_txv);
		bookPersonTxv = findView(R.id.main_book_person_txv);
		tabTripTxv = findView(R.id.main_tab_trip_txv);
		tabBookTxv = findView(R.id.main_tab_book_txv);
		tabMoreTxv = findView(R.id.main_tab_more_txv);
		tabTripV = findView(R.id.main_tab_trip_v);
		tabBookV = findView(R.id.main_tab_book_v);
		tabMoreV = findView(R.id.main_tab_more_v);
		tripsLayout = findView(R.id.main_trip_layout);
		tripsLv = findView(R.id.trip_listview);
		mTripAdapter = new TripAdapter(this);
		tripsLv.setAdapter(mTripAdapter);
		tripsLv.setOnRefreshListener(this);
		noTripLayout = findView(R.id.no_trip_layout);
		bookContentLl = findView(R.id.main_book_content);
		// The screen opens on the booking tab with the trip list hidden.
		tripsLayout.setVisibility(View.GONE);
		bookContentLl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Dispatches by view id. onResume also calls it directly with bookPersonTxv to force personal
	 * mode.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_me:
			Intent mineIntent = new Intent(Main2Activity.this, MineActivity.class);
			startActivity(mineIntent);
			break;
		// Highlights the trip tab, dims the other two and swaps the booking content for the trip
		// list.
		case R.id.main_tab_trip:
			tabTripIv.setImageResource(R.drawable.main_tab_trip);
			tabTripTxv.setTextColor(getResources().getColor(R.color.white_color));
			tabTripV.setVisibility(View.VISIBLE);
			tabBookIv.setImageResource(R.drawable.main_tab_book_unable);
			tabBookTxv.setTextColor(getResources().getColor(R.color.main_tab_unable));
			tabBookV.setVisibility(View.INVISIBLE);
			tabMoreIv.setImageResource(R.drawable.main_tab_more);
			tabMoreTxv.setTextColor(getResources().getColor(R.color.main_tab_unable));
			tabMoreV.setVisibility(View.INVISIBLE);
			tripsLayout.setVisibility(View.VISIBLE);
			bookContentLl.setVisibility(View.GONE);
			break;
		case R.id.main_tab_book:
			tabTripIv.setImageResource(R.drawable.main_tab_trip_unable);
			tabTripTxv.setTextColor(getResources().getColor(R.color.main_tab_unable));
			tabTripV.setVisibility(View.INVISIBLE);
			tabBookIv.setImageResource(R.drawable.main_tab_book);
			tabBookTxv.setTextColor(getResources().getColor(R.color.white_color));
			tabBookV.setVisibility(View.VISIBLE);
			tabMoreIv.setImageResource(R.drawable.main_tab_more);
			tabMoreTxv.setTextColor(getResources().getColor(R.color.main_tab_unable));
			tabMoreV.setVisibility(View.INVISIBLE);
			tripsLayout.setVisibility(View.GONE);
			bookContentLl.setVisibility(View.VISIBLE);
			break;
		case R.id.main_tab_more:
			Intent moreIntent = new Intent(Main2Activity.this, MineActivity.class);
			startActivity(moreIntent);
			break;
		// Performs exactly the same switch as tapping the booking tab.
		case R.id.to_book_button:
			tabTripIv.setImageResource(R.drawable.main_tab_trip_unable);
			tabTripTxv.setTextColor(getResources().getColor(R.color.main_tab_unable));
			tabTripV.setVisibility(View.INVISIBLE);
			tabBookIv.setImageResource(R.drawable.main_tab_book);
			tabBookTxv.setTextColor(getResources().getColor(R.color.white_color));
			tabBookV.setVisibility(View.VISIBLE);
			tabMoreIv.setImageResource(R.drawable.main_tab_more);
			tabMoreTxv.setTextColor(getResources().getColor(R.color.main_tab_unable));
			tabMoreV.setVisibility(View.INVISIBLE);
			tripsLayout.setVisibility(View.GONE);
			bookContentLl.setVisibility(View.VISIBLE);
			break;
		// Business mode reveals the meeting and international flight entries only when the company
		// config enables them. This branch never hides them; the personal branch does that.
		case R.id.main_book_buz_txv:
			SmeCache.setBusiness(true);
			if (SmeCache.getCompany().getCompanyConfig().isOpenTripApply()) {
				findViewById(R.id.main_book_meeting).setVisibility(View.VISIBLE);
			}
			if (SmeCache.getCompany().getCompanyConfig().isOpeni18Flight()) {
				findViewById(R.id.main_book_flight_inter).setVisibility(View.VISIBLE);
			}
			bookContentLl.setBackgroundResource(R.drawable.main_book_biz_bg);
			bookBizTxv.setTextColor(getResources().getColor(R.color.df_theme_red));
			bookPersonTxv.setTextColor(getResources().getColor(R.color.main_tab_unable));
			break;
		// Hides both business-only entries unconditionally, whatever the company config says.
		case R.id.main_book_person_txv:
			SmeCache.setBusiness(false);
			findViewById(R.id.main_book_meeting).setVisibility(View.GONE);
			findViewById(R.id.main_book_flight_inter).setVisibility(View.GONE);
			bookContentLl.setBackgroundResource(R.drawable.main_book_person_bg);
			bookBizTxv.setTextColor(getResources().getColor(R.color.main_tab_unable));
			bookPersonTxv.setTextColor(getResources().getColor(R.color.df_theme_red));
			break;
		// The config is checked again at tap time, so the entry stays refused even if it is
		// visible.
		case R.id.main_book_meeting:
			if (SmeCache.getCompany() != null && SmeCache.getCompany().getCompanyConfig().isAddTripApply()) {
				Intent i = new Intent(this, AddApplyActivity.class);
				startActivity(i);
			} else {
				showToast("您没有出差申请业务");
			}
			break;
		case R.id.main_book_flight_nation:
			SearchFlight2Activity.launch(this, "国内机票");
			break;
		case R.id.main_book_flight_inter:
			if (SmeCache.getCompany() != null && SmeCache.getCompany().getCompanyConfig().isOpeni18Flight()) {
				SearchFlight2Activity.launch(this, "国际机票");
			} else {
				showToast("您没有开通国际机票业务");
			}
			break;
		case R.id.main_book_hotel:
			if (SmeCache.getLoginUser().isOpenHotelService()) {
				Intent searchTravelIntent = new Intent(Main2Activity.this, SearchHotelActivity.class);
				startActivity(searchTravelIntent);
			} else {
				Toast.makeText(this, R.string.no_hotel_business, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.main_book_train:
			if (SmeCache.getLoginUser().hasTrainService()) {
				Intent searchTravelIntent = new Intent(Main2Activity.this, SearchTrain2Activity.class);
				startActivity(searchTravelIntent);
			} else {
				Toast.makeText(this, R.string.no_train_business, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.main_book_taxi:
			if (SmeCache.getLoginUser().isOpenBusService()) {
				Intent intent = new Intent(this, TaxiMainActivity.class);
				this.startActivity(intent);
			} else {
				Toast.makeText(this, "您没有开通用车业务", Toast.LENGTH_SHORT).show();
			}
			break;
		// Marks the notice as read for the current user. Example: if the stored value is "n1:u1"
		// and user u2 taps notice n1, it becomes "n1:u1&u2". If the current notice is n2 instead,
		// it becomes "n2:u2", dropping the n1 record.
		case R.id.notice_layout:
			NoticeActivity.launch(this, mNoticeTitleText, mNoticeTime, mNoticeContent);
			mNoticeLayout.setVisibility(View.GONE);
			//保存已读
			mSp = getSharedPreferences("history_strs", Context.MODE_PRIVATE);
			String info = mSp.getString(NOTICE_SHOW_INFO, "");
			if (info != null && !info.equals("")) {
				String lastNoticeId = info.split(":")[0];
				if (lastNoticeId.equals(mNoticeId)) {
					info = info + "&" + SmeCache.getLoginUser().id;
				} else {
					info = mNoticeId + ":" + SmeCache.getLoginUser().id;
				}
			} else {
				info = mNoticeId + ":" + SmeCache.getLoginUser().id;
			}
			// commit writes synchronously, so the read record is saved before the next resume
			// checks it.
			mSp.edit().putString(NOTICE_SHOW_INFO, info).commit();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the booking mode (as a tap on personal does, so the screen shows it), the flight
		// filter and the apply-related cache entries each time the screen returns, so an earlier
		// booking flow leaves nothing behind.
		onClick(bookPersonTxv);
		SmeCache.setFlightFilter(new FlightFilter());
		
		SmeCache.setOa_wipe_code(null);
		SmeCache.setTravellerName(null);
		SmeCache.setPlanId(null);
		SmeCache.setApplyPassengers(null);
		// The company name and user name are shown on two lines, refreshed on every resume.
		mNameTxv.setText(SmeCache.getLoginUser().getBelongCompanyName() + "\n" + SmeCache.getLoginUser().getName());
		// The banner stays hidden until the notice response decides to show it.
		mNoticeLayout.setVisibility(View.GONE);
		requestGetNotice();
		getTrip();
	}
	
	@Override
	public void onBackPressed() {
		long current = System.currentTimeMillis();
		// Two presses within 3000 ms exit. Example: a press at 10000 shows the toast; a press at
		// 12500 (2500 ms later) exits. A press at 14000 instead (4000 ms later) shows the toast
		// again and restarts the window.
		if (current - mLastClickTime <= 3000) {
			super.onBackPressed();
		} else {
			mLastClickTime = current;
			showToast(R.string.common_confirm_quit_app);
		}
	}
	
	private void requestGetNotice() {
		// Exceptions and failures are ignored, so on any error the banner simply stays hidden.
		FlightController.call(false, ClientService.SmeService.GET_SME_NOTICE, new ControllerListener<GetNoticeResponse>() {
			
			@Override
			public void occurException(Exception e) {
			}
			
			@Override
			public void succeed(GetNoticeResponse t) {
				// A null inner data means there is no current notice.
				if (t.data.data != null) {
					mNoticeId = t.data.data.id;
					mNoticeTitleText = t.data.data.title;
					mNoticeContent = t.data.data.noticeContent;
					mNoticeTime = t.data.data.publishTime;
					if (isShowNotice(t.data.data)) {
						mNoticeLayout.setVisibility(View.VISIBLE);
						mNoticeTitle.setText(mNoticeTitleText);
					}
				}
			}
			
			@Override
			public void fail(int errorCode, String errorMsg, GetNoticeResponse t) {
			}
		});
	}

	/**
	 * Skips the request while mLoadingBuilder reports a load in progress, so pulls do not overlap.
	 */
	@Override
	public void onRefresh() {
		if (!mLoadingBuilder.isLoading()) {
			getTrip();
		}
	}
	
	/**
	 * Asks for the trips of the logged-in user. Every outcome calls onRefreshComplete, so the pull
	 * indicator always stops.
	 */
	private void getTrip() {
		FlightController.call(false, ClientService.SmeService.GET_TRIP,
				new ControllerListener<GetTripResponse>() {

					@Override
					public void succeed(GetTripResponse t) {
						tripsLv.onRefreshComplete();
						mTripAdapter.setOrderList(t.getData().getData());
						// An empty list shows the no-trip placeholder instead of the list.
						if (t.getData().getData().size() > 0) {
							noTripLayout.setVisibility(View.GONE);
							tripsLv.setVisibility(View.VISIBLE);
						} else {
							noTripLayout.setVisibility(View.VISIBLE);
							tripsLv.setVisibility(View.GONE);
						}
					}

					@Override
					public void occurException(Exception e) {
						tripsLv.onRefreshComplete();
					}

					@Override
					public void fail(int errorCode, String errorMsg, GetTripResponse t) {
						tripsLv.onRefreshComplete();
						showToast(errorMsg);
					}
				}, SmeCache.getLoginUser().id);
	}
	
	/**
	 * 判断公告是否在可见时间范围内，且当前用户尚未看过该公告。
	 */
	
	private boolean isShowNotice(GetNoticeResponse.NoticeData notice) {
		
		// "N" hides the notice whatever its dates are. Any other value goes on to the time checks.
		if (notice.isVisible.equals("N")) 
		{
			return false;
		} 
		else
		{
			
			String visibleFrom=notice.visibleTimeFrom; 
			String visibleTo=notice.visibleTimeTo;
			// Dates have minute precision and are read in the device's default time zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		    
		    Calendar visibleFromCal = Calendar.getInstance();
		    Calendar visibleToCal = Calendar.getInstance();
		    Calendar currentCal = Calendar.getInstance();  
		   // If parsing fails, the affected calendar keeps the time it was created, which is just
		   // before currentCal.
		   try {
			    visibleFromCal.setTime(df.parse(visibleFrom));
			    visibleToCal.setTime(df.parse(visibleTo));
		    } catch (ParseException e) {
			    e.printStackTrace();
		    }
			
		   // Calendar.compareTo returns exactly -1, 0 or 1, so both bounds are inclusive. Example:
		   // with a window of 09:00 to 18:00, a time of 18:00:30 compares as 1 against 18:00:00,
		   // so the notice is hidden.
		   int currentFromVisible = currentCal.compareTo(visibleFromCal);
		   if (currentFromVisible == -1) 
		   {
			    //当前时间早于可见开始时间，在可见开始之前
			    return false;
		   } 
		   else
		   {
			   //当前时间不早于可见开始时间visibleFromCal
			   int currentToVisible = currentCal.compareTo(visibleToCal);
			   if (currentToVisible == 1) 
			   {
				    //当前时间晚于可见结束时间endTime， 不可见
				    return false;
			   }
			   else 
			   {
				   //当前时间不早于可见开始时间visibleFromCal，并且不晚于可见结束时间visibleToCal,在可见范围内.
				   //现在时间已满足公告内容显示要求
				   
				   String userId=SmeCache.getLoginUser().id;
				   String noticeId=notice.id;
				   
				   mSp = getSharedPreferences("history_strs",Context.MODE_PRIVATE);
				   String info = mSp.getString(NOTICE_SHOW_INFO, "");
				   if (info != null && !info.equals("")) 
				   {
					    // Only a record for this same notice id counts; a record for any other id
					    // is ignored, so a new notice shows to every user.
					    String lastNoticeId = info.split(":")[0];
					    if (noticeId.equals(lastNoticeId)) 
					    {
						     // The user ids after ":" are separated by "&".
						     String[] userIds = info.split(":")[1].split("&");
						     for (String userIdShowed : userIds) 
						     {
						    	 //如果该用户已经显示过公告，则不再显示。
						    	 if (userId.equals(userIdShowed)) 
							     {
						    		   return false;
							     }
						     }
					    }
				   }
			   
				  //未找到该用户看过该公告的记录，直接展示。
				  return true;
			   }
		   }
		}
	}
}
