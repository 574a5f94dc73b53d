/*
 * Renders a single radio button for WML either standalone, as a one-option select, or as option
 * content inside a group. The standalone render opens a single-selection select with an optional
 * title and, when the button is selected, an initial index of 1 held in the variable I, then
 * writes the option through renderElement. The selector entry point maps 0 to the option, 1 to the
 * text, 2 to the option within a group and 3 to the group content, which prefers the button's
 * element over its text.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.RadioButton;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

/**
 * User interface element radiobutton.
 */
public class WmlRadioButtonRenderer implements HtmlbRenderer {

    public void render(Component component, int selector, IPageContext renderContext) {
        if(component instanceof RadioButton) {
            RadioButton cb = (RadioButton)component;
            switch(selector) {
                case 0:
                    renderElement(cb, renderContext);
                    break;
                case 1:
                    renderContent(cb, renderContext);
                    break;
                case 2:
                    renderElementInGroup(cb, renderContext);
                    break;
                case 3:
                    renderContentInGroup(cb, renderContext);
                    break;
            }
        }
    }

    public void render(Component component, IPageContext renderContext) {

        if(component instanceof RadioButton) {
            RadioButton cb = (RadioButton)component;

            renderContext.write("<select multiple=\"false\"");
            if(cb.hasValidTooltip()) {
                renderContext.write(" title=\""); //$NON-NLS-1$
                renderContext.write(cb.getTooltip());
                renderContext.write("\""); //$NON-NLS-1$
            }
            // With only one option, index 1 marks that option as preselected; an unselected button
            // leaves the select without a default index.
            if (cb.isSelected()) {
                renderContext.write(" iname=\"I\" ivalue=\"1\""); //$NON-NLS-1$
            }
            renderContext.write(">");        //$NON-NLS-1$
            renderElement(cb, renderContext);
            renderContext.write("</select>"); //$NON-NLS-1$
        }

    }

    /**
     * An option is written when text or an element is set; its body is the button text, not the
     * element.
     */
    public void renderElement(RadioButton cb, IPageContext renderContext) {

        if(cb.getText() != null || cb.getElement() != null) {
            renderContext.write("<option>");	//$NON-NLS-1$
            renderContent(cb, renderContext);
            renderContext.write("</option>");        //$NON-NLS-1$
        }

    }

    public void renderElementInGroup(RadioButton cb, IPageContext renderContext) {
        renderElement(cb, renderContext);
    }

    /**
     * Text is written encoded or raw according to the encode flag; renderElement calls this even
     * when only an element is set.
     */
    public void renderContent(RadioButton cb, IPageContext renderContext) {

        if(cb.isEncode())
            renderContext.writeEncoded(cb.getText());
        else
            renderContext.write(cb.getText());
    }

    public void renderContentInGroup(RadioButton cb, IPageContext renderContext) {

        // A label element takes over the button's encode flag before rendering, so its text is
        // encoded the same way as the button's own text would be.
        if(cb.getElement() != null) {
            if (cb.getElement() instanceof Label) {
                ((Label)cb.getElement()).setEncode(cb.isEncode());
            }
            cb.getElement().render(renderContext);
        } else {
            if(cb.isEncode())
                renderContext.writeEncoded(cb.getText());
            else
                renderContext.write(cb.getText());
        }
    }

}
