/*
 * Renders five cities' weather in a plain table with an image column, using the library's default
 * model directly. Each GET builds a page context, a form document and a table over the static
 * rows, marks column six as images and renders the context. Nothing is stored between requests.
 */
package com.sap.mobile.htmlb.test;

import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.enum_.TableColumnType;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContextFactory;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableColumn;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.type.DataBCD;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileWeather extends HttpServlet {

	/**
	 * Image paths are relative, starting with "../mimes/", so the browser resolves them against
	 * the page URL rather than the context path.
	 */
	static String[][] strWeather = new String[][] {
			{ "Lisbon", "23", "12", "sunny", "3 NE", "../mimes/sunny.jpg"},
			{ "Berlin", "13", "8", "cloudy", "4 NW", "../mimes/cloudy.jpg"},
			{ "Rome", "20", "10", "sunny", "3 SW", "../mimes/sunny.jpg"},
			{ "London", "12", "7", "rainy", "4 NW", "../mimes/rainy.jpg"},
			{ "Vienna", "11", "7", "cloudy", "3 NW", "../mimes/cloudy.jpg"}

	};
	
	
	static Object[][] data = new Object[][] {{"Negative", new DataBCD("-1000000.00") },
			 								{"Positive", new DataBCD("-3000000.00") },
			                                 {"Standard", new DataBCD("0.00") },
			                                 {"SubTotal", new DataBCD("2000000.12") },
			                                 {"Total", new DataBCD("+2000000.35") }};
	
	/**
	 * One name for each of the six values in a row.
	 */
	static Object[] colnames = { "City", "Max", "Min", "Weather", "Wind", "Img" };

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		IPageContext myContext = PageContextFactory.createPageContext(request, response);
		Form myForm = myContext.createFormDocument("TableView CellStyles");
		DefaultTableViewModel defaultModel = new DefaultTableViewModel(strWeather, colnames);
		TableView myTableView = new TableView("TABLE_VIEW");
		myTableView.setModel(defaultModel);
		// Column six holds the image paths; the IMAGE type shows them as pictures rather than
		// text. The type is set on the model's own column object after setModel.
		TableColumn col6 = defaultModel.getColumnAt(6);
		col6.setType(TableColumnType.IMAGE);
		
		myForm.addComponent(myTableView);
		
		// The form came from createFormDocument on this context, so rendering the context outputs
		// the form and table without a separate document render call.
		myContext.render();

	} 


}
