/*
 * Writes the opening td of a grid layout cell as plain HTML attributes read from the cell,
 * replacing the inherited cell-start rendering.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.nn4.NN4GridLayoutRenderer;

public class HtmlGridLayoutRenderer extends NN4GridLayoutRenderer {

	public void renderCellBegin(GridLayout grid, GridLayoutCell cell, IPageContext renderContext) {

		renderContext.write("<td");

		// A null cell gives a bare "<td>". colspan is written only for spans above 1 (span 3 gives
		// colspan="3"), and every other attribute is written only when it is non-null.
		if (cell != null) {

			if (cell.getColSpan() > 1)
				renderContext.write(" colspan=\"" + String.valueOf(cell.getColSpan()) + "\" ");

			if (cell.getHAlignment() != null)
				renderContext.write(" align=\"" + cell.getHAlignment() + "\" ");

			if (cell.getVAlignment() != null)
				renderContext.write(" valign=\"" + cell.getVAlignment() + "\" ");

			if (cell.getWidth() != null)
				renderContext.write(" width=\"" + cell.getWidth() + "\" ");

			if (cell.getHeight() != null)
				renderContext.write(" height=\"" + cell.getHeight() + "\" ");
		}

		renderContext.write(">");
	}

}
