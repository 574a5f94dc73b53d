/*
 * Renders a fixed tree and toggles one node open or closed when a node selection event arrives.
 * Every request, GET or POST, goes through doPost, which reads the current event and, for a
 * TreeNodeSelectEvent, takes the clicked node key and passes it to createTree. The tree is rebuilt
 * from scratch each time with only the root expanded. The toggle is therefore applied to that
 * fresh state and is not remembered between requests.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.Tree;
import com.sapportals.htmlb.TreeNode;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.event.TreeNodeSelectEvent;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileTree extends HttpServlet
{
	/**
	 * Default constructor
	 */
	public MobileTree()
	{
		super();
	}

	protected void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, IOException
	{
		IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);
		Document myDocument = myContext.createDocument("Tray Sample");

		Event evt = myContext.getCurrentEvent();
		// Null means no node selection came in, and createTree then leaves the tree as built.
		String nodeKey = null;
		// Other event types, such as a click on the tree itself, fall through with a null key.
		if ( evt != null && evt instanceof TreeNodeSelectEvent )
		{
			TreeNodeSelectEvent treeevt = (TreeNodeSelectEvent) evt;
			nodeKey = treeevt.getNodeKey();
		}
		Form myForm = new Form();
		myForm.addComponent(createTree(nodeKey));

				
		myDocument.addComponent(myForm);
		myDocument.render(myContext);
	}

	/**
	 * Builds root with children node11, node12 and node13; node11 holds node21 and node22, and
	 * node13 holds node31 to node33. The event key is looked up by node id, so the first
	 * constructor argument is what a click must report.
	 */
	Tree createTree( String clickedNodeId )
	{
        // create a standard tree component:
        // you can change the titel
        // you can react on click action
        Tree tree = new Tree( "TestTree", "Tree in Java for PPC");
        tree.setOnTreeClick( "TreeClicked");

        // create a large second level
        TreeNode root = new TreeNode( "root", "Root");
        TreeNode node11 = new TreeNode( "node11", "Node11", root);
        node11.setOnNodeClick( "NodeClicked");
        TreeNode node12 = new TreeNode( "node12", "Node12", root);
        TreeNode node13 = new TreeNode( "node13", "Node13", root);

        // Passing a parent to the constructor is what links each node into the tree, so the reused
        // variable is needed only for a later setter call.
        TreeNode newNode = new TreeNode( "node21", "Node21", node11);
       
        newNode = new TreeNode( "node22", "Node22", node11);
        newNode = new TreeNode( "node31", "Node31", node13);
        
        newNode = new TreeNode( "node32", "Node32", node13);
        newNode = new TreeNode( "node33", "Node33", node13);
        newNode.setOnNodeClick("http://www.yahoo.de/");

        
        // set the root to the tree
        // you can hide the title
        tree.setRootNode( root);
        tree.setRootNodeIsVisible( true);
        // Expanding the root shows the second level on first render; deeper levels stay as built
        // until clicked.
        tree.expandNodeById( "root");

        // if the event knows a new active key, search in the tree for this ID and change the "open"-status
        if ( clickedNodeId != null )
        {
        	// Because the tree is new, isOpen reflects the state set above: a node like node11
        	// that starts closed opens on its click, and another click on the rebuilt tree opens
        	// it again.
        	TreeNode clickedNode = root.getNodeByID( clickedNodeId);
            if ( clickedNode.isOpen() )
            	clickedNode.setOpen( false);
            else
            	clickedNode.setOpen( true);
        }
        return ( tree );
	 }
	 
	public void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, IOException {
		// GET shares the POST path; with no event it renders the tree unchanged.
		doPost(theRequest,theResponse);
	}
}
