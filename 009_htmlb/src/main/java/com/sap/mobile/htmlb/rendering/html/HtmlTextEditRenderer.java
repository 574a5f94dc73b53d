/*
 * Renders an htmlb TextEdit as a textarea sized by its rows and cols and named with the
 * component's parameter id. The text is written encoded as the textarea body, and no event handler
 * is attached.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.TextEdit;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class HtmlTextEditRenderer extends AtomHtmlbRenderer {

	/**
	 * render basic html the textEdit. Doesn't fire the event.
	 */
	public void render(Component component, IPageContext renderContext) {
		// Components that are not TextEdits produce no output.
		if (component instanceof TextEdit) {
			TextEdit myTextEdit = (TextEdit)component;
			renderContext.write("<textarea rows=\"");
			renderContext.write(Integer.toString(myTextEdit.getRows()));
			renderContext.write("\" cols=\"");
			renderContext.write(Integer.toString(myTextEdit.getCols()));
			renderContext.write("\" name=\"");
			renderContext.write(renderContext.getParamIdForComponent(myTextEdit));
			renderContext.write("\">");
			renderContext.writeEncoded(myTextEdit.getText());
			renderContext.write("</textarea>");
		}
	}

}
