package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.TextEdit;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

/** Renders TextEdit elements in WML mobile browsers.
 *
 */

public class WmlTextEditRenderer extends AtomHtmlbRenderer {
	/**
	 * Writes a single-line input named by the component's parameter id, with getCols as maxlength.
	 * The typed text is posted through the hidden card under that id.
	 */
	public void render(Component component, IPageContext renderContext) {
		if (component instanceof TextEdit) {
			TextEdit myTextEdit = (TextEdit) component;
			renderContext.write(new StringBuffer().append("<input type=\"text\" name=\"").append(renderContext.getParamIdForComponent(myTextEdit)).append("\"").toString());
			renderContext.write(" maxlength=\"");
			renderContext.write(Integer.toString(myTextEdit.getCols()));
			renderContext.write("\"/>");
 			String postName = renderContext.getParamIdForComponent(myTextEdit);
			String postValue = "$" + postName;
			renderContext.getHiddenCard().addPostField(postName,postValue);
		}
	}

}
