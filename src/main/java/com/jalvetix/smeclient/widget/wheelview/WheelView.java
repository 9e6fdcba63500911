package com.jalvetix.smeclient.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvetix.util.DisplayUtils;

import java.util.List;

/**
 * A picker showing three rows, the selected one in the middle: scrolling snaps the nearest row
 * to the middle and selects it, and tapping a row selects it.
 */
public class WheelView extends ListView {

    public enum Skin { Holo }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    public static class WheelViewStyle {
        public int selectedTextSize = 18;
        public int selectedTextColor = Color.BLACK;
        public int textSize = 16;
        public int textColor = Color.GRAY;
    }

    static final int WHEEL_SIZE = 3;

    final int mItemHeight;
    WheelViewStyle mStyle = new WheelViewStyle();
    private ArrayWheelAdapter mAdapter;
    private int mSelection;
    private Skin mSkin;
    private OnWheelItemSelectedListener mListener;
    private final Paint mLinePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = DisplayUtils.dp2pix(context, 40);
        mLinePaint.setColor(Color.parseColor("#83CDE6"));
        mLinePaint.setStrokeWidth(DisplayUtils.dp2pix(context, 1));
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                View first = getChildAt(0);
                if (scrollState == SCROLL_STATE_IDLE && first != null) {
                    setSelection(getFirstVisiblePosition() + (-first.getTop() > mItemHeight / 2 ? 1 : 0));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 and the last row are the blank rows that let the ends reach the middle.
                setSelection(position - 1);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * WHEEL_SIZE, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo) {
            canvas.drawLine(0, mItemHeight, getWidth(), mItemHeight, mLinePaint);
            canvas.drawLine(0, mItemHeight * 2, getWidth(), mItemHeight * 2, mLinePaint);
        }
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        mAdapter = adapter;
        adapter.mWheel = this;
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        mAdapter.notifyDataSetChanged();
    }

    /** New rows keep the selected index where it still exists, else the last row is selected. */
    public void setWheelData(List<?> data) {
        mAdapter.setData(data);
        mSelection = Math.max(0, Math.min(mSelection, data.size() - 1));
        super.setSelection(mSelection);
    }

    /** Selects the row, shows it in the middle and tells the listener. */
    @Override
    public void setSelection(int position) {
        if (position < 0 || position >= getWheelCount()) {
            return;
        }
        mSelection = position;
        // The adapter row above the item goes to the top, which puts the item in the middle.
        super.setSelection(position);
        mAdapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.onItemSelected(position, getSelectionItem());
        }
    }

    int getSelectionIndex() {
        return mSelection;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mListener = listener;
    }

    public int getWheelCount() {
        return mAdapter.getData().size();
    }

    public Object getSelectionItem() {
        return mAdapter.getData().get(mSelection);
    }
}
