/*
 * Keeps the default flow layout rendering unchanged; only a constructor is declared.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.rendering.DefaultFlowLayoutRenderer;

public class HtmlFlowLayoutRenderer extends DefaultFlowLayoutRenderer
{
	public HtmlFlowLayoutRenderer() 
	{
		super();
	}
}
