// Stand-in for the web UI framework's Label (not available).
package com.sapportals.htmlb;

import com.sapportals.htmlb.enum_.TextViewDesign;

public class Label extends Component {
  private final String text;
  private TextViewDesign design = TextViewDesign.STANDARD;
  private boolean encode = true;

  /**
   * Ignores labelFor, which the framework's Label ties itself to.
   */
  public Label(String text, Component labelFor) {
    this.text = text;
  }

  public String getText() { return text; }
  public TextViewDesign getDesign() { return design; }
  public void setDesign(TextViewDesign design) { this.design = design; }
  public boolean isEncode() { return encode; }
  public void setEncode(boolean encode) { this.encode = encode; }
  public boolean isRequired() { return false; }
}
