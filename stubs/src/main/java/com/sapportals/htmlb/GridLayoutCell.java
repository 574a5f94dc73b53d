// Stand-in for the web UI framework's GridLayoutCell (not available): a component or text, and its column span.
package com.sapportals.htmlb;

public class GridLayoutCell {
  Object content;
  int colSpan = 1;

  public int getColSpan() { return colSpan; }
  public Object getContent() { return content; }
  public String getHAlignment() { return null; }
  public String getVAlignment() { return null; }
  public String getWidth() { return null; }
  public String getHeight() { return null; }
}
