// Stand-in for the web UI framework's DateNavigatorModel (not available): locale and selected days of a DateNavigator.
package com.sapportals.htmlb;

import com.sapportals.htmlb.type.DayRanges;
import java.util.Locale;

public class DateNavigatorModel {
  Locale locale;
  DayRanges selectedDays;

  public void setSelectedDays(DayRanges selectedDays) { this.selectedDays = selectedDays; }
  public boolean isLocaleUnknown() { return locale == null; }
}
