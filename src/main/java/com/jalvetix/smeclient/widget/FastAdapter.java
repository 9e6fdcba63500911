/*
 * Backs a list with a List of items and one row layout. getView inflates a row only when no
 * recycled view is offered, attaches a VH to it as its tag, and hands that holder and the item to
 * the subclass's setItemData. The holder caches child views by id, so binding a recycled row again
 * skips the lookup.
 */
package com.jalvetix.smeclient.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter of rows inflated from one layout; subclasses fill each row through its view holder.
 */
public abstract class FastAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final int mLayoutRes;
    private final List<T> mData;

    public FastAdapter(Context context, int layoutRes, List<T> data) {
        mContext = context;
        mLayoutRes = layoutRes;
        mData = data;
    }

    protected abstract void setItemData(VH holder, T item);

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such check, so it is only safe for positions
        // below getCount.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false: the list view adds the row itself, while the parent still
            // supplies the layout params.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
            convertView.setTag(new VH(convertView));
        }
        // The cast holds because every row this adapter inflates gets a VH tag.
        setItemData((VH) convertView.getTag(), getItem(position));
        return convertView;
    }

    /** Finds a row's views once and keeps them. */
    public static class VH {
        private final View mItemView;
        private final SparseArray<View> mViews = new SparseArray<View>();

        VH(View itemView) {
            mItemView = itemView;
        }

        public void setText(int viewId, CharSequence text) {
            View view = mViews.get(viewId);
            if (view == null) {
                // Each id is looked up in the row once and reused on later binds. The view must be
                // a TextView, or the cast below fails.
                view = mItemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            ((TextView) view).setText(text);
        }
    }
}
