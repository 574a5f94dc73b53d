/*
 * Same two-page flow as the single-checkbox page, but the start page shows a checkbox group with
 * four items keyed "1" to "4". GET renders the start page. doPost renders the result page when the
 * current event's action contains "start", renders the start page for any other action, and
 * renders nothing when there is no event. The result page shows the given text and a button
 * labelled "Another try" whose onClick is "back".
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.CheckboxGroup;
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

public class MobileCheckboxGroup extends HttpServlet
{
    String postName = "btClicked";
    String helloWorld = "Hello World!";
    String textViewId = "greeting";

    public void createStartPage(IPageContext myContext, String text)
    {
        Document myDocument =
            myContext.createDocument(helloWorld);

        //	hier beginnt checkboxgroup
        CheckboxGroup myCheckboxGroup = new CheckboxGroup("myCheckboxGroup");
        // Each item pairs a key with its displayed label; the keys are the strings "1" to "4", not
        // numbers.
        myCheckboxGroup.addItem("1", "CPU status");
        myCheckboxGroup.addItem("2", "Processes");
        myCheckboxGroup.addItem("3", "CPU usage");
        myCheckboxGroup.addItem("4", "Resources");
        //	hier endet checkboxgroup

        Form myForm = new Form();
        myForm.addComponent(myCheckboxGroup);
        myDocument.addComponent(myForm);

        myDocument.render(myContext);

    }
    /**
     * Builds and renders the result document; the button's action "back" contains no "start", so
     * doPost returns to the start page.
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
      // indexOf makes this a substring match, so any action containing "start" anywhere counts.
      if (myEvent.getAction().indexOf("start") != -1) {
        // The value comes from a component looked up by the id "myInputField", not from the
        // checkbox group; when no such component is found the text stays "Haha".
        InputField c = (InputField)myContext.getComponentForId("myInputField");
        if (c != null) {
          postValue = c.getString().getValue();
        }
        // Example: action "start" and no component with that id give "Found: Haha".
        createResultPage(myContext, "Found: " + postValue);
      }
      else {
        // Any other action, including the result page's "back", rebuilds the start page.
        createStartPage(myContext, helloWorld);
      }
    }
  }
}
