/*
 * Shows an item list holding a text view and a link on GET, and on POST renders a result page
 * describing the event that arrived. doPost starts from a default message, replaces it when any
 * event exists, and appends the component name when the action contains either of two marker
 * substrings. The result page holds only a text view; it has no link back.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.ItemList;
import com.sapportals.htmlb.Link;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileItemList extends HttpServlet { 
  String postName = "btClicked";
  String helloWorld = "Hello World!";
  String textViewId = "greeting";

  /**
   * The text argument is not read here; the page content is fixed.
   */
  public void createStartPage(IPageContext myContext, String text) {
	Document myDocument = myContext.createDocument(helloWorld);

  // Items render in the order added: first the text view, then the link.
  ItemList myItemList = new ItemList();
  TextView tv = new TextView();
  tv.setText("Test View");
  myItemList.addComponent(tv);
 
  // The same class-name string is passed to the constructor and set as the reference.
  Link link = new Link("com.sap.mobile.htmlb.test.MobileSamples","Mobile Samples");
  link.setReference("com.sap.mobile.htmlb.test.MobileSamples");
  
  myItemList.addComponent(link);
	
    Form myForm = new Form();
    myForm.addComponent(myItemList);
    myDocument.addComponent(myForm);

    // Render document
	myDocument.render(myContext);
  }
     
  protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, java.io.IOException{
    // get the current context from the request
    IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);

    // Create document
    createStartPage(myContext, helloWorld);
  }

  /**
   * @param theRequest javax.servlet.http.HttpServletRequest
   * @param theResponse javax.servlet.http.HttpServletResponse
   */
  protected void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, java.io.IOException{
	  	// get the current context from the request
        IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);
        
        // The result document is titled "Result" and is built fresh on every post.
        Document myDocument = myContext.createDocument("Result");    

		// Stays as-is only when the context reports no current event.
		String text = "No event matched";

		// get the last event
		Event myEvent = myContext.getCurrentEvent();
		if (myEvent != null) {
		
		  // Any event at all replaces the default text, even one that matches neither check below.
		  text = "You have clicked on a link to submit to the server";
		
		  // check if we received proper event 
		  if (myEvent.getAction().indexOf("LinkSubmit") != -1) {
		    // get link component that has the focus
		    text = text + " by " + myEvent.getComponentName();		  
		  }
		  
		  // This check is separate from the one above, so an action containing both "LinkSubmit"
		  // and "Link_4" appends " by <name>" twice.
		  if (myEvent.getAction().indexOf("Link_4") != -1) {
            // get link component that has the focus
            text = text + " by " + myEvent.getComponentName();          
          } 
		}

        // The message is shown as a single HEADER2 line inside a form.
        TextView myTextView = new TextView();
        myTextView.setText(text);
        myTextView.setDesign(TextViewDesign.HEADER2);
        
        Form myForm = new Form();
        myForm.addComponent(myTextView);
        myDocument.addComponent(myForm);
        myDocument.render(myContext);
  }
}
