/*
 * Servlet for the sample index: a GET request renders a title and a list of links, one per entry
 * of the list field, each pointing at the servlet whose class name is built from that entry.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.ItemList;
import com.sapportals.htmlb.Link;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileSamples extends HttpServlet {
	/**
	 * Each name serves as link id, link text and the suffix of the target class name; the links
	 * appear in array order.
	 */
	String [] list = {
	"Button",
	"BreadCrumb",
	"Checkbox",
	"CheckboxGroup",
	"DateNavigator",
	"DropdownListBox",
	"GridLayout",
	"Group",
	"Image",
	"InputField",
	"ItemList",
	"Link",
	"ListBox",
	"RadioButtonGroup",
	"TableView",
	"TabStrip",
	"TextEdit",
	"TextView",
	"Tray"
		
	};

    /**
     * returns the content for a HTTP GET request. In this case this method
     * renders a list of links to the sample servlets
     */
    protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException,
            IOException {
        // The context is created from this request and response and used both to create the
        // document and to render it.
        IPageContext myContext = PageContextFactory.createPageContext(
                theRequest, theResponse);
        Document myDocument = myContext.createDocument("Mobile Samples");
        TextView title = new TextView();
        title.setDesign(TextViewDesign.HEADER2);
        title.setText("Mobile Samples");
        
        ItemList il = new ItemList();
        for( int i=0; i<list.length; i++){
        	Link link = new Link(list[i], list[i]);
        	// Example: the entry "Link" yields the reference
        	// "com.sap.mobile.htmlb.test.MobileLink".
        	link.setReference("com.sap.mobile.htmlb.test.Mobile" + list[i]);
        	il.addComponent(link);
        }
        

        /*** Container Part ******************************************************/
        Form myForm = new Form();
        // The title is added before the item list, so it appears above the links.
        myForm.addComponent(title);
        myForm.addComponent(il);
        // add the Container in the document
        myDocument.addComponent(myForm);
        myDocument.render(myContext);
    }
}
