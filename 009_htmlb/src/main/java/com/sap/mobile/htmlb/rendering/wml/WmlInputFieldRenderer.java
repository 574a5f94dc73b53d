/*
 * Writes a WML text or password input for a visible input field, named by the page context's
 * parameter id for the component. That id is also added to the hidden card as a post field
 * carrying the WML variable reference "$" plus the id, so the typed text is submitted under it.
 * Invisible fields write nothing and post nothing.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.type.AbstractDataType;

/**
 * User interface element input field.
 */
public class WmlInputFieldRenderer extends AtomHtmlbRenderer {

    public void render(Component component, IPageContext rc) {
        if(component instanceof InputField) {
            InputField inf = (InputField)component;
            if( inf.isVisible() ) {
                if( inf.isPassword() ) {
                    rc.write("<input type=\"password\"");	//$NON-NLS-1$
                } else {
                    rc.write("<input type=\"text\"");	//$NON-NLS-1$
                }
                rc.write(" size=\"");	//$NON-NLS-1$
                rc.write(inf.getSize());
                rc.write("\"");	//$NON-NLS-1$

                String uniqueName = rc.getParamIdForComponent(inf);
                rc.write(" name=\""+uniqueName); //$NON-NLS-1$
                Object value = inf.getValue();

                // A null value leaves out the value attribute; data type values are formatted
                // through the page context, others through toString, and both are written encoded.
                if(value != null) {
                    rc.write("\" value=\"");	//$NON-NLS-1$
                    if (value instanceof AbstractDataType) {
                        AbstractDataType dataValue = (AbstractDataType) value;
                        if(dataValue != null)
                            rc.writeEncoded(dataValue.toString(rc));
                    }
                    else
                        rc.writeEncoded(value.toString());
                }

                // This quote closes whichever attribute, name or value, was written last.
                rc.write("\"/>"); //$NON-NLS-1$

                // post the WML variable holding the entered value
                rc.getHiddenCard().addPostField(uniqueName,"$"+uniqueName);

            }
        }

    }
}
