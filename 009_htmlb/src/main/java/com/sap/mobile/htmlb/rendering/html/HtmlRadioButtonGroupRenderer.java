/*
 * Writes the opening borderless table for a radio button group and resets the group's current item
 * to zero before its buttons are rendered.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.RadioButtonGroup;
import com.sapportals.htmlb.rendering.DefaultRadioButtonGroupRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class HtmlRadioButtonGroupRenderer extends DefaultRadioButtonGroupRenderer {

	public void renderBegin(RadioButtonGroup cbg, IPageContext renderContext) {
		renderContext.write("<TABLE border=\"0\" cellpadding=\"0\" cellspacing=\"0\" name=\"");
		renderContext.write("\">");
		// reset currentItem
		cbg.setCurrentItem(0);
	}

}
