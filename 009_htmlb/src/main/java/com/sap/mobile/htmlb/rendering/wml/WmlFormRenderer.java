package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.rendering.DefaultFormRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.MobileWmlCard;
import com.sapportals.htmlb.rendering.RenderUtil;

/**
 * Each form becomes one card. Its data and event variables are posted through the hidden card
 * written after it.
 */
public class WmlFormRenderer extends DefaultFormRenderer {

   public void render(Component component, IPageContext renderContext) {
        if (component instanceof Form) {
            Form myForm = (Form) component;

            // renderBegin sets the current form before the children render, because event calls
            // inside them need it. renderEnd clears it again.
            renderBegin(myForm, renderContext);
            renderParameterFields(myForm, renderContext);
            RenderUtil.renderContainerContent(myForm, renderContext);
            renderEnd(myForm, renderContext);
        }
    }

    /**
     * Renders the begin of <code>Form</code> <code>form</code> to context
     * <code>renderContext</code>.
     *
     * @param form
     *            <code>Form</code> to render
     * @param renderContext
     *            context to render to
     */
    public void renderBegin(Form form, IPageContext renderContext) {
        MobileWmlCard hiddenCard = renderContext.getHiddenCard();

        String value = form.getMethod();
        value = form.getAction();

        // for backward compatibility also access to name
        value = form.getFormId();

        value = form.getEncodingType();

        renderContext.write("<card><p>");
        
        // Every form posts htmlbdoc_id with the fixed value "1".
        hiddenCard.addPostField("htmlbdoc_id", "1");

        renderContext.setCurrentForm(form);

    }

    // render the end of the form
    public void renderEnd(Form form, IPageContext pc) {

        // use a hidden card for this
        MobileWmlCard hiddenCard = pc.getHiddenCard();
        // Closes the form's card before the hidden card is written, since cards cannot nest.
        pc.write("</p></card>");

        // before closing the card: set parameters
        String encodedString = form.encodeFormElements();

        if (encodedString != null) {
            int len = encodedString.length();
            // split into chunks of fixed size
            int numPerLine = 120;
            String formId = pc.getCurrentFormId();
            // Splits the encoded data into 120-character chunks. For example, 250 characters give
            // htmlbfrm_<id>_0 (0 to 119), _1 (120 to 239) and _2 (240 to 249).
            for (int i = 0; i < len; i = i + numPerLine) {
                String value = encodedString.substring(i, i + numPerLine > len ? len : i + numPerLine);
                String name = "htmlbfrm_" + formId + "_" + (i / numPerLine);
                hiddenCard.addPostField(name, value);
            }
        }

        // mark form as closed
        pc.setCurrentForm(null);

        String action = form.getAction();
        if (action != null) {
            hiddenCard.putAction(action);
        }
        // The hidden card carries all the postfields gathered from this form's event calls and
        // data.
        pc.write(hiddenCard.toString());
    }


    protected void renderParameterFields(Form form, IPageContext pc) {
    }

}
