package com.zallavel.tools;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Flight query history in the table history_flightinfo_query (flight_code, flight_date), which
 * FlightInfoOne_Fragment creates. Every value goes into the SQL as a bound parameter.
 */
public class DBTools {

    //查询航班历史记录，最近查询的在前
    public static ArrayList<String> queryFlightHistory(SQLiteDatabase db) {
        ArrayList<String> codes = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT flight_code FROM " + MyConstant.table_history_flightinfo_query
                + " ORDER BY _id DESC", null);
        while (cursor.moveToNext()) {
            codes.add(cursor.getString(0));
        }
        cursor.close();
        return codes;
    }

    //插入航班查询记录，同一航班号只保留最近一次
    public static void insertFlightHistory(String code, String date, SQLiteDatabase db) {
        delFlightHistory(code, db);
        db.execSQL("INSERT INTO " + MyConstant.table_history_flightinfo_query + "(flight_code,flight_date) VALUES(?,?)",
                new Object[]{code, date});
    }

    //删除一条航班查询记录
    public static void delFlightHistory(String code, SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + MyConstant.table_history_flightinfo_query + " WHERE flight_code=?",
                new Object[]{code});
    }
}
