// Stand-in for the web UI framework's DefaultRadioButtonGroupRenderer (not available): begin, one row per button, end.
package com.sapportals.htmlb.rendering;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.RadioButtonGroup;
import java.util.Iterator;

public abstract class DefaultRadioButtonGroupRenderer implements HtmlbRenderer {
  public void render(Component component, IPageContext pc) {
    RadioButtonGroup group = (RadioButtonGroup) component;
    renderBegin(group, pc);
    for (Iterator it = group.iterator(); it.hasNext();) {
      pc.write("<tr><td>");
      pc.render((Component) it.next());
      pc.write("</td></tr>");
    }
    pc.write("</table>");
  }

  public void render(Component component, int selector, IPageContext pc) {
    if (selector == 0) {
      renderBegin((RadioButtonGroup) component, pc);
    } else if (selector == 1) {
      pc.write("</table>");
    }
  }

  public abstract void renderBegin(RadioButtonGroup group, IPageContext pc);
}
