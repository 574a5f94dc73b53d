// Stand-in for the web UI framework's Component (not available): an id, a tooltip, and rendering through the page context.
package com.sapportals.htmlb;

import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContext;

public class Component {
  private String id;
  private String tooltip;

  public Component() {
  }

  public Component(String id) {
    this.id = id;
  }

  public String getId() { return id; }
  public void setId(String id) { this.id = id; }
  public String getTooltip() { return tooltip; }
  public void setTooltip(String tooltip) { this.tooltip = tooltip; }

  /** Renders with the renderer the page context picks for this component and the client. */
  public void render(IPageContext pc) {
    pc.render(this);
  }

  public String renderAsString(IPageContext pc) {
    return ((PageContext) pc).renderToString(this);
  }
}
