package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.RadioButtonGroup;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * instance of a RadioButtonGroup in different test cases
 */
public class MobileRadioButtonGroup extends HttpServlet {
    /**
     * page attributes
     */
    String postName = "btClicked";

    String helloWorld = "Hello World!";

    String textViewId = "greeting";

    /**
     * creates the Start Page. In this case this method is printing the content
     * into the document
     */
    public void createStartPage(IPageContext myContext, String text) {
        Document myDocument = myContext.createDocument(helloWorld);
        
        // The group name identifies this component in the form.
        RadioButtonGroup myRadioButtonGroup = new RadioButtonGroup("myRadioButtonGroup");
        // Keys "1" to "3" come first and the shown texts second, so keys must stay unique within
        // the group.
        myRadioButtonGroup.addItem("1", "female");
        myRadioButtonGroup.addItem("2", "male");
        myRadioButtonGroup.addItem("3", "My 3rd RadioButton");
        
        Form myForm = new Form();
        myForm.addComponent(myRadioButtonGroup);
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
        IPageContext myContext = PageContextFactory.createPageContext(
                theRequest, theResponse);        
        // Only GET is overridden. A POST gets HttpServlet's default error response.
        createStartPage(myContext, helloWorld);
    }

}
