package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.TabStripItem;
import com.sapportals.htmlb.TextEdit;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Two tab strips with three tabs each, plus an instruction text, on one form document.
 */
public class MobileTabStrip extends HttpServlet {
    /**
     * returns the content for a HTTP GET request. In this case this method just
     * delegates to doPost
     */
    public void doGet(HttpServletRequest theRequest,
            HttpServletResponse theResponse) throws ServletException,
            IOException {

        // GET and POST produce the same page, so a submitted form re-renders with the same tabs.
        doPost(theRequest, theResponse);
    }

    /**
     * returns the content for a HTTP POST request.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        // The form document created from this context is what myContext.render() writes at the
        // end.
        IPageContext myContext = PageContextFactory.createPageContext(request,
                response);

        // create a new HTMLBDocument response document
        Form myForm = myContext.createFormDocument("My Document");
        // create the first tabstrip
        TabStrip myTabStrip1 = new TabStrip("myTabStrip1");
        // create the second tabstrip
        TabStrip myTabStrip2 = new TabStrip("myTabStrip2");

        // These variables are reused for every tab. Each block reassigns them before use, so
        // setBody always targets the tab just added.
        TabStripItem myItem;
        TextEdit myTextEdit;
        TextView myTextView;

        // prefixes for tab tooltips and titles
        String tooltip = "tab";
        // Tooltip and title share the prefix; tab 2 gets "tab 2" for both.
        String title = "tab";

        /**
         * create the tab 1 of tabstrip 1
         */
        myItem = myTabStrip1.addTab(1);
        // The suffix must follow the index passed to addTab.
        myItem.setTooltip(tooltip + " 1");
        myItem.setTitle(title + " 1");

        // add a servertexteditor
        myTextEdit = new TextEdit("TEXT_EDIT1");
        myTextEdit.setText("TabStrip 1, TextEdit 1");
        // add the texteditor to tab 1
        myItem.setBody(myTextEdit);

        /**
         * create the tab 2 of tabstrip 1
         */
        myItem = myTabStrip1.addTab(2);
        // The suffix must follow the index passed to addTab.
        myItem.setTooltip(tooltip + " 2");
        myItem.setTitle(title + " 2");

        // add a servertexteditor
        myTextEdit = new TextEdit("TEXT_EDIT2");
        myTextEdit.setText("TabStrip 1, TextEdit 2");
        // add the texteditor to tab 2
        myItem.setBody(myTextEdit);

        /**
         * create the tab 3 of tabstrip 1
         */
        myItem = myTabStrip1.addTab(3);
        myItem.setTooltip(tooltip + " 3");
        myItem.setTitle(title + " 3");

        // add a text view
        myTextView = new TextView();
        myTextView.setText("TabStrip 1, TextView 1");
        // add the text view to tab 3
        myItem.setBody(myTextView);

        // add the first tabstrip to the page
        myForm.addComponent(myTabStrip1);

        /**
         * create the tab 1 of tabstrip 2
         */
        myItem = myTabStrip2.addTab(1);
        // Tab indexes restart at 1 because they belong to the second strip.
        myItem.setTooltip(tooltip + " 1");
        myItem.setTitle(title + " 1");

        // add a servertexteditor
        myTextEdit = new TextEdit("TEXT_EDIT3");
        myTextEdit.setText("TabStrip 2, TextEdit 1");
        // add the texteditor to tab 1
        myItem.setBody(myTextEdit);

        /**
         * create the tab 2 of tabstrip 2
         */
        myItem = myTabStrip2.addTab(2);
        myItem.setTooltip(tooltip + " 2");
        myItem.setTitle(title + " 2");

        // add a servertexteditor
        myTextEdit = new TextEdit("TEXT_EDIT4");
        myTextEdit.setText("TabStrip 2, TextEdit 2");
        // add the texteditor to tab 2
        myItem.setBody(myTextEdit);

        /**
         * create the tab 3 of tabstrip 2
         */
        myItem = myTabStrip2.addTab(3);
        myItem.setTooltip(tooltip + " 3");
        myItem.setTitle(title + " 3");

        // add a text view
        myTextView = new TextView();
        myTextView.setText("TabStrip 2, TextView 1");
        // add the text view to tab 3
        myItem.setBody(myTextView);

        // add the second tabstrip to the page
        myForm.addComponent(myTabStrip2);

        // add the text
        TextView instructionText = new TextView("inpID");
        // The id "inpID" must not clash with the other component names on the form.
        instructionText
                .setText("All input fields on the page have to be handled by the server !");
        myForm.addComponent(instructionText);

        // render the response document
        myContext.render();
    }
}
