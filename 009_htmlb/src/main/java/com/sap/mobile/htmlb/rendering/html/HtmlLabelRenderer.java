/*
 * Renders an htmlb Label as plain HTML by wrapping its text in a tag pair chosen from the label's
 * TextViewDesign. A required label also gets a red asterisk. Components that are not Labels
 * produce no output.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.rendering.DefaultLabelRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class HtmlLabelRenderer extends DefaultLabelRenderer {

	public void render(Component component, IPageContext rc) {
		if (component instanceof Label) {
			Label label = (Label)component;
			String introduction_tag;
			String closing_tag;
			// The design is compared by reference against the enum constants. STANDARD, LABEL,
			// LEGEND and any unmatched or null design get empty tags, so the text is written bare.
			// Example: LABELSMALL with text "Name" yields "<SMALL>Name</SMALL>".
			TextViewDesign myDesign = label.getDesign();

			if (myDesign == TextViewDesign.HEADER1) {
				introduction_tag = "<H1>";
				closing_tag = "</H1>";
			} else
			if (myDesign == TextViewDesign.HEADER2) {
				introduction_tag = "<H2>";
				closing_tag = "</H2>";
			} else
			if (myDesign == TextViewDesign.HEADER3) {
				introduction_tag = "<H3>";
				closing_tag = "</H3>";
			} else
			if (myDesign == TextViewDesign.EMPHASIZED) {
				introduction_tag = "<B>";
				closing_tag = "</B>";
			} else
			if (myDesign == TextViewDesign.STANDARD) {
				introduction_tag = "";
				closing_tag = "";
			} else
			if (myDesign == TextViewDesign.LABEL) {
				introduction_tag = "";
				closing_tag = "";
			} else
			if (myDesign == TextViewDesign.LABELSMALL) {
				introduction_tag = "<SMALL>";
				closing_tag = "</SMALL>";
			} else
			if (myDesign == TextViewDesign.LEGEND) {
				introduction_tag = "";
				closing_tag = "";
			} else
			if (myDesign == TextViewDesign.REFERENCE) {
				introduction_tag = "<I>";
				closing_tag = "</I>";
			} else {
				introduction_tag = "";
				closing_tag = "";
			}

			rc.write(introduction_tag);
			// isEncode decides whether the text goes through writeEncoded or is written verbatim
			// as markup.
			if (label.isEncode()) {
				rc.writeEncoded(label.getText());
			} else {
				rc.write(label.getText());
			}

			// The asterisk is written before the closing tag, so for HEADER1 it appears inside the
			// H1 together with the text.
			if (label.isRequired()) {
				rc.write("<font color=\"red\">*</font>");
			}

			rc.write(closing_tag);
		}
	}
}
