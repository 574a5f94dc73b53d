/*
 * Serves a page with an HTMLB date navigator whose month layout, locale and per-day tooltips the
 * user can change over a series of requests. Each request creates a page context and takes the
 * navigator, its day ranges and the last clicked day from the HTTP session. It builds sample data
 * when the navigator or the ranges are absent, then applies the submitted tooltip, months-per-row
 * and months-per-column fields and locale choice to that navigator. It lays out a seven-by-four
 * grid form and saves the objects in the session when the session does not already hold this
 * navigator. It then reacts to the current event: navigation moves the centered month, and a day
 * click records the day and adds a tooltip input row. When an event is present, the response also
 * gets an HTML table of the request parameters with their text escaped.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Checkbox;
import com.sapportals.htmlb.DateNavigator;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.event.DateNavigatorDayClickEvent;
import com.sapportals.htmlb.event.DateNavigatorNavigationEvent;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;
import com.sapportals.htmlb.type.DataString;
import com.sapportals.htmlb.type.DayRanges;

import java.io.IOException;
import java.io.PrintWriter;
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

public class MobileDateNavigator extends HttpServlet {

	/**
	 * Label and key of the dropdown entry that stands for the page context's own locale; the
	 * locale-matching loop checks for it so it is never applied as a locale.
	 */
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
		DateNavigator myDateNavigator = null;
		DayRanges myRanges = null;
		// Defaults to the time of this request and is replaced by the session's stored day when
		// one exists.
		Date selectedDate = new Date();
			// ---- HTMLB Code -----
		if (theRequest.getSession(false) != null)
		{
			// The session is known to exist here, so getSession() returns it rather than creating
			// one; the casts expect the types this class stores under these names.
			myDateNavigator = (DateNavigator) theRequest.getSession().getAttribute("DateNavigator");
			myRanges = (DayRanges) theRequest.getSession().getAttribute("DayRanges");
			Date storedDate = (Date) theRequest.getSession().getAttribute("selectedDay");
			if (storedDate != null)
				selectedDate = storedDate;
		}
	    // create the component
	    	
		if (myDateNavigator == null || myRanges == null)
		{
		    // Built only when the session holds no navigator or ranges. After that, the stored object is
		    // reused and changed in place on each request.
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
				// curMonth is zero-based, matching the month argument of getDate used above.
				int curYear = myCalendar.get(Calendar.YEAR);
				int curMonth = myCalendar.get(Calendar.MONTH);
			    		   
				
				// Puts sample entries on days 1 to 5 of the current month, each with a different
				// third argument: 1, 2, 3, 4 and 0.
				myRanges.add(myRanges.getDate(1, curMonth, curYear), "SELECTION_MODE_IT1EMP", 1);
				myRanges.add(myRanges.getDate(2, curMonth, curYear), "SELECTION_MODE_IT2EMP", 2);
				myRanges.add(myRanges.getDate(3, curMonth, curYear), "SELECTION_MODE_IT3EMP", 3);
				myRanges.add(myRanges.getDate(4, curMonth, curYear), "SELECTION_MODE_IT4EMP", 4);
				myRanges.add(myRanges.getDate(5, curMonth, curYear), "SELECTION_MODE_SELNOT", 0);

		
		    myDateNavigator.setId("DateTest");
		    myDateNavigator.setMonthsPerColumn(1);
		    myDateNavigator.setMonthsPerRow(1);

		    myDateNavigator.setSelectedDays(myRanges);
		
		    // These event names are bound once at creation; only navigation and day-click events
		    // have a branch further down.
		    myDateNavigator.setOnNavigate("navigate");
		    myDateNavigator.setOnDayClick("dayClick");
		    myDateNavigator.setOnWeekClick("weekClick");
		    myDateNavigator.setOnMonthClick("MonthClick");
		}

		// create a document, add content and render it to the client.
	  String s_tooltip = null;
	  // Null when the submitted form held no tooltip field, as on every request that did not
	  // follow a day click, since only that response adds the field.
	  InputField myInputField = (InputField)myPageContext.getComponentForId("tooltip");
			if (myInputField != null)
			  s_tooltip = ((DataString)(myInputField.getValue())).getValue();



			// Empty text adds nothing. Otherwise the text becomes a one-day entry on selectedDate,
			// the day kept from the last day click, or the current request's time if none.
			if (!(s_tooltip==null) && !s_tooltip.equals(""))
			{
			  myRanges.add(selectedDate, s_tooltip);
			}

	  // months per row
	  String s_months_per_rows;
	  myInputField = (InputField)myPageContext.getComponentForId("months_per_rows");
	  // Falls back to 1 when the field is absent or Integer.valueOf throws NumberFormatException,
	  // e.g. for "" or "abc"; "3" gives 3. Any parsed int, including 0 or negatives, is passed on
	  // unchanged.
	  int imonths_per_rows=1;
	  Integer imopr = new Integer(imonths_per_rows);
	  
			if (myInputField != null)
				  try {
						s_months_per_rows = ((DataString)(myInputField.getValue())).getValue();
						imopr = Integer.valueOf(s_months_per_rows);
		
						
				      }
				catch (NumberFormatException e)
				{
					imopr = new Integer(imonths_per_rows);							
				}
			
	  // months per column
	  String s_months_per_columns;
	  // Same parsing and fallback to 1 as for months per row.
	  myInputField = (InputField)myPageContext.getComponentForId("months_per_columns");
	  int imonths_per_columns_old=1;
	  Integer imopc_old = new Integer(imonths_per_columns_old);
	  
				if (myInputField != null)
					  try {
							s_months_per_columns = ((DataString)(myInputField.getValue())).getValue();
							imopc_old = Integer.valueOf(s_months_per_columns);
			
							
					      }
					catch (NumberFormatException e)
					{
						imopc_old = new Integer(imonths_per_columns_old);								
					}

		// Applied on every request, so the submitted values replace the 1 set when the navigator
		// was built.
		myDateNavigator.setMonthsPerRow(imopr);
		myDateNavigator.setMonthsPerColumn(imopc_old);
				

				//Locale-Code
				  boolean useDefaultLocale = true;
				  // With no submitted checkbox, as on the first request, the default locale stays
				  // in use.
				  Checkbox box = (Checkbox)myPageContext.getComponentForId("localebox");
					
				  if (box != null)
					useDefaultLocale = box.isChecked();
					
				  DropdownListBox d = (DropdownListBox)myPageContext.getComponentForId("locale");
						String s_locale = null;
						// Looks for the first available locale whose display name equals the
						// selection; a null selection matches nothing, and with no match the
						// navigator keeps the locale it already had.
						if (d != null){
						
						s_locale = d.getSelection();
						
						Locale[] localeArray = Locale.getAvailableLocales();
						for (int i=0; i < localeArray.length; i++){
							if (localeArray[i].getDisplayName().equals(s_locale)){
								if (!localeArray[i].getDisplayName().equals(DEFAULT_LOCALE_TEXT))
									myDateNavigator.setLocale(localeArray[i]);
								break;
							}
						}
					}


	    // read events

	    Event myEvent = myPageContext.getCurrentEvent();

	    boolean dayClickEvent = false;
	    boolean navNext = false;
	    boolean navPre = false;


	    // add a GridLayout with 7 rows and 4 columns
		Document myDocument = myPageContext.createDocument("DateNavigator Example");
	    Form myForm = new Form();
		myDocument.addComponent(myForm);
	    GridLayout	myGrid = new GridLayout(7,4);
		myGrid.setCellPadding(2);
	    myGrid.setCellSpacing(5);
	    myForm.addComponent( myGrid );
	
	    // header
		TextView title = new TextView();
	    title.setText("Show use of DateNavigator");
	    title.setDesign(TextViewDesign.HEADER2);
		myGrid.addColSpanComponent(1,1,title,4);

		// locale
		TextView localeLabel = new TextView();
		localeLabel.setText("Locale: ");
		myGrid.addComponent(2,1,localeLabel);
		Checkbox useDefaultLocaleBox = new Checkbox("localebox");
				useDefaultLocaleBox.setText("Use Default Locale");

		useDefaultLocaleBox.setChecked(useDefaultLocale);
		myGrid.addColSpanComponent(2,2, useDefaultLocaleBox,1);
		DropdownListBox locale = new DropdownListBox("locale");
		// The default entry is offered only while the navigator's locale still equals the page
		// context's locale.
		if (myDateNavigator.getLocale().equals(myPageContext.getLocale()))
									locale.addItem(DEFAULT_LOCALE_TEXT, DEFAULT_LOCALE_TEXT);
		Locale[] localeArray = null;
		// When the box is unchecked, the dropdown is enabled and lists every available locale by
		// display name, and the checkbox is disabled; when checked, the dropdown is disabled.
		if (!useDefaultLocale){
		
		localeArray = Locale.getAvailableLocales();

		
		
			for (int i=0; i < localeArray.length; i++){
				locale.addItem(localeArray[i].getDisplayName(), localeArray[i].getDisplayName());
			}
			locale.setEnabled(true);
			useDefaultLocaleBox.setEnabled(false);
		}
		else {
			locale.setEnabled(false);
		}
		// Restores the previous selection; it is null on the first request.
		locale.setSelection(s_locale);

		myGrid.addColSpanComponent(2,3,locale,1);
		
		// months_per_rows
		TextView months_per_rowsLabel = new TextView();
		months_per_rowsLabel.setText("Months per row: ");
		myGrid.addComponent(3,1,months_per_rowsLabel);
		InputField months_per_rows = new InputField("months_per_rows");
		// Echoes the parsed value, so invalid input is shown back as 1.
		months_per_rows.setString(imopr+"");
		myGrid.addComponent(3,2, months_per_rows);

		// months_per_columns
		TextView months_per_columnsLabel = new TextView();
		months_per_columnsLabel.setText("Months per column: ");
		myGrid.addComponent(3,3,months_per_columnsLabel);
		InputField months_per_columns = new InputField("months_per_columns");
		months_per_columns.setString(imopc_old+"");
		myGrid.addComponent(3,4, months_per_columns);


		// date navigator
		myGrid.addColSpanComponent(4,1, myDateNavigator,4);
		
		// text view with info

		TextView info = new TextView();
		info.setText("select a day and add tooltip");
		myGrid.addColSpanComponent(5,1,info,4);
		
		// No branch below handles the "click" event, so the button only submits the form; its
		// tooltip and layout fields are read at the top of the next request.
		Button button = new Button("apply","Apply");
		button.setOnClick("click");
		myGrid.addComponent(7,1,button);

	// store the created date navigator and the selected day in the session required for postback handling
	if (theRequest.getSession().getAttribute("DateNavigator") != myDateNavigator)
	{
	    theRequest.getSession().setAttribute("DateNavigator",myDateNavigator);
	    theRequest.getSession().setAttribute("DayRanges",myRanges);
		theRequest.getSession().setAttribute("selectedDay",selectedDate);
		Locale.getAvailableLocales();
	}
