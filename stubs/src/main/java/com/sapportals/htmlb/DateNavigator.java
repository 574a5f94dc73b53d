// Stand-in for the web UI framework's DateNavigator (not available): months around a centered month (today's at first).
package com.sapportals.htmlb;

import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.type.DayRanges;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateNavigator extends Component {
  private final DateNavigatorModel model = new DateNavigatorModel();
  private Integer centeredYear;
  private Integer centeredMonth;
  private int monthsPerColumn = 1;
  private int monthsPerRow = 1;
  private String onNavigate;
  private String onWeekClick;
  private String onDayClick;
  private String onMonthClick;

  public DateNavigator(IPageContext pc) {
    model.locale = pc.getLocale();
    Calendar today = getCalendar();
    centeredYear = today.get(Calendar.YEAR);
    centeredMonth = today.get(Calendar.MONTH);
  }

  public DateNavigatorModel getModel() { return model; }
  public Locale getLocale() { return model.locale; }
  public void setLocale(Locale locale) { model.locale = locale; }
  public Calendar getCalendar() { return Calendar.getInstance(getLocale()); }
  public Date getToday() { return new Date(); }
  public Integer getCenteredYear() { return centeredYear; }
  public Integer getCenteredMonth() { return centeredMonth; }
  public void setCenteredMonth(int month) { centeredMonth = month; }
  public int getMonthsPerColumn() { return monthsPerColumn; }
  public void setMonthsPerColumn(int monthsPerColumn) { this.monthsPerColumn = monthsPerColumn; }
  public int getMonthsPerRow() { return monthsPerRow; }
  public void setMonthsPerRow(int monthsPerRow) { this.monthsPerRow = monthsPerRow; }
  public DayRanges getSelectedDays() { return model.selectedDays; }
  public void setSelectedDays(DayRanges days) { model.selectedDays = days; }
  public String getOnNavigate() { return onNavigate; }
  public void setOnNavigate(String onNavigate) { this.onNavigate = onNavigate; }
  public String getOnWeekClick() { return onWeekClick; }
  public void setOnWeekClick(String onWeekClick) { this.onWeekClick = onWeekClick; }
  public String getOnDayClick() { return onDayClick; }
  public void setOnDayClick(String onDayClick) { this.onDayClick = onDayClick; }
  public void setOnMonthClick(String onMonthClick) { this.onMonthClick = onMonthClick; }
}
