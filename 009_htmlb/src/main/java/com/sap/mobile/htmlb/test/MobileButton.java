/*
 * Shows a greeting heading and a button in a form. GET renders the heading with "Hello World!".
 * POST takes the current HTMLB event's action and renders the greeting with that action appended,
 * using "Haha" when there is no event. Both paths share createPage, which builds and renders the
 * whole document.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileButton extends HttpServlet
{
    String postName = "btClicked";
    String helloWorld = "Hello World!";
    String textViewId = "greeting";

    /**
     * Builds a fresh document for every call with the given text as the heading and renders it at
     * once, so it must be called only once per request.
     */
    public void createPage(IPageContext myContext, String text)
    {
        Document myDocument =
            myContext.createDocument(helloWorld);

        TextView myTextView = new TextView();
        myTextView.setId(textViewId);
        myTextView.setText(text);
        myTextView.setDesign(TextViewDesign.HEADER2);
        Button myButton = new Button("myButton");
        myButton.setText("Click me!");
        // doPost reads the action of the current event and appends it directly to the greeting.
        myButton.setOnClick(" Button is clicked");

        Form myForm = new Form();
        myForm.addComponent(myTextView);
        myForm.addComponent(myButton);
        myDocument.addComponent(myForm);

        myDocument.render(myContext);

    }

    protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse)
        throws ServletException, IOException
    {
        IPageContext myContext =
            PageContextFactory.createPageContext(theRequest,theResponse);
        createPage(myContext, helloWorld);
    }

  protected void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse)
    throws ServletException, IOException
  {
    IPageContext myContext =
      PageContextFactory.createPageContext(theRequest,theResponse);
    String postValue = "Haha";
    Event myEvent = myContext.getCurrentEvent();
    // With no event the text becomes "Hello World!Haha"; the two parts are joined with no space
    // between them.
    if (myEvent != null)
      postValue = myEvent.getAction();

    createPage(myContext, helloWorld + postValue);
  }
}
