// Stand-in for the web UI framework's TreeNodeSelectEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.Tree;
import com.sapportals.htmlb.TreeNode;
import com.sapportals.htmlb.rendering.IPageContext;

public class TreeNodeSelectEvent extends Event {
  public static String renderEventCall(IPageContext pc, Tree tree, TreeNode node) {
    String handler = node.getOnNodeClick() != null ? node.getOnNodeClick() : tree.getOnTreeClick();
    return call(pc, TreeNodeSelectEvent.class, "select", tree, handler, node.getId());
  }

  public String getNodeKey() { return getParameter(0); }
}
