// Stand-in for the web UI framework's DefaultEventRenderer (not available). An HTML event call is
package com.sapportals.htmlb.rendering;

// htmlbevt('<event class no.>','<form id>','<element no.>','<server event no.>','<param>',... without the closing
// parenthesis, which the renderers add; the page context reads it back from htmlbSubmitElement or a parameter name.
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Form;

public class DefaultEventRenderer {
  /** How an HTML event call starts: the page context knows a posted call by it. */
  static final String CALL = "htmlbevt(";
  /** Marks the event modifier (the table row an event fires from) among the parameters. */
  static final String MODIFIER = "mod:";

  public String renderEventCall(IPageContext pc, Class eventClass, String eventType, Component c, String serverEvent,
      String clientEvent, boolean validateControl, boolean validateForm, boolean defaultReturn, Object[] params) {
    Form form = pc.getCurrentForm();
    if (form == null) {
      return "";
    }
    StringBuilder call = new StringBuilder(CALL);
    call.append('\'').append(form.getIdForEvent(eventClass.getName())).append("','").append(pc.getCurrentFormId())
        .append("','").append(form.getIndexOfElement(c)).append("','").append(form.getIdForEvent(serverEvent))
        .append('\'');
    if (params != null) {
      for (Object param : params) {
        call.append(",'").append(param).append('\'');
      }
    }
    return call.toString();
  }

  public String renderEventCall(IPageContext pc, Class eventClass, String eventType, Component c, String serverEvent,
      String clientEvent, boolean validateControl, boolean validateForm, boolean defaultReturn, int paramCount,
      String params) {
    return renderEventCall(pc, eventClass, eventType, c, serverEvent, clientEvent, validateControl, validateForm,
        defaultReturn, paramCount > 0 ? constructParams(params) : null);
  }

  protected Object[] constructParams(String params) {
    return params.split(",");
  }

  protected String setUpModifierData(Form form) {
    Component modifier = form.getEventModifier();
    return modifier == null ? null : MODIFIER + modifier.getId();
  }
}
