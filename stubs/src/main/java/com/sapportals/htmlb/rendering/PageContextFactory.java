// Stand-in for the web UI framework's PageContextFactory (not available).
package com.sapportals.htmlb.rendering;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageContextFactory {
  public static IPageContext createPageContext(HttpServletRequest request, HttpServletResponse response) {
    return new PageContext(request, response);
  }
}
