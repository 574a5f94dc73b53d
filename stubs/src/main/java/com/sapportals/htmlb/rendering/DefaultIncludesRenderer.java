// Stand-in for the web UI framework's DefaultIncludesRenderer (not available): writes the script include.
package com.sapportals.htmlb.rendering;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Resource;

public abstract class DefaultIncludesRenderer implements HtmlbRenderer {
  public void render(Component component, int selector, IPageContext pc) {
    renderJS(new Resource(), pc);
  }

  protected abstract void renderJS(Resource jsResource, IPageContext pc);
}
