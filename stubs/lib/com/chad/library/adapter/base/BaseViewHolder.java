// Stand-in for the quick-adapter library (BaseRecyclerViewAdapterHelper): the row holder its adapter creates.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
