/*
 * Serves a greeting page with one clickable control and, when posted back, shows the greeting
 * followed by the value that the click sent. doGet and doPost both build a page context from the
 * request and pass it to createPage, which chooses markup by browser type. For the two mobile
 * types it writes raw WML or Pocket IE form markup that posts the postName field; for other
 * browsers it adds an htmlb Button with a server event. doPost reads the value back along the same
 * branch that sent it: a request parameter for mobile types, or the ButtonClickEvent action
 * otherwise.
 */
package com.sap.mobile.htmlb.test;

import com.sap.mobile.clientinfo.ClientInfo;
import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.BrowserType;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.event.ButtonClickEvent;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileEvent extends HttpServlet {
  /**
   * Request parameter name shared by the raw mobile markup in createPage and the getParameter
   * lookup in doPost; the two must stay equal or doPost reads null.
   */
  String postName = "btClicked";
  String helloWorld = "Hello World!";

  /**
   * The text argument becomes the header; the document title is always the fixed greeting.
   */
  public void createPage(IPageContext myContext, String text) {
    Document myDocument = myContext.createDocument(helloWorld);
    TextView myTextView = new TextView();
    myTextView.setText(text);
    myTextView.setDesign(TextViewDesign.HEADER2);

	// This browser test is repeated in doPost, and the two must agree, because each branch sends
	// the clicked value in a different way (a form field or an htmlb event).
	if ( myContext.getBrowserId().equals ( BrowserType.MOBILE_HTML ) ||
		 myContext.getBrowserId().equals ( BrowserType.MOBILE_WML ) ) {

      myDocument.addComponent(myTextView);

      ClientInfo clientInfo = myContext.getClientInfo();

      // The category is upper-cased so the substring match ignores case; a mobile category
      // containing neither WAP nor POCKETIE gets only the text view and no clickable control.
      if ( clientInfo.getBrowserCategory().toUpperCase().indexOf("WAP") != -1 ) {
        // A WML anchor that posts to the current card, sending postName with the value " Button is
        // clicked!" (the leading space separates it from the greeting).
        myDocument.addRawText("<br/><anchor>Click me!<go href='#' method='post'>");
        myDocument.addRawText("<postfield name='"+postName+"' value=' Button is clicked!'/>");
        myDocument.addRawText("</go></anchor>");
      }

      else if ( clientInfo.getBrowserCategory().toUpperCase().indexOf("POCKETIE") != -1 ) {
        // An empty action posts the form back to the same URL, and the submit button's name/value
        // pair arrives as the postName parameter.
        myDocument.addRawText("<br><form action='' method='post'><input type='submit' name='"+postName+"' value=' Button is clicked!'></form>");
      }
    } else {
          // create button and assign server event to it
          Button myButton = new Button("myButton");
          myButton.setText("Click me!");
          // This string becomes the ButtonClickEvent action that doPost appends to the greeting,
          // e.g. "Hello World! Button is clicked".
          myButton.setOnClick(" Button is clicked");

          Form myForm = new Form();;
          myForm.addComponent(myTextView);
          myForm.addComponent(myButton);
          myDocument.addComponent(myForm);
    }
    // Rendering happens once, after either branch has filled the document.
    myDocument.render(myContext);
  }

  protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, java.io.IOException{
    // get the current context from the request
    IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);

    // Create document
    createPage(myContext, helloWorld);
  }

  protected void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, java.io.IOException{
    // get the current context from the request
    IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);

    // Get request value and create page
    String postValue = null;

    // Must match the browser test in createPage, since that test decides whether the value arrives
    // as a plain parameter or as an htmlb event.
    if ( myContext.getBrowserId().equals ( BrowserType.MOBILE_HTML ) ||
		 myContext.getBrowserId().equals ( BrowserType.MOBILE_WML ) ) {
      postValue = theRequest.getParameter(postName);
    } else {
    	 Event myEvent = myContext.getCurrentEvent();
         // With no current event, or an event that is not a ButtonClickEvent, postValue stays null
         // and the concatenation later appends the text "null" to the greeting.
         if (myEvent != null) {
        	 if (myEvent instanceof ButtonClickEvent) {
                 ButtonClickEvent event = (ButtonClickEvent)myEvent;
                  // get the expression string of the event
                 postValue = event.getAction();
        	 }
         }
    }

    // Create new document
    createPage(myContext, helloWorld + postValue);
  }
}
