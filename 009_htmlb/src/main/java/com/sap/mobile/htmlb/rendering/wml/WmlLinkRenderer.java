/*
 * Renders a link as a WML anchor whose task is written at the end, after the link's child content.
 * renderBegin opens the anchor with an optional title, renderElement writes the container content,
 * and renderEnd adds the task and closes the anchor. The selector entry point exposes these as 0,
 * 1 and 2, and the plain render calls them in that order.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Link;
import com.sapportals.htmlb.event.LinkClickEvent;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;

/**
 * User interface element link.
 */
public class WmlLinkRenderer extends AtomHtmlbRenderer {

	public void render(Component component, int selector, IPageContext renderContext) {

		if(component instanceof Link) {
			Link myLink = (Link)component;

			switch(selector) {
			case 0:
				renderBegin(myLink, renderContext);
				break;
			case 1:
				renderEnd(myLink, renderContext);
				break;
			case 2:
				renderElement(myLink, renderContext);
				break;
			}
		}
	}

	public void render(Component component, IPageContext rc) {
		if(component instanceof Link) {
			Link myLink = (Link)component;

			renderBegin(myLink, rc);
			renderElement(myLink, rc);
			renderEnd(myLink, rc);
		}
	}

	public void renderElement(Link myLink, IPageContext rc) {
		RenderUtil.renderContainerContent(myLink, rc);
	}

	public void renderBegin(Link myLink, IPageContext rc) {
		rc.write("<anchor");

		String tooltip = myLink.getTooltip();

		if(tooltip != null) {
			rc.write(" title=\"");
			rc.write(tooltip);
			rc.write("\"");
		}
		rc.write(">");
	}

	public void renderEnd(Link myLink, IPageContext rc) {
		String reference = myLink.getReference();
		String onClick = myLink.getOnClick();

		// A non-empty click handler wins and writes an event call; otherwise a reference becomes a
		// go task, and with neither the anchor has no task.
		if(onClick != null && onClick.length() > 0)
			rc.write(LinkClickEvent.renderEventCall(rc, myLink));
		else if(reference != null)
			rc.write("<go href=\"" + reference + "\"/>");

		rc.write("</anchor>");
	}

}
