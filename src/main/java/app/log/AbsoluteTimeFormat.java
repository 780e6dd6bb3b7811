/*
 * Appends a date's time of day as HH:mm:ss,SSS to a StringBuffer. The nine characters up to the
 * comma are cached in static fields shared by all instances and subclasses. Calls within the same
 * second copy that cached prefix instead of reading the calendar, and only the milliseconds are
 * rebuilt on each call.
 */
package app.log;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

public class AbsoluteTimeFormat extends DateFormat
{
/** 上一秒的时间值 */
public static long lastSecond;
/** 上一秒所有与时间相关的字符 */
public static final char[] cachedPrefix = new char[9];

{
    // DateFormat leaves its calendar field null, and format calls calendar.setTime, so the
    // calendar has to be set before the first call.
    setCalendar(Calendar.getInstance());
}

@Override
public StringBuffer format(Date date, StringBuffer sbuf, FieldPosition fieldPosition)
{
    long nowL = date.getTime();
    // For example, 1234567 ms gives millis 567 and nowSeconds 1234000, the start of that second.
    int millis = (int)(nowL % 1000);
    long nowSeconds = nowL - millis;

    // The zero test catches the empty cache on the first call, while lastSecond still holds 0.
    if (nowSeconds != lastSecond || cachedPrefix[0] == 0) 
    {
        calendar.setTime(date);
        int start = sbuf.length();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) 
        {
            sbuf.append('0');
        }
        sbuf.append(hour);
        sbuf.append(':');
        int mins = calendar.get(Calendar.MINUTE);
        if (mins < 10) 
        {
            sbuf.append('0');
        }
        sbuf.append(mins);
        sbuf.append(':');
        int secs= calendar.get(Calendar.SECOND);
        if (secs < 10) 
        {
            sbuf.append('0');
        }
        sbuf.append(secs);
        sbuf.append(',');
        sbuf.getChars(start, sbuf.length(), cachedPrefix, 0);
        lastSecond = nowSeconds;
    }
    else
    {
        //  同一秒内直接使用缓存的字符
        sbuf.append(cachedPrefix);
    }

    // Pads millis to three digits, so 7 becomes "007" and 45 becomes "045".
    if (millis < 100) 
    {
        sbuf.append('0');
    }
    if (millis < 10) 
    {
        sbuf.append('0');
    }
    sbuf.append(millis);
    return sbuf;
}

@Override
public Date parse(String s, ParsePosition pos)
{
	return null;
}
}
