/*
 * Wraps a list for a WheelView and adds one blank row before and one after the data, so the first
 * and last items can reach the wheel's middle row. Rows are plain TextViews sized to the wheel's
 * item height. The selected item is drawn in the style's selected size and colour. mWheel must be
 * set before any row is drawn.
 */
package com.jalvetix.smeclient.widget.wheelview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a WheelView: its items as text, between one blank row at each end.
 */
public class ArrayWheelAdapter extends BaseAdapter {

    private final Context mContext;
    private List<?> mData = new ArrayList<Object>();
    /**
     * Set by WheelView.setWheelAdapter. getView reads the item height, the style and the selection
     * from it.
     */
    WheelView mWheel;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    void setData(List<?> data) {
        mData = data;
        notifyDataSetChanged();
    }

    List<?> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        // Two more rows than items: 5 items give 7 rows, with rows 1 to 5 holding items 0 to 4.
        return mData.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 and row size+1 are the blank rows and give null, which is shown as empty text.
        return position == 0 || position > mData.size() ? null : mData.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view can be cast back because every row this adapter makes is a TextView.
        TextView text = convertView != null ? (TextView) convertView : new TextView(mContext);
        text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mWheel.mItemHeight));
        text.setGravity(Gravity.CENTER);
        Object item = getItem(position);
        text.setText(item == null ? "" : item.toString());
        // Adapter rows are one ahead of data indices, so row 3 is selected when the wheel's
        // selection is item 2.
        boolean selected = position - 1 == mWheel.getSelectionIndex();
        WheelView.WheelViewStyle style = mWheel.mStyle;
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? style.selectedTextSize : style.textSize);
        text.setTextColor(selected ? style.selectedTextColor : style.textColor);
        return text;
    }
}
