// Stand-in for the web UI framework's Link (not available): its text is its content.
package com.sapportals.htmlb;

public class Link extends Container {
  private String onClick;
  private String reference;
  private String target;

  public Link(String id) {
    super(id);
  }

  public Link(String id, String text) {
    super(id);
    addText(text);
  }

  public String getOnClick() { return onClick; }
  public void setOnClick(String onClick) { this.onClick = onClick; }
  public String getReference() { return reference; }
  public void setReference(String reference) { this.reference = reference; }
  public String getTarget() { return target; }
  public void setTarget(String target) { this.target = target; }
}
