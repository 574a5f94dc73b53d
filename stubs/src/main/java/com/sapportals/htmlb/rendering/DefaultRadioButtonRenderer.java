// Stand-in for the web UI framework's DefaultRadioButtonRenderer (not available): selector 0 element, 1 content,
package com.sapportals.htmlb.rendering;

// 2 element in a group, 3 content in a group.
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.RadioButton;

public abstract class DefaultRadioButtonRenderer implements HtmlbRenderer {
  public void render(Component component, int selector, IPageContext pc) {
    RadioButton button = (RadioButton) component;
    switch (selector) {
      case 0: renderElement(button, pc); break;
      case 1: renderContent(button, pc); break;
      case 2: renderElementInGroup(button, pc); break;
      case 3: renderContentInGroup(button, pc); break;
      default: break;
    }
  }

  public abstract void renderElement(RadioButton button, IPageContext pc);
  public abstract void renderContent(RadioButton button, IPageContext pc);
  public abstract void renderElementInGroup(RadioButton button, IPageContext pc);
  public abstract void renderContentInGroup(RadioButton button, IPageContext pc);
}
