/*
 * Builds the same sample date navigator as the grid page but lays it out as a flat form: a title,
 * the navigator and, after a day click, the selected day followed by a tooltip label and input.
 * Only the navigator is kept in the HTTP session. It is built with sample day ranges when the
 * session holds none and stored only on a request that arrived without a session, so later
 * requests reuse and change that one object. Navigation events move the centered month by one, and
 * day clicks display the clicked day. The document is rendered once on each path.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.DateNavigator;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.event.DateNavigatorDayClickEvent;
import com.sapportals.htmlb.event.DateNavigatorNavigationEvent;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;
import com.sapportals.htmlb.type.DayRanges;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * handle events on a date navigator
 */

public class MobileDateNavigatorWML extends HttpServlet {

	private static String DEFAULT_LOCALE_TEXT = "--- Use Default Locale---";
	
	/**
	 * Handle a GET Request.
	 *
	 * @param theRequest	The HTTPRequest.
	 * @param theResponse	The HTTPResponse.
	 * @exception           ServletException
	 * @exception           IOException
	 */
	protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, IOException {
		// currently we handle only post
		doPost(theRequest,theResponse);
	}

	/**
	 * Handle a POST Request.
	 *
	 * @param theRequest	The HTTPRequest.
	 * @param theResponse	The HTTPResponse.
	 * @exception           ServletException
	 * @exception           IOException
	 */
	protected void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException, IOException {
	
		// get the HTMLB page context from the factory
		IPageContext myPageContext = PageContextFactory.createPageContext(theRequest,theResponse);
		// myRanges stays null when the navigator comes from the session; it is used only while
		// building a new navigator.
		Date selectedDate = new Date();
		DateNavigator myDateNavigator = null;
		DayRanges myRanges = null;
			// ---- HTMLB Code -----
		if (theRequest.getSession(false) != null)
			myDateNavigator = (DateNavigator) theRequest.getSession().getAttribute("DateNavigator");
	    // create the component
	    	
		if (myDateNavigator == null)
		{
		    // Built when there is no session or the session holds no navigator.
		    myDateNavigator = new DateNavigator(myPageContext);
				    myRanges = new DayRanges(myPageContext);
		    // adding single day range
		    Date start = myRanges.getDate(10,Calendar.JANUARY,2002);
		    Date end = myRanges.getDate(11,Calendar.JANUARY,2002);
		    myRanges.add(start,end,"Appointment 10-11JAN02");

		    start = myRanges.getDate(28,Calendar.JANUARY,2002);
		    myRanges.add(start,"Appointment 28JAN02");

			// adding single month
			myRanges.addMonth(1,2002,"Appointment FEB02",4);
		
			// adding single week
			myRanges.addWeek(1,2002,"Appointment week 1",2);
		
			// adding single days for all modes	
		    Calendar myCalendar = Calendar.getInstance();
				 myCalendar.setTime(new java.util.Date());
				int curYear = myCalendar.get(Calendar.YEAR);
				int curMonth = myCalendar.get(Calendar.MONTH);
			    		   
				
				// Puts sample entries on days 1 to 5 of the current month, with third arguments 1,
				// 2, 3, 4 and 0.
				myRanges.add(myRanges.getDate(1, curMonth, curYear), "SELECTION_MODE_IT1EMP", 1);
				myRanges.add(myRanges.getDate(2, curMonth, curYear), "SELECTION_MODE_IT2EMP", 2);
				myRanges.add(myRanges.getDate(3, curMonth, curYear), "SELECTION_MODE_IT3EMP", 3);
				myRanges.add(myRanges.getDate(4, curMonth, curYear), "SELECTION_MODE_IT4EMP", 4);
				myRanges.add(myRanges.getDate(5, curMonth, curYear), "SELECTION_MODE_SELNOT", 0);

		
		    myDateNavigator.setId("DateTest");
		    myDateNavigator.setMonthsPerColumn(1);
		    myDateNavigator.setMonthsPerRow(1);

		    myDateNavigator.setSelectedDays(myRanges);
		
		    myDateNavigator.setOnNavigate("navigate");
		    myDateNavigator.setOnDayClick("dayClick");
		    myDateNavigator.setOnWeekClick("weekClick");
		    myDateNavigator.setOnMonthClick("MonthClick");
		}

		// create a document, add content and render it to the client.

				//Locale-Code
				  boolean useDefaultLocale = true;


	    // read events

	    Event myEvent = myPageContext.getCurrentEvent();

	    boolean dayClickEvent = false;
	    boolean navNext = false;
	    boolean navPre = false;


		Document myDocument = myPageContext.createDocument("DateNavigator Example");
	    Form myForm = new Form();
		myDocument.addComponent(myForm);
	
	    // header
		 TextView title = new TextView();
	    // The markup tags are part of the text passed to the text view.
	    title.setText("<b>WML DateNav</b><br/>");
	    title.setDesign(TextViewDesign.HEADER2);
		 myForm.addComponent(title);


		// date navigator

		 myForm.addComponent(myDateNavigator);
		

	// Stores only when the request came without a session; getSession() then creates one. A
	// request that brings a session whose navigator was missing builds a new navigator that is not
	// stored.
	if (theRequest.getSession(false) == null)
	{
	    theRequest.getSession().setAttribute("DateNavigator",myDateNavigator);
		theRequest.getSession().setAttribute("selectedDay",selectedDate);
		Locale.getAvailableLocales();
	}
// Events are handled after the navigator is on the form but before rendering, so their changes
// show in this response.
if (myEvent != null)		
{
		// handle navigation events

	    if ((Object)myEvent instanceof DateNavigatorNavigationEvent)
	    {
		    DateNavigatorNavigationEvent dev = (DateNavigatorNavigationEvent)(Object)myEvent;
				String direction  = ((DateNavigatorNavigationEvent) dev).getDirection();
			// Any direction other than "next" moves back one month.
			if (direction.equals("next"))
			// go month up
			  myDateNavigator.setCenteredMonth(myDateNavigator.getCenteredMonth().intValue()+1);

	    	else
			// go month down
			  myDateNavigator.setCenteredMonth(myDateNavigator.getCenteredMonth().intValue()-1);
	    		
	    }
	
	
	    // handle day click events
	
	
	    if ((Object)myEvent instanceof DateNavigatorDayClickEvent)
	    {
		    
		int selectedDay = ((DateNavigatorDayClickEvent)(Object)myEvent).getDay();
   	    int selectedMonth = ((DateNavigatorDayClickEvent)(Object)myEvent).getMonth();
		int selectedYear = ((DateNavigatorDayClickEvent)(Object)myEvent).getYear();
		selectedDate =  new GregorianCalendar(selectedYear,selectedMonth,selectedDay).getTime();
		
		com.sapportals.htmlb.type.Date helpDate = new com.sapportals.htmlb.type.Date(((DateNavigatorDayClickEvent)(Object)myEvent).getId());
		// The displayed day is the one parsed from the event id.
		selectedDate = helpDate.getUtilDate();

		// Day and month as two digits and year as four, joined by dots, in the navigator's locale.
		SimpleDateFormat formatterDay = new SimpleDateFormat("dd.MM.yyyy", myDateNavigator.getLocale());
		String date = formatterDay.format(selectedDate);		

		
		
		TextView day = new TextView();
		day.setText("day selected: "+date);
		 TextView tooltipLabel = new TextView();
		tooltipLabel.setText("tooltip: ");

	    InputField tooltip = new InputField("tooltip");
		// Appended after the navigator in order: the day text, the tooltip label, then the input.
		myForm.addComponent(day);
		myForm.addComponent(tooltipLabel);
		myForm.addComponent(tooltip);

	    	
	    }

	// render the document to the client.
	    myDocument.render(myPageContext);

	
	    theResponse.getWriter();     
	    		 	String s;
	    		 	 Enumeration parameterNames = theRequest.getParameterNames();    		 

	    		 	    		 	
	    	
	    		 	    while(parameterNames.hasMoreElements())
				    {
					    s=(String)parameterNames.nextElement();
					    
					    
					    String[] values = theRequest.getParameterValues(s);
					    for (int i=0; i < values.length; i++)
					    {
					    }

				    }


	    				
	}
//without Parameterdisplay
else
		myDocument.render(myPageContext);



	
	}
	

}
