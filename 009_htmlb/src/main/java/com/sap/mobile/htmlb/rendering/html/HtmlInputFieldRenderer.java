/*
 * Renders an InputField as a single HTML input: a password or text input with a size and an
 * optional maxlength when visible, otherwise a hidden input. The name is the page context's
 * parameter id for the component. The value, when present, is escaped so it can sit inside a
 * double-quoted attribute.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.type.AbstractDataType;

public class HtmlInputFieldRenderer extends AtomHtmlbRenderer {

	public HtmlInputFieldRenderer() {
		super();
	}

	public void render(Component component, IPageContext rc) {
		if (component instanceof InputField) {
			InputField inf = (InputField) component;

			if (inf.isVisible()) {
				if (inf.isPassword()) {
					rc.write("<input type=\"password\"");
				} else {
					rc.write("<input type=\"text\"");
				}
					rc.write(" size=\"");
					rc.write(inf.getSize());
					rc.write("\"");
					
					// The width property is written as maxlength, which limits the number of
					// characters entered rather than the display width.
					String value = inf.getWidth();
					if (value != null) {
						rc.write(" maxlength=\"");
						rc.write(value);
						rc.write("\"");
					}
			} else {
				// Hidden inputs get neither size nor maxlength.
				rc.write("<input type=\"hidden\"");
			}

			rc.write(" name=\"");
			String uniqueName = rc.getParamIdForComponent(inf);
			rc.write(uniqueName);

			Object value = inf.getValue();
			if (value != null) {
				rc.write("\" value=\"");
				// AbstractDataType values are formatted through toString with the page context;
				// any other value uses plain toString.
				if (value instanceof AbstractDataType) {
					AbstractDataType dataValue = (AbstractDataType) value;
					if (dataValue != null)
						rc.write(escapeAttribute(dataValue.toString(rc)));
				} else {
					rc.write(escapeAttribute(value.toString()));
				}
			}

			rc.write("\"></input>");
		}
	}

	/**
	 * Replaces five characters with entities in a single pass, so entities already produced are
	 * never escaped again. For example, a"b<c becomes a&quot;b&lt;c. A null input returns null.
	 */
	private static String escapeAttribute(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
}
