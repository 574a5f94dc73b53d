// Stand-in for the web UI framework's DropdownListBox (not available).
package com.sapportals.htmlb;

import java.util.Iterator;

public class DropdownListBox extends EventValidationComponent {
  private final ListModel model = new ListModel();
  private String selection;

  public DropdownListBox(String id) {
    super(id);
  }

  public void addItem(String key, String text) { model.items.put(key, text); }
  public Iterator getKeys() { return model.keys(); }
  public String getTextForKey(String key) { return model.items.get(key); }
  public boolean isSelected(String key) { return key.equals(selection); }
  /**
   * Always null in this stub; the framework's dropdown returns the handler set with setOnSelect.
   */
  public String getOnSelect() { return null; }
  public String getSelection() { return selection; }
  public void setSelection(String selection) { this.selection = selection; }
}
