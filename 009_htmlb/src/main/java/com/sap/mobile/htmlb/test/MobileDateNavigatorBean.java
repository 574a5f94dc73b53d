package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.DateNavigatorModel;
import com.sapportals.htmlb.type.DayRanges;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * DateNavigator Bean code for JSP Example.
 */
public class MobileDateNavigatorBean {

	/**
	 * DateNavigator object model.
	 */
	public DateNavigatorModel model;

	public DateNavigatorModel getModel() {
		return model;
	}

	public void setModel(DateNavigatorModel model) {
		this.model = model;
	}

	/**
	 * Public constructor to create DateNavigator Model
	 */
	public MobileDateNavigatorBean() {
		// Only the month of today's date is used.
		java.util.Calendar cal = new GregorianCalendar(Locale.ENGLISH);
        cal.setTime(new java.util.Date());

		// Zero-based month, e.g. March gives 2.
		int mon = cal.get(Calendar.MONTH);
		// Create the collection of ranges to select
		DayRanges ranges = new DayRanges();

		// use an index of 0 for January, 1 for February and so on
		java.util.Date start = ranges.getDate(10,mon, 2001);
		java.util.Date end = ranges.getDate(11,mon, 2001);
		ranges.add(start, end, "Range 1");
		
		// Start equals end, so Range 2 and Range 3 each cover one day. Run in March, the ranges
		// are 10–11, 28 and 5 March 2001. Day 28 exists in every month.
		start = ranges.getDate(28,mon, 2001);
		end = ranges.getDate(28,mon, 2001);
		ranges.add(start, end, "Range 2");

		start = ranges.getDate(5,mon, 2001);
		end = ranges.getDate(5,mon, 2001);
		ranges.add(start, end, "Range 3");
		
		model = new DateNavigatorModel();
		model.setSelectedDays(ranges);
		  
	}
}
