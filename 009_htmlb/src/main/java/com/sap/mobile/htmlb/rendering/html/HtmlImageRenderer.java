package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Image;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class HtmlImageRenderer extends AtomHtmlbRenderer 
{
/*
* Renderer class for Image component object. The render(Component, IPageContext)
* method casts the component as Image and writes an img tag from its
* src, alt, height and width attributes.
*/

	public void render (Component component, IPageContext renderContext)
	{
		if (component instanceof Image)
		{
			Image myImage = (Image) component;
			
			renderContext.write("<img border=\"0\" src=\"");
			renderContext.write(myImage.getSrc());

			String myAlt = myImage.getAlt();
			if(myAlt != null) {
				renderContext.write("\" alt=\"");
				renderContext.write(myAlt);
			}
			
			String myHeight = myImage.getHeight();
			if(myHeight != null) {
				renderContext.write("\" height=\"");
				renderContext.write(myHeight);
			}
			
			String myWidth = myImage.getWidth();
			if(myWidth != null) {
				renderContext.write("\" width=\"");
				renderContext.write(myWidth);
			}
			
			renderContext.write("\" align=\"texttop\">");
			
		}
	}// end of render
}// end of HtmlImageRenderer class
