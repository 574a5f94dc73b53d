/*
 * Writes a TextView's text through writeEncoded with no surrounding markup, and ignores components
 * of any other type.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

/** Renders TextView elements in WML mobile browsers.
 *
 */

public class WmlTextViewRenderer extends AtomHtmlbRenderer {
	public void render(Component component, IPageContext rc) {
		if (component instanceof TextView) {
			TextView tv =(TextView)component;
			rc.writeEncoded(tv.getText());
		}
	}

}
