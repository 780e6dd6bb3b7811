/*
 * Puts a "dd <month> yyyy " date in front of the parent's time of day, and both parts are written
 * into the same buffer.
 */
package app.log;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("serial")
public final class DateTimeFormat extends AbsoluteTimeFormat 
{
public String[] monthNames;

@Override
public StringBuffer format(Date date, StringBuffer sbuf, FieldPosition fp) 
{
    calendar.setTime(date);

    int day = calendar.get(Calendar.DAY_OF_MONTH);
    if (day < 10) 
    {
        sbuf.append('0');
    }
    sbuf.append(day);
    sbuf.append(' ');
    int month = calendar.get(Calendar.MONTH);
    // Calendar.MONTH is zero-based, so monthNames needs twelve entries with January at index 0.
    sbuf.append(monthNames[month]);
    sbuf.append(' ');
    sbuf.append(calendar.get(Calendar.YEAR));
    sbuf.append(' ');

    super.format(date, sbuf, fp);
    return sbuf;
}

@Override
public Date parse(String s, ParsePosition pos) 
{
	return null;
}
}
