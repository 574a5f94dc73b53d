// Stand-in for the web UI framework's AbstractDataType (not available): a typed value shown as text.
package com.sapportals.htmlb.type;

import com.sapportals.htmlb.rendering.IPageContext;
import java.util.Locale;

public abstract class AbstractDataType {
  public String toString(IPageContext pc) { return toString(pc.getLocale()); }
  public String toString(Locale locale) { return toString(); }
}
