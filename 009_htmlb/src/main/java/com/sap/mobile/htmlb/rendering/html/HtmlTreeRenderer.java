/*
 * Renders a tree control as nested HTML tables for mobile pages. The full render resets a per-call
 * node counter, writes hidden inputs and a title header, then optionally writes the root node and
 * recurses through child levels, giving every node an ID of the form componentID-n. The fields
 * tree, componentID and nodeIndex hold state for the render in progress, so one instance renders
 * one tree at a time. The selector variant writes only the opening or the closing markup.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sap.mobile.htmlb.util.MobileUtil;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Tree;
import com.sapportals.htmlb.TreeNode;
import com.sapportals.htmlb.event.TreeNodeSelectEvent;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;
import com.sapportals.htmlb.rendering.Section508Utils;

import java.util.Enumeration;

/**
 * The renderer implementation to render tree controls for mobile devices.
 */
public class HtmlTreeRenderer implements HtmlbRenderer {
	/**
	 * Set by each render call and read by the helpers: tree for click handlers, componentID as the
	 * prefix of every element name and node ID.
	 */
	private Tree tree;
	private String componentID = null;
	/**
	 * Next number handed out by getNodeID; numbers follow depth-first pre-order, so a parent
	 * always gets a lower number than its children.
	 */
	private int nodeIndex;

    /**
     * renders control
     * @param component
     * @param renderContext
     */
	public void render(Component component, IPageContext renderContext) {
		if (component instanceof Tree) {
			componentID = renderContext.getParamIdForComponent(component);

			tree = (Tree) component;
			// Restarting at 1 makes node IDs repeatable across renders of the same tree.
			nodeIndex = 1;

			// The first ID (componentID-1) goes to the root even when the root is hidden, so
			// top-level children start at componentID-2.
			String nodeID = getNodeID();

			renderTreeBegin(tree, renderContext);

			int startLevel = 1;

			if (tree.isRootNodeVisible()) {
				renderRootNodeBegin(tree, nodeID, renderContext);
				// With a visible root, its children sit one level deeper, which adds 20 pixels of
				// indentation in renderTreeNodeBegin.
				startLevel = 2;
			}

			// Children are emitted only if shouldBeOpen allows it for the root.
			renderTreeLevel(tree.getRootNode(), nodeID, startLevel, renderContext);

			if (tree.isRootNodeVisible()) {
				renderRootNodeEnd(tree, renderContext);
			}

			renderTreeEnd(tree, renderContext);
		}
	}

    /**
     * @param component
     * @param selector
     * @param renderContext
     */
    public void render(Component component, int selector, IPageContext renderContext) {
        if (component instanceof Tree) {
            componentID = renderContext.getParamIdForComponent(component);
            tree = (Tree)component;

            // Selector 0 writes the header and opens the outer table, 1 closes it; other values
            // write nothing. nodeIndex is not reset on this path.
            switch(selector) {
                case 0:
                   renderTreeBegin(tree, renderContext);
                   break;
                case 1:
                   renderTreeEnd(tree, renderContext);
                   break;
                default:
                   break;
            }
        }
    }

	private void renderTreeBegin(Tree tree, IPageContext renderContext) {
		// The root's status and the encoded hierarchy travel back with the form under the names
		// componentID+"Eln" and componentID+"Nodes".
		renderContext.write("<input type=\"hidden\" name=\"" + componentID + "Eln" + "\" value=\"" + tree.getRootNode().getNodeStatus() + "\">");
		renderContext.write("<input type=\"hidden\" name=\"" + componentID + "Nodes" + "\" value=\"" + tree.getEncodedTreeHierachy() + "\">");
		// This outer table stays open until renderTreeEnd closes it; the title table below is
		// closed right away.
		renderContext.write("<TABLE width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tr><td class=\"sapTreWhl");
		String tooltip = tree.getTooltip();
		if (tooltip != null) {
			renderContext.write("\" title=\"");
			renderContext.writeEncoded(tooltip);
		}
		renderContext.write("\">");
		renderContext.write("  <TABLE width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tr><td nowrap class=\"sapTreTit\">");
		String title = tree.getTitle();
		if (title != null) {
			renderContext.writeEncoded(title);
		}
		renderContext.write("</td></tr></table>");
	}

	private void renderTreeEnd(Tree tree, IPageContext renderContext) {
		renderContext.write("</td></tr></table>");
	}

	private void renderRootNodeBegin(Tree tree, String nodeID, IPageContext renderContext) {
		TreeNode root = tree.getRootNode();
		// The root's own table is opened and closed here, so renderRootNodeEnd has nothing left to
		// write.
		renderContext.write("<TABLE cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tr><td id=\"" + nodeID + "\" status=\"" + getStatus(root) + "\" nowrap>");
		renderContext.write("<a href=\"#\"" + getOnClick(renderContext, tree, root) + ">");

		String tooltip = Section508Utils.getTreeNodeTooltip (root, renderContext, 0);
		RenderUtil.renderGif(renderContext, "treeview", getImageName(root), nodeID, tooltip);
		renderContext.write("</a>");
		writeContent(renderContext, root);
		// close <TABLE><tr><td>
		renderContext.write("</td></tr></table>");
	}

	private void renderRootNodeEnd(Tree tree, IPageContext renderContext) {
	}

	private void renderTreeLevelBegin(int level, String nodeID, String status, IPageContext renderContext) {
		// The ":children" suffix on the parent's ID marks the cell that holds a whole child level.
		renderContext.write("<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tr><td id=\"" + nodeID.concat(":children") + "\">");
	}

