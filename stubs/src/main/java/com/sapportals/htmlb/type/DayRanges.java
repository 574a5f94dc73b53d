// Stand-in for the web UI framework's DayRanges (not available): days or ranges of days, each with a text.
package com.sapportals.htmlb.type;

import com.sapportals.htmlb.rendering.IPageContext;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Keeps labelled date ranges in the order they are added; getText returns the text of the first
 * range whose inclusive bounds hold a date. addMonth and addWeek work out bounds with Calendar,
 * and a week starts on the first day of the set locale.
 */
public class DayRanges {
  private final List<Object[]> ranges = new ArrayList<Object[]>();
  private Locale locale;

  public DayRanges() {
  }

  public DayRanges(IPageContext pc) {
    locale = pc.getLocale();
  }

  public Date getDate(int day, int month, int year) {
    return new GregorianCalendar(year, month, day).getTime();
  }

  public void add(Date start, Date end, String text) { ranges.add(new Object[] {start, end, text}); }
  public void add(Date day, String text) { add(day, day, text); }
  public void add(Date day, String text, int type) { add(day, day, text); }

  /** month from 0. */
  public void addMonth(int month, int year, String text, int type) {
    Calendar c = new GregorianCalendar(year, month, 1);
    Date start = c.getTime();
    c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
    add(start, c.getTime(), text);
  }

  public void addWeek(int week, int year, String text, int type) {
    Calendar c = Calendar.getInstance(locale == null ? Locale.getDefault() : locale);
    c.clear();
    c.set(Calendar.YEAR, year);
    c.set(Calendar.WEEK_OF_YEAR, week);
    c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
    Date start = c.getTime();
    c.add(Calendar.DATE, 6);
    add(start, c.getTime(), text);
  }

  public boolean isLocaleUnknown() { return locale == null; }
  public void setLocale(Locale locale) { this.locale = locale; }

  /** The text of the first range holding the day (a date at midnight), or null. */
  public String getText(Date day) {
    for (Object[] range : ranges) {
      if (!day.before((Date) range[0]) && !day.after((Date) range[1])) {
        return (String) range[2];
      }
    }
    return null;
  }
}
