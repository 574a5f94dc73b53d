package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.TabStripItem;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.event.TabSelectEvent;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.MobileWmlCard;
import com.sapportals.htmlb.rendering.RenderUtil;
import com.sapportals.htmlb.rendering.nn4.NN4TabStripRenderer;

import java.util.Iterator;

/**
 * User interface element tab-strip.
 */
public class WmlTabStripRenderer extends NN4TabStripRenderer {

	/**
	 * Starts from the selection of the previous strip with the same id, else index 1. A
	 * TabSelectEvent from this strip overrides both.
	 */
	public void evaluateNewTabStripState(TabStrip myTabStrip,
			IPageContext myContext) {
		TabStrip myTabStripOld = (TabStrip) myContext
		.getComponentForId(((Component) myTabStrip).getId());

		if (myTabStripOld != null) {
			// try to get selection (index) from old TabStrip
			myTabStrip.setSelection((myTabStripOld).getSelection());
		} else {
			// 1 is a tab index, not a position; render resets it to the first index when no tab
			// has it.
			myTabStrip.setSelection(1);
		}

		Event myEvent = myContext.getCurrentEvent();

		if (myEvent != null && (Object) myEvent instanceof TabSelectEvent) {
			TabSelectEvent myTabSelectEvent = (TabSelectEvent) (Object) myEvent;

			// check if TabStrip is the triggering component
			if (myEvent.getComponentName().equals(((Component) myTabStrip).getId())) {
				myTabStrip.setSelection(myTabSelectEvent.getSelectedIndex());
			}
		}

	}

	public void render(Component component, IPageContext myContext) {

		if (component instanceof TabStrip) {
			TabStrip myTabStrip = (TabStrip)component;
			TabStripItem myItem = null;

			evaluateNewTabStripState(myTabStrip, myContext);

			// setSelection method for selecting tab strip items is called with index value (selected tab value) and NOT the
			// sequential order (number between 1 and n), so check:
			// the 1st tab index and correct if necessary
			if(myTabStrip.getIndexPosition(myTabStrip.getSelection()) < 0)
				myTabStrip.setSelection(myTabStrip.getItems().getFirstIndex());

			MobileWmlCard hiddenCard = myContext.getHiddenCard();

			// Posted after the selection is corrected, so the fields match the tab shown. With
			// tabs indexed 5, 7 and 9 and 7 selected, _num is 3 and _idx is 7.
			hiddenCard.addPostField(myContext.getParamIdForComponent(myTabStrip)+"_num",String.valueOf(myTabStrip.getItemCount()));
			hiddenCard.addPostField(myContext.getParamIdForComponent(myTabStrip)+"_sel",String.valueOf(myTabStrip.getIndexPosition(myTabStrip.getSelection())));
			hiddenCard.addPostField(myContext.getParamIdForComponent(myTabStrip)+"_idx",String.valueOf(myTabStrip.getSelection()));

			Iterator items = myTabStrip.getItems().values();

			while (items.hasNext()) {
				myItem = (TabStripItem) items.next();

				myTabStrip.setCurrentIndex(myItem.getIndex());

				if (myItem != null) {
					if(myTabStrip.getSelection() == myItem.getIndex()) {
						myContext.write("<u>");
						// The selected title is encoded, while unselected titles are written raw.
						myContext.writeEncoded(myItem.getTitle());
						myContext.write("</u>");
						myContext.write("<br/>");
						// don't create an event link if this item is selected
						// instead: render the content of the item
						RenderUtil.renderContainerContent(myItem, myContext);
					} else {
						// Sets a default event name on the item itself, so it is kept for later
						// renders.
						if(myItem.getOnSelect() == null)
							myItem.setOnSelect("TabSelectionChanged"); //$NON-NLS-1$

						myContext.write("<anchor");
						if (myItem.getTooltip() != null) {
							myContext.write(" title=\"");
							myContext.write(myItem.getTooltip());
							myContext.write("\"");        //$NON-NLS-1$
						}
						myContext.write(">");	//$NON-NLS-1$
						myContext.write(myItem.getTitle());
						myContext.write(TabSelectEvent.renderEventCall(myContext,(TabStrip)myTabStrip,myItem));
						myContext.write("</anchor>");	//$NON-NLS-1$
					}
					// Every item, selected or not, is followed by a break.
					renderItemTerminator(myTabStrip, myContext);
				}
			}

			renderEnd(myTabStrip, myContext);
		}
	}

	public void renderItemTerminator(TabStrip tabStrip, IPageContext myContext) {

		myContext.write("<br/>");
	}

	public void renderEnd(TabStrip tabStrip, IPageContext myContext) {
	}
}
