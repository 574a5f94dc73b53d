// Stand-in for the web UI framework's DataString (not available).
package com.sapportals.htmlb.type;

public class DataString extends AbstractDataType {
  private final String value;

  public DataString(String value) {
    this.value = value;
  }

  public String getValue() { return value; }
  public boolean isEncode() { return true; }
  public String toString() { return value; }
}
