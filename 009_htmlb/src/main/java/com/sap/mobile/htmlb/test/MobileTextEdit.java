/*
 * Renders a page with the text field shown as a HEADER2 heading above a text edit box, both inside
 * one form. Each GET builds a new document in a fresh page context; only GET is overridden here.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.TextEdit;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileTextEdit extends HttpServlet {

  /**
   * Shared by all requests and only read, as the heading text.
   */
  String text = "Hello World!";

  protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException,
      IOException {
    IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);
    Document myDocument = myContext.createDocument("TextView Sample");
    TextView myTextView1 = new TextView();
    myTextView1.setText(text);
    myTextView1.setDesign(TextViewDesign.HEADER2);
    // The id "MyTextEdit" is the name under which the box appears in the rendered form.
    TextEdit myTextEdit = new TextEdit("MyTextEdit");
    Form myForm = new Form();
    
    myForm.addComponent(myTextView1);
    myForm.addComponent(myTextEdit);

    // Only components attached to the document are rendered, so the form must be added before
    // render.
    myDocument.addComponent(myForm);
    myDocument.render(myContext);
  }
}
