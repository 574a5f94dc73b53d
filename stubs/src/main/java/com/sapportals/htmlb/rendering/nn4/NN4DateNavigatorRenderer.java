// Stand-in for the web UI framework's DateNavigator renderer (not available): the weekday short form.
package com.sapportals.htmlb.rendering.nn4;

import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;

public abstract class NN4DateNavigatorRenderer extends AtomHtmlbRenderer {
  /** The first two letters ("Mo" for "Mon"). */
  protected String formatWeekday(String weekday) {
    return weekday.length() > 2 ? weekday.substring(0, 2) : weekday;
  }
}
