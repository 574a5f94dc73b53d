/*
 * Renders five text views, one for each design, stacked in a one-column grid layout inside a form.
 * Every GET creates a new page context and document, builds the views, and attaches them from the
 * inside out: views to grid, grid to form, form to document. Rendering the document then writes
 * the whole page to the response.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileTextView extends HttpServlet {
  
  String text = "Hello World!";

  protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, IOException
  {
    IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);
    Document myDocument = myContext.createDocument("TextView Sample");
    		
    TextView myTextView1 = new TextView();
    myTextView1.setText("Standard Text");
    myTextView1.setDesign(TextViewDesign.STANDARD);
    TextView myTextView2 = new TextView();
    myTextView2.setText("Emphasized Text");
    myTextView2.setDesign(TextViewDesign.EMPHASIZED);
    TextView myTextView3 = new TextView();
    myTextView3.setText("Header3 Text");
    myTextView3.setDesign(TextViewDesign.HEADER3);
    TextView myTextView4 = new TextView();
    myTextView4.setText("Header2 Text");
    myTextView4.setDesign(TextViewDesign.HEADER2);
    TextView myTextView5 = new TextView();
    myTextView5.setText("Header1 Text");
    myTextView5.setDesign(TextViewDesign.HEADER1);
   
    // The grid lets each view sit in its own cell, so the designs stand on separate lines instead
    // of running together.
    GridLayout gl = new GridLayout();
    
    // Cells are addressed as row then column; rows 1 to 5 in column 1 give the order standard,
    // emphasized, header3, header2, header1.
    gl.addComponent(1, 1, myTextView1);
    gl.addComponent(2, 1, myTextView2);
    gl.addComponent(3, 1, myTextView3);
    gl.addComponent(4, 1, myTextView4);
    gl.addComponent(5, 1, myTextView5);
   
    Form myForm = new Form();
    
    myForm.addComponent(gl);

    myDocument.addComponent(myForm);
    // Render uses the page context from this request, which holds its response.
    myDocument.render(myContext);
  }
}
