// Stand-in for the web UI framework's page context (not available). It loads the request's ClientInfo, picks WML or
package com.sapportals.htmlb.rendering;

// HTML from it, finds each component's renderer by name (rendering.wml.Wml<Component>Renderer or
// rendering.html.Html<Component>Renderer, else MobileDefaultRenderer), writes to the response, and reads the event
// and the components' values back from a post (the form's encoded elements travel with it).
import com.sap.mobile.clientinfo.ClientInfo;
import com.sap.mobile.clientinfo.ClientInfoFactory;
import com.sap.mobile.htmlb.util.MobileUtil;
import com.sapportals.htmlb.Checkbox;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.Tray;
import com.sapportals.htmlb.enum_.BrowserType;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.event.TrayHeaderClickEvent;
import com.sapportals.htmlb.rendering.nn4.NN4TableViewRenderer;
import com.sapportals.htmlb.table.TableView;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageContext implements IPageContext {
  private static final String ENCODED = "htmlbfrm_";

  private final HttpServletRequest request;
  private final ClientInfo clientInfo;
  private final BrowserType browserId;
  private final DefaultEventRenderer eventRenderer;
  private PrintWriter out;
  private Document document;
  private Form currentForm;
  private int formCount;
  private MobileWmlCard hiddenCard;
  private NN4TableViewRenderer tableRenderer;
  private boolean eventRead;
  private Event event;

  PageContext(HttpServletRequest request, HttpServletResponse response) {
    this.request = request;
    clientInfo = ClientInfoFactory.newInstance().newClientInfo();
    clientInfo.load(request);
    String contentType = clientInfo.getContentType();
    // Only the device database's generic HTML entry (category HTML: no handheld matched) is a desktop browser.
    browserId = contentType.toLowerCase().indexOf("wml") != -1 ? BrowserType.MOBILE_WML
        : "HTML".equals(clientInfo.getBrowserCategory()) ? BrowserType.DESKTOP_HTML : BrowserType.MOBILE_HTML;
    eventRenderer = browserId == BrowserType.MOBILE_WML ? (DefaultEventRenderer) newRenderer("EventRenderer")
        : new DefaultEventRenderer();
    response.setContentType(contentType.length() > 0 ? contentType : "text/html");
    response.setCharacterEncoding("UTF-8");
    try {
      out = response.getWriter();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public Document createDocument(String title) {
    document = new Document(title);
    return document;
  }

  public Form createFormDocument(String title) {
    Form form = new Form();
    createDocument(title).addComponent(form);
    return form;
  }

  public Document getDocument() { return document; }
  public void render() { document.render(this); }

  public void render(Component c) {
    HtmlbRenderer renderer = rendererFor(c);
    if (renderer instanceof NN4TableViewRenderer) {
      tableRenderer = (NN4TableViewRenderer) renderer;
    }
    if (c instanceof Tray) {
      restore((Tray) c);
    }
    renderer.render(c, this);
  }

  public void render(Component c, int selector) {
    rendererFor(c).render(c, selector, this);
  }

  public void write(String text) {
    if (text != null) {
      out.write(text);
    }
  }

  public void write(int number) { out.print(number); }
  public void writeEncoded(String text) { write(encode(text, browserId == BrowserType.MOBILE_WML)); }
  public HttpServletRequest getRequest() { return request; }
  public BrowserType getBrowserId() { return browserId; }
  public ClientInfo getClientInfo() { return clientInfo; }
  public Locale getLocale() { return request.getLocale(); }
  public String getMimePath() { return request.getContextPath() + "/mimes/"; }
  public Form getCurrentForm() { return currentForm; }
  public String getCurrentFormId() { return currentForm == null ? null : currentForm.getFormId(); }

  /** A form gets its id (htmlbform1, htmlbform2, ...) when it starts rendering. */
  public void setCurrentForm(Form form) {
    if (form != null && form.getFormId() == null) {
      form.setId("htmlbform" + (++formCount));
    }
    currentForm = form;
  }

  public MobileWmlCard getHiddenCard() {
    if (hiddenCard == null) {
      hiddenCard = new MobileWmlCard("htmlbhid", request.getRequestURI());
    }
    return hiddenCard;
  }

  /** <form id>_<element number> inside a form, else the id made a name. */
  public String getParamIdForComponent(Component c) {
    if (currentForm != null) {
      return currentForm.getFormId() + "_" + currentForm.getIndexOfElement(c);
    }
    String id = c.getId() == null ? "htmlb" : c.getId().replaceAll("[^A-Za-z0-9_]", "_");
    return Character.isDigit(id.charAt(0)) ? "_" + id : id;
  }

  /** One per page: the event renderers keep no state. */
  public DefaultEventRenderer getEventRenderer() { return eventRenderer; }

  /** The table renderer last dispatched: the table's row and footer renderers call back into it. */
  public NN4TableViewRenderer getTableRenderer() { return tableRenderer; }

  public String renderToString(Component c) {
    PrintWriter page = out;
    StringWriter text = new StringWriter();
    out = new PrintWriter(text);
    try {
      c.render(this);
    } finally {
      out.flush();
      out = page;
    }
    return text.toString();
  }

  private HtmlbRenderer rendererFor(Component c) {
    for (Class<?> k = c.getClass(); k != Object.class; k = k.getSuperclass()) {
      Object renderer = newRenderer(k.getSimpleName() + "Renderer");
      if (renderer != null) {
        return (HtmlbRenderer) renderer;
      }
    }
    return new MobileDefaultRenderer();
  }

  private Object newRenderer(String name) {
    String prefix = browserId == BrowserType.MOBILE_WML ? "com.sap.mobile.htmlb.rendering.wml.Wml"
        : "com.sap.mobile.htmlb.rendering.html.Html";
    try {
      return Class.forName(prefix + name, true, getClass().getClassLoader()).getDeclaredConstructor().newInstance();
    } catch (ClassNotFoundException e) {
      return null;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The collapsed state the page posted, then a click on this tray's header. */
  private void restore(Tray tray) {
    if (tray.getId() == null) {
      return;
    }
    Tray posted = (Tray) getComponentForId(tray.getId());
    if (posted != null) {
      tray.setCollapsed(posted.isCollapsed());
    }
    Event e = getCurrentEvent();
    if (e instanceof TrayHeaderClickEvent && tray.getId().equals(e.getComponentName())) {
      if ("col".equals(e.getParameter(0))) {
        tray.setCollapsed(true);
      } else if ("exp".equals(e.getParameter(0))) {
        tray.setCollapsed(false);
      }
    }
  }

  /**
   * From the WML fields htmlbevt_*, else from htmlbSubmitElement (quotes encoded), else from a parameter named by
   * the event call (a submit or image button); null when the post carries no event.
   */
  public Event getCurrentEvent() {
    if (!eventRead) {
      eventRead = true;
      event = readEvent();
    }
    return event;
  }

  private Event readEvent() {
    List<String> args = new ArrayList<String>();
    String type = request.getParameter("htmlbevt_ty");
    if (type != null && type.length() > 0) {
      Collections.addAll(args, type, request.getParameter("htmlbevt_frm"), request.getParameter("htmlbevt_oid"),
          request.getParameter("htmlbevt_id"));
      String count = request.getParameter("htmlbevt_cnt");
      for (int i = 1; count != null && i <= Integer.parseInt(count); i++) {
        args.add(request.getParameter("htmlbevt_par" + i));
      }
    } else {
      String call = request.getParameter("htmlbSubmitElement");
      if (call != null && call.length() > 0) {
        call = MobileUtil.decodeSingleQuote(call);
      } else {
        call = null;
        for (String name : Collections.list(request.getParameterNames())) {
          if (name.startsWith(DefaultEventRenderer.CALL)) {
            call = name.replaceFirst("\\.[xy]$", "");
          }
        }
      }
      if (call == null || !call.startsWith(DefaultEventRenderer.CALL)) {
        return null;
      }
      args = quoted(call);
    }
    FormData form = args.size() < 4 ? null : formData(args.get(1));
    if (form == null) {
      return null;
    }
    List<String> params = new ArrayList<String>(args.subList(4, args.size()));
    if (!params.isEmpty() && params.get(0) != null && params.get(0).startsWith(DefaultEventRenderer.MODIFIER)) {
      params.remove(0);
    }
    try {
      String[] element = form.elements.get(Integer.parseInt(args.get(2)) - 1);
      return Event.create(form.event(args.get(0)), form.event(args.get(3)), element[1], params);
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  /** The values between pairs of single quotes. */
  private static List<String> quoted(String call) {
    List<String> values = new ArrayList<String>();
    int start;
    int end = -1;
    while ((start = call.indexOf('\'', end + 1)) != -1 && (end = call.indexOf('\'', start + 1)) != -1) {
      values.add(call.substring(start + 1, end));
    }
    return values;
  }

  /**
   * The component of that id as the page posted it (a new one holding the posted value), or null when the
   * page did not post it (a checkbox of the posted form comes back unticked).
   */
  public Component getComponentForId(String id) {
    Set<String> formIds = new LinkedHashSet<String>();
    for (String name : Collections.list(request.getParameterNames())) {
      if (name.startsWith(ENCODED)) {
        formIds.add(name.substring(ENCODED.length()).replaceFirst("_\\d+$", ""));
      }
    }
    for (String formId : formIds) {
      FormData form = formData(formId);
      for (int i = 0; form != null && i < form.elements.size(); i++) {
        if (id.equals(form.elements.get(i)[1])) {
          return posted(form.elements.get(i)[0], id, formId + "_" + (i + 1));
        }
      }
    }
    return null;
  }

  private Component posted(String className, String id, String paramId) {
    boolean posted = false;
    for (String name : Collections.list(request.getParameterNames())) {
      posted |= name.equals(paramId) || name.startsWith(paramId + "_") || name.startsWith(paramId + "-");
    }
    Component c;
    try {
      Class<?> k = Class.forName(className, true, getClass().getClassLoader());
      // An unticked checkbox posts nothing: an element of the posted form still comes back, unticked.
      if (!posted && !Checkbox.class.isAssignableFrom(k)) {
        return null;
      }
      try {
        c = (Component) k.getConstructor(String.class).newInstance(id);
      } catch (NoSuchMethodException e) {
        c = (Component) k.getConstructor().newInstance();
        c.setId(id);
      }
    } catch (ReflectiveOperationException e) {
      return null;
    }
    String value = request.getParameter(paramId);
    if (c instanceof InputField) {
      ((InputField) c).setString(value == null ? "" : value);
    } else if (c instanceof Checkbox) {
      ((Checkbox) c).setChecked(value != null);
    } else if (c instanceof DropdownListBox) {
      ((DropdownListBox) c).setSelection(value);
    } else if (c instanceof TabStrip && request.getParameter(paramId + "_idx") != null) {
      ((TabStrip) c).setSelection(Integer.parseInt(request.getParameter(paramId + "_idx")));
    } else if (c instanceof Tray) {
      ((Tray) c).setCollapsed("true".equals(request.getParameter(paramId + "_es")));
    } else if (c instanceof TableView && request.getParameter(paramId + "-keys") != null) {
      ((TableView) c).setVisibleFirstRow(Integer.parseInt(request.getParameter(paramId + "-keys")));
    }
    return c;
  }

  /** The form's encoded elements: one field (HTML) or 120-character pieces _0, _1, ... (WML). */
  private FormData formData(String formId) {
    String encoded = request.getParameter(ENCODED + formId);
    if (encoded == null) {
      StringBuilder pieces = new StringBuilder();
      for (int i = 0; request.getParameter(ENCODED + formId + "_" + i) != null; i++) {
        pieces.append(request.getParameter(ENCODED + formId + "_" + i));
      }
      encoded = pieces.length() == 0 ? null : pieces.toString();
    }
    return encoded == null ? null : new FormData(encoded);
  }

  /** Form.encodeFormElements() read back: event names and elements (class, id) by number. */
  private static class FormData {
    final List<String> events = new ArrayList<String>();
    final List<String[]> elements = new ArrayList<String[]>();

    FormData(String encoded) {
      int bar = encoded.indexOf('|');
      for (String event : encoded.substring(0, bar).split(",")) {
        if (event.length() > 0) {
          events.add(decode(event));
        }
      }
      for (String element : encoded.substring(bar + 1).split(",")) {
        if (element.length() > 0) {
          String[] parts = element.split(":", 2);
          elements.add(new String[] {decode(parts[0]), parts[1].equals("~") ? null : decode(parts[1])});
        }
      }
    }

    String event(String number) {
      int n = Integer.parseInt(number);
      return n >= 1 && n <= events.size() ? events.get(n - 1) : null;
    }

    private static String decode(String s) {
      try {
        return URLDecoder.decode(s, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Markup characters as entities; on WML also $ (variable references) doubled. */
  static String encode(String text, boolean wml) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        case '$': sb.append(wml ? "$$" : "$"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
