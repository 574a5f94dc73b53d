package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.enum_.TextViewLayout;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class HtmlTextViewRenderer extends AtomHtmlbRenderer {

	public void render(Component component, IPageContext rc) {
		if (component instanceof TextView) {
			TextView tv = (TextView)component;
			String tag;

			TextViewLayout myLayout = tv.getLayout();
			if (myLayout.equals(TextViewLayout.PARAGRAPH)) {
				tag = "p";
			} else if (myLayout.equals(TextViewLayout.BLOCK)) {
				tag = "div";
			} else {
				tag = null;
			}

			if (tag != null)
				rc.write("<"+tag+">");

			TextViewDesign myDesign = tv.getDesign();
			if (myDesign.equals(TextViewDesign.HEADER1)) {
				rc.write("<h1>"+escapeHtml(tv.getText())+"</h1>");
			} else if (myDesign.equals(TextViewDesign.HEADER2)) {
				rc.write("<h2>"+escapeHtml(tv.getText())+"</h2>");
			} else if (myDesign.equals(TextViewDesign.HEADER3)) {
				rc.write("<h3>"+escapeHtml(tv.getText())+"</h3>");
			} else if (myDesign.equals(TextViewDesign.EMPHASIZED)) {
				rc.write("<b>"+escapeHtml(tv.getText())+"</b>");
			} else if (myDesign.equals(TextViewDesign.STANDARD)) {
				rc.write(escapeHtml(tv.getText()));
			} else if (myDesign.equals(TextViewDesign.LABEL)) {
				rc.write(escapeHtml(tv.getText()));
			} else if (myDesign.equals(TextViewDesign.LABELSMALL)) {
				rc.write("<small>"+escapeHtml(tv.getText())+"</small>");
			} else if (myDesign.equals(TextViewDesign.LEGEND)) {
				rc.write(escapeHtml(tv.getText()));
			} else if (myDesign.equals(TextViewDesign.REFERENCE)) {
				rc.write(escapeHtml(tv.getText()));
			} else {
				rc.write(escapeHtml(tv.getText()));
			}

			if (tag != null)
				rc.write("</"+tag+">");
		}
	}

	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
