/*
 * Renders a form with four Group boxes, one for each GroupDesign value used, each with a title and
 * an id. GET and POST both call createPage with a fresh page context, so a post rebuilds the same
 * page and reads no submitted data. Two groups hold one text view each, one holds two headline
 * text views, and one is left empty.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.GroupDesign;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileGroup extends HttpServlet {
/**
 * Builds the whole component tree first and then creates, fills and renders the document, so it
 * writes the full response on each call.
 */
public void createPage(IPageContext myContext) {
	TextView myTextView1 = new TextView();
	myTextView1.setText("The NASDAQ on an upswing");
	TextView myTextView2 = new TextView();
	myTextView2.setText("Good news for home owners");	
	TextView myTextView3 = new TextView();
	myTextView3.setText("content_3");
	TextView myTextView4 = new TextView();
	myTextView4.setText("content_4");
								
	// Primary-color group holding both headline text views, in the order added.
	Group gp1 = new Group();
	gp1.setDesign(GroupDesign.PRIMARYCOLOR);
	gp1.setTitle("latest headlines");
	// Each group gets a distinct id matching its design name.
	gp1.setId("PrimaryColor");
	gp1.addComponent(myTextView1);
	gp1.addComponent(myTextView2);
	
	// This group gets a title but no components, so it renders as an empty titled box.
	Group gp2 = new Group();
	gp2.setDesign(GroupDesign.SAPCOLOR);
	gp2.setTitle("SapColor");
	gp2.setId("SapColor");

	Group gp3 = new Group();
	gp3.setDesign(GroupDesign.SECONDARYBOX);
	gp3.setTitle("SecondaryBox");
	gp3.setId("SecondaryBox");
	gp3.addComponent(myTextView3);		
	
	Group gp4 = new Group();
	gp4.setDesign(GroupDesign.SECONDARYBOXCOLOR);
	gp4.setTitle("SecondaryBoxColor");
	gp4.setId("SecondaryBoxColor");
	gp4.addComponent(myTextView4);
			
	// Groups appear in the form in the order they are added: primary, SAP, secondary box,
	// secondary box color.
	Form myForm = new Form();
	myForm.addComponent(gp1);
	myForm.addComponent(gp2);
	myForm.addComponent(gp3);		
	myForm.addComponent(gp4);			

	// The document is created only after the form is complete, then rendered once.
	Document myDocument = myContext.createDocument("Group Sample"); 
	myDocument.addComponent(myForm); 
	myDocument.render(myContext); 
}
/**
 * @param theRequest javax.servlet.http.HttpServletRequest
 * @param theResponse javax.servlet.http.HttpServletResponse
 */
protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, java.io.IOException{
    // get the current context from the request
    IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);
    
    // Create document and all required components
    // The types from the htmlb package are able 		
	// to fully render themselves
	createPage(myContext);
}
/**
 * @param theRequest javax.servlet.http.HttpServletRequest
 * @param theResponse javax.servlet.http.HttpServletResponse
 */
protected void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, java.io.IOException{
    // get the current context from the request
    IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);
    
    // Create new document
    createPage(myContext);
}
}
