/*
 * Lets the user pick a travel application for an order. On creation it requests the applications
 * that match the filter passed in the intent and shows them in a list. Tapping a row requests that
 * application's travellers, using the same filter's time range. Only after that succeeds does it
 * store the number and travellers in SmeCache and finish. Failures show a toast and leave the
 * screen open, so another row can be tried.
 */
package com.jalvetix.smeclient.apply;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.apply.ApplyDetailResponse;
import com.jalvetix.apply.ChooseApplyParam;
import com.jalvetix.apply.GetApplyListResponse;
import com.jalvetix.common.BaseListAdapter;
import com.jalvetix.common.response.GetPassengerResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.ruixiatrip.sme.R;

/**
 * 选择出差申请: lists the applications matching CHOOSE_APPLY_PARAM_EXTRA. The chosen one's number
 * and travellers go back through SmeCache (oa_wipe_code2, applyPassengers), read by the order
 * screen's onResume.
 */
public class ChooseApplyActivity extends BaseActivity {

    /**
     * Filter read from the opening intent. It is also used by choose for the start and end times,
     * so the screen must be opened with CHOOSE_APPLY_PARAM_EXTRA.
     */
    private ChooseApplyParam mParam;
    private ApplyListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_apply_activity);
        mParam = (ChooseApplyParam) getIntent().getSerializableExtra("CHOOSE_APPLY_PARAM_EXTRA");
        mAdapter = new ApplyListAdapter();
        ListView listView = findViewById(R.id.apply_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter directly, because this list has no header
                // rows.
                choose(mAdapter.getItem(position).getOaWipeCode());
            }
        });
        showLoadingDialog();
        // The list request is sent as soon as the screen is created, with mParam as its only
        // argument. The loading dialog is dismissed on each of the three outcomes.
        FlightController.call(false, ClientService.SmeService.GET_APPLY_LIST, new ControllerListener<GetApplyListResponse>() {
            @Override
            public void succeed(GetApplyListResponse response) {
                dismissLoadingDialog();
                mAdapter.setData(response.getData());
                // The empty_text view appears only when the server returns no applications.
                findViewById(R.id.empty_text).setVisibility(response.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void fail(int code, String message, GetApplyListResponse response) {
                dismissLoadingDialog();
                showToast(message);
            }

            @Override
            public void occurException(Exception exception) {
                dismissLoadingDialog();
                showToast(R.string.message_request_failed);
            }
        }, mParam);
    }

    @Override
    protected String getActionBarTitle() {
        return "选择出差申请";
    }

    /** Loads the application's travellers, hands both back and closes. */
    private void choose(final String oaWipeCode) {
        showLoadingDialog();
        // The passenger request is posted with true, the chosen oaWipeCode, two nulls, then the
        // filter's start and end times. The argument order must stay as it is, because the request
        // sends the arguments positionally.
        FlightController.call(false, ClientService.SmeService.GET_APPLY_ORDER_PASSENGER, new ControllerListener<GetPassengerResponse>() {
            @Override
            public void succeed(GetPassengerResponse response) {
                dismissLoadingDialog();
                // Both values are written before finish, so the order screen's onResume finds the
                // number and its travellers together. On failure, nothing in SmeCache changes.
                SmeCache.setOa_wipe_code2(oaWipeCode);
                SmeCache.setApplyPassengers(response.data);
                finish();
            }

            @Override
            public void fail(int code, String message, GetPassengerResponse response) {
                dismissLoadingDialog();
                showToast(message);
            }

            @Override
            public void occurException(Exception exception) {
                dismissLoadingDialog();
                showToast(R.string.message_request_failed);
            }
        }, true, oaWipeCode, null, null, mParam.getStartTime(), mParam.getEndTime());
    }

    private class ApplyListAdapter extends BaseListAdapter<ApplyDetailResponse.ApplyDetail> {

        ApplyListAdapter() {
            super(ChooseApplyActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, else inflates the platform two-line item.
            // text1 shows the number and traveller, and text2 shows the place, day count and
            // status.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            ApplyDetailResponse.ApplyDetail apply = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(apply.getOaWipeCode() + "  " + apply.getTravellerName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(apply.getTripPlace() + "  " + apply.getTripDayNumber() + "天  " + apply.getStatus());
            return view;
        }
    }
}
