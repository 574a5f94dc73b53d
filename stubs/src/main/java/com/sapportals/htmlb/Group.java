// Stand-in for the web UI framework's Group (not available).
package com.sapportals.htmlb;

import com.sapportals.htmlb.enum_.GroupDesign;

public class Group extends Container {
  private GroupDesign design = GroupDesign.PRIMARYCOLOR;
  private String title;

  public GroupDesign getDesign() { return design; }
  public void setDesign(GroupDesign design) { this.design = design; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  /**
   * Always null; the framework's Group returns the set width.
   */
  public String getWidth() { return null; }
  public Component getHeaderComponent() { return null; }
}
