/*
 * Renders htmlb radio buttons as HTML radio inputs. render wraps a button that has text or a child
 * element in a one-row table, with the input cell from renderElementInGroup and the label cell
 * from renderContentInGroup. A button with neither gets the bare input from renderElement.
 * renderContent writes the same label content without a table cell.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.EventValidationComponent;
import com.sapportals.htmlb.RadioButton;
import com.sapportals.htmlb.RadioButtonGroup;
import com.sapportals.htmlb.StatefulButtonBase;
import com.sapportals.htmlb.event.RadioButtonClickEvent;
import com.sapportals.htmlb.rendering.DefaultRadioButtonRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class HtmlRadioButtonRenderer extends DefaultRadioButtonRenderer {

	public void render(Component component, IPageContext renderContext) {
		if (component instanceof RadioButton) {
			RadioButton rb = (RadioButton)component;
			// Content exists when either text or a nested element is set, so an empty text string
			// still counts as content.
			boolean hasContent = ((StatefulButtonBase)rb).getText() != null || ((StatefulButtonBase)rb).getElement() != null;
			if (hasContent) {
				renderContext.write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr>");
				renderElementInGroup(rb, renderContext);

				renderContentInGroup(rb, renderContext);
				renderContext.write("</tr></table>");
			} else {
				renderElement(rb, renderContext);
			}
		}
	}


	public void renderContent(RadioButton cb, IPageContext renderContext) {
		// A nested element takes priority, and the text is then ignored.
		if (((StatefulButtonBase)cb).getElement() != null) {
			((StatefulButtonBase)cb).getElement().render(renderContext);
			return;
		}

		if (((StatefulButtonBase)cb).isEncode()) {
			renderContext.writeEncoded(((StatefulButtonBase)cb).getText());
		} else {
			renderContext.write(((StatefulButtonBase)cb).getText());
		}
	}

	public void renderElementInGroup(RadioButton cb, IPageContext renderContext) {
		renderContext.write("<td>");
		renderElement(cb,renderContext);
		renderContext.write("</td>");
	}

	/**
	 * Every button takes its name from the group's parameter id, so all buttons of one group share
	 * a name.
	 */
	public void renderElement(RadioButton cb, IPageContext renderContext) {
		renderContext.write("<input type=\"radio\" name=\"");
		RadioButtonGroup myGroup = cb.getRadioButtonGroup();
		// The group name and the button id are written only when the button itself has an id.
		if (((Component)cb).getId() != null) {
			renderContext.write(renderContext.getParamIdForComponent(myGroup));
		}
		if (cb.isLabeled()) {
			renderContext.write("\" id=\"");
			if (((Component)cb).getId() != null) {
				renderContext.write(renderContext.getParamIdForComponent(cb));
			}
		}
		renderContext.write("\" value=\"");
		// A missing key throws IllegalStateException after the start of the input tag has already
		// been written, so that partial markup stays in the output.
		if (((StatefulButtonBase)cb).getKey() != null) {
			renderContext.write(((StatefulButtonBase)cb).getKey());
		} else {
			throw new IllegalStateException("no key set for RadioButton "+cb+" in Group "+((Component)myGroup).getId());
		}
		// Each optional attribute closes the previous value's quote and opens its own, and the
		// final "\" />" closes the last one. Example: a selected, disabled button with key k gives
		// value="k" checked="" disabled="".
		if (cb.isSelected()) {
			renderContext.write("\" checked=\"");
		}
		if (!((EventValidationComponent)cb).isEnabled()) {
			renderContext.write("\" disabled=\"");
		}
		if (((StatefulButtonBase)cb).hasValidTooltip()) {
			renderContext.write("\" title=\"");
			renderContext.write(((StatefulButtonBase)cb).getTooltip());
		}
		// The click handler depends on the group's onClick, and renderEventCall receives both the
		// group and this button.
		if (myGroup.getOnClick() != null) {
			renderContext.write("\" onclick=\"");
			renderContext.write(RadioButtonClickEvent.renderEventCall(renderContext,myGroup,cb));
		}
		renderContext.write("\" />");
	}

	public void renderContentInGroup(RadioButton cb, IPageContext renderContext) {
		// The title attribute is always written and stays empty when the tooltip is not valid.
		renderContext.write("<td align=\"left\" valign=\"middle\" title=\"");
		if (((StatefulButtonBase)cb).hasValidTooltip()) {
			renderContext.write(((StatefulButtonBase)cb).getTooltip());
		}
		renderContext.write("\">");

		if (((StatefulButtonBase)cb).getElement() != null) {
			((StatefulButtonBase)cb).getElement().render(renderContext);
		} else if (((StatefulButtonBase)cb).isEncode()) {
			renderContext.writeEncoded(((StatefulButtonBase)cb).getText());
		} else {
			renderContext.write(((StatefulButtonBase)cb).getText());
		}
		renderContext.write("</td>");
	}


}
