/*
 * Renders one page holding a breadcrumb with three key/text items inside a form, built on each GET
 * through an HTMLB page context that writes to the response.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.BreadCrumb;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileBreadCrumb extends HttpServlet
{
  protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse)
    throws ServletException, IOException
  {
    IPageContext myContext =
      PageContextFactory.createPageContext(theRequest,theResponse);
    // The document title is the given string exactly as written.
    Document myDocument = myContext.createDocument("Mobile BreadCrum");

    BreadCrumb bc = new BreadCrumb("myBreadCrumb");
    bc.addItem("Key1", "Text1");
    bc.addItem("Key2", "Text2");
    bc.addItem("Key3", "Text3");

    Form myForm = new Form();
    myForm.addComponent(bc);
    myDocument.addComponent(myForm);

    // Rendering writes the finished document to the response through the page context.
    myDocument.render(myContext);
  }
}
