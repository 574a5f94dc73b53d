/*
 * Renders an ItemList as an HTML ordered or unordered list. The two-argument render opens the list
 * and wraps each child in li. Nested ItemLists are the exception: they are rendered directly, so
 * they open their own list inside the parent. The selector variant exposes the steps one at a
 * time: 0 opens, 1 starts an item, 2 ends one item and starts the next, 3 ends an item, and 4
 * closes. The caller must pair these to keep the markup balanced.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.ItemList;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;

import java.util.Iterator;

public class HtmlItemListRenderer implements HtmlbRenderer
{
	public HtmlItemListRenderer()
	{
		super();
	}

	public void render(Component component, int selector, IPageContext renderContext)
	{
		if (component instanceof ItemList)
		{
			ItemList myItemList = (ItemList) component;
			
			switch (selector)
			{
				case 0 :
					renderBegin(myItemList, renderContext);
					break;
				case 2 :
					renderNext(myItemList, renderContext);
					break;
				case 1 :
					renderItemBegin(myItemList, renderContext);
					break;
				case 3 :
					renderItemEnd(myItemList, renderContext);
					break;
				case 4 :
					renderEnd(myItemList, renderContext);
					break;
				default :
					break;
			}
		}
	}

	public void render(Component component, IPageContext pageContext)
	{
		if (component instanceof ItemList)
		{
			ItemList myItemList = (ItemList) component;
			this.renderBegin(myItemList, pageContext);

			Iterator it = ((Container) myItemList).iterator();
			
			while (it.hasNext())
			{
				Object o = it.next();
				
				// A nested list is not wrapped in li. For example, children "a", a sublist and "b"
				// give <ul><li>a</li><ul>...</ul><li>b</li></ul>.
				if (o instanceof ItemList)
					RenderUtil.renderContentObject(o, pageContext);
				else
				{
					this.renderItemBegin(myItemList, pageContext);
					RenderUtil.renderContentObject(o, pageContext);
					this.renderItemEnd(myItemList, pageContext);
				}
			}
			
			this.renderEnd(myItemList, pageContext);
		}
	}

	private void renderBegin(ItemList itemList, IPageContext pc)
	{
		// renderEnd reads isOrdered again, so the closing tag matches only if the flag is
		// unchanged between the two calls.
		if (itemList.isOrdered())
			pc.write("<ol>");
		else
			pc.write("<ul>");
	}
	
	private void renderItemBegin(ItemList itemList, IPageContext pc)
	{
		pc.write("<li>");
	}
	
	/**
	 * Separates two items in one step, closing the current li and opening the next.
	 */
	private void renderNext(ItemList itemList, IPageContext pc)
	{
		this.renderItemEnd(itemList, pc);
		this.renderItemBegin(itemList, pc);
	}
	
	private void renderItemEnd(ItemList itemList, IPageContext pc)
	{
		pc.write("</li>");
	}
	
	private void renderEnd(ItemList itemList, IPageContext pc)
	{
		if (itemList.isOrdered())
			pc.write("</ol>");
		else
			pc.write("</ul>");
	}
}
