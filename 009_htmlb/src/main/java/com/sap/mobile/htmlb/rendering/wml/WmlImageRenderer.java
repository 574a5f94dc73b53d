package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Image;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

/**
 * User interface element image.
 */
public class WmlImageRenderer extends AtomHtmlbRenderer {

    /**
     * Renders an Image as a WML img element whose source points at a .wbmp file instead of the
     * original image type.
     */
    public void render(Component component, IPageContext renderContext) {
        if (component instanceof Image) {
            Image myImage = (Image) component;
            renderContext.write("<img src=\"");
            String imgsrc = myImage.getSrc();
            // WML clients get the .wbmp variant of the image
            int dot = imgsrc.lastIndexOf('.');
            if (dot <= Math.max(imgsrc.lastIndexOf('/'), imgsrc.lastIndexOf('\\'))) {
                dot = imgsrc.length();
            }
            String imgwbmp = imgsrc.substring(0, dot) + ".wbmp";
            // For "img/logo.gif" this writes "img/logo.wbmp"; only the text after the last dot of
            // the file name is replaced, and a file name without a dot gets ".wbmp" appended.
            renderContext.write(imgwbmp);
            String myAlt = myImage.getAlt();
            // Alt falls back to the tooltip, then to the literal "image", so an alt attribute is
            // always written.
            if (myAlt == null) {
                myAlt = myImage.getTooltip();
            }
            if (myAlt == null) {
                myAlt = "image";
            }
            if (myAlt != null) {
                renderContext.write("\" alt=\"");
                renderContext.write(myAlt);
            }
            String myHeight = myImage.getHeight();
            if (myHeight != null) {
                renderContext.write("\" height=\"");
                renderContext.write(myHeight);
            }
            String myWidth = myImage.getWidth();
            if (myWidth != null) {
                renderContext.write("\" width=\"");
                renderContext.write(myWidth);

            }
            // Each attribute opens by closing the quote of the previous value, so this quote
            // closes whichever value came last.
            renderContext.write("\"/>");
        }
    }
}
