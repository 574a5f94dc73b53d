// Stand-in for the web UI framework's Form (not available): posts to its page, and numbers the events and elements
package com.sapportals.htmlb;

// its content renders; encodeFormElements() carries those numbers with the post, so nothing is kept on the server.
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Form extends Container {
  private final List<String> events = new ArrayList<String>();
  private final List<Component> elements = new ArrayList<Component>();
  private final LinkedList<Component> modifiers = new LinkedList<Component>();

  public Form() {
  }

  public String getMethod() { return "post"; }
  public String getAction() { return null; }
  public String getTarget() { return null; }
  public String getEncodingType() { return null; }
  public String getLanguage() { return null; }
  public String getFormId() { return getId(); }
  public Button getDefaultButton() { return null; }

  /** 0 for no event, else the event name's number in this form (from 1). */
  public int getIdForEvent(String name) {
    if (name == null) {
      return 0;
    }
    if (!events.contains(name)) {
      events.add(name);
    }
    return events.indexOf(name) + 1;
  }

  /** The component's number in this form (from 1). */
  public int getIndexOfElement(Component c) {
    for (int i = 0; i < elements.size(); i++) {
      if (elements.get(i) == c) {
        return i + 1;
      }
    }
    elements.add(c);
    return elements.size();
  }

  public void pushEventModifier(Component c) { modifiers.push(c); }
  public void popEventModifier() { modifiers.poll(); }
  public Component getEventModifier() { return modifiers.peek(); }

  /**
   * "event,event,...|class:id,class:id,...", each part URL-encoded ("~" for no id): read back by the page context
   * of the post.
   */
  public String encodeFormElements() {
    StringBuilder sb = new StringBuilder();
    for (String event : events) {
      sb.append(encode(event)).append(',');
    }
    sb.append('|');
    for (Component c : elements) {
      sb.append(encode(c.getClass().getName())).append(':');
      sb.append(c.getId() == null ? "~" : encode(c.getId())).append(',');
    }
    return sb.toString();
  }

  private static String encode(String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
