// Stand-in for the web UI framework's RadioButtonGroup (not available): one RadioButton per item.
package com.sapportals.htmlb;

public class RadioButtonGroup extends Container {
  private int currentItem;

  public RadioButtonGroup(String id) {
    super(id);
  }

  public void addItem(String key, String text) {
    addComponent(new RadioButton(this, key, text));
  }

  public String getOnClick() { return null; }
  public void setCurrentItem(int currentItem) { this.currentItem = currentItem; }
}
