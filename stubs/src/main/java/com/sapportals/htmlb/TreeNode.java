// Stand-in for the web UI framework's TreeNode (not available).
package com.sapportals.htmlb;

import java.util.Enumeration;
import java.util.Vector;

public class TreeNode {
  private final String id;
  private final String text;
  private final Vector<TreeNode> children = new Vector<TreeNode>();
  private boolean open;
  private String onNodeClick;

  public TreeNode(String id, String text) {
    this.id = id;
    this.text = text;
  }

  public TreeNode(String id, String text, TreeNode parent) {
    this(id, text);
    parent.children.add(this);
  }

  public String getId() { return id; }
  public Enumeration getChildNodes() { return children.elements(); }
  public boolean hasChildren() { return !children.isEmpty(); }
  public Object getContent() { return text; }
  public boolean isOpen() { return open; }
  public void setOpen(boolean open) { this.open = open; }
  public String getOnNodeClick() { return onNodeClick; }
  public void setOnNodeClick(String onNodeClick) { this.onNodeClick = onNodeClick; }
  public String getNodeStatus() { return open ? "open" : "closed"; }

  public TreeNode getNodeByID(String nodeId) {
    if (id.equals(nodeId)) {
      return this;
    }
    for (TreeNode child : children) {
      TreeNode found = child.getNodeByID(nodeId);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
