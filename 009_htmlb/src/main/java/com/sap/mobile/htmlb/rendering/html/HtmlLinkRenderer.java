/*
 * Writes the opening anchor tag for an htmlb Link, either as a form submission through
 * htmlbSubmitPie or as a plain href. A link with neither onClick nor a reference gets no href,
 * onClick or target, only an optional title.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sap.mobile.htmlb.util.MobileUtil;
import com.sapportals.htmlb.Link;
import com.sapportals.htmlb.event.LinkClickEvent;
import com.sapportals.htmlb.rendering.DefaultLinkRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class HtmlLinkRenderer extends DefaultLinkRenderer {

	public void renderBegin(Link myLink, IPageContext rc) {
		String onClick = myLink.getOnClick();
		String reference = myLink.getReference();

		boolean disabled = false;
		if ((onClick == null || onClick.length() == 0) &&
				(reference == null || reference.length() == 0))
			disabled = true;

		rc.write("<a");

		if (!disabled) {
			//if there is an onClick, use a submit event to the server. 
			if (onClick != null && onClick.length() > 0) {
				// htmlbSubmitPie receives the current form, that form's submit element and the
				// LinkClickEvent call string. encodeSingleQuote is applied because the string sits
				// inside single quotes.
				String formId = rc.getCurrentFormId();
				rc.write(" href=\"#\" onClick=\"htmlbSubmitPie(");
				rc.write(formId);
				rc.write(", ");
				rc.write(formId);
				rc.write(".htmlbSubmitElement,'");

				rc.write(MobileUtil.encodeSingleQuote(LinkClickEvent.renderEventCall(rc, myLink)));

				rc.write(")')\"");
			}

			// When both onClick and a reference are set, a second href attribute follows the "#"
			// one.
			if (reference != null) {
				rc.write(" href=\"");
				rc.write(reference);
				rc.write("\"");
			}

			String target = myLink.getTarget();
			if (target != null) {
				rc.write(" target=\"");
				rc.write(target);
				rc.write("\"");
			}
		}

		// The title is written even for a link that has no target.
		String tooltip = myLink.getTooltip();
		if (tooltip != null) {
			rc.write(" title=\"");
			rc.write(tooltip);
			rc.write("\"");
		}

		rc.write(">");
	}

}
