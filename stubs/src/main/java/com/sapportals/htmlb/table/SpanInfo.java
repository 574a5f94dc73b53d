// Stand-in for the web UI framework's SpanInfo (not available): the span of a cell.
package com.sapportals.htmlb.table;

public class SpanInfo {
  public int colspan;
  public int rowspan;
  public int originalRow;
  public int originalColumn;
}
