// Stand-in for the web UI framework's DefaultFlowLayoutRenderer (not available): the content, one after the other.
package com.sapportals.htmlb.rendering;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;

public class DefaultFlowLayoutRenderer extends AtomHtmlbRenderer {
  public void render(Component component, IPageContext pc) {
    if (component instanceof Container) {
      RenderUtil.renderContainerContent((Container) component, pc);
    }
  }
}