// Events are handled after the grid is built but before rendering, so the month change and the row
// 6 fields appear in this same response.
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
		// The day kept, shown and stored is the one parsed from the event id.
		selectedDate = helpDate.getUtilDate();
		// Stored so that a tooltip submitted on the next request is added on this day.
		theRequest.getSession().setAttribute("selectedDay",selectedDate);

		// Day and month as two digits and year as four, joined by dots, in the navigator's locale.
		SimpleDateFormat formatterDay = new SimpleDateFormat("dd.MM.yyyy", myDateNavigator.getLocale());
		String date = formatterDay.format(selectedDate);		

		
		
		TextView day = new TextView();
		day.setText("day selected: "+date);
		// Row 6 holds the day text in column 1, the tooltip label in column 3 and the input in
		// column 4.
		myGrid.addColSpanComponent(6,1,day,1);


		TextView tooltipLabel = new TextView();
		tooltipLabel.setText("tooltip: ");
		myGrid.addComponent(6,3,tooltipLabel);
		InputField tooltip = new InputField("tooltip");
		myGrid.addComponent(6,4,tooltip);


	    	
	    }

	// render the document to the client.
	    myDocument.render(myPageContext);

	
	    // Writes a further HTML document into the same response after the rendered page.
	    PrintWriter out = theResponse.getWriter();     
	    		 	String s;
	    		 	 Enumeration parameterNames = theRequest.getParameterNames();    		 

	    		 	    		 	
	    				out.write("<html><head><title></title></head><body>");
	    				out.write("<p>Parameters</p>");
	    				out.write("<br>");
			     
	    				out.write("<table border=1>");
	    		 	    while(parameterNames.hasMoreElements())
				    {
					    s=(String)parameterNames.nextElement();
					    out.write("<tr><td>");
					    out.write(escapeHtml(s));
					    out.write("</td><td>");
					    
					    // The name came from getParameterNames, so getParameterValues returns at
					    // least one value for it; several values are separated by line breaks.
					    String[] values = theRequest.getParameterValues(s);
					    for (int i=0; i < values.length; i++)
						    out.write(escapeHtml(values[i])+"<br>");

					    out.write("</td></tr>");
				    }
	    				out.write("</table></body></html>");


	    				
	}
else
//without Parameterdisplay
					    myDocument.render(myPageContext);




	}

	// escape request text before writing it into the HTML page
	private static String escapeHtml(String text) {
		// Null input gives null. Every other string, including the empty one, is copied with five
		// characters replaced, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		if (text == null)
			return null;
		StringBuffer result = new StringBuffer();
		for (int i=0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': result.append("&lt;"); break;
				case '>': result.append("&gt;"); break;
				case '&': result.append("&amp;"); break;
				case '"': result.append("&quot;"); break;
				case '\'': result.append("&#39;"); break;
				// Every other character, including non-ASCII ones, is appended unchanged.
				default: result.append(c);
			}
		}
		return result.toString();
	}
	

}
