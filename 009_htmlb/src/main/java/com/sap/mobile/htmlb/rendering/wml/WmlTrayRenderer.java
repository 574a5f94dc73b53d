package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Tray;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.event.TrayHeaderClickEvent;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;

/** Renders Tray elements in WML mobile browsers.
 */

public class WmlTrayRenderer implements HtmlbRenderer {


    /**
	 * Returns the current isCollapsed information of the tray.
	 * A TrayHeaderClickEvent for this tray is recognised here,
	 * but does not change the collapsed state.
	 */
	public boolean evaluateNewTrayState(Tray myTray, IPageContext myContext) {
			Tray myTrayOld = (Tray) myContext.getComponentForId(myTray.getId());
			
			Event myEvent = myContext.getCurrentEvent();
			if (myEvent!=null && (myEvent instanceof TrayHeaderClickEvent)) {
				if (myEvent.getComponentName().equals(myTray.getId())) {
				}	
			}
			// The returned value is always the tray's current collapsed flag.
			return myTray.isCollapsed();
	}

	/**
	 * Renders the begin (selector 0) or the end (selector 1) of the tray.
	 *
	 */
	public void render(Component component, int selector, IPageContext myContext) {
		if (component instanceof Tray) {
			Tray myTray = (Tray) component;
			// Selector 0 renders the begin, 1 renders the end, and any other value renders
			// nothing.
			switch (selector) {
				case 0 :
					this.renderBegin(myTray, myContext);
					break;
				case 1 :
					this.renderEnd(myTray, myContext);
					break;
				default :
					break;
			}
		}
	}

	/**
	 * The container content is rendered only while the tray is expanded. The headline is always
	 * rendered.
	 */
	public void render(Component component, IPageContext myContext) {
		if (component instanceof Tray) {
			Tray myTray = (Tray) component;
			// see if the isCollapsed state has changed with the last events
			evaluateNewTrayState(myTray,myContext);
			renderBegin(myTray, myContext);
			renderActiveHeadline(myTray, myContext);
			if (!myTray.isCollapsed()) {
				RenderUtil.renderContainerContent(myTray, myContext);
			}
			renderEnd(myTray, myContext);
		}
	}

	/**
	 * Writes nothing, so a begin/end pair adds only the line break from renderEnd.
	 */
	public static void renderBegin(Tray myTray, IPageContext myContext) {
	}

	/**
	 * The collapsed state is posted under the parameter id plus "_es".
	 */
	public static void renderActiveHeadline(Tray myTray, IPageContext myContext) {

		// post the current state of the tray with the hidden card
		myContext.getHiddenCard().addPostField(
			new StringBuffer().append(myContext.getParamIdForComponent(myTray)).append("_es").toString(),
			String.valueOf(myTray.isCollapsed()));

		// first render the headline
		myContext.write("<anchor");
		String tooltip = myTray.getTooltip();
		if (tooltip != null) {
			myContext.write(" title=\"");
			myContext.write(tooltip);
			myContext.write("\"");
		}
		myContext.write(">");

		myContext.write(new StringBuffer().append(myTray.getTitle()).append("<br/>").toString());

		// A collapsed tray's anchor fires "exp" with the onExpand handler, and an expanded one
		// fires "col" with onCollapse.
		if (myTray.isCollapsed()) {
			myContext.write(TrayHeaderClickEvent.renderEventCall(myContext, myTray, "exp", myTray.getOnExpand()));
		} else {
			myContext.write(TrayHeaderClickEvent.renderEventCall(myContext, myTray, "col", myTray.getOnCollapse()));
		}
		myContext.write("</anchor>");

	}

	public static void renderEnd(Tray group, IPageContext myContext) {
		myContext.write("<br/>");
	}

}
