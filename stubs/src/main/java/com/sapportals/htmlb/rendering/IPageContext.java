// Stand-in for the web UI framework's page context interface (not available): one request's page and output.
package com.sapportals.htmlb.rendering;

import com.sap.mobile.clientinfo.ClientInfo;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.enum_.BrowserType;
import com.sapportals.htmlb.event.Event;
import java.util.Locale;
import javax.servlet.http.HttpServletRequest;

public interface IPageContext {
  Document createDocument(String title);
  Form createFormDocument(String title);
  Document getDocument();
  void render();
  void render(Component c);
  void render(Component c, int selector);
  void write(String text);
  void write(int number);
  void writeEncoded(String text);
  HttpServletRequest getRequest();
  BrowserType getBrowserId();
  ClientInfo getClientInfo();
  Locale getLocale();
  String getMimePath();
  Event getCurrentEvent();
  Component getComponentForId(String id);
  String getParamIdForComponent(Component c);
  Form getCurrentForm();
  void setCurrentForm(Form form);
  String getCurrentFormId();
  MobileWmlCard getHiddenCard();
}
