// Stand-in for the web UI framework's ItemList (not available).
package com.sapportals.htmlb;

public class ItemList extends Container {
  public boolean isOrdered() { return false; }
}
