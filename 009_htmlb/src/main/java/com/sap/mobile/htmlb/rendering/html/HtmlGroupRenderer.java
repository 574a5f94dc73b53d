/*
 * Wraps a Group's content in an HTML table, with a header row holding the title and an optional
 * header component. renderBegin picks the table markup from the group's GroupDesign and leaves a
 * content cell open. renderEnd reads the design again and closes exactly the tables that the
 * matching branch opened, so the design must not change between the two calls. The two-argument
 * render writes begin, container content and end; the selector variant splits these steps for
 * callers that render the children themselves.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.enum_.GroupDesign;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;

public class HtmlGroupRenderer implements HtmlbRenderer
{

	public HtmlGroupRenderer ()
	{
		super();
	}
	
	/**
	 * Selector 0 opens the group and 1 closes it; any other value writes nothing.
	 */
	public void render (Component component, int selector, IPageContext renderContext)
	{
		if (component instanceof Group)
		{
			Group myGroup = (Group) component;
			
			switch (selector)
			{
				case 0 :
					renderBegin(myGroup, renderContext);
					break;
				case 1 :
					renderEnd(myGroup, renderContext);
					break;
				default :
					break;
				
			}
		}
	}

	public void render(Component component, IPageContext renderContext)
	{
		if (component instanceof Group)
		{
			Group myGroup = (Group) component;
			this.renderBegin(myGroup, renderContext);
			RenderUtil.renderContainerContent(myGroup, renderContext);
			this.renderEnd(myGroup, renderContext);
		}
	}
	
	public void renderBegin (Group group, IPageContext pc)
	{
		GroupDesign design = group.getDesign();
		// Width is optional; each branch writes the width attribute only when it is non-null.
		String width = group.getWidth();
		
		String title = group.getTitle();
		
		// The return value is discarded, so no tooltip is written.
		group.getTooltip();
		
		Component headerComponent = group.getHeaderComponent();
		
		// PRIMARYCOLOR and SECONDARYCOLOR open one table. The other three designs nest a second
		// full-width table inside the content cell, so renderEnd must close two tables for them.
		if (design == GroupDesign.PRIMARYCOLOR)
		{
			pc.write("<table bgcolor=\"#CDDEE9\"");
			if(width != null) {
				pc.write(" width=\"");
				pc.write(group.getWidth());
				pc.write("\"");
			}
			pc.write("><tr><th align=\"left\">");
			pc.write(title);
			// The header component is rendered through the page context into the same header cell,
			// after the title.
			if(headerComponent != null)
				pc.render(headerComponent);
			
			pc.write("</th></tr><tr><td>");
		}
		else if (design == GroupDesign.SECONDARYCOLOR)
		{
			pc.write("<table bgcolor=\"#EFF6FB\"");
			if(width != null) {
				pc.write(" width=\"");
				pc.write(group.getWidth());
				pc.write("\"");
			}
			pc.write("><tr><th align=\"left\">");
			pc.write(title);
			if(headerComponent != null)
				pc.render(headerComponent);
			pc.write("</th></tr><tr><td>");
		}
		else if (design == GroupDesign.SAPCOLOR)
		{
			pc.write("<table border=\"1\" bordercolor=\"#B1C9E2\" cellspacing=\"0\" cellpadding=\"0\"");
			if(width != null) {
				pc.write(" width=\"");
				pc.write(width);
				pc.write("\"");
			}
			pc.write("><tr><th align=\"left\" bgcolor=\"#B1C9E2\">");
			pc.write(title);
			if(headerComponent != null)
				pc.render(headerComponent);
			pc.write("</th></tr><tr><td><table width=\"100%\" bgcolor=\"#FFFFFF\"><tr><td>");
		}
		else if (design == GroupDesign.SECONDARYBOX)
		{
			pc.write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"");
			if(width != null) {
				pc.write(" width=\"");
				pc.write(width);
				pc.write("\"");
			}
			pc.write("><tr><th align=\"left\" bgcolor=\"#CDDAE6\">");
			pc.write(title);
			if(headerComponent != null)
				pc.render(headerComponent);
			pc.write("</th></tr><tr><td><table width=\"100%\" bgcolor=\"#FFFFFF\"><tr><td>");
		}
		else if (design == GroupDesign.SECONDARYBOXCOLOR)
		{
			pc.write("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" bgcolor=\"#CDDAE6\"");
			if(width != null) {
				pc.write(" width=\"");
				pc.write(width);
				pc.write("\"");
			}
			pc.write("><tr><th align=\"left\" bgcolor=\"#CDDAE6\">");
			pc.write(title);
			if(headerComponent != null)
				pc.render(headerComponent);
			pc.write("</th></tr><tr><td><table width=\"100%\" bgcolor=\"#FFFFFF\"><tr><td>");
		}
	}
	
	public void renderEnd (Group group, IPageContext pc)
	{
		GroupDesign design = group.getDesign();
		// Closes one table for PRIMARYCOLOR and SECONDARYCOLOR and two for the other designs. A
		// design that matches none of the branches writes nothing here, just as in renderBegin, so
		// the content is emitted unwrapped.
		if (design == GroupDesign.PRIMARYCOLOR)
			pc.write("</td></tr></table>");
		
		else if (design == GroupDesign.SECONDARYCOLOR)
		pc.write("</td></tr></table>");
		
		else if (design == GroupDesign.SAPCOLOR)
			pc.write("</td></tr></table></td></tr></table>");
		
		else if (design == GroupDesign.SECONDARYBOX)
			pc.write("</td></tr></table></td></tr></table>");
		
		else if (design == GroupDesign.SECONDARYBOXCOLOR)
			pc.write("</td></tr></table></td></tr></table>");
	}
	
}
