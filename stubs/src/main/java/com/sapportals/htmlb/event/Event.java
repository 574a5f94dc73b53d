// Stand-in for the web UI framework's Event (not available): the event a page posted, made by the page context
package com.sapportals.htmlb.event;

// from the post (class, server event name as action, component id, parameters).
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContext;
import java.util.List;

public abstract class Event {
  private String action;
  private String componentName;
  private List<String> params;

  public String getAction() { return action; }
  public String getComponentName() { return componentName; }

  /** The posted parameter, from 0; null when absent. */
  public String getParameter(int index) {
    return index < params.size() ? params.get(index) : null;
  }

  int intParameter(int index) {
    return Integer.parseInt(getParameter(index));
  }

  public static Event create(String className, String action, String componentName, List<String> params)
      throws ReflectiveOperationException {
    Event event = (Event) Class.forName(className, true, Event.class.getClassLoader()).getDeclaredConstructor().newInstance();
    event.action = action;
    event.componentName = componentName;
    event.params = params;
    return event;
  }

  /** The markup that fires this event from the client, written by the client's event renderer. */
  protected static String call(IPageContext pc, Class eventClass, String type, Component c, String serverEvent,
      Object... params) {
    return ((PageContext) pc).getEventRenderer().renderEventCall(pc, eventClass, type, c, serverEvent, null,
        false, false, true, params.length == 0 ? null : params);
  }
}
