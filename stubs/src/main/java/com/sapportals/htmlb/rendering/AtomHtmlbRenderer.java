// Stand-in for the web UI framework's AtomHtmlbRenderer (not available): a renderer of a component with no parts.
package com.sapportals.htmlb.rendering;

import com.sapportals.htmlb.Component;

public abstract class AtomHtmlbRenderer implements HtmlbRenderer {
  public AtomHtmlbRenderer() {
  }

  public void render(Component component, int selector, IPageContext pc) {
    render(component, pc);
  }
}
