/*
 * Renders a DropdownListBox as an HTML select whose name is the page context's parameter id for
 * the component, so a submitted choice can be matched back to it. Each key from getKeys becomes an
 * option, with the key as its value and getTextForKey as its label; keys reported as selected get
 * a selected attribute.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.EventValidationComponent;
import com.sapportals.htmlb.event.ListSelectEvent;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

import java.util.Iterator;

public class HtmlDropdownListBoxRenderer extends AtomHtmlbRenderer
{
	public HtmlDropdownListBoxRenderer()
	{
		super();
	}

	public void render(Component component, IPageContext renderContext)
	{
		if (component instanceof DropdownListBox)
		{
			DropdownListBox ddlb = (DropdownListBox)component;
			String mySelect = ddlb.getOnSelect();
			renderContext.write("<select");
			// Browsers do not submit disabled controls, so a disabled list sends no value.
			if( !(( EventValidationComponent )ddlb).isEnabled() ){renderContext.write(" disabled=\"\"");}
			renderContext.write(" name=\"");
			renderContext.write(renderContext.getParamIdForComponent(ddlb));

			// The onchange handler is written only when an onSelect handler is set; the quote left
			// open here is closed by the "\">" that follows.
			if (mySelect != null) 
			{
				renderContext.write("\" onchange=\"");
				renderContext.write(ListSelectEvent.renderEventCall( renderContext, ddlb ));
			}
			
			renderContext.write("\">");

			Iterator keys = ddlb.getKeys();
			// A null key iterator produces an empty select.
			if (keys != null)
			{
				while (keys.hasNext())
				{		
					String s = (String)keys.next();
					String val = (String)ddlb.getTextForKey(s);
					renderContext.write("<option value=\"");
					renderContext.write(s);
					if (ddlb.isSelected(s)) renderContext.write("\" selected=\"");
					renderContext.write("\">");
					renderContext.write(val);
					renderContext.write("</option>");	
				}
			}
			renderContext.write("</select>");
		}
	}
}
