package com.sap.mobile.htmlb.rendering.wml;

import java.util.Arrays;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.rendering.DefaultEventRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.MobileWmlCard;

public class WmlEventRenderer extends DefaultEventRenderer {
    
    /**
     * Collects up to 9 values enclosed in single quotes. Text outside the quotes is ignored. For
     * example, "'a', 'b c'" gives "a" and "b c".
     */
    protected Object[] constructParams(String paramString)
    {
    	int delim;
    	int delim_end;
    	
    	Object[] params = new Object[9];
 	      
 	      //
 	      // this is a simple parse of parameters enclosed in single quotes.
 	      // You must take care that the delimiter is not used inside of the
 	      // Java objects toString method of any passed object 
 	      //
 	      
 	      // --> quit if string is too short
 	      if (paramString.length() <= 0)
 	        return null;
 	        
 	      int cnt = 0;
 	      int idx = 0; 	       
 	      
 	      // Stops once all 9 slots are filled. Any further quoted values are dropped.
 	      while (cnt < params.length && (delim = paramString.indexOf('\'', idx)) != -1) {
 	    	// --> find the end of the parameter can be any length
 	        delim_end = paramString.indexOf('\'', delim+1);
 	        // A quote with no closing quote ends the parsing. Values found before it are kept.
 	        if (delim_end == -1)
 	          break;

 			String param = paramString.substring(delim+1, delim_end);
			params[cnt++] = param;
			
	 	    // set index for next search + 1 for the delimiter
		    idx = delim_end + 1;
 	      }
 	      
 	      // The array holds only the values found.
 	      return Arrays.copyOf(params, cnt);
    }

    // render event to execute a server side event handling entry
    public String renderEventCall(IPageContext pc, Class eventClass,
        String eventType, Component c, String serverEvent,
        String clientEvent, boolean validateControl,
        boolean validateForm, boolean defaultReturn, Object[] params) {

        MobileWmlCard hiddenCard = pc.getHiddenCard();
       
        StringBuffer value = new StringBuffer(32);
        StringBuffer result = new StringBuffer(100);
        // Every event jumps to the shared hidden card. Each setvar below is paired with a
        // postfield "$name", so the variable is posted from there.
        result.append("<go href=\"#"+hiddenCard.getId()+"\">");
        
        Form currentForm = pc.getCurrentForm();

        // Event firing needs an enclosing form, which WmlFormRenderer sets during renderBegin.
        if (currentForm == null) {
            throw new IllegalStateException(
                    "Using an event firing component without a form:"
                    + c.getClass().getName() + ":" + c.getId());
        }

        String name = "htmlbevt_ty";
        String eventModifier = setUpModifierData(currentForm);

        if (eventModifier != null)
            value.append("*");

        result.append("<setvar name=\"" + name + "\" value=\""
                + currentForm.getIdForEvent(eventClass.getName()) + "\"/>");
        hiddenCard.addPostField(name, "$"+name);

        // all context parameters to original component
        name = "htmlbevt_frm";
        // delete(0, 32) empties the buffer only while it holds at most 32 characters, because
        // StringBuffer caps a larger end at the length.
        value.delete(0, 32);
        value.append(pc.getCurrentFormId());
        result.append("<setvar name=\"" + name + "\" value=\""+ value+"\"/>");
        hiddenCard.addPostField(name, "$"+name);

        name = "htmlbevt_oid";
        value.setLength(0);
        value.append(currentForm.getIndexOfElement(c));
        result.append("<setvar name=\"" + name + "\" value=\""+value+"\"/>");
        hiddenCard.addPostField(name, "$"+name);

        name = "htmlbevt_id";
        value.delete(0, 32);
        value.append(currentForm.getIdForEvent(serverEvent));
        result.append("<setvar name=\"" + name + "\" value=\""+value+"\"/>");        
        hiddenCard.addPostField(name, "$"+name);

        // A modifier, if present, becomes htmlbevt_par1 and shifts the real parameters up by one.
        // For example, 2 params plus a modifier give par1 as the modifier, then par2 and par3,
        // with cnt=3.
        int param_count = 0;
        int modifier_correction = 0;
        
        // set up the parameter count
        if (params != null) {
        	// prepend modifier to parameter list if it exists
        	if (eventModifier != null) {
        		// The modifier is only sent when params is non-null. With null params the count is
        		// "0" and the modifier is not posted.
        		name = "htmlbevt_par" + (param_count + 1);
        		value.delete(0, 64);
        		value.append(eventModifier);
        		result.append("<setvar name=\"" + name + "\" value=\""+value+"\"/>");
        		hiddenCard.addPostField(name, "$"+name);
        		
        		modifier_correction = 1;
        		value.setLength(0);
        		value.append(params.length + 1);
        	}
        	else {
        		value.delete(0, 64);
        		value.append(params.length);
        	}
        }
        else {
        	value.delete(0, 64);
		    value.append("0");
        }
        name = "htmlbevt_cnt";
        result.append("<setvar name=\"" + name + "\" value=\""+value+"\"/>");
        hiddenCard.addPostField(name, "$"+name);
      
         
        // set up the parameter array
        if (params != null) {
        	// Starts at modifier_correction, so slot 0 of params goes to htmlbevt_par1, or to
        	// htmlbevt_par2 when a modifier took par1.
        	for (param_count = modifier_correction; param_count < params.length+modifier_correction; param_count++) {
        		name = "htmlbevt_par" + (param_count + 1);
        		value.setLength(0);
        		value.append(params[param_count - modifier_correction]);
        		result.append("<setvar name=\"" + name + "\" value=\""+value+"\"/>");
        		hiddenCard.addPostField(name, "$"+name);
        	}
        }
        result.append("</go>");
        return result.toString();
    }
    
    // render event to execute a server side event handling entry
    public String renderEventCall(IPageContext pc, Class eventClass,
        String eventType, Component c, String serverEvent,
        String clientEvent, boolean validateControl,
        boolean validateForm, boolean defaultReturn, int paramCount, String params) {
    	
    	Object[] paramObjects = null;
    	
    	// If paramCount is 0 or less, the string is ignored and the count becomes 0. Otherwise the
    	// count is the number of quoted values, and 0 for an empty string.
    	if (paramCount > 0) paramObjects = constructParams(params);
        
        return renderEventCall(pc, eventClass, eventType, c, serverEvent, clientEvent, validateControl, validateForm, defaultReturn, paramObjects);
    }
}
