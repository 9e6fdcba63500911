package com.jalvetix.smeclient.util;

import com.jalvetix.smeclient.database.DatabaseHelper;
import com.jalvetix.smeclient.database.HotelCity;
import com.jalvetix.train.domain.TrainOrderDetail;

import java.util.List;

public class Util {

    /**
     * A hotel arrival time "HH:mm" as guests read it: hours before 06:00, or written as 24:00 and
     * later, fall on the next day ("02:00" and "26:00" both give "次日02:00").
     */
    public static String convertArrivalTimeToUnderstandableString(String time) {
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        if (hour >= 24) {
            return String.format("次日%02d:%s", hour - 24, parts[1]);
        }
        return hour < 6 ? "次日" + time : time;
    }

    /** The city of that name, or null when there is none (or the list is not loaded yet). */
    public static HotelCity findHotelCity(List<HotelCity> cities, String cityName) {
        if (cities != null) {
            for (HotelCity city : cities) {
                if (city.getName().equals(cityName)) {
                    return city;
                }
            }
        }
        return null;
    }

    /** The passenger's latest ticket: after a resign, the last one issued. */
    public static TrainOrderDetail.Ticket getRecentTicket(TrainOrderDetail.TrainPassenger passenger) {
        List<TrainOrderDetail.Ticket> tickets = passenger.getTicketViewList();
        return tickets.get(tickets.size() - 1);
    }

    /** The city a train station belongs to ("北京南" gives "北京"); an unknown station gives its own name. */
    public static String getTrainCityName(String stationName) {
        String city = DatabaseHelper.instance().queryTrainStationCity(stationName);
        return city != null ? city : stationName;
    }

    public static String privacyProtectIdNo(String idNo) {
        return mask(idNo, 4, 4);
    }

    public static String privacyProtectMobile(String mobile) {
        return mask(mobile, 3, 4);
    }

    public static String privacyProtectPassportNo(String passportNo) {
        return mask(passportNo, 2, 2);
    }

    public static String privacyProtectOtherCode(String code) {
        return mask(code, 2, 2);
    }

    /** Keeps the first head and last tail characters and stars the rest. */
    private static String mask(String text, int head, int tail) {
        if (text == null || text.length() <= head + tail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head + tail; i < text.length(); i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - tail)).toString();
    }
}
