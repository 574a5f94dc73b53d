/*
 * Renders one GET page with a GridLayout holding a button and two text cells. Cell positions are
 * given explicitly as row and column, and row 1, column 1 is left empty.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileGridLayoutWML extends HttpServlet {
  protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse)
    throws ServletException, java.io.IOException{
    //get the current context from the request
    IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);
    //create document
    Document myDocument = myContext.createDocument("GridLayoutTest");

    // No cell is ever placed at (1,1), so the grid starts with an empty cell.
    GridLayout grid = new GridLayout();

    // row, column, component to add
    Button myButton2 = new Button("myButton2");
    // The button has no text and no click event, so it only takes up a cell here.
    grid.addComponent(2, 1, myButton2);

    TextView myTextView = new TextView();
    myTextView.setText("Celltext1");

    // Row 1, column 2, which sits above the "Celltext2" cell at (2,2).
    grid.addComponent(1, 2, myTextView);

    // The new TextView is a separate object, so the "Celltext1" view already in cell (1,2) stays
    // unchanged.
    myTextView = new TextView();
    myTextView.setText("Celltext2");

    grid.addComponent(2, 2, myTextView);

    myDocument.addComponent(grid);

    //render document content
    myDocument.render(myContext);
  }
}
