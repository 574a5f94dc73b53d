/*
 * Writes a breadcrumb as WML. With a non-empty onClick, SINGLELINK behavior wraps every item text
 * in one anchor that fires a single click event with a null key; any other behavior makes each
 * item except the last its own anchor with a per-key event, and leaves the last as plain text.
 * Without onClick, all items are plain text. Items are joined by " > ", so three keys A, B, C with
 * a model of size 3 give "A > B > C".
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.BreadCrumb;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.enum_.BreadCrumbBehavior;
import com.sapportals.htmlb.event.BreadCrumbClickEvent;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.Section508Utils;

import java.util.Iterator;

public class WmlBreadCrumbRenderer extends AtomHtmlbRenderer {

  /**
  * rendering-method
  * @param component    Component        component which should be rendered
  * @param rc           IPageContext     current pagecontext
  */
  public void render( Component component, IPageContext rc) {
    if( ! (component instanceof BreadCrumb)) return;
    BreadCrumb bc = (BreadCrumb)component;
    rc.getClientInfo();
    bc.getSize();
    rc.getCurrentFormId();
    Iterator keys = bc.getKeys();
    int regCount  = bc.getModel().size();
    int counter = 0;
    String onClick = bc.getOnClick();
    String tooltip508 = Section508Utils.getBreadCrumbTooltip(bc, rc);


    // With no keys nothing at all is written.
    if (keys == null) return;
    // An empty onClick string is treated the same as no handler.
    if (onClick != null && !"".equals(onClick)) {
      BreadCrumbBehavior behavior = bc.getBehavior();
      if (BreadCrumbBehavior.SINGLELINK.equals(behavior)) {
        rc.write("<anchor");
        if (tooltip508 != null) {
          rc.write(" title=\"");
          rc.writeEncoded(tooltip508);
          rc.write("\"");
        }
        rc.write(">");
        while (keys.hasNext()) {
          counter++;
          String key = (String) keys.next();
          String text = bc.getTextForKey(key);
          rc.writeEncoded( text );
          // The separator is written while counter is below the model size, so none follows the
          // item at position regCount.
          if ( counter < regCount )
            rc.write("&nbsp;&gt;&nbsp;");
        }
        rc.write(BreadCrumbClickEvent.renderEventCall(rc, bc, null));
        rc.write("</anchor>");
      } else {
        while (keys.hasNext()) {
          counter++;
          String key = (String) keys.next();
          String text = bc.getTextForKey(key);
          // Only the per-item link path rejects an empty key, by throwing IllegalStateException.
          if (key.equals(""))
            throw new IllegalStateException( "no key set for "+bc );
          if ( counter < regCount ) {
            rc.write("<anchor");
            if (tooltip508 != null) {
              // When a 508 tooltip exists, the first anchor takes it as its title and later
              // anchors use their own item text.
              if (counter == 1) {
                rc.write(" title=\"");
                rc.writeEncoded(tooltip508);
              } else {
                rc.write(" title=\"");
                rc.writeEncoded(text);
              }
              rc.write("\"");
            }
            rc.write(">");
            rc.writeEncoded( text );
            rc.write(BreadCrumbClickEvent.renderEventCall(rc, bc, key));
            rc.write("</anchor>");
            rc.write("&nbsp;&gt;&nbsp;");
          } else {
            rc.writeEncoded( text );
          }
        }
      }

    } else {
      // render the breadcrumb without links
      while (keys.hasNext()) {
          counter++;
          String key = (String) keys.next();
          String text = bc.getTextForKey(key);
          rc.writeEncoded( text );
          if ( counter < regCount )
            rc.write("&nbsp;&gt;&nbsp;");
      }

    }
  }

}
