/*
 * Renders a checkbox as WML options. On its own it becomes a one-option multiple-selection list,
 * and the selector variant writes single parts so a checkbox group renderer can drive them. The
 * group variants delegate to the same element and content methods, so stand-alone and grouped
 * checkboxes look alike.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Checkbox;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class WmlCheckboxRenderer implements HtmlbRenderer {

  public WmlCheckboxRenderer() {
  }

  public void render( Component component, int selector, IPageContext renderContext ) {
    if( component instanceof Checkbox ) {

      Checkbox cb = (Checkbox)component;

      // Selectors 0 to 3 choose element, content, grouped element and grouped content; any other
      // value writes nothing.
      switch( selector ) {

        case 0:
          renderElement( cb, renderContext );
          break;

        case 1:
          renderContent( cb, renderContext );
          break;

        case 2:
          renderElementForGroup( cb, renderContext );
          break;

        case 3:
          renderContentForGroup( cb, renderContext );
          break;

        default:
          break;
      }
    }
  }

  public void render( Component component, IPageContext renderContext ) {

    if( component instanceof Checkbox ) {

      Checkbox cb = (Checkbox)component;
      renderContext.write("<select multiple=\"true\"");
      // The title is written only when the checkbox reports a valid tooltip.
      if( cb.hasValidTooltip() )  {
       renderContext.write(" title=\"");
       renderContext.writeEncoded(cb.getTooltip());
       renderContext.write("\"");
       }
      if ((cb.isChecked()))
         renderContext.write(" iname=\"I\" ivalue=\"1\"");
       renderContext.write(">");
       renderElement(cb, renderContext);
       renderContext.write("</select>");
    }
  }
  public void renderElementForGroup( Checkbox cb,IPageContext renderContext ) {

    renderElement(cb, renderContext);

  }

  public void renderElement( Checkbox cb,IPageContext renderContext ) {

    renderContext.write("<option>");
    renderContent(cb, renderContext);
    renderContext.write("</option>");

  }

  public void renderContent( Checkbox cb,IPageContext renderContext ) {
    // An attached element component replaces the text entirely, and the encode flag is then
    // ignored.
    if (cb.getElement() != null) {
      cb.getElement().render(renderContext);
      return;
    }
    if (!cb.isEncode())
     renderContext.write(cb.getText());
   else
     renderContext.writeEncoded(cb.getText());
  }

  public void renderContentForGroup( Checkbox cb,IPageContext renderContext ) {

    renderContent(cb, renderContext);

  }
}
