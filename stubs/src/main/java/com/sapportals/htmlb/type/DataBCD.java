// Stand-in for the web UI framework's DataBCD (not available): a decimal number.
package com.sapportals.htmlb.type;

import java.math.BigDecimal;

public class DataBCD extends AbstractDataType {
  private final BigDecimal value;

  public DataBCD(String value) {
    this.value = new BigDecimal(value);
  }

  public String toString() { return value.toPlainString(); }
}
