/*
 * Renders a Form as an HTML form element, plus the hidden inputs and script that the event
 * mechanism posts back. renderBegin registers the form as the page context's current form and
 * writes the form tag, a hidden submit buffer and the htmlbSubmitPie script. renderParameterFields
 * adds the hidden event fields, and renderEnd writes the encoded elements and marker inputs,
 * closes the tag and clears the current form. The current form is shared state in the page
 * context, so renderBegin must run before the other two, whose form-id lookups depend on it.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sap.mobile.clientinfo.ClientInfo;
import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.rendering.DefaultFormRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;

import javax.servlet.http.HttpServletRequest;

public class HtmlFormRenderer extends DefaultFormRenderer
{
	public HtmlFormRenderer() 
	{
		super();
	}

	/**
	 * Selector 0 writes the opening tag and the hidden event fields before the children; selector
	 * 1 writes the closing part.
	 */
	public void render(Component component, int selector, IPageContext renderContext) {
		if (component instanceof Form)
		{
			Form myForm = (Form) component;
				
			switch (selector)
			{
				case 0 :
					renderBegin(myForm, renderContext);
					renderParameterFields(myForm, renderContext);
					break;
				case 1 :
					renderEnd(myForm, renderContext);
					break;
				default :
					break;
			}
		}
	}

	public void render( Component component, IPageContext renderContext )
	{
		if (component instanceof Form)
		{
			Form myForm = (Form) component;
			
			this.renderBegin(myForm, renderContext);
			this.renderParameterFields(myForm, renderContext);
			RenderUtil.renderContainerContent(myForm, renderContext);
			this.renderEnd(myForm, renderContext);
		}
	}
	
	public void renderBegin(Form form, IPageContext renderContext )
	{
		// This must come first, because getCurrentFormId below reads the form registered here.
		renderContext.setCurrentForm(form);
		
		ClientInfo ci = renderContext.getClientInfo();
		renderContext.write("<form name=\"");

		String myId = renderContext.getCurrentFormId();
		String value = myId;
		// Each attribute write closes the previous attribute's quote before opening its own. With
		// a null id, name stays open and the next write closes it, giving for example name=""
		// method="post".
		if (value != null)
		{
			renderContext.write(value);
			renderContext.write("\" id=\"");
			renderContext.write(value);
		}

		value = form.getMethod();
		if ( value != null )
		{
			renderContext.write("\" method=\"");
			renderContext.write(value);
		}

		value = form.getAction();
		if ( value != null )
		{
			renderContext.write("\" action=\"");
			renderContext.write(value);
		}
		else if (!ci.isScriptSupported())
		{
			String url = ((HttpServletRequest)renderContext.getRequest()).getRequestURI();
			renderContext.write("\" action=\"");
			renderContext.writeEncoded(url);
		}

		value = form.getTarget();
		if ( value != null )
		{
			renderContext.write("\" target=\"");
			renderContext.write(value);
		}

		value = form.getEncodingType();
		if ( value != null )
		{
			renderContext.write("\" enctype=\"");
			renderContext.write(value);
		}

		value = form.getLanguage();
		if ( value != null )
		{
			renderContext.write("\" lang=\"");
			renderContext.write(value);
		}

		renderContext.write("\">");
		// write hidden buffer for submit button change
		renderContext.write("<input type=\"hidden\" name=\"htmlbSubmitElement\" value=\"\">");
		// htmlbSubmitPie sets the given field, such as the hidden buffer above, to the given value
		// and then submits the form.
		renderContext.write("<script language=\"javascript\">");
		renderContext.write("function htmlbSubmitPie(form, obj, value) {");
		renderContext.write("obj.value = value; form.submit();");
		renderContext.write("}</script>");
	}

	// hidden fields added while adding a new form
	protected void renderParameterFields( Form form, IPageContext pc )
	{
			// Uses the form registered by renderBegin. Only the document id and the form id carry
			// values; the event type, object, id, count and nine parameter fields start empty.
			String id = pc.getCurrentFormId();
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_ty\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbdoc_id\" value=\"");
	        pc.write(pc.getDocument().getDocumentId());
	        pc.write("\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_frm\" value=\"");
	        pc.write(id);
	        pc.write("\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_oid\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_id\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_cnt\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_par1\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_par2\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_par3\">");
			pc.write("<input type=\"hidden\" name=\"htmlbevt_par4\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_par5\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_par6\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_par7\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_par8\">");
	        pc.write("<input type=\"hidden\" name=\"htmlbevt_par9\">");
	}

	public void renderEnd( Form form, IPageContext pc )
	{
		 String formId = pc.getCurrentFormId();
	     // The encoded elements are written before the markers, while the form is still open.
	     renderEncodedElements( form, pc );
	     Button defaultButton = form.getDefaultButton();
	     // For form id f1, the default-button marker gets id "f1_dflt", and its code attribute
	     // holds the button's parameter id.
	     if (defaultButton != null)
	     {
	    	 pc.write("<input type=\"hidden\" id=\"");
	    	 pc.write(formId);
	    	 pc.write("_dflt\" code=\"");
	    	 pc.write(pc.getParamIdForComponent(defaultButton));
	    	 pc.write("\">");
	     }
	     // The completion marker is the last element before the closing tag.
	     pc.write("<input type=\"hidden\" id=\"");
	     pc.write(formId);
	     pc.write("_complete\" code=\"OK\">");
	     pc.write("</form>");
	     // Clears the shared current form, so later components are not tied to this form.
	     pc.setCurrentForm(null);
	}

}
