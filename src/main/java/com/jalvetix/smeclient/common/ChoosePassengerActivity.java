/*
 * Multi-choice passenger picker for order screens. It loads the signed-in user's passengers, skips
 * those the caller already has, and shows their names as checkable rows. mPassengers is shared
 * through SmeCache with the search screen, whose result ticks the matching row. Every tick goes
 * through check, which enforces the passenger limit and keeps selectedPassengers in step with the
 * list's ticks. Confirm returns selectedPassengers to the caller.
 */
package com.jalvetix.smeclient.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvetix.common.domain.Passenger;
import com.jalvetix.common.response.GetPassengerResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.ruixiatrip.sme.R;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signed-in employee's passengers for ticking. Passengers the caller passes in
 * "EXTRA_SELECTED_PASSENGER_BEFORE" (same id or same certificate) are left out; confirm returns
 * the newly ticked ones as "EXTRA_SELECTED_PASSENGER".
 */
public class ChoosePassengerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code that identifies the search screen's result in onActivityResult.
     */
    private static final int REQUEST_QUERY_PASSENGER = 0x1111;

    /**
     * Maximum passengers on one order, including those passed in. It is protected so subclasses
     * can change it.
     */
    protected int maxPassengerCount = 9;
    /**
     * Passengers ticked on this screen, in tick order. This is what confirm returns.
     */
    protected ArrayList<Passenger> selectedPassengers = new ArrayList<Passenger>();

    /**
     * The same list object is handed to SmeCache, so it must be filled in place and never
     * reassigned.
     */
    private final List<Passenger> mPassengers = new ArrayList<Passenger>();
    private List<Passenger> mSelectedBefore;
    private ListView mListView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_choose_passenger_activity);
        mSelectedBefore = (List<Passenger>) getIntent().getSerializableExtra("EXTRA_SELECTED_PASSENGER_BEFORE");
        mListView = findView(R.id.passenger_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(this);
        // The search screen filters this same list, which fills when the passengers arrive.
        SmeCache.setPassengersForQuery(mPassengers);
        loadPassengers();
    }

    @Override
    protected String getActionBarTitle() {
        return "选择乘客";
    }

    private void loadPassengers() {
        showLoadingDialog();
        // Loads the passengers of the signed-in user's id from SmeCache. This runs once, when the
        // screen is created.
        FlightController.call(false, ClientService.SmeService.QUERY_PASSENGERS, new ControllerListener<GetPassengerResponse>() {
            @Override
            public void succeed(GetPassengerResponse response) {
                dismissLoadingDialog();
                List<String> names = new ArrayList<String>();
                // Skipped passengers go into neither mPassengers nor names, so the two stay
                // index-aligned. check relies on this, because it uses the row position as an
                // index into mPassengers.
                for (Passenger p : response.data) {
                    if (!isSelectedBefore(p)) {
                        mPassengers.add(p);
                        names.add(p.name);
                    }
                }
                mListView.setAdapter(new ArrayAdapter<String>(ChoosePassengerActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, names));
            }

            @Override
            public void fail(int code, String message, GetPassengerResponse response) {
                dismissLoadingDialog();
                showToast(message);
            }

            @Override
            public void occurException(Exception e) {
                dismissLoadingDialog();
                showToast("请求异常");
            }
        }, SmeCache.getLoginUser().id);
    }

    /**
     * Returns false when the caller passed no list. Since && binds tighter than ||, a match is
     * either equal non-null ids, or equal non-null certificate codes with equal types.
     * StringUtils.equals counts two null types as equal.
     */
    private boolean isSelectedBefore(Passenger p) {
        if (mSelectedBefore != null) {
            for (Passenger before : mSelectedBefore) {
                // The fill screens pass the signed-in user by employee id and some passengers
                // without an id, so the same certificate counts as the same person too.
                if (before.id != null && before.id.equals(p.id) || before.certificateCode != null
                        && before.certificateCode.equals(p.certificateCode)
                        && StringUtils.equals(before.certificateType, p.certificateType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ticks or unticks a row; a tick beyond maxPassengerCount (counting the passengers passed in)
     * is refused.
     */
    private void check(int position, boolean checked) {
        Passenger p = mPassengers.get(position);
        // Removing first means a re-tick cannot add a duplicate, and the count below excludes this
        // passenger. Unticking is just this removal.
        selectedPassengers.remove(p);
        int before = mSelectedBefore == null ? 0 : mSelectedBefore.size();
        // Worked example with 2 passed in and the limit of 9: with 7 already ticked, 7 + 2 = 9
        // reaches the limit, so the tick is refused. With 6 ticked, 6 + 2 = 8 passes, making 9 in
        // all.
        if (checked && selectedPassengers.size() + before >= maxPassengerCount) {
            checked = false;
            showToast("最多选择" + maxPassengerCount + "位乘客");
        }
        if (checked) {
            selectedPassengers.add(p);
        }
        // Sets the row's visible tick to match, undoing the tick the ListView already showed when
        // the limit refuses it.
        mListView.setItemChecked(position, checked);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        check(position, mListView.isItemChecked(position));
    }

    /**
     * Public with a View parameter, the signature a layout's onClick attribute binds to. Confirm
     * returns the list even when nothing is ticked.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_passenger:
                startActivityForResult(new Intent(this, QueryPassengerActivity.class), REQUEST_QUERY_PASSENGER);
                break;
            case R.id.confirm_button:
                Intent data = new Intent();
                data.putExtra("EXTRA_SELECTED_PASSENGER", selectedPassengers);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A match is the same object or a passenger with an equal non-null id. The matching row is
        // ticked through check, so the limit still applies. Only the first match is handled, and a
        // passenger not in the list changes nothing.
        if (requestCode == REQUEST_QUERY_PASSENGER && resultCode == RESULT_OK) {
            Passenger found = (Passenger) data.getSerializableExtra("EXTRA_PASSENGERS_QUERY_RESULT");
            for (int i = 0; i < mPassengers.size(); i++) {
                Passenger p = mPassengers.get(i);
                if (p == found || p.id != null && p.id.equals(found.id)) {
                    check(i, true);
                    break;
                }
            }
        }
    }
}
