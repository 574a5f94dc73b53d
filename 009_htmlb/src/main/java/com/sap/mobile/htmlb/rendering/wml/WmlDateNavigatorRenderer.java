/*
 * Renders a DateNavigator for WML clients as lines of text rather than a grid. render picks the
 * centre month from the navigator or from its today date. It then writes either a month view, with
 * one line per week behind a week-click anchor, or, when the current event is a week click, a week
 * view with one day-click anchor per day. All three methods work on the navigator's own Calendar
 * object and move it as they go, so renderMonth and renderWeek expect render to have positioned it
 * and leave it shifted afterwards.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sap.mobile.htmlb.event.DateNavigatorDayClickEvent;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.DateNavigator;
import com.sapportals.htmlb.event.DateNavigatorNavigationEvent;
import com.sapportals.htmlb.event.DateNavigatorWeekClickEvent;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.nn4.NN4DateNavigatorRenderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WmlDateNavigatorRenderer extends NN4DateNavigatorRenderer {

    // rendering a WML calendar
    public void render(Component component, IPageContext myContext) {
        Date today = new Date();

        if (component instanceof DateNavigator) {
            DateNavigator myDateNavigator = (DateNavigator) component;
            Event myEvent = myContext.getCurrentEvent();

            // The page locale is copied only when the model has none, so a locale set explicitly
            // wins; the month and weekday formatters below read the navigator's locale.
            if (myDateNavigator.getModel().isLocaleUnknown()) {
                myDateNavigator.setLocale(myContext.getLocale());
            }

            if (myDateNavigator.getSelectedDays() != null) {
                if (myDateNavigator.getSelectedDays().isLocaleUnknown()) {
                    myDateNavigator.getSelectedDays().setLocale(
                            myContext.getLocale());
                }
            }
            Calendar calendar = myDateNavigator.getCalendar();
            // Starts from the navigator's today; the centred year and month override it field by
            // field, so a centred month without a centred year falls in today's year.
            calendar.setTime(myDateNavigator.getToday());

            int year;
            if (myDateNavigator.getCenteredYear() == null) {
                year = calendar.get(Calendar.YEAR);
            } else {
                year = myDateNavigator.getCenteredYear().intValue();
            }
            int month;
            if (myDateNavigator.getCenteredMonth() == null) {
                month = calendar.get(Calendar.MONTH);
            } else {
                month = myDateNavigator.getCenteredMonth().intValue();
            }

            int monthCount = myDateNavigator.getMonthsPerColumn()
                    * myDateNavigator.getMonthsPerRow();
            // Months to step back so the centre month sits in the middle of monthCount months: 1
            // month gives 0, 3 gives 1, and 4 gives 5/2 - 1 = 1.
            int monthsBack = (monthCount + 1) / 2 - 1;
            // Pinning the day to 1 keeps the step onto the first of the target month; December
            // with monthsBack 1 lands on 1 November.
            calendar.set(year, month, 1);
            calendar.add(Calendar.MONTH, -monthsBack);

            int curYear = calendar.get(Calendar.YEAR);
            int curMonth = calendar.get(Calendar.MONTH);

            // Both arrows depend on the same onNavigate handler, so they are shown or hidden
            // together.
            boolean prevNav = false;
            if (myDateNavigator.getOnNavigate() != null) {
                prevNav = true;
            }
            boolean nextNav = false;
            if (myDateNavigator.getOnNavigate() != null) {
                nextNav = true;
            }

            if (myEvent != null
                    && myEvent instanceof DateNavigatorWeekClickEvent) {
                int selectedYear = ((DateNavigatorWeekClickEvent) myEvent)
                        .getYear();
                int selectedWeek = ((DateNavigatorWeekClickEvent) myEvent)
                        .getWeek();

                // Week n is taken as 1 January plus (n - 1) * 7 days, then moved back to the
                // locale's first weekday; week 3 gives 15 January, then the first weekday on or
                // before it.
                calendar.set(selectedYear, Calendar.JANUARY, 1);
                calendar.add(Calendar.DATE, (selectedWeek - 1) * 7);
                while (calendar.get(Calendar.DAY_OF_WEEK) != calendar
                        .getFirstDayOfWeek()) {
                    calendar.add(Calendar.DATE, -1);
                }

                // The heading month and year come from the week's first day, so a week starting 29
                // December of the prior year is headed with December of that year.
                int selectedMonth = calendar.get(Calendar.MONTH);

                renderWeek(myDateNavigator, calendar,
                        calendar.get(Calendar.YEAR), selectedMonth, myContext);

            } else {
                renderMonth(myDateNavigator, calendar, curYear, curMonth,
                        prevNav, nextNav, myContext);
            }
        }
    }

    // render the calendar via calendar class - month mode
    public void renderMonth(DateNavigator myDateNavigator, Calendar calendar,
            int myYear, int myMonth, boolean previousNavigation,
            boolean nextNavigation, IPageContext myContext) {
        // Read before the calendar moves, since it is a locale setting and not tied to the date.
        int firstDayOfWeek = calendar.getFirstDayOfWeek();

        calendar.set(myYear, myMonth, 1, 0, 0, 0);
        // set(y, m, d, h, min, s) leaves milliseconds untouched, so they are cleared here to get
        // an exact midnight.
        calendar.set(Calendar.MILLISECOND, 0);
        int firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);

        SimpleDateFormat formatterMonth = new SimpleDateFormat("MMMMM",
                myDateNavigator.getLocale());
        // Stepping forward and then back yields the following month's index with year wrap, for
        // example 11 (December) gives 0; the week loop stops on it.
        calendar.add(Calendar.MONTH, 1);
        int nextMonth = calendar.get(Calendar.MONTH);
        calendar.add(Calendar.MONTH, -1);

        // go to start of first week of the month
        // the first day of week depends on the locale, so wrap negative offsets
        int preDays = firstDayOfMonth - firstDayOfWeek;
        // With Monday (2) as first weekday and a month starting on Sunday (1), preDays is -1 and
        // becomes 6.
        if (preDays < 0)
            preDays += 7;

        calendar.add(Calendar.DATE, -preDays);

        SimpleDateFormat formatterWeekday = new SimpleDateFormat("EE",
                myDateNavigator.getLocale());

        Date startDate = calendar.getTime();
        Date currentDate = new Date(startDate.getTime());

        int curWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curYear = calendar.get(Calendar.YEAR);

        int curDay;

        String selDay = myContext.getCurrentFormId();

        // previous navigation
        if (previousNavigation) {
            myContext.write("<anchor>");
            myContext.write(DateNavigatorNavigationEvent
                    .renderEventCall(myContext, myDateNavigator,
                            "previous"));
            myContext.write("&lt;&lt;");
            myContext.write("</anchor>");
        }
        myContext.write("&nbsp;");
        myContext
                .write(formatterMonth.format(new GregorianCalendar(myYear,
                        myMonth, 1).getTime()));
        myContext.write("&nbsp;");
        myContext.write(myYear);
        myContext.write("&nbsp;");
        // next navigation
        if (nextNavigation) {
            myContext.write("<anchor>");
            myContext.write(DateNavigatorNavigationEvent.renderEventCall(
                    myContext, myDateNavigator, "next"));
            myContext.write("&gt;&gt;");
            myContext.write("</anchor>");
        }
        myContext.write("<br/>");

        calendar.setTime(startDate);

        // Six lines cover any month. Once a line would start in the following month it is skipped,
        // and because the calendar is not advanced after that, the remaining iterations are
        // skipped as well.
        for (int lines = 0; lines < 6; lines++) {

            curMonth = calendar.get(Calendar.MONTH);

            if (curMonth == nextMonth)
                continue;

            // monthname + week of year
            // get daynumber of the 7th day from now

            calendar.add(Calendar.DATE, 6);

            // Year and week number come from the week's last day, six days ahead, so a week from
            // 29 December to 4 January carries the new year's week number; the calendar then steps
            // back.
            curYear = calendar.get(Calendar.YEAR);
            curWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            calendar.add(Calendar.DATE, -6);

            // The name is that of the line's first day, so the first line can show the previous
            // month.
            String monthName = formatterMonth.format(calendar
                    .getTime());

            curDay = calendar.get(Calendar.DATE);

            if (myDateNavigator.getOnWeekClick() != null) {
                myContext.write("<anchor>");
                myContext.write(DateNavigatorWeekClickEvent
                        .renderEventCall(myContext, myDateNavigator, curYear,
                                curWeek));
                // A leading zero keeps week numbers two digits wide; the day number below is
                // padded the same way.
                if (curWeek < 10)
                    myContext.write("0");
                myContext.write(curWeek);
                myContext.write("</anchor>");
            }
            myContext.write("&nbsp;");

            String weekday = formatterWeekday.format(calendar
                    .getTime());
            myContext.write(formatWeekday(weekday));

            myContext.write("&nbsp;");

            if (curDay < 10)
                myContext.write("0");
            myContext.write(curDay);
            myContext.write(".&nbsp;");

            myContext.write(monthName);
            
            myContext.write("<br/>");
            calendar.add(Calendar.DATE, 7);

        }
    }

    // render the calendar via calendar class - week mode
    public void renderWeek(DateNavigator myDateNavigator, Calendar calendar,
            int year, int month, IPageContext myContext) {

        SimpleDateFormat formatterMonth = new SimpleDateFormat("MMMMM",
                myDateNavigator.getLocale());

        SimpleDateFormat formatterWeekday = new SimpleDateFormat("EE",
                myDateNavigator.getLocale());

        myContext.write("<b>");

        // month heading
        Calendar tempCalendar = Calendar.getInstance();
        // A separate calendar builds the heading from the passed year and month, so the
        // navigator's calendar stays on the week start.
        tempCalendar.set(year, month, 1);
        myContext.write(formatterMonth.format(tempCalendar.getTime()));
        myContext.write("&nbsp;");
        myContext.write(year);
        myContext.write("</b>");
        myContext.write("<br/>");

        for (int i = 0; i < 7; i++) {

            myContext.write("<anchor>");
            // The month is Calendar's zero-based value, for example 0 for January.
            myContext.write(DateNavigatorDayClickEvent.renderEventCall(
                    myContext, myDateNavigator, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE)));

            String weekday = formatterWeekday.format(calendar
                    .getTime());
            myContext.write(formatWeekday(weekday));
            myContext.write("&nbsp;");
            myContext.write(calendar
                    .get(Calendar.DATE));
            myContext.write(".&nbsp;");
            myContext.write(formatterMonth.format(calendar.getTime()));
            
            myContext.write("</anchor>");
            myContext.write("<br/>");

            // After seven steps the calendar rests on the day after the week.
            calendar.add(Calendar.DATE, 1);
        }
    }

}
