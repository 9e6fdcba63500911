package com.jalvetix.smeclient.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.jalvetix.hotel.domain.HotelOrder;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.hotel.HotelOrderListFragment;
import com.jalvetix.smeclient.order.PlaceOrder;
import com.jalvetix.smeclient.train.TrainOrderListFragment;
import com.jalvetix.train.domain.TrainOrder;
import com.ruixiatrip.sme.R;

import java.util.List;

/**
 * The user's train and hotel orders, one tab each. The int extra "EXTRA_ORDER_TYPE" picks the
 * first page shown: 1 train, 2 hotel; anything else (0 flight, which has no tab) the first tab.
 */
public class OrderListActivity extends BaseActivity {

    /** Set by a detail screen so the list of the current tab reloads when shown again. */
    public static boolean IS_BACK_FROM_DETAIL;

    public enum OrderType {
        TRAIN(0, "火车票订单"), HOTEL(1, "酒店订单");

        private final int index;
        private final String title;

        OrderType(int index, String title) {
            this.index = index;
            this.title = title;
        }

        /** The tab's page index. */
        public int getIndex() {
            return index;
        }
    }

    private ViewPager mViewPager;
    private final Fragment[] mFragments = new Fragment[OrderType.values().length];
    private List<HotelOrder> mHotelOrders;
    private List<TrainOrder> mTrainOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_activity);
        mViewPager = findViewById(R.id.order_view_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == OrderType.TRAIN.getIndex() ? new TrainOrderListFragment()
                        : new HotelOrderListFragment();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Keeps the fragment actually shown, also when the pager restores it.
                mFragments[position] = (Fragment) super.instantiateItem(container, position);
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return OrderType.values()[position].title;
            }
        });
        int orderType = getIntent().getIntExtra("EXTRA_ORDER_TYPE", 0);
        if (orderType == 1) {
            mViewPager.setCurrentItem(OrderType.TRAIN.getIndex(), false);
        } else if (orderType == 2) {
            mViewPager.setCurrentItem(OrderType.HOTEL.getIndex(), false);
        }
        ((TabLayout) findViewById(R.id.order_tab_layout)).setupWithViewPager(mViewPager);
        // A tab shown for the first time, or after a detail screen, loads its list.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = mFragments[position];
                if (fragment instanceof TrainOrderListFragment) {
                    TrainOrderListFragment train = (TrainOrderListFragment) fragment;
                    if (train.isRefreshOrderList()) {
                        train.requestGetTrainOrderList();
                    }
                } else if (fragment instanceof HotelOrderListFragment) {
                    HotelOrderListFragment hotel = (HotelOrderListFragment) fragment;
                    if (hotel.isRefreshOrderList()) {
                        hotel.requestGetHotelOrderList(true);
                    }
                }
            }
        });
    }

    @Override
    protected String getActionBarTitle() {
        return "我的订单";
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public List<HotelOrder> getHotelOrders() {
        return mHotelOrders;
    }

    public void setHotelOrders(List<HotelOrder> hotelOrders) {
        mHotelOrders = hotelOrders;
    }

    public List<TrainOrder> getTrainOrders() {
        return mTrainOrders;
    }

    public void setTrainOrders(List<TrainOrder> trainOrders) {
        mTrainOrders = trainOrders;
    }

    /**
     * Toasts a list's load failure while its tab is shown (message_request_failed when the message
     * is null).
     */
    public void showErrorMessage(String message, OrderType orderType) {
        if (mViewPager.getCurrentItem() == orderType.getIndex()) {
            showToast(message != null ? message : getString(R.string.message_request_failed));
        }
    }

    /** Pays the order's cash share through the pay channel dialog, as the detail screens do. */
    public void showPayChannelDialog(String orderId, OrderType orderType) {
        PlaceOrder.showPayChannelDialog(this, orderId,
                orderType == OrderType.TRAIN ? PlaceOrder.SME_TRAIN_ORDER : PlaceOrder.SME_HOTEL_ORDER, false);
    }
}
