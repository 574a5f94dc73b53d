/*
 * Writes a DropdownListBox as a WML select named by the component's parameter id. Its options are
 * the model's keys in iterator order, each labelled with the text for its key.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

import java.util.Iterator;

public class WmlDropdownListBoxRenderer extends AtomHtmlbRenderer {

    // render a dropdownlistbox
    public void render(Component component, IPageContext pc) {

        if (component instanceof DropdownListBox) {

           DropdownListBox ddlb = (DropdownListBox) component;
           ddlb.getOnSelect();

           // select object
           pc.write("<select");

           pc.write(" name=");
           pc.write("\"");
           pc.write(pc.getParamIdForComponent(ddlb));

           // tooltip
           String tooltip = ddlb.getTooltip();
           // The tooltip closes the name attribute's quote and opens a title attribute. The quote
           // written next closes whichever came last, giving for example name="p1" title="Hint">.
           if (tooltip != null) {
               pc.write("\" title=\"");
               pc.write(tooltip);
           }

           pc.write("\">");

           // get keys,texts and selected entry
           Iterator keys = ddlb.getKeys();
           // With no key iterator the select is written with no options.
           if (keys != null) {
                while (keys.hasNext()) {
                    String val;
                    String s = (String) keys.next();
                    val = ddlb.getTextForKey(s);

                    pc.write("<option value=\"");
                    pc.write(s);

                    if (ddlb.isSelected(s)) {
                    }
                    pc.write("\">");
                    pc.write(val);
                    pc.write("</option>");
                }
           }

           pc.write("</select>");
       }
    }

}
