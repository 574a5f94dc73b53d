// Stand-in part of the web UI framework (not available): the items (key, text) of a list box, dropdown or breadcrumb.
package com.sapportals.htmlb;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class ListModel {
  final LinkedHashMap<String, String> items = new LinkedHashMap<String, String>();

  public boolean isSingleSelection() { return true; }
  public int size() { return items.size(); }

  Iterator keys() { return items.keySet().iterator(); }
}
