// Stand-in for the web UI framework's CheckboxGroup (not available): one Checkbox per item.
package com.sapportals.htmlb;

public class CheckboxGroup extends Container {
  private int currentItem;

  public CheckboxGroup(String id) {
    super(id);
  }

  public void addItem(String key, String text) {
    Checkbox box = new Checkbox(key);
    box.setText(text);
    addComponent(box);
  }

  public int getCurrentItem() { return currentItem; }
  public void setCurrentItem(int currentItem) { this.currentItem = currentItem; }
}
