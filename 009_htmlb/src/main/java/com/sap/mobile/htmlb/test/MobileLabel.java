package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * instance of a Label in different test cases
 */
public class MobileLabel extends HttpServlet {

    /**
     * returns the content for a HTTP GET request. In this case this method
     * renders one labelled input field for each label design
     */
    protected void doGet(HttpServletRequest theRequest,
            HttpServletResponse theResponse) throws ServletException,
            IOException {
        // The page context wraps this request and response; the document below is created from it
        // and rendered back into it.
        IPageContext myContext = PageContextFactory.createPageContext(
                theRequest, theResponse);
        // This text is the document title, not the visible heading; the heading is the TextView in
        // row 1.
        Document myDocument = myContext.createDocument("Titelbar of Mobile Label Demo");
        // title
        TextView myTextView1 = new TextView();
        myTextView1.setText("Mobile Label demo:");
        myTextView1.setDesign(TextViewDesign.STANDARD);
        // create a Layout to vertical order all components
        GridLayout gl = new GridLayout();
        // add all components
        gl.addComponent(1, 1 ,myTextView1); 
        // create input field
        InputField myInputField1 = new InputField("FIELD_1");
        // Cells are (row, column): each row puts the field in column 2 and its label in column 1,
        // matching the note that the label sits in front of the field. Adding the field before its
        // label does not change the layout.
        gl.addComponent(2, 2 ,myInputField1); 
        // create the Label and attach the Field, the Label will be placed in 
        // front of the field
        Label myLabel1 = new Label("Default", myInputField1);
        gl.addComponent(2, 1 , myLabel1);
        // create input field
        InputField myInputField2 = new InputField("FIELD_2");
        gl.addComponent(3, 2 , myInputField2);  
        // create the Label and attach the Field, the Label will be placed in 
        // front of the field
        Label myLabel2 = new Label("Header1", myInputField2);
        // Each following row repeats the pattern with the next design, rows 3 to 11. Row numbers
        // must stay distinct, or two pairs would claim the same cells.
        myLabel2.setDesign(TextViewDesign.HEADER1);
        gl.addComponent(3, 1 ,myLabel2);                 
        InputField myInputField3 = new InputField("FIELD_3");
        gl.addComponent(4, 2 ,myInputField3);                   
        Label myLabel3 = new Label("Header2", myInputField3);
        myLabel3.setDesign(TextViewDesign.HEADER2);
        gl.addComponent(4, 1 ,myLabel3);           
        InputField myInputField4 = new InputField("FIELD_4");
        gl.addComponent(5, 2 ,myInputField4);                                  
        Label myLabel4 = new Label("Header3", myInputField4);
        myLabel4.setDesign(TextViewDesign.HEADER3);
        gl.addComponent(5, 1 ,myLabel4); 
        InputField myInputField5 = new InputField("FIELD_5");
        gl.addComponent(6, 2 ,myInputField5);                  
        Label myLabel5 = new Label("Emphasized", myInputField5);
        myLabel5.setDesign(TextViewDesign.EMPHASIZED);
        gl.addComponent(6, 1 ,myLabel5);       
        InputField myInputField6 = new InputField("FIELD_6");                                  
        gl.addComponent(7, 2 ,myInputField6); 
        Label myLabel6 = new Label("Standard", myInputField6);
        myLabel6.setDesign(TextViewDesign.STANDARD);
        gl.addComponent(7, 1 ,myLabel6);
        InputField myInputField7 = new InputField("FIELD_7"); 
        gl.addComponent(8,2 ,myInputField7);              
        Label myLabel7 = new Label("Label", myInputField7);
        myLabel7.setDesign(TextViewDesign.LABEL);         
        gl.addComponent(8,1 ,myLabel7);       
        InputField myInputField8 = new InputField("FIELD_8");                    
        gl.addComponent(9, 2 ,myInputField8);   
        Label myLabel8 = new Label("Label small", myInputField8);
        myLabel8.setDesign(TextViewDesign.LABELSMALL);         
        gl.addComponent(9, 1 ,myLabel8);               
        InputField myInputField9 = new InputField("FIELD_9");                                  
        gl.addComponent(10, 2 ,myInputField9); 
        Label myLabel9 = new Label("Legend", myInputField9);
        myLabel9.setDesign(TextViewDesign.LEGEND);
        gl.addComponent(10, 1 ,myLabel9);            
        InputField myInputField10 = new InputField("FIELD_10");                                  
        gl.addComponent(11, 2 ,myInputField10); 
        Label myLabel10 = new Label("Reference", myInputField10);
        myLabel10.setDesign(TextViewDesign.REFERENCE);
        gl.addComponent(11, 1 ,myLabel10);  
   
        /*** Container Part ******************************************************/
        // create a Container for all components
        Form myForm = new Form();
        // add the Layout to the Main Container
        myForm.addComponent(gl);
        // add the Container in the document
        myDocument.addComponent(myForm);
        // Render only after the form, and with it the grid, is attached to the document; the page
        // is built from what the document holds at this point.
        myDocument.render(myContext);
    }
}
