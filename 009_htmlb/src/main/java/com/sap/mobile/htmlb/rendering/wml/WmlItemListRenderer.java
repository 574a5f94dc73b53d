/*
 * Renders an item list for WML by writing a line break before the list and before each child that
 * is not itself an item list, while item end and list end write nothing. The selector entry point
 * lets a caller drive the same steps one at a time: 0 begin, 1 item begin, 2 next item, 3 item end
 * and 4 end, with any other selector writing nothing. The full render walks the list's children as
 * a container and renders each one as a content object.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.ItemList;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;

import java.util.Iterator;

/**
 * User interface element item list.
 */
public class WmlItemListRenderer implements HtmlbRenderer {

    public void render(Component component, int selector, IPageContext renderContext) {

        if(component instanceof ItemList) {
            ItemList myItemList = (ItemList)component;
            switch(selector) {
                case 0:
                    renderBegin(myItemList, renderContext);
                    break;
                case 1:
                    renderItemBegin(myItemList, renderContext);
                    break;
                case 2:
                    renderNext(myItemList, renderContext);
                    break;
                case 3:
                    renderItemEnd(myItemList, renderContext);
                    break;
                case 4:
                    renderEnd(myItemList, renderContext);
                    break;
            }
        }
    }

    public void render(Component component, IPageContext pageContext) {

        if(component instanceof ItemList) {
            ItemList myItemList = (ItemList) component;

            renderBegin(myItemList, pageContext);

            // Nested item lists get no item break here and are rendered as content objects on
            // their own.
            Iterator it = ((Container)myItemList).iterator();
            while(it.hasNext()) {
                Object o = it.next();
                if (o instanceof ItemList) {
                    RenderUtil.renderContentObject(o,pageContext);
                } else {
                    renderItemBegin(myItemList, pageContext);
                    RenderUtil.renderContentObject(o,pageContext);
                    renderItemEnd(myItemList, pageContext);
                }
            }
            renderEnd(myItemList, pageContext);
        }
    }

    private void renderBegin(ItemList itemList, IPageContext pc) {

        pc.write("<br/>");
    }


    private void renderItemBegin(ItemList itemList, IPageContext pc) {

        pc.write("<br/>");
    }

    /**
     * Since item end writes nothing, moving to the next item comes down to one more line break.
     */
    private void renderNext(ItemList itemList, IPageContext pc) {
        renderItemEnd(itemList, pc);
        renderItemBegin(itemList, pc);
    }

    private void renderItemEnd(ItemList itemList, IPageContext pc) {
    }

    private void renderEnd(ItemList itemList, IPageContext pc) {
    }
}
