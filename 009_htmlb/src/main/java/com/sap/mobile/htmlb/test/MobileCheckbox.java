/*
 * Uses two pages: a start page with one checkbox, shown on GET, and a result page with a heading
 * and a button labelled "Another try" whose onClick is "back". doPost picks the page from the
 * action of the current HTMLB event: an action containing "start" leads to the result page and any
 * other action to the start page. When there is no event, doPost renders nothing.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Checkbox;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.InputField;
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

public class MobileCheckbox extends HttpServlet
{
    String postName = "btClicked";
    String helloWorld = "Hello World!";
    String textViewId = "greeting";

    public void createStartPage(IPageContext myContext, String text)
    {
        Document myDocument =
            myContext.createDocument(helloWorld);

        //	begin checkbox
        Checkbox myCheckbox = new Checkbox("myKey");
        // The checkbox starts out ticked on every render of the start page.
        myCheckbox.setChecked(true);
        myCheckbox.setText("Check me!");
        //	end checkbox

        Form myForm = new Form();
        myForm.addComponent(myCheckbox);
        myDocument.addComponent(myForm);

        myDocument.render(myContext);

    }
    /**
     * Shows the given text as a heading; the button's "back" action has no "start" in it, so
     * posting it leads doPost back to the start page.
     */
    public void createResultPage(IPageContext myContext, String text)
    {
        Document myDocument = myContext.createDocument(helloWorld);
        TextView myTextView = new TextView();
        myTextView.setText(text);
        myTextView.setDesign(TextViewDesign.HEADER2);
        Button myButton = new Button("myButton");
        myButton.setText("Another try");
        myButton.setOnClick("back");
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
        createStartPage(myContext, helloWorld);
    }

  protected void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse)
    throws ServletException, IOException
  {
    IPageContext myContext =
      PageContextFactory.createPageContext(theRequest,theResponse);
    String postValue = "Haha";
    Event myEvent = myContext.getCurrentEvent();
    if (myEvent != null) {
        // This is a substring test, so any action that contains "start" anywhere takes this
        // branch.
        if (myEvent.getAction().indexOf("start") != -1) {
            // The page context is asked for the component with the id "myInputField"; when it does
            // not find one, the value stays "Haha".
            InputField c = (InputField)myContext.getComponentForId("myInputField");
            if (c != null) {
                postValue = c.getString().getValue();
            }
            // Example: action "start" with no such component gives the heading "Found: Haha".
            createResultPage(myContext, "Found: " + postValue);
        }
        else {
            createStartPage(myContext, helloWorld);
        }
    }
  }
}
