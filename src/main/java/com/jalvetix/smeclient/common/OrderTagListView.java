/*
 * A list view for order tags that switches between two adapters. In editing mode each row shows a
 * tag and its chosen value, and tapping the row opens a single choice dialog. In read only mode it
 * lists endorsed tags with their type names. Choices are written both into the tag itself through
 * setSelectedTag and into the selection map, which getSelection exposes. The constructor casts the
 * context to Activity, so this view can only be inflated inside an activity.
 */
package com.jalvetix.smeclient.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetix.common.BaseListAdapter;
import com.jalvetix.common.domain.OrderTag;
import com.jalvetix.flight.sme.domain.OrderSmeTag;
import com.jalvetix.smeclient.util.DialogUtils;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTagListView extends NoScrollableListView {

    /**
     * Maps each order tag to its chosen value. Keys are matched with OrderTag's equals and
     * hashCode, and choosing again for the same tag replaces the earlier value.
     */
    private final Map<OrderTag, OrderTag> selection = new HashMap<OrderTag, OrderTag>();
    private OrderTagListAdapter adapter;
    private SelectedOrderTagListAdapter selectedAdapter;
    private Activity context;

    public OrderTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        adapter = new OrderTagListAdapter(context);
        selectedAdapter =new SelectedOrderTagListAdapter(context);
    }
    
    /**
     * setData and setEndorseData each install their own adapter, so the most recent call decides
     * which mode the list is in.
     */
    public void setData(List<OrderTag> data) {
        adapter.setData(data);
        setAdapter(adapter);
    }

    public void setEndorseData(List<OrderSmeTag> data) {
        selectedAdapter.setData(data);
        setAdapter(selectedAdapter);
    }
    
    public void setSelection(OrderTag order, OrderTag selectedTag) {
        selection.put(order, selectedTag);
        order.setSelectedTag(selectedTag);
        // Only the editing adapter is notified, so this has a visible effect only after setData
        // has installed it.
        adapter.notifyDataSetChanged();
    }
    
    public Collection<OrderTag> getSelection() {
        // Returns the map's live values view: later choices show up in it, and it holds at most
        // one value per tag.
        return selection.values();
    }

    public boolean isSelected(OrderTag order) {
        return selection.get(order) != null;
    }

    class SelectedOrderTagListAdapter extends BaseListAdapter<OrderSmeTag> {

        public SelectedOrderTagListAdapter(Context context) {
            super(context);
        }

        @Override
        public void setData(List<? extends OrderSmeTag> list) {
            this.data.clear();
            for (OrderSmeTag orderTag : list) {
                // Endorsed tags missing either the name or the type name are dropped before
                // display.
                if (orderTag.getName() != null && orderTag.getTypeName() != null) {
                    this.data.add(orderTag);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused as they are; every field is rebound below, so stale text
            // does not carry over.
            if (view == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                view = inflater.inflate(R.layout.endorse_order_tag_list_item, null);
            }

            OrderSmeTag item = getItem(position);
            TextView vName = view.findViewById(R.id.order_tag_name);
            vName.setText(item.getName());
            TextView vType = view.findViewById(R.id.order_tag_type);
            vType.setText(item.getTypeName());

            View divider = view.findViewById(R.id.divider);
            // The divider under the last row is made invisible so the list ends without a trailing
            // line.
            if (position == this.getCount() - 1) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
    
    public class OrderTagListAdapter extends BaseListAdapter<OrderTag> {
        
        private Activity mContext;

        public OrderTagListAdapter(Context context) {
            super(context);
            mContext = (Activity) context;
        }
        
        @Override
        public void setData(List<? extends OrderTag> list) {
            this.data.clear();
            for (OrderTag orderTag : list) {
                // Tags with a null or empty list of selectable values are dropped, so each row
                // that can be tapped always has options for the choice dialog.
                if (orderTag.getSelectableValues() != null
                        && orderTag.getSelectableValues().size() > 0) {
                    this.data.add(orderTag);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                view = inflater.inflate(R.layout.common_order_tag_list_item, null);
            }
            
            OrderTag item = getItem(position);
            TextView vType = view.findViewById(R.id.order_tag_type);
            TextView vName = view.findViewById(R.id.order_tag_Name);
            vType.setText(item.getName());
            if (item.getSelectedTag() != null) {
                vName.setText(item.getSelectedTag().getName());
                vName.setTextColor(context.getResources()
                        .getColor(R.color.header_blue_color));
            } else {
                // Without a selection the row shows the placeholder text in gray; a chosen value
                // is shown in blue.
                vName.setText("请选择");
                vName.setTextColor(context.getResources().getColor(R.color.gray_text_color));
            }

            View layout = view.findViewById(R.id.tag_layout);
            // A new listener is set on every bind because recycled rows may belong to another tag.
            layout.setOnClickListener(new ChooseTagListener(item, vName));

            View divider = view.findViewById(R.id.divider);
            if (position != this.getCount() - 1) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        public Activity getContext() {
            return mContext;
        }

    }

    /**
     * Opens the choice dialog for one tag and writes the user's pick back to the tag, the
     * selection map and the row's text.
     */
    private class ChooseTagListener implements OnClickListener {

        private OrderTag orderTag;
        private TextView displayText;

        private ChooseTagListener(OrderTag orderTag, TextView displayText) {
            this.orderTag = orderTag;
            this.displayText = displayText;
        }

        @Override
        public void onClick(View v) {

            final List<String> displayList = new ArrayList<String>();
            final List<OrderTag> selectableOrderTags = orderTag
                    .getSelectableValues();
            // The loop variable shadows the orderTag field only inside this loop; the dialog
            // callback below refers to the field.
            for (OrderTag orderTag : selectableOrderTags) {
                displayList.add(orderTag.getName());
            }
            final String[] displayArray = new String[displayList.size()];
            displayList.toArray(displayArray);
            Dialog chooseTagDialog = DialogUtils.showSingleChoiceDialog(context,
                    "", displayArray, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Guards against out-of-range indexes from the dialog. An accepted
                            // pick updates the row's TextView directly instead of refreshing the
                            // whole adapter.
                            if (which >= 0 && which < displayList.size()) {
                                OrderTag selectedTag = selectableOrderTags.get(which);
                                orderTag.setSelectedTag(selectedTag);
                                selection.put(orderTag, selectedTag);
                                displayText.setText(selectedTag.getName());
                                displayText.setTextColor(context.getResources().getColor(R.color.header_blue_color));
                                dialog.dismiss();
                            }

                        }
                    }, 0);
            chooseTagDialog.show();
        }
    }

}
