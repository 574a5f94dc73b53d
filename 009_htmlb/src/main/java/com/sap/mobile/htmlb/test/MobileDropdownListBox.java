/*
 * Renders a page holding a form with a single dropdown list of three entries, built afresh on each
 * GET request.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileDropdownListBox extends HttpServlet {
	/**
	 * Only GET is overridden, so POST and other methods get HttpServlet's default error response.
	 */
	protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, IOException {
		// create the page context from the factory
		IPageContext myContext = PageContextFactory.createPageContext(theRequest,theResponse);
		Document myDocument = myContext.createDocument("DropdowListBox Group");
		DropdownListBox myDropdownListBox = new DropdownListBox("myDropdownListBoxGroup");
		// Entries are added in this order and each is given two strings.
		myDropdownListBox.addItem("1", "My 1st DropdownListBox");
		myDropdownListBox.addItem("2", "My 2nd DropdownListBox");
		myDropdownListBox.addItem("3", "My 3rd DropdownListBox");
		Form myForm = new Form();
		myForm.addComponent(myDropdownListBox);
		// add the component to the document
		myDocument.addComponent(myForm);
		// render the created document to the client.
		myDocument.render(myContext);
	}
}
