package com.sap.mobile.htmlb.rendering.wml;

import com.sap.mobile.clientinfo.ClientInfo;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.HTMLFragment;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;

import java.util.Iterator;

public class WmlDocumentRenderer implements HtmlbRenderer {

    // render begin (0) or end (1) of the document
    public void render(Component component, int selector, IPageContext renderContext) {
        // Renders the Document as a WML 1.1 deck.
        if (component instanceof Document) {
            Document myDocument = (Document) component;

            // Selectors other than 0 and 1 write nothing.
            switch(selector) {
            case 0:
                renderBegin(myDocument, renderContext);
                break;

            case 1:
                renderEnd(myDocument, renderContext);
                break;
            }

        }
    }

    // render complete contents at once
    public void render(Component component, IPageContext renderContext) {
        if (component instanceof Document) {
            Document myDocument = (Document) component;

            renderBegin(myDocument, renderContext);
            // The container content goes between renderBegin and renderEnd, so any card opened at
            // the begin is closed after it.
            RenderUtil.renderContainerContent(myDocument, renderContext);
            renderEnd(myDocument, renderContext);

        }
    }

    /**
     * The order follows the WML deck structure: prolog, head, template, then cards.
     */
    public static void renderBegin(Document document, IPageContext rc) {
        startDocumentWml(document, rc);
        startDocumentHeadWml(document, rc, document.getTitle());
        writeHeadIncludesWml(document, rc);
        endDocumentHeadWml(document, rc);
        startDocumentBodyWml(document, rc);

        // without a form no card is opened, so open one here
        if (!hasForm(document)) rc.write("<card><p>");
    }

    // searches the container tree for a form or an HTML fragment
    private static boolean hasForm(Container parent) {
        // Searches depth first and stops at the first match. An HTMLFragment counts like a form,
        // so no card is opened around it.
        Iterator scan = parent.iterator();
        while (scan.hasNext()) {
            Component c = (Component)scan.next();
            if (c instanceof Form || c instanceof HTMLFragment) return true;
            if (c instanceof Container) if (hasForm((Container)c)) return true;
        }
        return false;
    }
    
    public static void renderEnd(Document document, IPageContext rc) {
        
        // Must use the same hasForm test as renderBegin so the card opened there gets closed. The
        // tree must not change in between.
        if (!hasForm(document)) rc.write("</p></card>");
        
        endDocumentBodyWml(document, rc);
        endDocumentWml(document, rc);
    }

    // render the begin of wml document
    private static void startDocumentWml(Document document, IPageContext rc) {
        // The XML prolog must be the very first output of the deck.
        rc.write("<?xml version=\"1.0\"?>");
        rc.write("<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">");
        rc.write("<wml>");
    }

    // render the head of wml
    private static void startDocumentHeadWml(Document document, IPageContext rc, String title) {
        rc.write("<head>");
        // A max-age of 0 asks the user agent to fetch the deck again instead of reusing a cached
        // copy.
        rc.write("<meta forua='true' http-equiv='cache-control' content='max-age=0'/>");
    }

    // render the includes of wml document
    private static void writeHeadIncludesWml(Document document, IPageContext rc) {}

    // render the end of wml head part
    private static void endDocumentHeadWml(Document document, IPageContext rc) {
    	rc.write("</head>");
    }

    // render the begin of wml body part
    private static void startDocumentBodyWml(Document document, IPageContext rc) {
        // set up the back action with a do element in a template,
        // unless the client has a hard wired back button

        ClientInfo ci = rc.getClientInfo();
        // With no ClientInfo, no template is written and so no soft back action exists.
        if (ci != null && ci.isBackHardWired() == false) {
          rc.write("<template>");
          rc.write("<do type=\"prev\" label=\"Back\">");
          rc.write("<prev/>");
          rc.write("</do>");
          rc.write("</template>");
        }

    }

    private static void endDocumentBodyWml(Document document, IPageContext rc) {
    }

    // end rendering a WML document
    private static void endDocumentWml(Document document, IPageContext rc) {
        rc.write("</wml>");
    }

}
