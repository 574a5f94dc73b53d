// Stand-in for the web UI framework's accessibility texts (not available): the samples need none, so there are none.
package com.sapportals.htmlb.rendering;

import com.sapportals.htmlb.BreadCrumb;
import com.sapportals.htmlb.Tray;
import com.sapportals.htmlb.TreeNode;

public class Section508Utils {
  public static String getBreadCrumbTooltip(BreadCrumb breadCrumb, IPageContext pc) { return null; }
  public static String getTrayTooltip(Tray tray, IPageContext pc) { return null; }
  public static String getTreeNodeTooltip(TreeNode node, IPageContext pc, int level) { return null; }
}
