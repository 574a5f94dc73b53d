/*
 * Servlet showing a list box: a GET request renders a form holding one list box of five entries,
 * and a POST request renders a one-line result from the event the page context reports. doGet
 * creates the page context for the request and passes it to createStartPage, which builds and
 * renders the whole document. doPost tests the event action for the names "LinkSubmit" and
 * "Link_4" and appends the component name when one is found.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.ListBox;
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

/**
 * instance of a ListBox in different test cases
 */
public class MobileListBox extends HttpServlet {
    /**
     * page attributes
     */
    String postName = "btClicked";

    /**
     * Start page title; doGet also hands it over as the text argument.
     */
    String helloWorld = "Hello World!";

    String textViewId = "greeting";

    /**
     * creates the Start Page. In this case this method is printing the content
     * into the document
     */
    public void createStartPage(IPageContext myContext, String text) {
        // The title is read from the helloWorld field; the text argument does not reach the page.
        Document myDocument = myContext.createDocument(helloWorld);
        
        // Only the list box is added to the form below, so this text view is not part of the
        // rendered page.
        TextView myTextView = new TextView();
        myTextView.setText("Test link:");
        myTextView.setDesign(TextViewDesign.LABEL);
        
        ListBox myListBox = new ListBox("ListBox");
        // Each item pairs a key, the first argument, with the text shown, the second; entries
        // appear in the order added.
        myListBox.addItem("first", "Number one");
        myListBox.addItem("second", "Number two");
        myListBox.addItem("third", "Number three");
        myListBox.addItem("forth", "Number four");
        myListBox.addItem("fifth", "Number five");
        
        Form myForm = new Form();
        myForm.addComponent(myListBox);        
        myDocument.addComponent(myForm);
        

        // rendering all component in the page
        myDocument.render(myContext);
    }

    /**
     * returns the content for a HTTP GET request. In this case this method
     * renders the start page
     */
    protected void doGet(HttpServletRequest theRequest,
            HttpServletResponse theResponse) throws ServletException,
            IOException {
        // A fresh page context per request, built from that request and response; createStartPage
        // renders through it.
        IPageContext myContext = PageContextFactory.createPageContext(
                theRequest, theResponse);        
        createStartPage(myContext, helloWorld);
    }

    /**
     * returns the content for a HTTP POST request.
     * 
     */
    protected void doPost(HttpServletRequest theRequest,
            HttpServletResponse theResponse) throws ServletException,
            IOException {

        IPageContext myContext = PageContextFactory.createPageContext(
                theRequest, theResponse);
        Document myDocument = myContext.createDocument("Result");

        // Message used when getCurrentEvent returns null.
        String text = "No event matched";
        Event myEvent = myContext.getCurrentEvent();
        if (myEvent != null) {
            text = "You have clicked on a link to submit to the server";
            // Substring tests: an action such as "Link_40" also matches "Link_4", and an action
            // containing both names gets the component name appended twice.
            if (myEvent.getAction().indexOf("LinkSubmit") != -1) {
                text += " by " + myEvent.getComponentName();
            }            
            if (myEvent.getAction().indexOf("Link_4") != -1) {
                text += " by " + myEvent.getComponentName();
            }            
        }
        // Simple output
        TextView myTextView = new TextView();
        myTextView.setText(text);
        myTextView.setDesign(TextViewDesign.HEADER2);
        Form myForm = new Form();
        myForm.addComponent(myTextView);
        myDocument.addComponent(myForm);
        myDocument.render(myContext);
    }
}
