/*
 * Renders an htmlb ListBox as an HTML select element with one option per key. It first writes the
 * script that ListSelectEvent.renderJSFunction returns, then the select tag with its attributes,
 * then the options.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sap.mobile.htmlb.util.MobileUtil;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.ListBox;
import com.sapportals.htmlb.event.ListSelectEvent;
import com.sapportals.htmlb.rendering.DefaultListBoxRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

import java.util.Iterator;

public class HtmlListBoxRenderer extends DefaultListBoxRenderer {

	public void render(Component component, IPageContext renderContext) {
		if (component instanceof ListBox) {
			ListBox lb = (ListBox)component;
			String mySelect = lb.getOnSelect();
			renderContext.write(ListSelectEvent.renderJSFunction(renderContext, lb));
			renderContext.write("<select ");
			// Multiple selection is switched on whenever the model is not single-selection.
			if (!lb.getModel().isSingleSelection())
				renderContext.write("multiple ");
			int size = lb.getSize();
			// A size of zero or less omits the attribute and leaves the browser default.
			if (size > 0) {
				renderContext.write(" size=\"");
				renderContext.write(lb.getSize());
				renderContext.write("\"");
			}
			// The name is the component's parameter id. The id attribute repeats it only for
			// labeled list boxes.
			renderContext.write(" name=\"");
			String componentId = renderContext.getParamIdForComponent(lb);
			renderContext.write(componentId);
			if (lb.isLabeled()) {
				renderContext.write("\" id=\"");
				renderContext.write(componentId);
			}
			// Each optional attribute here leaves its value quote open. The quote written after
			// this block closes whichever value came last, name, id or onChange.
			if (mySelect != null)  {
				String formId = renderContext.getCurrentFormId();
				renderContext.write("\" onChange=\"htmlbSubmitPie(");
				renderContext.write(formId);
				renderContext.write(", ");
				renderContext.write(formId);
				renderContext.write(".htmlbSubmitElement,'");
				renderContext.write(MobileUtil.encodeSingleQuote(ListSelectEvent.renderEventCall(renderContext, lb)));
				renderContext.write(")')");
			}
			renderContext.write("\"");
			String myWidth = lb.getWidth();
			if (myWidth != null)  {
				renderContext.write(" width=\"");
				renderContext.write(myWidth);
				renderContext.write("\"");
			}   

			renderContext.write(">");

			// A null key iterator yields an empty select. Each key becomes an option value, its
			// text from getTextForKey is written unencoded, and isSelected marks preselected
			// options.
			Iterator keys = lb.getKeys();
			if ( keys != null ) {
				while ( keys.hasNext() ) {
					String s = (String)keys.next();
					String val = lb.getTextForKey(s);
					renderContext.write("<option value=\"");
					renderContext.write(s);
					renderContext.write("\"");
					if (lb.isSelected(s))
						renderContext.write(" selected");
					renderContext.write(">");
					renderContext.write(val);
					renderContext.write("</option>");
				}
			}
			renderContext.write("</select>");
		}
	}

}
