/*
 * Runs a two-page round trip: GET shows a form with a labelled input field and a Start button, and
 * POST shows what was typed. doPost reads the current htmlb event and, if its action contains
 * "start", looks up the input field by id and renders the result page. Any other action, such as
 * "back" from the result page's button, renders the start page again. The id given to the input
 * field in createStartPage must match the lookup in doPost.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileInput extends HttpServlet { 
  String postName = "btClicked";
  String helloWorld = "Hello World!";
  String textViewId = "greeting";

  /**
   * Renders the label, input field and Start button inside one form, so pressing the button
   * submits the field's value with the event.
   */
  public void createStartPage(IPageContext myContext, String text) {
	Document myDocument = myContext.createDocument(helloWorld);
			
    TextView myTextView = new TextView();
    myTextView.setText("Test string:");
    myTextView.setDesign(TextViewDesign.LABEL);

	// create inputfield
	InputField myInputField = new InputField("myInputField");
	myInputField.setWidth("20");
	// This id is the key doPost passes to getComponentForId to read back what was typed.
	myInputField.setId("myInputField");

	// create button and assign server event to it
	Button myButton = new Button("myButton");
	myButton.setText("Start!");
	// The action "start" is what doPost searches for to choose the result page.
	myButton.setOnClick("start");

	Form myForm = new  Form();
	myForm.addComponent(myTextView);
	myForm.addComponent(myInputField);
	myForm.addComponent(myButton);
	myDocument.addComponent(myForm);
		
	// Render document
	myDocument.render(myContext);
  }
     
  /**
   * The text argument is shown as a HEADER2 line above a button that returns to the start page.
   */
  public void createResultPage(IPageContext myContext, String text) {
    Document myDocument = myContext.createDocument(helloWorld);

	TextView myTextView = new TextView();
	myTextView.setText(text);
	myTextView.setDesign(TextViewDesign.HEADER2);

	Button myButton = new Button("myButton");
   	myButton.setText("Another try");
   	// "back" does not contain "start", so doPost takes its else branch and shows the start page
   	// again.
   	myButton.setOnClick("back");
    
    Form myForm = new Form();
    myForm.addComponent(myTextView);
    myForm.addComponent(myButton);
    myDocument.addComponent(myForm);
    myDocument.render(myContext);
  }
   
  protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, java.io.IOException{
    // get the current context from the request
    IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);

    // Create document
    createStartPage(myContext, helloWorld);
  }

  protected void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, java.io.IOException{
    // get the current context from the request
    IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);

    // Get request value and create page
    String postValue = "Haha";
	// "Haha" is replaced by the field value on a start event.
	String tempString ="";

	// get the last event
	Event myEvent = myContext.getCurrentEvent();
	// With no current event, neither page is rendered and the response stays empty.
	if (myEvent != null)
	{	
		// A substring match, so any action containing "start" counts as the start event.
		if (myEvent.getAction().indexOf("start")!= -1)
		{	
			// get the current data from the input field
			InputField c = (InputField) myContext.getComponentForId("myInputField");
			// Reads the submitted text from the component registered under the id set in
			// createStartPage.
			tempString = c.getString().getValue();
			postValue = tempString;
			// For example, typing "abc" gives the header "Found: abc".
			createResultPage(myContext, "Found: " + postValue);
		}
		else // restart button pressed
		{
			// Any event whose action lacks "start" ends here.
			createStartPage(myContext, helloWorld);
		}
	}
  }		
}
