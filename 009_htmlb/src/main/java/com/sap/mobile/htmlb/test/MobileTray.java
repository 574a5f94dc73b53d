/*
 * Renders three bordered trays in one form: the first holds two text views at default width, the
 * second one view at 50% width, the third one view at 25%. GET and POST both create a page context
 * and pass it to createPage, which builds the whole component tree and renders it. A form
 * submission therefore redraws the same page, and no request data is read.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.Tray;
import com.sapportals.htmlb.enum_.TrayDesign;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileTray extends HttpServlet {

	/**
	 * Builds a new document on each call, since no component is kept between requests. The context
	 * must come from the current request, because render writes the page through it.
	 */
	public void createPage(IPageContext myContext) {

		Document myDocument = myContext.createDocument("myTraySampleDocument");
		
    	TextView myTextView1 = new TextView();
    	myTextView1.setText("Text1 in my Text View1.");
    	TextView myTextView2 = new TextView();
    	myTextView2.setText("Text2 in my Text View2.");
    	TextView myTextView3 = new TextView();
    	myTextView3.setText("Text3 in my Text View3.");
    	TextView myTextView4 = new TextView();
    	myTextView4.setText("Text4 in my Text View4.");
    	
    	Tray myTray1 = new Tray();
    	// Each tray gets its own id so the three rendered trays stay distinct.
    	myTray1.setId("myTrayId1");
    	myTray1.setDesign(TrayDesign.BORDER);
    	myTray1.setTitle("Titel of first Tray");
    	myTray1.addComponent(myTextView1);
    	myTray1.addComponent(myTextView2);
    	
    	Tray myTray2 = new Tray();
    	myTray2.setId("myTrayId2");
    	myTray2.setDesign(TrayDesign.BORDER);
    	myTray2.setTitle("Titel of second Tray");
    	// Width is given as a string with its unit, here a percentage.
    	myTray2.setWidth("50%");
    	myTray2.addComponent(myTextView3);
    	
    	Tray myTray3 = new Tray();
    	myTray3.setId("myTrayId3");
    	myTray3.setDesign(TrayDesign.BORDER);
    	myTray3.setTitle("Titel of third Tray");
    	myTray3.setWidth("25%");
    	myTray3.addComponent(myTextView4);
    	
    	
		Form myForm = new Form();

		// Trays are added in order, so they appear first, second, third.
		myForm.addComponent(myTray1);
		myForm.addComponent(myTray2);
		myForm.addComponent(myTray3);

		myDocument.addComponent(myForm);
		myDocument.render(myContext);
		
	}

	/**
	 * Posting back gives the same page as a GET.
	 */
	protected void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException,
			IOException {
		IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);
		createPage(myContext);
	}

	
	public void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, IOException {
		IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);
		createPage(myContext);
	} 
}
