/*
 * Adapts a list of coming trips to list rows showing the title, start time and detail.
 * setOrderList replaces the whole list and notifies the view. getView reuses recycled rows.
 */
package com.jalvetix.smeclient.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvetix.common.response.GetTripResponse;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's list of coming trips.
 */
public class TripAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty so getCount returns zero before any trips are set.
     */
    private List<GetTripResponse.Trip> mTrips = new ArrayList<>();

    public TripAdapter(Context context) {
        mContext = context;
    }

    public void setOrderList(List<GetTripResponse.Trip> trips) {
        // The caller's list is kept as given, so later changes to it show up at the next redraw; a
        // null list would make getCount throw.
        mTrips = trips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTrips.size();
    }

    @Override
    public GetTripResponse.Trip getItem(int position) {
        return mTrips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids say nothing about which trip a row holds after
        // setOrderList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the trip layout, so only a fresh row is inflated; the three
        // texts are set every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.trip_list_item, parent, false);
        }
        GetTripResponse.Trip trip = getItem(position);
        ((TextView) convertView.findViewById(R.id.trip_title)).setText(trip.getTitle());
        ((TextView) convertView.findViewById(R.id.trip_time)).setText(trip.getStartTime());
        ((TextView) convertView.findViewById(R.id.trip_detail)).setText(trip.getDetail());
        return convertView;
    }
}
