// Stand-in for the web UI framework's DefaultFormRenderer (not available): begin (0) and end (1) of a form, and the
package com.sapportals.htmlb.rendering;

// hidden field that carries encodeFormElements() with the post.
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Form;

public abstract class DefaultFormRenderer implements HtmlbRenderer {
  public void render(Component component, int selector, IPageContext pc) {
    Form form = (Form) component;
    if (selector == 0) {
      renderBegin(form, pc);
      renderParameterFields(form, pc);
    } else if (selector == 1) {
      renderEnd(form, pc);
    }
  }

  public abstract void renderBegin(Form form, IPageContext pc);
  public abstract void renderEnd(Form form, IPageContext pc);
  protected abstract void renderParameterFields(Form form, IPageContext pc);

  protected void renderEncodedElements(Form form, IPageContext pc) {
    pc.write("<input type=\"hidden\" name=\"htmlbfrm_" + pc.getCurrentFormId() + "\" value=\"" + form.encodeFormElements()
        + "\">");
  }
}
