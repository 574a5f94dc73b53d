/*
 * Renders an htmlb TextView as HTML. The layout chooses an optional outer p or div, and the design
 * chooses an inner heading, bold or small tag around the text. The text is always written through
 * writeEncoded.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.enum_.TextViewLayout;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class HtmlTextViewRenderer extends AtomHtmlbRenderer {

	public void render(Component component, IPageContext rc) {
		if (component instanceof TextView) {
			TextView tv = (TextView)component;
			String tag;

			TextViewLayout myLayout = tv.getLayout();
			// Layout and design must both be non-null, since equals is called on them.
			if (myLayout.equals(TextViewLayout.PARAGRAPH)) {
				tag = "p";
			} else if (myLayout.equals(TextViewLayout.BLOCK)) {
				tag = "div";
			} else {
				// Layouts other than PARAGRAPH and BLOCK get no wrapper element, and the closing
				// tag is skipped as well.
				tag = null;
			}

			if (tag != null)
				rc.write("<"+tag+">");

			// STANDARD, LABEL, LEGEND, REFERENCE and any other design write the text with no inner
			// tag. Example: HEADER2 in BLOCK layout gives "<div><h2>text</h2></div>".
			TextViewDesign myDesign = tv.getDesign();
			if (myDesign.equals(TextViewDesign.HEADER1)) {
				rc.write("<h1>");
				rc.writeEncoded(tv.getText());
				rc.write("</h1>");
			} else if (myDesign.equals(TextViewDesign.HEADER2)) {
				rc.write("<h2>");
				rc.writeEncoded(tv.getText());
				rc.write("</h2>");
			} else if (myDesign.equals(TextViewDesign.HEADER3)) {
				rc.write("<h3>");
				rc.writeEncoded(tv.getText());
				rc.write("</h3>");
			} else if (myDesign.equals(TextViewDesign.EMPHASIZED)) {
				rc.write("<b>");
				rc.writeEncoded(tv.getText());
				rc.write("</b>");
			} else if (myDesign.equals(TextViewDesign.STANDARD)) {
				rc.writeEncoded(tv.getText());
			} else if (myDesign.equals(TextViewDesign.LABEL)) {
				rc.writeEncoded(tv.getText());
			} else if (myDesign.equals(TextViewDesign.LABELSMALL)) {
				rc.write("<small>");
				rc.writeEncoded(tv.getText());
				rc.write("</small>");
			} else if (myDesign.equals(TextViewDesign.LEGEND)) {
				rc.writeEncoded(tv.getText());
			} else if (myDesign.equals(TextViewDesign.REFERENCE)) {
				rc.writeEncoded(tv.getText());
			} else {
				rc.writeEncoded(tv.getText());
			}

			if (tag != null)
				rc.write("</"+tag+">");
		}
	}
}
