/*
 * Servlet demonstrating links: a GET request renders a start page of three links, and a POST
 * request renders a one-line result built from the event the page context reports. doGet only
 * creates a page context and hands it to createStartPage, which builds the links, places them in a
 * grid inside a form and renders the document. doPost tests the event action for the same name
 * given to the fourth link in setOnClick, so renaming one side means renaming the other.
 */
package com.sap.mobile.htmlb.test;

import com.sap.mobile.clientinfo.ClientInfo;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.Link;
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
 * instance of a Link in different test cases
 */
public class MobileLink extends HttpServlet {
    /**
     * page attributes
     */
    String postName = "btClicked";

    /**
     * Serves as the start page title; doGet also passes it as the text argument of
     * createStartPage.
     */
    String helloWorld = "Hello World!";

    String textViewId = "greeting";

    /**
     * creates the Start Page. In this case this method is printing the content
     * into the document
     */
    public void createStartPage(IPageContext myContext, String text) {
        // The title comes from the helloWorld field, so the text argument has no effect on the
        // page.
        Document myDocument = myContext.createDocument(helloWorld);
        
        Link myLink1 = new Link("Link1", "This link has Reference to Sample Index");
        // The reference is the fully qualified class name of the sample index servlet, the same
        // form MobileSamples builds for its own links.
        myLink1.setReference("com.sap.mobile.htmlb.test.MobileSamples");
        
        // back link: script history where supported, "#" on WML clients
        Link myLink2 = new Link("Link2", "This link works like a Back button");
        // The WML test runs after the script test and overwrites its result, so a WML client gets
        // "#" even if it reports script support, and a client matching neither test gets no
        // reference. Example: a content type of "text/vnd.wap.wml" lowercases to a string
        // containing "wml".
        ClientInfo ci = myContext.getClientInfo();
        if(ci.isScriptSupported()){
        	myLink2.setReference("javascript:history.back()");
        }
        if (ci.getContentType().toLowerCase().indexOf("wml")!=-1){ 
        	myLink2.setReference("#");
        }
        
        Link myLink4 = new Link("Link4", "This link has OnClick() event");
        // doPost appends the component name to its message when the event action contains
        // "Link_4".
        myLink4.setOnClick("Link_4");        

        GridLayout gl = new GridLayout();                
        
        // One link per row, all in column 1, rows 1 to 3.
        gl.addComponent(1, 1, myLink1);
        gl.addComponent(2, 1, myLink2);
        gl.addComponent(3, 1, myLink4);
        
        Form myForm = new Form();
		myForm.addComponent(gl);        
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
        // Each request gets its own page context built from its request and response, and
        // createStartPage renders through it.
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

        // Kept as the message when the context reports no current event.
        String text = "No event matched";
        Event myEvent = myContext.getCurrentEvent();
        if (myEvent != null) {
            text = "You have clicked on a link to submit to the server";
            // Both checks are substring tests, so an action such as "Link_40" also matches, and an
            // action containing both names gets " by " plus the component name appended twice.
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
