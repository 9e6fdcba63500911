package com.jalvetix.smeclient.common;

import com.jalvetix.smeclient.util.StringUtils;

import java.util.Calendar;

/**
 * Hotel stays can be booked within MAX_DAYS days from today: check-in from today to day
 * MAX_DAYS - 1, check-out after check-in and at the latest on day MAX_DAYS.
 */
public class HotelDateValidator {
    public static final int MAX_DAYS = 90;

    private final Calendar checkIn;
    private final Calendar checkOut;

    public HotelDateValidator(Calendar checkIn, Calendar checkOut) {
        this.checkIn = checkIn;
        this.checkOut = checkOut;
    }

    public HotelDateValidator(Calendar checkIn) {
        this(checkIn, null);
    }

    public boolean validate() {
        Calendar today = Calendar.getInstance();
        int inDay = StringUtils.calculateDayDifference(today, checkIn);
        if (inDay < 0 || inDay >= MAX_DAYS) {
            return false;
        }
        if (checkOut == null) {
            return true;
        }
        int outDay = StringUtils.calculateDayDifference(today, checkOut);
        return outDay > inDay && outDay <= MAX_DAYS;
    }
}
