// Stand-in for the web UI framework's TextView (not available).
package com.sapportals.htmlb;

import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.enum_.TextViewLayout;

public class TextView extends Component {
  private String text;
  private TextViewDesign design = TextViewDesign.STANDARD;
  private boolean wrapping;
  private boolean encode = true;

  public TextView() {
  }

  public TextView(String id) {
    super(id);
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public TextViewDesign getDesign() { return design; }
  public void setDesign(TextViewDesign design) { this.design = design; }
  /**
   * Layout is always NATIVE here, while the framework's TextView lets the layout be set.
   */
  public TextViewLayout getLayout() { return TextViewLayout.NATIVE; }
  public void setWrapping(boolean wrapping) { this.wrapping = wrapping; }
  public void setEncode(boolean encode) { this.encode = encode; }
}
