package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.Image;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that renders one image inside a form. It does not override doPost, so POST requests fall
 * to HttpServlet's default handling.
 */
public class MobileImage extends HttpServlet {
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
	Document myDocument = myContext.createDocument("Image Sample");   

	// The image path is relative, so the client resolves it against the servlet's own URL.
	Image myImage = new Image("../mimes/mysap.bmp","mySAP");
	
	Form myForm = new Form();
	myForm.addComponent(myImage);					

	myDocument.addComponent(myForm);
	myDocument.render(myContext);
}
}
