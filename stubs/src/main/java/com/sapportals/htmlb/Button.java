// Stand-in for the web UI framework's Button (not available).
package com.sapportals.htmlb;

public class Button extends EventValidationComponent {
  private String text;
  private String onClick;
  private String width;

  public Button(String id) {
    super(id);
  }

  public Button(String id, String text) {
    super(id);
    this.text = text;
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public String getOnClick() { return onClick; }
  public void setOnClick(String onClick) { this.onClick = onClick; }
  public void setWidth(String width) { this.width = width; }
}
