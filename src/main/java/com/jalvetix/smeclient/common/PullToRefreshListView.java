/*
 * Adds pull-to-refresh and load-more to a ListView. Touch events drive a four-state pull cycle
 * shown as text in a single header row. A refresh starts when the finger lifts after pulling far
 * enough, and it lasts until the owner calls onRefreshComplete. A scroll reaching the last row
 * calls the load listener. Both listeners are optional, and without one the matching action does
 * nothing.
 */
package com.jalvetix.smeclient.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.util.DisplayUtils;
import com.ruixiatrip.sme.R;

/**
 * A ListView with one header row: pulling down from the top shows it and, once pulled far enough
 * and released, calls onRefresh until onRefreshComplete. Scrolling to the last row calls onLoad.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Pull cycle: IDLE, then PULLING while dragging down, then RELEASE once past mPullDistance,
     * then REFRESHING after lifting in RELEASE. It goes back to IDLE only through
     * onRefreshComplete.
     */
    private static final int STATE_IDLE = 0, STATE_PULLING = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

    private final TextView mHeaderText;
    /**
     * Drag threshold, 60dp converted to pixels once in the constructor.
     */
    private final int mPullDistance;
    private OnRefreshListener mRefreshListener;
    private OnLoadListener mLoadListener;
    private int mState = STATE_IDLE;
    /**
     * -1 means no pull is being tracked in the current gesture.
     */
    private float mDownY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = DisplayUtils.dp2pix(context, 60);
        // The text sits in a wrapping row, so the header takes no height while the text is gone.
        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dp2pix(context, 12);
        mHeaderText.setPadding(padding, padding, padding, padding);
        mHeaderText.setVisibility(GONE);
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added with no data and not selectable. It counts in getHeaderViewsCount, which onScroll
        // subtracts, and its text starts hidden.
        addHeaderView(header, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mLoadListener = listener;
    }

    public void onRefreshComplete() {
        setState(STATE_IDLE);
    }

    /**
     * The only place that changes mState, so the header text always matches it: IDLE hides the
     * header, and each other state shows its own message.
     */
    private void setState(int state) {
        mState = state;
        mHeaderText.setVisibility(state == STATE_IDLE ? GONE : VISIBLE);
        if (state == STATE_PULLING) {
            mHeaderText.setText(R.string.pull_to_refresh_pull);
        } else if (state == STATE_RELEASE) {
            mHeaderText.setText(R.string.pull_to_refresh_release);
        } else if (state == STATE_REFRESHING) {
            mHeaderText.setText(R.string.pull_to_refresh_refreshing);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull starts only when position 0, the header, is visible. Otherwise the
                // gesture starts untracked.
                mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that began scrolled down starts tracking from the point where the top
                // comes back into view.
                if (mDownY < 0 && getFirstVisiblePosition() == 0) {
                    mDownY = ev.getY();
                }
                if (mDownY >= 0 && mState != STATE_REFRESHING) {
                    float distance = ev.getY() - mDownY;
                    // Worked example with mPullDistance at 120 px: 80 px below mDownY shows the
                    // pull text, 130 px shows the release text, and moving back to or above mDownY
                    // hides the header.
                    setState(distance >= mPullDistance ? STATE_RELEASE : distance > 0 ? STATE_PULLING : STATE_IDLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                // Lifting in RELEASE calls the listener exactly once for this gesture. Without a
                // listener, the header just hides.
                if (mState == STATE_RELEASE && mRefreshListener != null) {
                    setState(STATE_REFRESHING);
                    mRefreshListener.onRefresh();
                } else if (mState != STATE_REFRESHING) {
                    setState(STATE_IDLE);
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling continues while a pull is
        // tracked.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Header and footer rows are excluded, so a list holding only the header never asks to
        // load.
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // onScroll runs repeatedly while the last row stays visible, so onLoad can be called many
        // times in a row.
        if (mLoadListener != null && rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoadListener.onLoad();
        }
    }
}
