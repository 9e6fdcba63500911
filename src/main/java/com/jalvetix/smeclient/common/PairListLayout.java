/*
 * A vertical layout that shows name and value pairs in a grid with three pairs per row. Each
 * setPairs call clears the old rows and builds new ones from a row layout that must hold three
 * RelativeLayout cells, each with a name TextView at child 0 and a value TextView at child 1.
 */
package com.jalvetix.smeclient.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetix.common.domain.Pair;
import com.jalvetix.util.DisplayUtils;
import com.ruixiatrip.sme.R;

import java.util.List;

public class PairListLayout extends LinearLayout {

    private Context mContext;

    public PairListLayout(Context context) {
        super(context);
        init(context);
    }

    public PairListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setPairs(List<Pair> list) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        this.removeAllViews();
        // A null or empty list leaves the layout empty.
        if (list == null || list.isEmpty()) {
            return;
        } else {
            int columns = 3;
            int count = list.size();
            // The row count is count divided by 3, rounded up. For 7 pairs, 7 / 3 = 2 with
            // remainder 1, so there are 3 rows, and the last row fills only its first cell.
            int line = count / columns;
            if (count % columns != 0) {
                line++;
            }

            for (int i = 0; i < line; i++) {
                LinearLayout lineLayout = (LinearLayout) inflater.inflate(R.layout.common_pair_list_layout_item, null);

                for (int j = 0; j < columns; j++) {
                    int index = i * columns + j;
                    if (index < count) {
                        RelativeLayout gridItem = (RelativeLayout) lineLayout.getChildAt(j);
                        TextView tv = (TextView) gridItem.getChildAt(0);
                        tv.setText(list.get(index).getName());
                        TextView value = (TextView) gridItem.getChildAt(1);
                        String textValue = list.get(index).getValue();
                        // The literal placeholder value is shown in gray; every other value is
                        // shown in red.
                        if ("无".equals(textValue)) {
                            value.setTextColor(getContext().getResources().getColor(R.color.gray_text_color));
                        }else{
                            value.setTextColor(getContext().getResources().getColor(R.color.first_red_text_color));
                        }
                        value.setText(textValue);
                    } else {
                        // Cells past the last pair keep whatever the row layout defines.
                        break;
                    }
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 1dp top margin on each row leaves a thin gap between rows.
                lp.setMargins(0, DisplayUtils.dp2pix(getContext(), 1), 0, 0);
                addView(lineLayout, lp);

            }
            invalidate();
        }
    }
}
