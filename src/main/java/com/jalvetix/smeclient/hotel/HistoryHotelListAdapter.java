package com.jalvetix.smeclient.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetix.common.BaseListAdapter;
import com.jalvetix.hotel.domain.HotelInfo;
import com.ruixiatrip.sme.R;

import java.util.List;

/**
 * Rows of the hotel booking history: the hotel's name and address.
 */
public class HistoryHotelListAdapter extends BaseListAdapter<HotelInfo> {

    public HistoryHotelListAdapter(Context context) {
        super(context);
    }

    /**
     * Appends the hotels after the rows held; the caller refreshes the list.
     */
    public void addData(List<? extends HotelInfo> hotels) {
        data.addAll(hotels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.history_hotel_list_item, parent, false);
        HotelInfo hotel = getItem(position);
        ((TextView) view.findViewById(R.id.hotel_name_text)).setText(hotel.getName());
        ((TextView) view.findViewById(R.id.hotel_address_text)).setText(hotel.getAddress());
        return view;
    }
}