	private void renderTreeLevelEnd(int level, IPageContext renderContext) {
		renderContext.write("</td></tr></table>");
	}

	private void renderTreeNodeBegin(TreeNode node, String nodeID, int level, IPageContext renderContext) {
		// Indentation is 20*(level-1) pixels: level 1 gives 0, level 2 gives 20, level 3 gives 40.
		String offset = String.valueOf((20 + (((level - 2) * 20))));
		// Render node open <TABLE><tr><td>
		renderContext.write("<TABLE cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tr><td id=\"" + nodeID + "\" status=\"" + getStatus(node) + "\" nowrap>");

		// Render expander cell with indentation
		renderContext.write("<TABLE  cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tr><td id=\"" + nodeID.concat(":exp") + "\" onclick=\"sapTreExpClk(this)");
		// Clicking the expander cell calls the client function sapTreExpClk with that cell.
		renderContext.write("\">");
		RenderUtil.renderPixelGifSpan(offset,renderContext, 0);

		renderContext.write("</td><td>");

		// Render Node <a></a>
		renderContext.write("<a href=\"#\"" + getOnClick(renderContext, tree, node) + ">");
		String tooltip = Section508Utils.getTreeNodeTooltip(node, renderContext, level);
		RenderUtil.renderGif(renderContext, "treeview", getImageName(node), nodeID, tooltip);
		renderContext.write("</a>");

		// Render node content and close the expander table
		renderContext.write("    </td><td nowrap" + getOnClick(renderContext, tree, node) + ">");
		// Node content sits in its own cell, which carries the same onclick as the icon link.
		writeContent(renderContext, node);
		renderContext.write("</td></tr></table>");

		// Render node close </td></tr></table>
		renderContext.write("</td></tr></table>");
	}

	private void renderTreeNodeEnd(TreeNode node, int level, IPageContext renderContext) {
	}

	private void renderTreeLevel(TreeNode parent, String nodeID, int level, IPageContext renderContext) {
		// A level is written only when shouldBeOpen(parent) is true; the children of a closed node
		// emit no markup at all.
		if (shouldBeOpen(parent)) {

			renderTreeLevelBegin(level, nodeID, getStatus(parent), renderContext);
			// Render children

			Enumeration childs = parent.getChildNodes();
			while (childs.hasMoreElements()) {
				TreeNode child = (TreeNode) childs.nextElement();
				// The child's ID is taken before its subtree recurses, which gives the pre-order
				// numbering.
				String childNodeID = getNodeID();

				renderTreeNodeBegin(child, childNodeID, level, renderContext);
				// Render Sub level (recursively)
				renderTreeLevel(child, childNodeID, level + 1, renderContext);
				renderTreeNodeEnd(child, level, renderContext);
			}

			renderTreeLevelEnd(level, renderContext);
		}
	}

	/**
	 * True if the node is open, or else if any node along its chain of first children is open.
	 * Example: a closed parent whose first child is closed but whose first grandchild is open
	 * returns true. A node with no children returns false.
	 */
	private boolean shouldBeOpen(TreeNode parent) {
		if (parent.isOpen()) {
			return true;
		}

		Enumeration childs = parent.getChildNodes();

		if (!childs.hasMoreElements()) {
			return false;
		}

		TreeNode child = (TreeNode)childs.nextElement();

		if (child.isOpen()) {
			return true;
		}
		return shouldBeOpen(child);
	}

	private String getNodeID() {
		String id = String.valueOf(nodeIndex);
		nodeIndex++;

		return componentID.concat("-").concat(id);
	}

	private String getStatus(TreeNode node) {
		if (node.isOpen()) {
			return "open";
		} else {
			return "closed";
		}
	}

	/**
	 * Leaf nodes get the "none" icon whatever their open state.
	 */
	private String getImageName(TreeNode node) {
		if (!node.hasChildren()) {
			return "expander_none.gif";
		}
		if (node.isOpen()) {
			return "expander_open.gif";
		} else {
			return "expander_close.gif";
		}
	}

	private String getContent(IPageContext renderContext, TreeNode node) {
        Object content = node.getContent();
        if (content instanceof String) {
            return content.toString();
        } else {
            Component c = (Component)content;
            return c.renderAsString(renderContext);
        }
	}

	/**
	 * String content is HTML-encoded; component content is written as its own rendered markup.
	 */
	private void writeContent(IPageContext renderContext, TreeNode node) {
		Object content = node.getContent();
		if (content instanceof String) {
			renderContext.writeEncoded((String) content);
		} else {
			renderContext.write(getContent(renderContext, node));
		}
	}

	private String getOnClick(IPageContext renderContext, Tree tree, TreeNode node) {
		String onTreeClick = tree.getOnTreeClick();
		String onNodeClick = node.getOnNodeClick();

		// With neither a tree nor a node handler, no onclick attribute is written.
		if (onNodeClick == null && onTreeClick == null) {
			return "";
		}

		StringBuffer onClick = new StringBuffer();

        onClick.append(" onclick=\"");
        String formId = renderContext.getCurrentFormId();
        onClick.append("htmlbSubmitPie(" + formId + ", " + formId + ".htmlbSubmitElement,'");
        // The event call string has its single quotes encoded so it can sit inside the quoted
        // argument.
        onClick.append(MobileUtil.encodeSingleQuote(TreeNodeSelectEvent.renderEventCall(renderContext, tree, node)));
        onClick.append(")')\"");

		return onClick.toString();
	}
}
