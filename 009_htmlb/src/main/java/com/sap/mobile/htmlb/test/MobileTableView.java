/*
 * Serves a ten-row weather table through the htmlb library, showing four rows at a time with
 * line-by-line navigation. doGet builds a fresh page context, form and table on every request
 * through createTableView. doPost reads the navigation event first, stores the new first visible
 * row in an instance field, then hands over to doGet so the table renders at that position. The
 * shared static weather array is rewritten in place so each image cell carries the application's
 * context path.
 */
package com.sap.mobile.htmlb.test;

import com.sap.mobile.htmlb.table.MobileTableViewModel;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.enum_.TableColumnType;
import com.sapportals.htmlb.enum_.TableNavigationMode;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.event.TableNavigationEvent;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableColumn;
import com.sapportals.htmlb.table.TableView;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileTableView extends HttpServlet {

	/**
	 * Each row holds city, max, min, weather, wind and image file name. The file name is prefixed
	 * with a path on first use, so this array changes at runtime and is shared by every instance.
	 */
	static String[][] strWeather = new String[][] {
			{ "Berlin", "13", "8", "cloudy", "4 NW", "cloudy.jpg"},
			{ "Frankfurt", "9", "4", "rainy", "3 S", "rainy.jpg"},
			{ "Rome", "20", "10", "sunny", "3 SW", "sunny.jpg"},
			{ "London", "12", "7", "rainy", "4 NW", "rainy.jpg"},
			{ "Vienna", "11", "7", "cloudy", "3 NW", "cloudy.jpg"},
			{ "Lisbon", "23", "12", "sunny", "3 NE", "sunny.jpg"},
			{ "New York", "8", "2", "cloudy", "1 N", "cloudy.jpg"},
			{ "Los Angeles", "24", "14", "sunny", "2 SE", "sunny.jpg"},
			{ "Kapstadt", "20", "17", "cloudy", "4 S", "cloudy.jpg"},
			{ "Peking", "17", "2", "sunny", "3 S", "sunny.jpg"}

	};
	static Object[] colnames = { "City", "Max", "Min", "Weather", "Wind", "Img" };
	/**
	 * One priority per column, passed with the names to MobileTableViewModel; the six entries line
	 * up with the six colnames.
	 */
	static int[] colprios = { 1, 1, 2, 2, 2, 1 };
	/**
	 * Held on the servlet instance, so the position set by one POST is seen by later requests that
	 * reach the same instance.
	 */
	int firstVisibleRow = 1;

	static String mimePath;

	public MobileTableView() { }

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	protected TableView createTableView(IPageContext rc)
	{
		String mimePath = ((HttpServletRequest)rc.getRequest()).getContextPath()+"/mimes/";
		// Locking the shared array keeps two concurrent requests from both prefixing the same
		// cell. The '/' check makes the rewrite happen once: "sunny.jpg" becomes
		// "<context>/mimes/sunny.jpg", which then contains '/' and is skipped on later requests.
		synchronized (strWeather) {
			for (int i = 0; i < 10; i++) {
				if (strWeather[i][5].indexOf('/') == -1) {
					strWeather[i][5] = mimePath + strWeather[i][5];
				}
			}
		}
		DefaultTableViewModel model = new MobileTableViewModel(strWeather, colnames, colprios);
		// Column six is the image file column; the IMAGE type makes its cells render as pictures
		// from the prefixed paths.
		TableColumn col6 = model.getColumnAt(6);
		col6.setType(TableColumnType.IMAGE);
		((MobileTableViewModel)model).setPageContext(rc);
		TableView myTableView = new TableView("TABLE_VIEW");
		myTableView.setModel(model);
		myTableView.setVisibleRowCount(4);
		// Restores the row stored by doPost; it stays 1 until a navigation event arrives.
		myTableView.setVisibleFirstRow(firstVisibleRow);
		myTableView.setNavigationMode(TableNavigationMode.BYLINE);
		myTableView.setOnNavigate("onNavigate");
		return myTableView;
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		IPageContext myContext = PageContextFactory.createPageContext(request, response);
		Form myForm = myContext.createFormDocument("TableView CellStyles");
		TableView myTableView = createTableView(myContext);
		myForm.addComponent(myTableView);
		myContext.render();
	}

	protected void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse) throws ServletException,
			IOException {

		IPageContext myContext = PageContextFactory.createPageContext(theRequest, theResponse);
		Event myEvent = myContext.getCurrentEvent();
		// A request without an event, or with another kind of event, renders the table at the
		// stored position.
		if(myEvent != null)
		{
			// remember the navigation position for the next request
			if (myEvent instanceof TableNavigationEvent)
			{
				TableView table = (TableView)myContext.getComponentForId("TABLE_VIEW");
				TableNavigationEvent event = (TableNavigationEvent)myEvent;
				firstVisibleRow = event.getFirstVisibleRowAfter();
			}
		}
		// Rendering is shared with GET, so both requests produce the same page.
		doGet(theRequest,theResponse);
	}
}
