/*
 * Renders one page on GET that places text views and plain text into a GridLayout by explicit row
 * and column numbers. It is read-only: no form or event handling.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileGridLayout extends HttpServlet {
  protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse)
    throws ServletException, java.io.IOException{
    //get the current context from the request
    IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);
    //create document
    Document myDocument = myContext.createDocument("GridLayoutTest");      
    
    // The grid is filled cell by cell and only added to the document after all its cells are set.
    GridLayout grid = new GridLayout();
    // row, column, component to add
    TextView myTextView = new TextView();
	myTextView.setText("A grid layout demo");     
	myTextView.setDesign(TextViewDesign.HEADER1);
	     
    grid.addComponent(1, 1, myTextView);
    
    // Reassigning the variable creates a second TextView; the first one already sits in cell (1,1)
    // and is not changed.
    myTextView = new TextView();
    myTextView.setText("A text field"); 
    grid.addComponent(2,1, myTextView);

    // Rows are passed out of order and with gaps (7, 32, 4, 5, 6), and one cell uses column 5, so
    // the layout has to handle sparse, unordered cell indexes.
    grid.addText(7,1, "A simple text8888");
    grid.addText(32,1, "A simple text");
    grid.addText(4,1, "A simple text");
    grid.addText(5,1, "A simple text888");
    grid.addText(6,5, "A simple texthgh");

    myDocument.addComponent(grid);

    //render document content
    myDocument.render(myContext);
  }
}
