// Stand-in for the web UI framework's TabStrip (not available): tabs by index; the selection is an index.
package com.sapportals.htmlb;

public class TabStrip extends Component {
  private final TabItems items = new TabItems();
  private int selection = 1;
  private int currentIndex;

  public TabStrip(String id) {
    super(id);
  }

  public TabStripItem addTab(int index) {
    TabStripItem item = new TabStripItem(index);
    items.items.put(index, item);
    return item;
  }

  public TabItems getItems() { return items; }
  public int getItemCount() { return items.items.size(); }
  public int getSelection() { return selection; }
  public void setSelection(int selection) { this.selection = selection; }
  public void setCurrentIndex(int currentIndex) { this.currentIndex = currentIndex; }

  /** The tab's position (from 0), or -1 when there is no tab of that index. */
  public int getIndexPosition(int index) {
    return items.items.containsKey(index) ? items.items.headMap(index).size() : -1;
  }
}
