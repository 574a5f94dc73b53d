// Stand-in for the web UI framework's ListBox (not available).
package com.sapportals.htmlb;

import java.util.Iterator;

public class ListBox extends Component {
  private final ListModel model = new ListModel();

  public ListBox(String id) {
    super(id);
  }

  public void addItem(String key, String text) { model.items.put(key, text); }
  public Iterator getKeys() { return model.keys(); }
  public String getTextForKey(String key) { return model.items.get(key); }
  /** The samples select no item. */
  public boolean isSelected(String key) { return false; }
  public ListModel getModel() { return model; }
  /**
   * The handler, size and width are fixed here and cannot be set, unlike in the framework's
   * ListBox.
   */
  public String getOnSelect() { return null; }
  public int getSize() { return 0; }
  public String getWidth() { return null; }
  public boolean isLabeled() { return false; }
}
