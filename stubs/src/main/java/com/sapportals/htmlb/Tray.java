// Stand-in for the web UI framework's Tray (not available): the page context restores its collapsed state from the post.
package com.sapportals.htmlb;

import com.sapportals.htmlb.enum_.TrayDesign;

public class Tray extends Container {
  private TrayDesign design = TrayDesign.BORDER;
  private String title;
  private String width = "100%";
  private boolean collapsed;

  public TrayDesign getDesign() { return design; }
  public void setDesign(TrayDesign design) { this.design = design; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public String getWidth() { return width; }
  public void setWidth(String width) { this.width = width; }
  public boolean isCollapsed() { return collapsed; }
  public void setCollapsed(boolean collapsed) { this.collapsed = collapsed; }
  public String getOnCollapse() { return null; }
  public String getOnExpand() { return null; }
  public String getOnRemove() { return null; }
}
