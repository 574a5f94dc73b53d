/*
 * Writes a list box as a WML multiple-selection select named by the component's parameter id, with
 * one option per key whose value is the key and whose body is the text stored for that key.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.ListBox;
import com.sapportals.htmlb.event.ListSelectEvent;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

import java.util.Iterator;

/**
 * User interface element listbox.
 */
public class WmlListBoxRenderer extends AtomHtmlbRenderer {

	public void render(Component component, IPageContext renderContext) {
		if(component instanceof ListBox) {
			ListBox lb = (ListBox)component;

			String mySelect = lb.getOnSelect();
			renderContext.write("<select multiple=\"true");

			String tooltip = lb.getTooltip();
			if(tooltip != null) {
				renderContext.write("\" title=\""); //$NON-NLS-1$
				renderContext.write(tooltip);
			}

			renderContext.write("\" name=\""); //$NON-NLS-1$
			renderContext.write(renderContext.getParamIdForComponent(lb));
			renderContext.write("\">"); //$NON-NLS-1$
			Iterator keys = lb.getKeys();
			String s,val;
			// A null key iterator yields an empty select.
			if(keys != null) {
				while(keys.hasNext()) {
					s = (String)keys.next();
					val = lb.getTextForKey(s);
					renderContext.write("<option value=\""); //$NON-NLS-1$
					renderContext.write(s);
					renderContext.write("\">"); //$NON-NLS-1$
					// With an onSelect handler each option gets its own onpick event that writes
					// the list select event call; without one, picking an option triggers nothing.
					if(mySelect != null) {
						renderContext.write("<onevent type=\"onpick\">"); //$NON-NLS-1$
						renderContext.write(ListSelectEvent.renderEventCall(renderContext, lb));
						renderContext.write("</onevent>"); //$NON-NLS-1$
					}
					renderContext.write(val);
					renderContext.write("</option>"); //$NON-NLS-1$
				}
			}
			renderContext.write("</select>"); //$NON-NLS-1$

		}
	}
}
