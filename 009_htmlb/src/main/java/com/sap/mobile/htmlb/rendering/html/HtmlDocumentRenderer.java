/*
 * Writes the HTML page skeleton around a document's content: the html element, a head holding only
 * a title, and the body element. The two-argument render writes the opening part, then the
 * container content through RenderUtil, then the closing part in one pass. The selector variant
 * splits this for callers that render the children themselves: 0 before the children, 1 after. All
 * output is appended through the page context's write in call order, so the opening and closing
 * calls must be paired to keep the tags balanced.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;

public class HtmlDocumentRenderer implements HtmlbRenderer {
	public HtmlDocumentRenderer() {
	}

	/**
	 * Selector 0 writes everything up to the opening body tag and 1 closes body and html; any
	 * other selector, or a component that is not a Document, writes nothing.
	 */
	public void render(Component component, int selector, IPageContext renderContext) {
		if (component instanceof Document)
		{
			Document myDocument = (Document) component;
			switch (selector)
			{
				case 0 :
					renderBegin(myDocument, renderContext);
					break;
				case 1 :
					renderEnd(myDocument, renderContext);
					break;
				default :
					break;
			}
		}
	}

	public void render(Component component, IPageContext renderContext) {
		if (component instanceof Document)
		{
			Document myDocument = (Document) component;
			this.renderBegin(myDocument, renderContext);
			RenderUtil.renderContainerContent(myDocument, renderContext);
			this.renderEnd(myDocument, renderContext);
		}
	}
	
    /**
     * Each step appends one fragment, so the order is the markup: the head must be closed before
     * the body opens.
     */
    public static void renderBegin( Document document, IPageContext rc )
    {
        startDocumentMobileHtml( document, rc ); 
        startDocumentHeadMobileHtml( document, rc, document.getTitle() ); 
        writeHeadIncludesMobileHtml( document, rc ); 
        endDocumentHeadMobileHtml( document, rc );
        startDocumentBodyMobileHtml( document, rc );
    }  // end of renderBegin()  
    
    /**
     * Mirrors renderBegin in reverse: the body closes before the html element.
     */
    public static void renderEnd(Document document, IPageContext rc )
    {      
           endDocumentBodyMobileHtml( document, rc );
           endDocumentMobileHtml( document, rc );       
    } 

    public static void startDocumentMobileHtml( Document document, IPageContext rc )
    {
        rc.write( "<html>" );
    }

    public static void startDocumentHeadMobileHtml( Document document, IPageContext rc, String title )
    {
    	
    	rc.write( "<head><title>" );
        rc.write( title );
        rc.write( "</title>" );
    }   

    /**
     * Writes nothing, so the head contains only the title.
     */
    public static void writeHeadIncludesMobileHtml(Document document, IPageContext rc )
    {

    }

    public static void endDocumentHeadMobileHtml( Document document, IPageContext rc )
    {
        rc.write( "</head>" );
    }   

    public static void startDocumentBodyMobileHtml( Document document, IPageContext rc )
    {
        rc.write ( "<body>" );
    }

    public static void endDocumentBodyMobileHtml( Document document, IPageContext rc )
    {
         rc.write ( "</body>" );        
    }      

    public static void endDocumentMobileHtml( Document document, IPageContext rc )
    {
         rc.write( "</html>" );
    }
}
