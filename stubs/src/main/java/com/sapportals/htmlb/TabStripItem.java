// Stand-in for the web UI framework's TabStripItem (not available): a tab; its body is its content.
package com.sapportals.htmlb;

public class TabStripItem extends Container {
  private final int index;
  private String title;
  private String onSelect;

  TabStripItem(int index) {
    this.index = index;
  }

  public int getIndex() { return index; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public String getOnSelect() { return onSelect; }
  public void setOnSelect(String onSelect) { this.onSelect = onSelect; }

  public void setBody(Component body) {
    clear();
    addComponent(body);
  }
}
