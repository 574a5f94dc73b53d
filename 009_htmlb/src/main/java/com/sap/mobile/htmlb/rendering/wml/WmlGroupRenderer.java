/*
 * Writes a Group for WML as a titled block: a heading line with the title and a colon, then the
 * group's children, then a closing line break. The heading is bold if the client supports bold,
 * otherwise emphasized if it supports emphasis, otherwise plain text. The selector form lets the
 * caller render the children between selector 0 and selector 1; other selector values write
 * nothing.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sap.mobile.clientinfo.ClientInfo;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;

public class WmlGroupRenderer implements HtmlbRenderer {

    /**
     * Render begin (selector 0) or end (selector 1) of container data to
     * renderContext. The begin is rendered as
     * <pre>
     *      &lt;b&gt;[Title]:&lt;/b&gt;&lt;br/&gt;
     * </pre>
     */
    public void render(Component component, int selector, IPageContext renderContext) {
        if (component instanceof Group) {
            Group myGroup = (Group) component;
            // The client info is handed to renderBegin, which calls methods on it, so the page
            // context must supply one.
            ClientInfo myClientInfo = renderContext.getClientInfo();

            switch(selector) {
            case 0:
                renderBegin(myGroup, renderContext, myClientInfo);
                break;

            case 1:
                renderEnd(myGroup, renderContext, myClientInfo);
                break;
            }

        }
    }

    /**
     * Render begin, container data and end to renderContext.
     */
    public void render(Component component, IPageContext renderContext) {
        if (component instanceof Group) {
            Group myGroup = (Group) component;
            ClientInfo myClientInfo = renderContext.getClientInfo();

            renderBegin(myGroup, renderContext, myClientInfo);

            // render contents of container children if any
            RenderUtil.renderContainerContent(myGroup, renderContext);

            // render endtag if any
            renderEnd(myGroup, renderContext, myClientInfo);
        }
    }

    public static void renderBegin(Group myGroup, IPageContext renderContext, ClientInfo myClientInfo) {

        // A client without bold but with emphasis, given the title Address, gets
        // <em>Address:</em><br/>.
        if (myClientInfo.isBoldSupported()) {
            renderContext.write("<b>" + myGroup.getTitle() + ":</b><br/>");
        } else {
            if (myClientInfo.isEmphasizedSupported()) {
                renderContext.write("<em>" + myGroup.getTitle() + ":</em><br/>");
            }
            else
            {
                renderContext.write(myGroup.getTitle() + ":<br/>");
            }
        }
    }

    public static void renderEnd(Group group, IPageContext renderContext, ClientInfo myClientInfo) {

        // extra line feed at end
        renderContext.write("<br/>");
    }

}
