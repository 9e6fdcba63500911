/*
 * Hosts four approval tabs (apply, flight, train, hotel) in a ViewPager linked to a TabLayout,
 * with a count badge on each tab. The toolbar menu switches isAudited between pending and approved
 * and then refreshes all four fragments. The fragments read the mode through isAudited() when they
 * build requests and intents. Pending counts are fetched through FlightController on each resume
 * and drawn by updateNumViews, which hides every badge in approved mode.
 */
package com.jalvetix.smeclient.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetix.common.response.GetApprovalCountResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.apply.ApprovalApplyListFragment;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.misc.MineActivity;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;

public class ApprovalOrderListActivity extends BaseActivity {

    /**
     * Intent extra key that carries the audited flag to the detail screens.
     */
    public static final String EXTRAS_AUDITED = "EXTRA_AUDITED";
    /**
     * Tab titles; their length sets the page count, and their order must match mFragments.
     */
    public static final String[] mTitles = {"出差申请", "机票订单", "车票订单", "酒店订单"};

    private TextView titleTxv;
    private TextView menuTxv;

    private TextView redApplyTxv;
    private TextView redFlightTxv;
    private TextView redTrainTxv;
    private TextView redHotelTxv;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ApprovalPagerAdapter mPagerAdapter;
    /**
     * Fragments in tab order; instantiateItem replaces entries with the instances the pager
     * actually shows.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Shared mode flag; false lists pending items, true lists approved ones.
     */
    private boolean isAudited = false;
    private int applyNum = 0;
    private int flightNum = 0;
    private int trainNum = 0;
    private int hotelNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_order_list_activity);

        // This order must match mTitles and the casts by index in the menu click handler.
        mFragments.add(new ApprovalApplyListFragment());
        mFragments.add(new ApprovalFlightOrderFragment());
        mFragments.add(new ApprovalTrainOrderFragment());
        mFragments.add(new ApprovalHotelOrderFragment());

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badge counts are fetched again on every resume.
        getUnAuditNums();
    }

    @Override
    protected String getActionBarTitle() {
        return isAudited ? "已审批单" : "待审批单";
    }

    private void initView() {
        mViewPager = findViewById(R.id.viewPager);
        mPagerAdapter = new ApprovalPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        mTabLayout = findViewById(R.id.tabLayout);
        // Creates the tabs from the adapter's titles, so it must run before the tab views are read
        // below.
        mTabLayout.setupWithViewPager(mViewPager);

        titleTxv = findViewById(R.id.toolbar_title);
        menuTxv = findView(R.id.toolbar_menu);
        menuTxv.setTextColor(getResources().getColor(R.color.theme_blue));
        menuTxv.setText("查看已审批");
        menuTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the mode, updates the texts and badges, then reloads page one in every
                // tab. A hotel fragment with a request still pending ignores the reload.
                isAudited = !isAudited;
                if (isAudited) {
                    titleTxv.setText("已审批单");
                    menuTxv.setText("查看待审批");
                } else {
                    titleTxv.setText("待审批单");
                    menuTxv.setText("查看已审批");
                }
                updateNumViews();
                ((ApprovalApplyListFragment) mPagerAdapter.getItem(0)).onRefresh();
                ((ApprovalFlightOrderFragment) mPagerAdapter.getItem(1)).onRefresh();
                ((ApprovalTrainOrderFragment) mPagerAdapter.getItem(2)).onRefresh();
                ((ApprovalHotelOrderFragment) mPagerAdapter.getItem(3)).onRefresh();
            }
        });

        // 取出TabLayout对应位置的LinearLayout
        ViewGroup tabView = (ViewGroup) mTabLayout.getChildAt(0);
        // The casts assume the TabLayout's first child holds one LinearLayout per tab, in tab
        // order.
        LinearLayout apply = (LinearLayout) tabView.getChildAt(0);
        LinearLayout flight = (LinearLayout) tabView.getChildAt(1);
        LinearLayout train = (LinearLayout) tabView.getChildAt(2);
        LinearLayout hotel = (LinearLayout) tabView.getChildAt(3);

        // 将图标View加入对应的LinearLayout
        apply.setOrientation(LinearLayout.HORIZONTAL);
        // A horizontal layout puts the badge beside the tab's title instead of below it.
        flight.setOrientation(LinearLayout.HORIZONTAL);
        train.setOrientation(LinearLayout.HORIZONTAL);
        hotel.setOrientation(LinearLayout.HORIZONTAL);
        // Each tab gets its own badge; the layout params are applied when the badge is added.
        RelativeLayout applyRl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.badge_view, null);
        RelativeLayout fRl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.badge_view, null);
        RelativeLayout tRl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.badge_view, null);
        RelativeLayout hRl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.badge_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 取出各图标View中的数字文本控件
        redApplyTxv = applyRl.findViewById(R.id.badge_txv);
        redFlightTxv = fRl.findViewById(R.id.badge_txv);
        redTrainTxv = tRl.findViewById(R.id.badge_txv);
        redHotelTxv = hRl.findViewById(R.id.badge_txv);
        apply.addView(applyRl, params);
        flight.addView(fRl, params);
        train.addView(tRl, params);
        hotel.addView(hRl, params);
        // All counts are still 0 here, so every badge starts hidden.
        updateNumViews();
    }

    private void getUnAuditNums() {
        FlightController.call(false, ClientService.SmeService.GET_UNAUDIT_ORDER_COUNT,
                new ControllerListener<GetApprovalCountResponse>() {
            @Override
            public void succeed(GetApprovalCountResponse response) {
                // Flight and hotel badges add the domestic and i18N counts, so 3 plus 2 shows 5.
                applyNum = response.getData().getApplyCount();
                flightNum = response.getData().getFlightCount() +
                        response.getData().getFlighti18NCount();
                trainNum = response.getData().getTrainCount();
                hotelNum = response.getData().getHotelCount() +
                        response.getData().getHoteli18NCount();
                updateNumViews();
            }

            @Override
            public void fail(int code, String msg, GetApprovalCountResponse response) {
                // On failure the badges keep their previous counts.
                showToast(msg);
            }

            @Override
            public void occurException(Exception e) {
                showToast(R.string.message_search_failed);
            }
        }, SmeCache.getLoginUser().id);
    }

    private void updateNumViews() {
        // In approved mode the badges are hidden, but the counts are kept for switching back.
        if (isAudited) {
            redApplyTxv.setVisibility(View.INVISIBLE);
            redFlightTxv.setVisibility(View.INVISIBLE);
            redTrainTxv.setVisibility(View.INVISIBLE);
            redHotelTxv.setVisibility(View.INVISIBLE);
        } else {
            // INVISIBLE hides a zero badge but keeps its space, so the tab layout does not shift.
            redApplyTxv.setVisibility(applyNum == 0 ? View.INVISIBLE : View.VISIBLE);
            // Concatenating with "" passes a String; setText(int) would treat the number as a
            // resource id.
            redApplyTxv.setText("" + applyNum);
            redFlightTxv.setVisibility(flightNum == 0 ? View.INVISIBLE : View.VISIBLE);
            redFlightTxv.setText("" + flightNum);
            redTrainTxv.setVisibility(trainNum == 0 ? View.INVISIBLE : View.VISIBLE);
            redTrainTxv.setText("" + trainNum);
            redHotelTxv.setVisibility(hotelNum == 0 ? View.INVISIBLE : View.VISIBLE);
            redHotelTxv.setText("" + hotelNum);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Instead MineActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above it when it is already in the
        // task.
        Intent mineIntent = new Intent(this, MineActivity.class);
        mineIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mineIntent);
    }

    public class ApprovalPagerAdapter extends FragmentPagerAdapter {

        ApprovalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, which the toggle handler relies on to reach each tab's
            // fragment.
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager shows the fragments the manager restored, so the toggle
            // must refresh those, not the instances built in onCreate.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab count comes from mTitles, so it has to match the four fragments.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

    }

    /**
     * Read by the fragments for request parameters and for the extra passed to detail screens.
     */
    public boolean isAudited() {
        return isAudited;
    }
}
