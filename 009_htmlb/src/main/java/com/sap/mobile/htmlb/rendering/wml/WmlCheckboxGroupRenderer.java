/*
 * Renders a checkbox group as a WML multiple-selection list with one option per checkbox.
 * renderBegin resets the group's current-item counter to 0 and each renderElementBegin raises it,
 * so while an option is written the counter holds its 1-based position. The selector variant lets
 * a caller drive the same steps one at a time.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Checkbox;
import com.sapportals.htmlb.CheckboxGroup;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

import java.util.Iterator;

public class WmlCheckboxGroupRenderer implements HtmlbRenderer {

  public WmlCheckboxGroupRenderer() {
  }

  public void render( Component component, int selector, IPageContext renderContext ) {
    if( component instanceof CheckboxGroup ) {

      CheckboxGroup myGroup = (CheckboxGroup)component;

      // Selectors 0, 1, 3 and 4 map to begin, end, element begin and element end; 2 and any other
      // value write nothing.
      switch( selector ) {

        case 0:
          renderBegin( myGroup, renderContext );
          break;

        case 1:
          renderEnd( myGroup, renderContext );
          break;

        case 3:
          renderElementBegin( myGroup, renderContext );
          break;

        case 4:
          renderElementEnd( myGroup, renderContext );
          break;

        default:
          break;
      }
    }
  }

  public void render( Component component, IPageContext renderContext ) {

    if( component instanceof CheckboxGroup ) {

      CheckboxGroup myGroup = (CheckboxGroup)component;

      renderBegin( myGroup, renderContext );
      renderContent( myGroup, renderContext );
      renderEnd( myGroup, renderContext );

    }
  }
    public void renderBegin( CheckboxGroup cbg,IPageContext renderContext ) {

    renderContext.write("<select multiple=\"true\">");
    // The counter must be reset here, before any element, or positions would carry over from an
    // earlier render.
    cbg.setCurrentItem(0);

  }

  public void renderContent( CheckboxGroup cbg,IPageContext renderContext ) {

    Iterator it = cbg.iterator();
    Checkbox msi;
    while(it.hasNext()){
      // The counter is raised before the checkbox is fetched, so after n checkboxes it reads n.
      renderElementBegin(cbg, renderContext);
      msi = (Checkbox)it.next();
      // When a checkbox turns encoding off, its text is written as raw markup.
      if (!msi.isEncode())
        renderContext.write(msi.getText());
      else
        renderContext.writeEncoded(msi.getText());
      renderElementEnd(cbg, renderContext);
    }

  }
  public void renderElementBegin( CheckboxGroup cbg,IPageContext renderContext ) {

    int currentItem = cbg.getCurrentItem( );
    currentItem++;
    cbg.setCurrentItem(currentItem);
    renderContext.write("<option>");

  }

  public void renderElementEnd( CheckboxGroup cbg,IPageContext renderContext ) {

    renderContext.write("</option>");

  }
  public void renderEnd( CheckboxGroup group,IPageContext renderContext ) {

    renderContext.write(" </select>");

  }
}
