/*
 * Keeps one app-wide SQLite helper for sme.db, returned by instance(). The first time the database
 * is opened, onCreate makes the hotel_city and train_station tables and inserts the two arrays; a
 * version change drops both tables and rebuilds them from the arrays. queryAllHotelCitiesRaw lists
 * every city, and queryTrainStationCity maps a station name to its city.
 */
package com.jalvetix.smeclient.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database of hotel cities and train stations, filled on creation with the rows
 * shipped below. The Application calls init before any screen uses instance().
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String[][] HOTEL_CITIES = {
            {"BJS", "北京"}, {"SHA", "上海"}, {"CAN", "广州"}, {"SZX", "深圳"}, {"HGH", "杭州"},
            {"CTU", "成都"}, {"WUH", "武汉"}, {"NKG", "南京"}};

    /** name, telecode, city */
    private static final String[][] TRAIN_STATIONS = {
            {"北京", "BJP", "北京"}, {"北京南", "VNP", "北京"}, {"北京西", "BXP", "北京"},
            {"上海", "SHH", "上海"}, {"上海虹桥", "AOH", "上海"}, {"广州南", "IZQ", "广州"},
            {"深圳北", "IOQ", "深圳"}, {"杭州东", "HGH", "杭州"}, {"成都东", "ICW", "成都"},
            {"武汉", "WHN", "武汉"}, {"南京南", "NKH", "南京"}};

    private static DatabaseHelper sInstance;

    public static void init(Context context) {
        // The application context keeps the helper from holding on to a screen.
        sInstance = new DatabaseHelper(context.getApplicationContext());
    }

    public static DatabaseHelper instance() {
        // Returns null until init has run.
        return sInstance;
    }

    private DatabaseHelper(Context context) {
        // Raising the version 1 makes the next open call onUpgrade.
        super(context, "sme.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // city_code is the primary key, so a duplicate code in HOTEL_CITIES makes insert return -1
        // and that row is skipped.
        db.execSQL("CREATE TABLE hotel_city (city_code TEXT PRIMARY KEY, name TEXT NOT NULL)");
        // name is the primary key, so a lookup by station name finds at most one row.
        db.execSQL("CREATE TABLE train_station (name TEXT PRIMARY KEY, code TEXT NOT NULL, city_name TEXT NOT NULL)");
        for (String[] city : HOTEL_CITIES) {
            ContentValues values = new ContentValues();
            values.put("city_code", city[0]);
            values.put("name", city[1]);
            db.insert("hotel_city", null, values);
        }
        for (String[] station : TRAIN_STATIONS) {
            ContentValues values = new ContentValues();
            values.put("name", station[0]);
            values.put("code", station[1]);
            values.put("city_name", station[2]);
            db.insert("train_station", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate avoids "table already exists" errors on rebuild.
        db.execSQL("DROP TABLE IF EXISTS hotel_city");
        db.execSQL("DROP TABLE IF EXISTS train_station");
        onCreate(db);
    }

    public List<HotelCity> queryAllHotelCitiesRaw() {
        List<HotelCity> cities = new ArrayList<HotelCity>();
        // There is no ORDER BY, so callers get the rows in whatever order SQLite returns them.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT city_code, name FROM hotel_city", null);
        try {
            while (cursor.moveToNext()) {
                cities.add(new HotelCity(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // Closed in finally so the cursor is freed even if building a HotelCity throws.
            cursor.close();
        }
        return cities;
    }

    /** The city of a train station, or null for an unknown station. */
    public String queryTrainStationCity(String stationName) {
        // The name is bound as a parameter, so quotes or other SQL characters in it are matched
        // literally.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT city_name FROM train_station WHERE name = ?",
                new String[] {stationName});
        try {
            // moveToFirst is false when no row matches, which gives null; "南京南" gives "南京".
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
