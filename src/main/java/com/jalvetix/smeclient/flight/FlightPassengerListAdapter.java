/*
 * Binds passenger rows for the flight booking list, showing each passenger's name, a certificate
 * type label and either a masked certificate number or the birthday. Rows are recycled through a
 * ViewHolder kept in the view tag, and each row's delete button reports its position to the
 * listener given at construction. The resign flag hides every delete button.
 */
package com.jalvetix.smeclient.flight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvetix.common.BaseListAdapter;
import com.jalvetix.common.domain.Passenger;
import com.jalvetix.smeclient.common.NoScrollableListView;
import com.jalvetix.smeclient.util.Util;
import com.ruixiatrip.sme.R;

import java.util.HashMap;
import java.util.Map;

public class FlightPassengerListAdapter extends BaseListAdapter<Passenger> {

    // Unknown certificate types fall back to the birthday label
    private static final Map<String, Integer> ID_TYPE_MAP = new HashMap<String, Integer>() {
        // Because get never returns null, passing its result to setText(int) cannot fail on
        // unboxing a null Integer.
        @Override
        public Integer get(Object key) {
            Integer value = super.get(key);
            if (value == null) {
                value = R.string.birthday;
            }
            return value;
        }
    };
    static {
        // put does not go through the overridden get, so entries are stored as given; "NONE" is
        // not listed and so gets the birthday label, matching the birthday shown as its number.
        ID_TYPE_MAP.put("IDENTITY_CARD", R.string.identity_card);
        ID_TYPE_MAP.put("PASSPORT", R.string.passport);
        ID_TYPE_MAP.put("HKM_PASS", R.string.hkm_pass);
        ID_TYPE_MAP.put("TW_PASS", R.string.tw_pass);
        ID_TYPE_MAP.put("MTPs", R.string.mtps);
        ID_TYPE_MAP.put("HOME_RETURN_PERMIT", R.string.home_return_permit);
        ID_TYPE_MAP.put("OTHERS", R.string.identity_other);
    }

    private LayoutInflater layoutInflater;
    private NoScrollableListView.OnItemClickListener itemClickListener;
    /**
     * When true the delete buttons are hidden; a change applies only to rows bound after setResign
     * is called.
     */
    private boolean resign;

    public FlightPassengerListAdapter(Context context, NoScrollableListView.OnItemClickListener itemClickListener) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    public void setResign(boolean resign) {
        this.resign = resign;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; a recycled view already carries its
        // holder in the tag, which saves repeating the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.flight_passenger_list_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        Passenger passenger = getItem(position);

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.passengerName.setText(passenger.name);

        viewHolder.idType.setText(ID_TYPE_MAP.get(passenger.certificateType));

        // A null certificate type is not "NONE" and not "IDENTITY_CARD", so it reaches the
        // other-code masker.
        if (!"NONE".equals(passenger.certificateType)) {
            if ("IDENTITY_CARD".equals(passenger.certificateType)) {
                viewHolder.idNo.setText(Util.privacyProtectIdNo(passenger.certificateCode));
            } else {
                viewHolder.idNo.setText(Util.privacyProtectOtherCode(passenger.certificateCode));
            }
        } else {
            viewHolder.idNo.setText(passenger.birthday);
        }

        viewHolder.deleteButton.setVisibility(resign ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind because a recycled row may now show another
        // position; it passes null parent and view and id 0, so only the position carries meaning.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, null, position, 0);
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder {

        private TextView passengerName, idType, idNo;
        private ImageButton deleteButton;

        public ViewHolder(View view) {
            passengerName = view.findViewById(R.id.passenger_name_text);
            idType = view.findViewById(R.id.passenger_id_type_name);
            idNo = view.findViewById(R.id.passenger_id_no);
            deleteButton = view.findViewById(R.id.delete_button);
        }

    }

}
