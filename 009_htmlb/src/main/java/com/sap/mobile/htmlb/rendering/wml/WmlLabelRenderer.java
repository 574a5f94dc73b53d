/*
 * Writes a label's text wrapped in WML formatting tags chosen from its design and from what the
 * client reports it supports. Each design picks opening and closing tags, which stay empty when
 * the client lacks the needed feature, so unsupported formatting falls back to plain text. The
 * text is then written encoded or raw according to the label's encode flag.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sap.mobile.clientinfo.ClientInfo;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

/**
 * User interface element label.
 */
public class WmlLabelRenderer extends AtomHtmlbRenderer {

    public void render(Component component, IPageContext rc) {
        if(component instanceof Label) {
            Label label = (Label) component;
            String introduction_tag = "" ; //$NON-NLS-1$
            String closing_tag = "" ; //$NON-NLS-1$
            ClientInfo ci = rc.getClientInfo();
            TextViewDesign myDesign = label.getDesign();

            if( myDesign == TextViewDesign.HEADER1) {
                if( ci.isBoldSupported() ) {
                    introduction_tag = "<b>"; //$NON-NLS-1$
                    closing_tag = "</b>"; //$NON-NLS-1$
                    // Header 1 nests big inside bold when both are supported, giving "<b><big>"
                    // and "</big></b>" so the tags close in reverse order; without bold support
                    // neither tag is written, even if big is supported.
                    if( ci.isBigSupported() ) {
                        introduction_tag = introduction_tag +"<big>"; //$NON-NLS-1$
                        closing_tag = "</big>" + closing_tag; //$NON-NLS-1$
                    }
                }
            } else if( myDesign == TextViewDesign.HEADER2) {
                // Header 2, header 3 and emphasized all render the same way, as bold when the
                // client supports it.
                if( ci.isBoldSupported() ) {
                    introduction_tag = "<b>"; //$NON-NLS-1$
                    closing_tag = "</b>"; //$NON-NLS-1$
                }
            } else if( myDesign == TextViewDesign.HEADER3) {
                if( ci.isBoldSupported() ) {
                    introduction_tag = "<b>"; //$NON-NLS-1$
                    closing_tag = "</b>"; //$NON-NLS-1$
                }
            } else if( myDesign == TextViewDesign.EMPHASIZED) {
                if( ci.isBoldSupported() ) {
                    introduction_tag = "<b>"; //$NON-NLS-1$
                    closing_tag = "</b>"; //$NON-NLS-1$
                }
            } else if( myDesign == TextViewDesign.STANDARD) {
                introduction_tag = "" ; //$NON-NLS-1$
                closing_tag = "" ; //$NON-NLS-1$
            } else if( myDesign == TextViewDesign.LABEL) {
                introduction_tag = "" ; //$NON-NLS-1$
                closing_tag = "" ; //$NON-NLS-1$
            } else if( myDesign == TextViewDesign.LABELSMALL) {
                if( ci.isSmallSupported() ) {
                    introduction_tag = "<small>"; //$NON-NLS-1$
                    closing_tag = "</small>"; //$NON-NLS-1$
                }
            } else if( myDesign == TextViewDesign.LEGEND) {
                introduction_tag = "" ; //$NON-NLS-1$
                closing_tag = "" ; //$NON-NLS-1$
            } else if( myDesign == TextViewDesign.REFERENCE) {
                // Reference uses em, gated on the client's emphasized support rather than on bold
                // support.
                if( ci.isEmphasizedSupported() ) {
                    introduction_tag = "<em>"; //$NON-NLS-1$
                    closing_tag = "</em>"; //$NON-NLS-1$
                }
            } else {
                // Any other design, including a null design, gets no formatting.
                introduction_tag = "" ; //$NON-NLS-1$
                closing_tag = "" ; //$NON-NLS-1$
            }

            // Tags are always written unencoded; only the text between them follows the label's
            // encode flag.
            rc.write(introduction_tag);

            if(label.isEncode())
                rc.writeEncoded(label.getText());
            else
                rc.write(label.getText());
            rc.write(closing_tag);
        }
    }
}
