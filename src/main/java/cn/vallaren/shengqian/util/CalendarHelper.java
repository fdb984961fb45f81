/*
 * Writes reminder events into the system calendar through the content resolver. addEvent queries
 * calendar ids, takes the first row and inserts an event with the given title, description, times
 * and the device's default time zone. deleteEventsByTitle removes every event whose title equals
 * the given one exactly.
 */
package cn.vallaren.shengqian.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历中的提醒事件
 */
public class CalendarHelper {

    /**
     * 在第一个日历中加入事件；没有日历时不加
     */
    public static void addEvent(Context context, String title, String description, long startMillis, long endMillis) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        // With a null cursor no event is added and nothing needs closing.
        if (cursor == null) {
            return;
        }
        try {
            // No calendar rows: return early, and the finally still closes the cursor.
            if (!cursor.moveToFirst()) {
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, cursor.getLong(0));
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startMillis);
            event.put(CalendarContract.Events.DTEND, endMillis);
            // The calendar provider requires a time zone on every inserted event.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        } finally {
            cursor.close();
        }
    }

    public static void deleteEventsByTitle(Context context, String title) {
        // The title is a bound argument, so it is matched literally, and events with that title
        // are removed even if addEvent did not create them.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + " = ?", new String[]{title});
    }
}
