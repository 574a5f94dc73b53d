// Stand-in for the web UI framework's RadioButton (not available): one item of a RadioButtonGroup.
package com.sapportals.htmlb;

public class RadioButton extends StatefulButtonBase {
  private final RadioButtonGroup group;

  RadioButton(RadioButtonGroup group, String key, String text) {
    super(group.getId() + "_" + key);
    this.group = group;
    this.key = key;
    this.text = text;
  }

  public RadioButtonGroup getRadioButtonGroup() { return group; }
  public boolean isLabeled() { return false; }
  /** The samples select no item. */
  public boolean isSelected() { return false; }
}
