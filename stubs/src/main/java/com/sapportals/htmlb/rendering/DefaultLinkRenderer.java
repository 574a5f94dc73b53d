// Stand-in for the web UI framework's DefaultLinkRenderer (not available): begin, the link's content, end.
package com.sapportals.htmlb.rendering;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Link;

public abstract class DefaultLinkRenderer implements HtmlbRenderer {
  public void render(Component component, IPageContext pc) {
    renderBegin((Link) component, pc);
    RenderUtil.renderContainerContent((Link) component, pc);
    pc.write("</a>");
  }

  public void render(Component component, int selector, IPageContext pc) {
    if (selector == 0) {
      renderBegin((Link) component, pc);
    } else if (selector == 1) {
      pc.write("</a>");
    }
  }

  public abstract void renderBegin(Link link, IPageContext pc);
}
