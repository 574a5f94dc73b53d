/*
 * Renders a radio button group as a WML single-selection select with one option per button.
 * renderBegin opens the select and resets the group's current item to 0, renderContent wraps each
 * child in option tags and has the page context render the button with selector 3, and renderEnd
 * closes the select. The selector entry point exposes begin, end, element begin and element end as
 * 0, 1, 3 and 4; selector 2 and any other value write nothing.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.RadioButton;
import com.sapportals.htmlb.RadioButtonGroup;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

import java.util.Iterator;

/**
 * User interface element radiobutton group.
 */
public class WmlRadioButtonGroupRenderer implements HtmlbRenderer {

    public void render(Component component, int selector, IPageContext renderContext) {

        if(component instanceof RadioButtonGroup) {
            RadioButtonGroup myGroup = (RadioButtonGroup)component;

            switch(selector) {
                case 0:
                    renderBegin(myGroup, renderContext);
                    break;
                case 1:
                    renderEnd(myGroup, renderContext);
                    break;
                case 3:
                    renderElementBegin(myGroup, renderContext);
                    break;
                case 4:
                    renderElementEnd(myGroup, renderContext);
                    break;
            }
        }
    }

    /**
     * The full render runs begin, content and end in this order, so every option lands inside the
     * select.
     */
    public void render(Component component, IPageContext renderContext) {
        if(component instanceof RadioButtonGroup) {
            RadioButtonGroup myGroup = (RadioButtonGroup)component;
            renderBegin(myGroup, renderContext);
            renderContent(myGroup, renderContext);
            renderEnd(myGroup, renderContext);            
        }
    }

    public void renderBegin(RadioButtonGroup cbg, IPageContext renderContext) {
        renderContext.write("<select multiple=\"false\">"); //$NON-NLS-1$
        cbg.setCurrentItem(0);
    }

    public void renderContent(RadioButtonGroup cbg, IPageContext renderContext) {
        Iterator it = cbg.iterator();
        while(it.hasNext()) {
            renderElementBegin(cbg, renderContext);
            // Children must be radio buttons; the cast happens after the option tag has already
            // been written.
            RadioButton msi = (RadioButton)it.next();
            // selector 3 renders the button content for use inside a group
            renderContext.render(msi, 3);
            renderElementEnd(cbg, renderContext);
        }
    }


    public void renderElementBegin(RadioButtonGroup cbg, IPageContext renderContext) {
        renderContext.write("<option>");        //$NON-NLS-1$
    }

    public void renderElementEnd(RadioButtonGroup cbg, IPageContext renderContext) {
        renderContext.write("</option>"); //$NON-NLS-1$
    }

    public void renderEnd(RadioButtonGroup group, IPageContext renderContext) {
        renderContext.write("</select>"); //$NON-NLS-1$
    }

}
