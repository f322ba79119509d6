package com.ca.nfa.odata.common.util;

import com.ca.im.util.Copyright;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@Copyright("Copyright: (c) 2012 CA Technologies.  All rights reserved")
public class TimeHelper {
    public static long toUnixTime(final Date time) {
        return toUnixTime(time.getTime());
    }
    /**
     * Seconds above Integer.MAX_VALUE wrap to a negative value when cast to int.
     */
    public static int toUnixTimeInt(final Date time) {
        return (int)toUnixTime(time);
    }
    /**
     * Integer division truncates toward zero: 1999 ms gives 1 s.
     */
    public static long toUnixTime(final long time) {
        return time/1000;
    }
    public static int toUnixTimeInt(final long time) {
        return (int)toUnixTime(time);
    }
    public static Date fromUnixTime(final long time) {
        return new Date(time*1000);
    }
    public static Date fromUnixTime(final int time) {
        // The 1000L keeps the multiply in long. In int arithmetic, 2,200,000 s times 1000 would
        // overflow.
        return new Date(time*1000L);
    }
    public static long unixTimeNow() {
        return System.currentTimeMillis() / 1000L;
    }
    public static int unixTimeNowInt() {
        return (int)unixTimeNow();
    }

    /**
     * Adds the zone's offset at that instant, including daylight saving. For UTC+2, 7,200,000 ms
     * is added.
     */
    public static long toLocalTimeStamp(final TimeZone timeZone, final long timeStamp) {
        final long offset = timeZone.getOffset(timeStamp);
        // returns timezoneOffset + daylightOffset
        return timeStamp + offset;

    }

    public static Date changeTimeZone(final Date dateTime, final TimeZone toTimeZone) {
        return changeTimeZoneFromTo(dateTime, TimeZone.getDefault(), toTimeZone);
    }

    /**
     * Keeps the wall-clock fields and reinterprets them in toTimeZone, so the returned instant
     * differs. A 10:00:00 reading stays 10:00:00 in the new zone. Milliseconds are not copied
     * across; the result has none.
     */
    public static Date changeTimeZoneFromTo(final Date dateTime, final TimeZone fromTimeZone, final TimeZone toTimeZone) {

        // Create a calendar of that timezone with the time value of dateTime
        final Calendar fromTimeZoneCalendar = Calendar.getInstance(fromTimeZone);
        fromTimeZoneCalendar.setTime(dateTime);

        final int year = fromTimeZoneCalendar.get(Calendar.YEAR);
        final int month = fromTimeZoneCalendar.get(Calendar.MONTH);
        final int day = fromTimeZoneCalendar.get(Calendar.DAY_OF_MONTH);
        final int hour = fromTimeZoneCalendar.get(Calendar.HOUR_OF_DAY);
        final int minute = fromTimeZoneCalendar.get(Calendar.MINUTE);
        final int second = fromTimeZoneCalendar.get(Calendar.SECOND);
        final Calendar toTimeZoneCalendar = Calendar.getInstance(toTimeZone);
        toTimeZoneCalendar.set(year, month, day, hour, minute, second);
        toTimeZoneCalendar.set(Calendar.MILLISECOND, 0);

        // Just need to return the date with the time in TimeZone toTimeZone
        return toTimeZoneCalendar.getTime();
    }
}
