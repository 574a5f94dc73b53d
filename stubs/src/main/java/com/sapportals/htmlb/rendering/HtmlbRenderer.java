// Stand-in for the web UI framework's renderer interface (not available).
package com.sapportals.htmlb.rendering;

import com.sapportals.htmlb.Component;

public interface HtmlbRenderer {
  void render(Component component, IPageContext pc);
  void render(Component component, int selector, IPageContext pc);
}
