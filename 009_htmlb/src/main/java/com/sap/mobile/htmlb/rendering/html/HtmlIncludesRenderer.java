package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Resource;
import com.sapportals.htmlb.rendering.DefaultIncludesRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class HtmlIncludesRenderer extends DefaultIncludesRenderer
{
	public HtmlIncludesRenderer()
	{
		super();
	}
	
	public void render (Component component, IPageContext renderContext)
	{
		this.render(component, 0, renderContext);
	}
	
	protected void renderJS( Resource jsResource, IPageContext renderContext )
	{
		renderContext.write("<script language=\"JavaScript\" src=\"");
		renderContext.write( "/mobilehtmlb/jslib/controls_pie.js" );
		// get optional attributes
		String optionalAttributes = jsResource.getOptionalAttributes();
		// if there are optional attributes, render script tag with them
		if (optionalAttributes != null)
		{
			renderContext.write("\" ");
			renderContext.write(optionalAttributes);
			renderContext.write("></script>");
		}
		else
		{
			// if there are no attributes, just render the plain script tag
			renderContext.write("\"></script>");
		}
	}


}
