/*
 * Renders an htmlb Tray as nested HTML tables. The output is a hidden field holding the collapsed
 * state, then an outer table whose first row is a header with title and toggle icon and whose
 * second row holds a body table. render calls renderBegin, then renders the container's children
 * only when the tray is expanded, then calls renderEnd, which closes the cells and tables
 * renderBegin left open. The toggle icon submits a TrayHeaderClickEvent call through the current
 * form with htmlbSubmitPie.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sap.mobile.clientinfo.ClientInfo;
import com.sap.mobile.htmlb.util.MobileUtil;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Tray;
import com.sapportals.htmlb.enum_.TrayDesign;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.event.TrayHeaderClickEvent;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;
import com.sapportals.htmlb.rendering.Section508Utils;
import com.sapportals.htmlb.rendering.nn4.NN4TrayRenderer;

public class HtmlTrayRenderer extends NN4TrayRenderer {

	public void evaluateNewTrayState(Tray myTray, IPageContext myContext) {
		Tray myTrayOld = (Tray) myContext.getComponentForId(myTray.getId());
		Event myEvent = myContext.getCurrentEvent();
		if (myEvent!=null && myEvent instanceof TrayHeaderClickEvent)
			if (myEvent.getComponentName().equals(myTray.getId())) {
			}
	}

	public void evaluateNewTrayWidth(Tray myTray, IPageContext myContext) {
		ClientInfo ci = myContext.getClientInfo();
		if(myTray.getWidth()!=null && myTray.getWidth().indexOf("%")==-1 && myTray.getWidth().trim().matches("\\d+") && ci.getPixelWidth()<Integer.valueOf(myTray.getWidth().trim()).shortValue()) {
			// in this case the tray is wider than the client display
		}
	}

	public void render(Component component, IPageContext myContext) {
		if (component instanceof Tray) {
			Tray myTray = (Tray)component;
			evaluateNewTrayState(myTray, myContext);
            evaluateNewTrayWidth(myTray, myContext);
			renderBegin(myTray, myContext);
			// A collapsed tray still emits its header and an empty body table, but none of its
			// children.
			if (!myTray.isCollapsed()) {
				RenderUtil.renderContainerContent(myTray,myContext);
			} 
			renderEnd(myTray, myContext);
		}
	}

	public void renderBegin(Tray myTray, IPageContext myContext) {
		// The design picks the styling of the outer, header and body tables. BORDERLESS and FORM
		// get no outer border, TEXT gets a coloured outer background, and any other design gets a
		// coloured one-pixel outer border.
		TrayDesign design = myTray.getDesign();
		// This parameter id, with the suffixes -hd and -bd, becomes the ids of the header and body
		// tables.
		String myTrayId = myContext.getParamIdForComponent(myTray);
		//event handlers
		boolean hasCollapseEvent = (myTray.getOnCollapse() != null);
		boolean hasExpandEvent = (myTray.getOnExpand() != null);
		boolean collapsed = myTray.isCollapsed();
		String openClosed = (collapsed?"Closed":"Open");
		String openClosedImage = (collapsed?"icon_close.gif":"icon_open.gif");

		// The hidden input named <id>_es carries "true" or "false" for the collapsed flag, so the
		// state is posted with the form. Example: a collapsed tray with parameter id t1 gives name
		// "t1_es" and value "true".
		myContext.write("<input type=\"hidden\" name=\"");
		String fullId = myContext.getParamIdForComponent(myTray);
		myContext.write(fullId);
		myContext.write("_es\" value=\""+ String.valueOf(collapsed) + "\">");

		// TABLE containing two TRs and level 1 TDs
		if (design == TrayDesign.BORDERLESS) {
			myContext.write("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 COLS='1'");
		} else if (design == TrayDesign.FORM) {
			myContext.write("<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 COLS='1'");
		} else if (design == TrayDesign.TEXT) {
			myContext.write("<TABLE BORDER=0 BGCOLOR='#CDDEE9' CELLPADDING=0 CELLSPACING=0 COLS='1'");
		} else {
			myContext.write("<TABLE BORDER=1 BORDERCOLOR='#CDDEE9' CELLPADDING=0 CELLSPACING=0 COLS='1'");
		}
		myContext.write(" WIDTH=");
		myContext.write(myTray.getWidth());
		myContext.write(">");

		// *** OUTER ROW ***
		myContext.write("<TR><TD>");

		// *** HEADER TABLE in OUTER ROW ***
		if (design == TrayDesign.BORDERLESS) {
			myContext.write("<TABLE BGCOLOR='#CDDEE9' BORDER=0 CELLPADDING=2 CELLSPACING=0 COLS='1' ID='");
		} else if (design == TrayDesign.FORM) {
			myContext.write("<TABLE BGCOLOR='#CDDEE9' BORDER=0 CELLPADDING=2 CELLSPACING=0 COLS='1' ID='");
		} else if (design == TrayDesign.TEXT) {
			myContext.write("<TABLE BORDER=0 BGCOLOR='#CDDEE9' CELLPADDING=2 CELLSPACING=0 COLS='1' ID='");
		} else {
			myContext.write("<TABLE BORDER=0 BGCOLOR='#CDDEE9' CELLPADDING=1 CELLSPACING=0 COLS='1' ID='");
		}
		myContext.write(myTrayId);
		myContext.write("-hd' WIDTH='100%'");
		// The title joins the accessibility tooltip from Section508Utils and the tray's own
		// tooltip, with a space only when both are present.
		myContext.write(" title='");                    
		String tooltip = myTray.getTooltip();
		String tooltip508 = Section508Utils.getTrayTooltip(myTray,myContext);
		if(tooltip508 != null)
			myContext.write(tooltip508);
		if ( tooltip508 != null && tooltip != null)
			myContext.write(" ");
		if ( tooltip != null) {
			myContext.write(tooltip);
		}
		myContext.write("'>");                                                                                          
		myContext.write("<TR>");

		// 1st header TD (with title)
		myContext.write("<TD VALIGN='Bottom'>");
		myContext.write(myTray.getTitle());
		myContext.write("</TD>");

		// 2nd header TD (with +-image)
		myContext.write("<TD ALIGN='Right' VALIGN='Bottom'>");                                                          

		String formId = myContext.getCurrentFormId();

		String onCollapse = myTray.getOnCollapse();
		String onExpand = myTray.getOnExpand();

		// hyperlink with undefined location (for cursor)
		myContext.write("<a");
		myContext.write(" href=\"#\" onClick=\"htmlbSubmitPie(");
		myContext.write(formId);
		myContext.write(", ");
		myContext.write(formId);
		myContext.write(".htmlbSubmitElement,'");
		// The toggle requests the opposite of the current state: "exp" with the onExpand handler
		// when collapsed, and "col" with onCollapse when expanded.
		if (collapsed) {
			myContext.write(MobileUtil.encodeSingleQuote(TrayHeaderClickEvent.renderEventCall(myContext, myTray, "exp", onExpand)));
		} else {
			myContext.write(MobileUtil.encodeSingleQuote(TrayHeaderClickEvent.renderEventCall(myContext, myTray, "col", onCollapse)));
		}
		myContext.write(")')\">");
		// icon_close.gif is shown when the tray is collapsed, and icon_open.gif when it is
		// expanded.
		RenderUtil.renderGif(myContext,"tray",openClosedImage,"img_tog","");
		myContext.write("</a>");
		String onRemove = myTray.getOnRemove();
		// The remove icon appears only when an onRemove handler is set. Its anchor carries the
		// event call directly in onclick instead of going through htmlbSubmitPie.
		if (onRemove!=null) {
			myContext.write("<a onclick=\"");                    
			myContext.write(TrayHeaderClickEvent.renderEventCall(myContext, myTray, "rm", onRemove));
			myContext.write("\">");
			RenderUtil.renderGif(myContext,"tray","icon_remove.gif","img_2","");
			myContext.write("</a>");
		}

		myContext.write("</TD>");

		//*** end of header table 
		myContext.write("</TR>");
		myContext.write("</TABLE>");

		// The body row that follows holds a full-width table whose style also depends on the
		// design, with a light background for FORM. Its single cell is left open for the children.
		myContext.write("</TD></TR>");

		// *** begin body row
		myContext.write("<TR><TD>");
		//  body table
		if (design == TrayDesign.BORDERLESS) {
			myContext.write("<TABLE BORDER=0 CELLPADDING=2 CELLSPACING=0 COLS='1'");
			myContext.write(" WIDTH='100%'");
		} else if (design == TrayDesign.FORM) {
			myContext.write("<TABLE BGCOLOR='#DEEAF2' BORDER=0 CELLPADDING=2 CELLSPACING=0 COLS='1'");
			myContext.write(" WIDTH='100%'");
		} else if (design == TrayDesign.TEXT) {
			myContext.write("<TABLE BORDER=0 CELLPADDING=2 CELLSPACING=0 COLS='1'");
			myContext.write(" WIDTH='100%'");
		} else {
			myContext.write("<TABLE BORDER=0 CELLPADDING=1 CELLSPACING=0 COLS='1'");
			myContext.write(" WIDTH='100%'");
		}
		myContext.write(" ID='");
		myContext.write(myTrayId);
		myContext.write("-bd'>");
		myContext.write("<TR>");
		myContext.write("<TD>");
	}

	/**
	 * Closes the body cell, row and table, then the outer row and table, in reverse of the order
	 * renderBegin opened them. It therefore requires renderBegin to have run first for the same
	 * tray.
	 */
	public void renderEnd(Tray tray, IPageContext myContext) {

		// *** body ***
		// end of BODY table      
		myContext.write("</TD>");
		myContext.write("</TR>");
		myContext.write("</TABLE>");
		myContext.write("</TD></TR>");

		// *** end of OUTER END ***
		myContext.write("</TABLE>");
	}
}
