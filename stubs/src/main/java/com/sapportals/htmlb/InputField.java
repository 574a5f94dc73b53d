// Stand-in for the web UI framework's InputField (not available): its value is a DataString.
package com.sapportals.htmlb;

import com.sapportals.htmlb.type.DataString;

public class InputField extends EventValidationComponent {
  private String width;
  private Object value;
  private boolean valid = true;

  public InputField(String id) {
    super(id);
  }

  /**
   * Size, password and visibility are fixed here, while the framework's InputField lets them be
   * set.
   */
  public int getSize() { return 20; }
  public String getWidth() { return width; }
  public void setWidth(String width) { this.width = width; }
  public boolean isPassword() { return false; }
  public boolean isVisible() { return true; }
  public Object getValue() { return value; }
  public void setValue(Object value) { this.value = value; }
  public void setValid(boolean valid) { this.valid = valid; }

  public DataString getString() {
    return value instanceof DataString ? (DataString) value : new DataString(value == null ? "" : value.toString());
  }

  public void setString(String text) {
    value = new DataString(text);
  }
}
