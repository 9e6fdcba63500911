/*
 * A day-by-day date pager view that shows the current day as "yyyy-MM-dd E" in the Chinese locale.
 * Its previous and next buttons move that day by one and are enabled only inside the start–end
 * range. Callers must call setStartDate and setEndDate before initDate, because updateView
 * compares the current day against both bounds. Tapping the date text notifies the select
 * listener. Each page turn notifies the change listener with the very Calendar this view keeps, so
 * changes the listener makes to it also move the view.
 */
package com.jalvetix.smeclient.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ruixiatrip.sme.R;

import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

public class DatePagination extends FrameLayout {

    public interface OnDateSelectListener {
        void dateSelect();
    }

    public interface OnDateChangeListener {
        boolean dateChanged(Calendar date);
    }

    private Context context;
    private TextView mCurrentDateText;
    private ImageButton mNextDayButton;
    private ImageButton mPreviousDayButton;
    private OnDateChangeListener pageTurnListener;
    private OnDateSelectListener dateSelectListener;
    private Calendar startDate;
    private Calendar endDate;
    private Calendar currentDate;

    public DatePagination(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_date_pagination, null);
        addView(view);
        mCurrentDateText = findViewById(R.id.current_day);
        mCurrentDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateSelectListener != null) {
                    dateSelectListener.dateSelect();
                }
            }
        });
        mPreviousDayButton = findViewById(R.id.previous_day);
        mPreviousDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the stored calendar in place. The button is only enabled while the start
                // day is before the current day, so a click cannot step below the start day.
                currentDate.add(Calendar.DAY_OF_YEAR, -1);
                updateView();
                if (pageTurnListener != null) {
                    // Passes the internal instance, not a copy.
                    pageTurnListener.dateChanged(currentDate);
                }
            }
        });
        mNextDayButton = findViewById(R.id.next_day);
        mNextDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDate.add(Calendar.DAY_OF_YEAR, 1);
                updateView();
                if (pageTurnListener != null) {
                    pageTurnListener.dateChanged(currentDate);
                }
            }
        });
    }

    public void setOnDateChangeListener(OnDateChangeListener pageTurnListener) {
        this.pageTurnListener = pageTurnListener;
    }

    public void setOnDateSelectListener(OnDateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    public void setStartDate(Calendar date) {
        // Cloned so that later changes to the caller's Calendar do not shift the bound.
        startDate = (Calendar)date.clone();
    }

    public void setEndDate(Calendar date) {
        endDate = (Calendar)date.clone();
    }

    public void initDate(Calendar date) {
        // Cloned for the same reason. updateView runs at once, so both bounds must already be set.
        currentDate = (Calendar)date.clone();
        updateView();
    }

    private void updateView() {
        String dateText = DateFormatUtils.format(currentDate, "yyyy-MM-dd E", Locale.CHINA);
        mCurrentDateText.setText(dateText);
        // Compares at day precision, so time of day is ignored. With the start on the 10th and the
        // current day on the 11th the result is below zero, so previous is enabled. With both on
        // the 10th it is zero, so previous is disabled.
        boolean canGotoPrev = DateUtils.truncatedCompareTo(startDate, currentDate, Calendar.DATE) < 0;
        mPreviousDayButton.setEnabled(canGotoPrev);
        if (canGotoPrev) {
            mPreviousDayButton.setImageResource(R.drawable.left);
        }
        else {
            mPreviousDayButton.setImageResource(R.drawable.left);
        }
        // Next stays enabled only while the end day is strictly after the current day.
        boolean canGotoNext = DateUtils.truncatedCompareTo(endDate, currentDate, Calendar.DATE) > 0;
        mNextDayButton.setEnabled(canGotoNext);
        if (canGotoNext) {
            mNextDayButton.setImageResource(R.drawable.right);
        }
        else {
            mNextDayButton.setImageResource(R.drawable.right);
        }
    }

    /**
     * Returns the live instance; changing it changes the view's date without redrawing it.
     */
    public Calendar getDate() {
        return currentDate;
    }
}
