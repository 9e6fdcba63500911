/*
 * Holds the parsed result of a remaining-ticket query: a list of train schedules, each with its
 * from and to stations and a list of seat classes. A seat class has a code, name, quantity text
 * and price. Quantities are strings: "-1" means tickets are available without a count, "0" means
 * none, and a positive number is the count left. Seat turns the quantity into display text and an
 * availability flag. TrainSchedule scans its seats with several filters and works out how many
 * calendar days a trip spans from the departure time and duration.
 */
package com.jalvetix.train.response;

import com.jalvetix.core.Response;
import com.jalvetix.utils.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetLeftTicketResponse extends Response {

    /**
     * One entry per train returned by the query.
     */
    private List<TrainSchedule> data;

    @Getter
    @Setter
    public static class TrainSchedule implements Serializable {

        private static final long serialVersionUID = 1L;

        private String number;
        private String trainId;
        private String duration;

        private String bookable;

        private Station from;

        private Station to;

        private ArrayList<Seat> seats;

        /**
         * Looks for a seat class that has a non-empty quantity other than "0", is not named 无座,
         * and has a code other than "-1". The code must also occur in "12789MOPQEH" as a
         * substring. A null seats list or a seat with a null name throws, and every seat checked
         * is logged.
         */
        public boolean isSeatAvailable() {
            if (!seats.isEmpty()) {
                Iterator<Seat> iterator = seats.iterator();
                while (iterator.hasNext()) {
                    Seat seat = iterator.next();
                    Logger.e("isSeatAvailable() -- seat is " + seat);
                    if (!"0".equals(seat.getQty()) && StringUtils.isNotEmpty(seat.getQty()) && (!seat.getName().equals("无座")) && (!"-1".equals(seat.getCode()))
                            && ("12789MOPQEH".contains(seat.code)))
                        return true;
                }
            }
            return false;
        }

        // 硬卧、软卧、动卧
        public boolean isSleeperAvailable() {
            if (!seats.isEmpty()) {
                Iterator<Seat> iterator = seats.iterator();
                while (iterator.hasNext()) {
                    Seat seat = iterator.next();
                    Logger.e("isSleeperAvailable() -- seat is " + seat);
                    if (!"0".equals(seat.getQty()) && StringUtils.isNotEmpty(seat.getQty()) && (!seat.getName().equals("无座")) && (!"-1".equals(seat.getCode()))
                            && ("3456".contains(seat.code)))
                        return true;
                }
            }
            return false;
        }

        /**
         * Returns a new list holding the same Seat objects, or null when seats is null or empty.
         */
        public ArrayList<Seat> getAllSeats() {
            ArrayList<Seat> availableSeats = null;
            if (seats != null && !seats.isEmpty()) {
                availableSeats = new ArrayList<Seat>();
                for (Seat seat : seats) {
                    availableSeats.add(seat);
                }
            }

            return availableSeats;
        }

        /**
         * Keeps the seats whose isAvailable is true. It returns null when seats is null or empty,
         * but an empty list when seats exist and none of them is available.
         */
        public ArrayList<Seat> getAvailableSeats() {
            ArrayList<Seat> availableSeats = null;
            if (seats != null && !seats.isEmpty()) {
                availableSeats = new ArrayList<Seat>();
                for (Seat seat : seats) {
                    if (seat.isAvailable()) {
                        availableSeats.add(seat);
                    }
                }
            }

            return availableSeats;
        }

        /**
         * Checks only the quantity, so a "-1" quantity or a 无座 class still counts. Unlike the two
         * methods above, it ignores name and code.
         */
        public boolean isHaveAvailableTickets() {
            if (!seats.isEmpty()) {
                Iterator<Seat> iterator = seats.iterator();
                while (iterator.hasNext()) {
                    Seat seat = iterator.next();
                    if (!"0".equals(seat.getQty()) && StringUtils.isNotEmpty(seat.getQty())) {
                        return true;
                    }
                }
            }
            return false;
        }

        @SuppressWarnings("unused")
        private String convertNumberToDesc(int number) {
            return number == -1 ? "有票" : number == 0 ? "无" : number > 0 ? Integer.toString(number) : "";
        }

        /**
         * Puts the departure time (HH:mm) on today's date and adds the duration, read as H:MM, in
         * minutes. It then counts the dates crossed. For example, 22:30 plus 03:15 arrives at
         * 01:45 the next day, giving 1. It returns 0 when from or duration is missing or the time
         * fails to parse. Only ParseException is caught, so a duration without a colon throws.
         */
        public int getDurationOfDay() {
            int durationDay = 0;
            if (from != null && !StringUtils.isEmpty(duration)) {
                try {
                    Calendar today = Calendar.getInstance();
                    Date fromTime = DateUtils.parseDate(from.getTime(), "HH:mm");
                    Calendar fromCalendar = Calendar.getInstance();
                    fromCalendar.setTime(fromTime);
                    fromCalendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
                    fromCalendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
                    fromCalendar.set(Calendar.DATE, today.get(Calendar.DATE));
                    String[] durationArray = duration.split(":");
                    int timeForHour = Integer.parseInt(durationArray[0]) * 60;
                    int timeForMinute = Integer.parseInt(durationArray[1]);
                    int totalTime = timeForHour + timeForMinute;
                    Calendar toCalendar = (Calendar) fromCalendar.clone();
                    toCalendar.add(Calendar.MINUTE, totalTime);
                    durationDay = calculateDurationDay(fromCalendar, toCalendar);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            return durationDay;
        }

        /**
         * Moves fromDay forward one day at a time until it shares toDay's date, and counts the
         * steps. This changes the caller's fromDay. toDay must not fall on an earlier date, or the
         * loop never ends.
         */
        private int calculateDurationDay(Calendar fromDay, Calendar toDay) {
            int durationDay = 0;
            if (fromDay != null && toDay != null) {
                while (true) {
                    if (isSameDay(fromDay, toDay)) {
                        break;
                    } else {
                        fromDay.add(Calendar.DAY_OF_YEAR, 1);
                        durationDay++;
                    }
                }
            }

            return durationDay;
        }

        /**
         * Compares year, month and day of month only, ignoring the time of day.
         */
        private boolean isSameDay(Calendar fromDay, Calendar toDay) {
            return (fromDay.get(Calendar.YEAR) == toDay.get(Calendar.YEAR)) && (fromDay.get(Calendar.MONTH) == toDay.get(Calendar.MONTH))
                    && (fromDay.get(Calendar.DATE) == toDay.get(Calendar.DATE));
        }
    }

    @Getter
    @Setter
    public static class Station implements Serializable {

        private String code;
        private String name;
        private String time;
        private String first;
        private String last;

    }

    @Getter
    @Setter
    public static class Seat implements Serializable {
        private String code;
        private String name;
        private String qty;
        private String price;

        @Override
        public String toString() {
            return "Seat [code=" + code + ", name=" + name + ", qty=" + qty + ", price=" + price + "]";
        }

        /**
         * An empty quantity shows 无. Text that is not a number is parsed as 0 and also shows 无.
         * For example, "-1" gives 有票 and "12" gives "12".
         */
        public String convertNumberToDesc() {
            String desc = "";
            if (StringUtils.isEmpty(qty)) {
                desc = "无";
            } else {
                int number = 0;
                try {
                    number = Integer.parseInt(qty);
                } catch (Exception e) {
                }
                desc = number == -1 ? "有票" : number == 0 ? "无" : number > 0 ? Integer.toString(number) : "";
            }
            return desc;
        }

        /**
         * True for "-1" or any positive count. An empty value, "0", text that is not a number, or
         * other negative numbers give false.
         */
        public boolean isAvailable() {
            boolean available = false;
            if (!StringUtils.isEmpty(qty)) {
                int number = 0;
                try {
                    number = Integer.parseInt(qty);
                } catch (Exception e) {
                }
                if (number == -1) {// 有票
                    available = true;
                } else if (number == 0) {// 无票
                    available = false;
                } else if (number > 0) {// 有数量
                    available = true;
                }
            }

            return available;
        }

        public String getName() {
            return name;
        }

        /**
         * A seat counts as standing-only if it is named 无座 or has code "-1"; either one is enough.
         */
        public boolean isNoSeatType() {
            return "无座".equals(name) || "-1".equals(code);
        }
    }

}
