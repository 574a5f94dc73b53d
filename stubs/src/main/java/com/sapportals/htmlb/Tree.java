// Stand-in for the web UI framework's Tree (not available).
package com.sapportals.htmlb;

import java.util.Enumeration;

public class Tree extends Component {
  private final String title;
  private TreeNode rootNode;
  private boolean rootNodeVisible;
  private String onTreeClick;

  public Tree(String id, String title) {
    super(id);
    this.title = title;
  }

  public String getTitle() { return title; }
  public TreeNode getRootNode() { return rootNode; }
  public void setRootNode(TreeNode rootNode) { this.rootNode = rootNode; }
  public boolean isRootNodeVisible() { return rootNodeVisible; }
  public void setRootNodeIsVisible(boolean visible) { this.rootNodeVisible = visible; }
  public void expandNodeById(String nodeId) { rootNode.getNodeByID(nodeId).setOpen(true); }
  public String getOnTreeClick() { return onTreeClick; }
  public void setOnTreeClick(String onTreeClick) { this.onTreeClick = onTreeClick; }

  /** "id:status" of every node, depth first, comma separated. */
  public String getEncodedTreeHierachy() {
    StringBuilder sb = new StringBuilder();
    encode(rootNode, sb);
    return sb.toString();
  }

  private static void encode(TreeNode node, StringBuilder sb) {
    sb.append(node.getId()).append(':').append(node.getNodeStatus()).append(',');
    for (Enumeration e = node.getChildNodes(); e.hasMoreElements();) {
      encode((TreeNode) e.nextElement(), sb);
    }
  }
}
