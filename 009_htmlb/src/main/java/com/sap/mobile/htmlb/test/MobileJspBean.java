/*
 * Holds a weather table model for JSP pages. A static string table of ten cities provides the cell
 * data; its image column is turned into paths under a fixed mime folder. The constructor wraps the
 * table, column names and column priorities in a MobileTableViewModel and marks the image column
 * as an image type. Pages read the model through getModel and can replace it with setModel.
 */
package com.sap.mobile.htmlb.test;

import com.sap.mobile.htmlb.table.MobileTableViewModel;
import com.sapportals.htmlb.enum_.TableColumnType;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableColumn;
import com.sapportals.htmlb.table.TableViewModel;

public class MobileJspBean {
	/**
	 * Each row holds city, max temperature, min temperature, weather text, wind, and image file
	 * name (column index 5).
	 */
	static String strWeather[][] = {{"Berlin","13","8","cloudy","4 NW","cloudy.jpg"},
									{"Frankfurt","9","4","rainy","3 S","rainy.jpg"},
									{"Rome","20","10","sunny","3 SW","sunny.jpg"},
									{"London","12","7","rainy","4 NW","rainy.jpg"},
									{"Vienna","11","7","cloudy","3 NW","cloudy.jpg"},
									{"Lisbon","23","12","sunny","3 NE","sunny.jpg"},
									{"New York","8","2","cloudy","1 N","cloudy.jpg"},
									{"Los Angeles","24","14","sunny","2 SE","sunny.jpg"},
									{"Kapstadt","20","17","cloudy","4 S","cloudy.jpg"},
									{"Peking","17","2","sunny","3 S","sunny.jpg"}};

	/**
	 * One name for each of the six data columns in strWeather.
	 */
	static Object colnames[] = {"City","Max","Min","Weather","Wind","Img"};
	/**
	 * One priority for each column; the city, max and image columns get 1 and the rest get 2.
	 */
	static int colprios[]= {1,1,2,2,2,1};
	public MobileTableViewModel model;
	
	/**
	 * Returns the same object held in the public field, typed as the TableViewModel interface.
	 */
	public TableViewModel getModel() {
		return model;
	}
	
	public void setModel(MobileTableViewModel model) {
		this.model = model;
	}
	
	/**
	 * Every instance edits the shared static table, so the prefixing runs under a lock on that
	 * array.
	 */
	public MobileJspBean() {
		String mimePath = "/mobilehtmlb/mimes/";
		//append mime path to config 'defined mimes'
		synchronized (strWeather) {
		  // The bound 10 matches the row count of strWeather; adding rows means raising it.
		  for(int i=0; i<10; i++) {
		    // Adding the prefix only to names without '/' keeps repeated construction from
		    // prefixing twice, e.g. "cloudy.jpg" becomes "/mobilehtmlb/mimes/cloudy.jpg" once and
		    // is then left alone.
		    if(strWeather[i][5].indexOf('/')==-1) 
			  strWeather[i][5] = mimePath + strWeather[i][5];
		  }
		}
		//create viewmodel
		model = new MobileTableViewModel(strWeather, colnames, colprios);
		// Index 6 is used to reach the sixth, image-path column, which is then given the IMAGE
		// column type.
		TableColumn col6 = ((DefaultTableViewModel)model).getColumnAt(6);
		col6.setType(TableColumnType.IMAGE);
	}
}
