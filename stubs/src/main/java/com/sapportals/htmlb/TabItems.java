// Stand-in part of the web UI framework (not available): the tabs of a TabStrip, in index order.
package com.sapportals.htmlb;

import java.util.Iterator;
import java.util.TreeMap;

public class TabItems {
  final TreeMap<Integer, TabStripItem> items = new TreeMap<Integer, TabStripItem>();

  public int getFirstIndex() { return items.firstKey(); }
  public Iterator values() { return items.values().iterator(); }
}
