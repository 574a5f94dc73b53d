// Stand-in for the web UI framework's StatefulButtonBase (not available): text and key of a checkbox or radio button.
package com.sapportals.htmlb;

public class StatefulButtonBase extends EventValidationComponent {
  String text;
  String key;

  public StatefulButtonBase(String id) {
    super(id);
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public String getKey() { return key; }
  /** No element is ever set here: the text is shown. */
  public Component getElement() { return null; }
  public boolean isEncode() { return true; }
  public boolean hasValidTooltip() { return getTooltip() != null && getTooltip().length() > 0; }
}
