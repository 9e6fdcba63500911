/*
 * Binds passengers to rows that show the name, a certificate label and a masked certificate
 * number, or the birthday when the type is NONE. The adapter keeps the list reference it is given
 * rather than a copy. setData replaces it and refreshes, and clear sets it to null so the list
 * shows no rows.
 */
package com.jalvetix.smeclient.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvetix.common.domain.Passenger;
import com.jalvetix.smeclient.util.Util;
import com.jalvetix.util.Logger;
import com.ruixiatrip.sme.R;

import java.util.List;

public class QueryPassengerListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Passenger> mPassengers;
    
    public QueryPassengerListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }
    
    public void setData(List<Passenger> passengers){
        this.mPassengers = passengers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPassengers != null ? mPassengers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPassengers != null ? mPassengers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever the filtered list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused; a row is inflated only when none is passed in.
        if(v == null){
            v = mInflater.inflate(R.layout.query_passenger_list_item, null);
        }
        Passenger item = (Passenger) getItem(position);
        TextView passengerName = v.findViewById(R.id.passenger_name);
        passengerName.setText(item.name);
        TextView passengerIdTypeName = v.findViewById(R.id.passenger_id_type_name);
        // Any other type, including NONE, is labelled 生日 (birthday).
        if ("IDENTITY_CARD".equals(item.certificateType))
        	passengerIdTypeName.setText(R.string.identity_card);
        else if ("PASSPORT".equals(item.certificateType))
        	passengerIdTypeName.setText(R.string.passport);
        else if ("OTHERS".equals(item.certificateType))
        	passengerIdTypeName.setText(R.string.identity_other);
        else
        	passengerIdTypeName.setText("生日");
        TextView passengerIdNo = v.findViewById(R.id.passenger_id_no);
        // Identity-card numbers and other codes go through different masking helpers from Util.
        if ("IDENTITY_CARD".equals(item.certificateType))
            passengerIdNo.setText(Util.privacyProtectIdNo(item.certificateCode));
        else
        	passengerIdNo.setText(Util.privacyProtectOtherCode(item.certificateCode));
    
        // This runs after the masking above, so for NONE the birthday overwrites the masked code
        // that was just set.
        if ("NONE".equals(item.certificateType)) {
        	Logger.e("getContentView() -- passenger.birthday is " + item.birthday);
        	passengerIdNo.setText(item.birthday);
        }
        return v;
    }
    
    public void clear(){
        setData(null);
        notifyDataSetChanged();
    }

}
