/*
 * Shows the hotels the user has stayed in before, requesting at most five from the hotel service
 * when the screen opens. onCreate binds the list through initView, which creates the adapter
 * first, then starts the request behind a cancellable loading dialog, with the activity itself as
 * the request listener. Each outcome closes the dialog and shows either the list or a message in
 * the empty-text view. Tapping a row stores that hotel in SmeCache and opens RoomInfoActivity.
 */
package com.jalvetix.smeclient.hotel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.core.ControllerListener;
import com.jalvetix.hotel.domain.HotelInfo;
import com.jalvetix.hotel.response.GetHistoryHotelListResponse;
import com.jalvetix.product.sme.HotelClientService;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.HotelController;
import com.jalvetix.smeclient.control.SmeCache;
import com.ruixiatrip.sme.R;

import java.util.List;

public class HistoryHotelListActivity extends BaseActivity implements ControllerListener<GetHistoryHotelListResponse>, AdapterView.OnItemClickListener {
    
    /**
     * Passed as the single argument of the history request.
     */
    private static final int HISTORY_HOTEL_COUNT_LIMIT = 5;
    
    private TextView mEmptyTextView;

    private ListView mHotelListView;

    private HistoryHotelListAdapter mHotelListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_hotel_list);
        initView();
        requestGetHistoryHotelList();
    }
    
    private void initData() {
        mHotelListAdapter = new HistoryHotelListAdapter(this);
    }
    
    private void initView() {
        // Must run before setAdapter below, otherwise the list view would get a null adapter.
        initData();
        mEmptyTextView = this.findViewById(R.id.empty_list_text);
        mHotelListView = this.findViewById(R.id.hotel_list_view);
        mHotelListView.setAdapter(mHotelListAdapter);
        mHotelListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the adapter's data, and the chosen hotel reaches the next screen
        // through the cache rather than the Intent.
        HotelInfo selectHotel = mHotelListAdapter.getData().get(position);
        SmeCache.setSelectHotelInfo(selectHotel);
        startActivity(new Intent(this, RoomInfoActivity.class));
    }

    private void requestGetHistoryHotelList() {
        showLoadingDialog("正在获取入住酒店历史", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
               // Cancelling the dialog cancels the controller's most recent task.
               HotelController.cancelLastTask();
            }
        });
        HotelController.call(true, HotelClientService.HotelServiceType.GET_HISTORY_HOTEL_LIST, this, HISTORY_HOTEL_COUNT_LIMIT);
    }
    
    @Override
    public void succeed(GetHistoryHotelListResponse entity) {
        dismissLoadingDialog();
        // A delivered response can still report failure, which is shown the same way as a request
        // failure.
        if (!entity.isSuccessful()) {
            displayErrorInfo();
        } else {
            List<HotelInfo> historyHotelList = entity.getBeforeMyHotels();
            if (historyHotelList == null || historyHotelList.isEmpty()) {
                displayEmptyInfo();
            } else {
                // The list is handed to the adapter, but the view refreshes only in
                // displayHotelInfo, which calls notifyDataSetChanged.
                mHotelListAdapter.addData(historyHotelList);
                displayHotelInfo();
            }
        }
    }

    @Override
    public void fail(int errorCode, String errorMsg, GetHistoryHotelListResponse entity) {
        dismissLoadingDialog();
        displayErrorInfo();
    }

    @Override
    public void occurException(Exception e) {
        dismissLoadingDialog();
        displayErrorInfo();
    }
    
    /**
     * The empty and error states share the text view and differ only in their message.
     */
    private void displayEmptyInfo() {
        mHotelListView.setVisibility(View.GONE);
        mEmptyTextView.setVisibility(View.VISIBLE);
        mEmptyTextView.setText("没有入住酒店历史");
    }
    
    private void displayHotelInfo() {
        mHotelListView.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.GONE);
        mHotelListAdapter.notifyDataSetChanged();
    }
    
    private void displayErrorInfo() {
        mHotelListView.setVisibility(View.GONE);
        mEmptyTextView.setVisibility(View.VISIBLE);
        mEmptyTextView.setText("入住酒店历史加载失败");
    }
}
