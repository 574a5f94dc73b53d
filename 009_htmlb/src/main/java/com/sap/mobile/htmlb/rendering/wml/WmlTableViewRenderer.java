/*
 * Renders a TableView as WML. When the client reports table support it writes table markup;
 * otherwise it joins cells with a column separator and rows with a row separator. render drives a
 * fixed sequence of hooks overridden from NN4TableViewRenderer: begin, optional title, column
 * header row, visible data rows plus optional filler rows, footer and end. Most hooks check
 * ClientInfo.isTableSupported themselves, so the style is chosen per call. The "<table" tag opened
 * in renderBegin stays open for the title attribute until render writes ">".
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sap.mobile.clientinfo.ClientInfo;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.enum_.TableNavigationMode;
import com.sapportals.htmlb.enum_.TableSelectionMode;
import com.sapportals.htmlb.event.TableNavigationEvent;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.nn4.NN4TableViewRenderer;
import com.sapportals.htmlb.table.IFooterRenderer;
import com.sapportals.htmlb.table.IHeaderCellRenderer;
import com.sapportals.htmlb.table.IHeaderRenderer;
import com.sapportals.htmlb.table.IRowRenderer;
import com.sapportals.htmlb.table.TableView;

/** TableView rendering implementation for WML.
 * Clients without table support get the cells separated by
 * column and row separators instead of table markup.
 */

public class WmlTableViewRenderer extends NN4TableViewRenderer {

		/**
		 * Written after each header or data cell when tables are unsupported, and between the
		 * footer navigation links in both modes.
		 */
		String defaultTableColSeparator = ", ";
		/**
		 * Written after the column header row and after each rendered row when tables are
		 * unsupported.
		 */
		String defaultTableRowSeparator = "<br/>";

   
 	/**
 	 * Replaces the table's cell renderer with a new WmlCellRenderer on every call, so the
 	 * component itself is changed before any row is written.
 	 */
 	public void render(Component component, IPageContext rendererContext) {

		if (component instanceof TableView) {
			TableView tableView = (TableView) component;
			IRowRenderer myRowRenderer;
			IHeaderCellRenderer myHeaderCellRenderer;
 			// in WML mode the cells are rendered by the WmlCellRenderer.
			tableView.setCellRenderer(new WmlCellRenderer());
			int columnCount = tableView.getColumnCount();
			int rowCount = tableView.getRowCount();
			int visibleRowCount = tableView.getVisibleRowCount();
			int visibleFirstRow = tableView.getVisibleFirstRow();
			boolean fillUpEmptyRows = tableView.isFillUpEmptyRows();
			int i, j, k;
			int startRow, endRow;

			this.renderBegin(tableView, rendererContext);
			//Render optional column headers.
			this.renderHeadBegin(tableView, rendererContext);
			if (tableView.isHeaderVisible()) {
				IHeaderRenderer headerRenderer = tableView.getHeaderRenderer();
				if (headerRenderer.willRenderHeader(tableView, rendererContext)) {
					this.renderHeadBeginTitle(tableView, rendererContext);
					headerRenderer.renderHeader(tableView, rendererContext);
					this.renderHeadEndTitle(tableView, rendererContext);
				}
			}
			// With table support this ">" closes the opening tag together with its columns and
			// optional title attributes. Without it, renderBegin and the title hooks wrote no
			// tags, so any header text is plain output followed by the block separator between
			// line breaks.
			ClientInfo ci = rendererContext.getClientInfo();
			if (ci.isTableSupported()){
				rendererContext.write(">");
			} else { 
				rendererContext.write(new StringBuffer().append("<br/>").append(ci.getDefaultBlockSeparator()).append("<br/>").toString());
			}

			if (tableView.isCellHeaderVisible()) {
				this.renderBeginColumnHeaders(tableView, rendererContext);
				// Column indices are one-based, from 1 to columnCount inclusive.
				for (k = 1; k <= columnCount; k++) {
					this.renderHeadCellBegin(tableView, rendererContext);
					myHeaderCellRenderer = tableView.getHeaderCellRenderer(k);
					myHeaderCellRenderer.renderHeaderCell(k, tableView, rendererContext);
					this.renderHeadCellEnd(tableView, rendererContext);
				}
				this.renderEndColumnHeaders(tableView, rendererContext);
			}

			this.renderHeadEnd(tableView, rendererContext);
			//Render the rows.
			this.renderContentBegin(tableView, rendererContext);
			startRow = visibleFirstRow;
			//rowCount, visibleRowCount and visibleFirstRow have to be one-based.
			endRow = startRow + visibleRowCount - 1;
			if (endRow > rowCount) {
				endRow = rowCount;
			}

			// With no rows and fillUpEmptyRows set, the row renderers are still called for indices
			// 1 to visibleRowCount. Otherwise a non-empty emptyTableText goes to
			// renderEmptyTableText, which writes nothing here.
			if (rowCount == 0) {
				//No rows for the table exist.
				if (fillUpEmptyRows) {
					startRow = 1;
					endRow = visibleRowCount;
					for (i = startRow; i <= endRow; i++) {
						this.renderContRowBegin(tableView, rendererContext);
						myRowRenderer = tableView.getRowRenderer(i);
						myRowRenderer.renderRow(i, tableView, rendererContext);
						this.renderContRowEnd(tableView, rendererContext);
					}
				} else {
					String emptyTableText = tableView.getEmptyTableText();
					if (emptyTableText != null && !emptyTableText.equals("")) {
						this.renderEmptyTableText(tableView, rendererContext, emptyTableText);
					}
				}
			} else {
				//Render the data rows...
				for (i = startRow; i <= endRow; i++) {
					this.renderContRowBegin(tableView, rendererContext);
					myRowRenderer = tableView.getRowRenderer(i);
					myRowRenderer.renderRow(i, tableView, rendererContext);
					this.renderContRowEnd(tableView, rendererContext);
				}
				//... there still are 0 or more empty rows to render.
				if (fillUpEmptyRows) {
					// The original start row is kept in j, so filler rows run from endRow + 1 up
					// to j + visibleRowCount - 1. With start 21, 10 visible rows and 25 rows, data
					// rows 21 to 25 are followed by filler rows 26 to 30. On a full page the loop
					// runs zero times.
					j = startRow;
					startRow = endRow + 1;
					endRow = j + visibleRowCount;
					for (i = startRow; i < endRow; i++) {
						this.renderContRowBegin(tableView, rendererContext);
						myRowRenderer = tableView.getRowRenderer(i);
						myRowRenderer.renderRow(i, tableView, rendererContext);
						this.renderContRowEnd(tableView, rendererContext);
					}
				}
			}

			// The table is closed here, so the footer is written outside the table markup.
			this.renderContentEnd(tableView, rendererContext);
			//Render optional footer.
			if (tableView.isFooterVisible()) {
				this.renderFooterBegin(tableView, rendererContext);
				IFooterRenderer myFooterRenderer = tableView.getFooterRenderer();
				myFooterRenderer.renderFooter(tableView, rendererContext);
				this.renderFooterEnd(tableView, rendererContext);
			}

			this.renderEnd(tableView, rendererContext);

		} // end of if (component instanceof TableView)..

	}

 
	/**
	 * Writes nothing without table support. Otherwise it leaves "<table columns=\"N\"" unclosed,
	 * so title attributes can still be appended before render writes ">".
	 */
	public void renderBegin(TableView tableView, IPageContext rc) {
		tableView.getDesign();
		rc.getCurrentFormId();

		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write("<table");

			int columnCount = tableView.getColumnCount();
			rc.write(new StringBuffer().append(" columns=\"").append(columnCount).append("\"").toString());
		}
	}


	public void renderHeadBegin(TableView tableView, IPageContext rc) {
	}

	/**
	 * Opens the title attribute. The header renderer's output becomes its value until
	 * renderHeadEndTitle writes the closing quote.
	 */
	public void renderHeadBeginTitle(TableView tableView, IPageContext rc) {
		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write(" title=\"");
		}
	}

	public void renderHeadEndTitle(TableView tableView, IPageContext rc) {
		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write("\"");
		}
	}

	/**
	 * When the selection mode is not NONE and there are rows or filler rows, one extra blank
	 * header cell is written ahead of the column headers. The current column index is then reset
	 * to 0.
	 */
	public void renderBeginColumnHeaders(TableView tableView, IPageContext rc) {
		tableView.getDesign();

		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write("<tr>");
		} 

		if (!tableView.getSelectionMode().equals(
				TableSelectionMode.NONE)) {
			if (tableView.getRowCount() != 0 || tableView.isFillUpEmptyRows()) {
				this.renderHeadCellBegin(tableView, rc);
				rc.write("&nbsp;");
				this.renderHeadCellEnd(tableView, rc);
			}
		}

		tableView.setCurrentColumnIndex(0);
	}

	public void renderHeadCellBegin(TableView tableView, IPageContext rc) {
		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write("<td>");
		}
	}

	/**
	 * Each pushEventModifier here must be matched by the popEventModifier in renderContRowEnd,
	 * which render ensures by calling the two in pairs.
	 */
	public void renderContRowBegin(TableView tableView, IPageContext rc) {
		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write("<tr>");
		}
		rc.getCurrentForm().pushEventModifier(tableView);
	}

	public void renderContCellBegin(TableView tableView, IPageContext rc) {
		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write("<td>");
		}
	}


	/**
	 * Resets the column index, colspan and row index and prepares the span buffer before the first
	 * row. Without table support it separates the header block from the rows.
	 */
	public void renderContentBegin(TableView tableView, IPageContext rc) {
		tableView.setCurrentColumnIndex(0);
		tableView.setColspanForCurrentColumn(1);
		tableView.setCurrentRowIndex(0);
		tableView.getColumnCount();
		tableView.prepareSpanInfoBuffer();

		ClientInfo ci = rc.getClientInfo();
		if (!ci.isTableSupported()){
			rc.write(new StringBuffer().append(ci.getDefaultBlockSeparator()).append("<br/>").toString());
		}
	}


	public void renderEndColumnHeaders(TableView tableView, IPageContext rc) {
		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write("</tr>");
		} else {
			rc.write(this.defaultTableRowSeparator);
		}

	}

	public void renderHeadEnd(TableView tableView, IPageContext rc) {
	}

	public void renderHeadCellEnd(TableView tableView, IPageContext rc) {
		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write("</td>");
		} else {
			rc.write(this.defaultTableColSeparator);
		}
	}

	public void renderContCellEnd(TableView tableView, IPageContext rc) {
		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write("</td>");
		} else {
			rc.write(this.defaultTableColSeparator);
		}
	}

	public void renderContRowEnd(TableView tableView, IPageContext rc) {
		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write("</tr>");
		} else {
			rc.write(this.defaultTableRowSeparator);
		}
		// Balances the push in renderContRowBegin; skipping it would leave the table as a modifier
		// for later form events.
		rc.getCurrentForm().popEventModifier();
	}


	public void renderContentEnd(TableView tableView, IPageContext rc) {
		ClientInfo ci = rc.getClientInfo();
		if (ci.isTableSupported()){
			rc.write("</table>");
		} else {
			rc.write("<br/>");
		}
	}

 
	public void renderFooterEnd(TableView tableView, IPageContext rc) {
		
	}

	public void renderEnd(TableView tableView, IPageContext rc) {
		// Posts the table's encoded internal data through the hidden card under the table's
		// parameter id plus "-keys".
		rc.getHiddenCard().addPostField(new StringBuffer().append(rc.getParamIdForComponent(tableView)).append("-keys").toString(),tableView.encodeInternalData());
	}

	public void renderFooterBegin(TableView tableView, IPageContext rc) {
	}

	/** Render the elements for the forward/backward navigation.
	 * Forward/backward navigation means: 
	 * First page (top), previous page, line up and line down (line navigation only),
	 * next page (down), last page (bottom)
	 */

	public void renderFooterNavigation(TableView tableView, IPageContext rc) {

		// Each navigator is written as plain text when it does not apply, or otherwise as an
		// anchor wrapping a TableNavigationEvent call. isLastPage is true only when
		// visibleRowCount equals rowCount, e.g. 10 and 10.
		boolean navByLine = tableView.getNavigationMode().equals(TableNavigationMode.BYLINE);
		int rowCount = tableView.getRowCount();
		int visibleRowCount = tableView.getVisibleRowCount();
		boolean isLastPage = visibleRowCount == rowCount;
		 
		boolean isFirstRowVisible = tableView.getVisibleFirstRow() == 1;
		// True once the last visible row reaches or passes rowCount, e.g. rows 21 to 30 of 25.
		boolean isLastRowVisible = (tableView.getVisibleLastRow() >= rowCount);

		rc.getClientInfo();

		// render the navigator for the first page 
		if (isFirstRowVisible) {
			rc.write("&lt;&lt;&lt;");
		} else {
			rc.write("<anchor>");
			rc.write("&lt;&lt;&lt;");
			rc.write(TableNavigationEvent.renderEventCall(rc,tableView,"top"));
			rc.write("</anchor>");
		}

		rc.write(this.defaultTableColSeparator);  
		
		// render the navigator for the previous page
		if (isFirstRowVisible) {
			rc.write("&lt;&lt;");
		} else {
			rc.write("<anchor>");
			rc.write("&lt;&lt;");
			rc.write(TableNavigationEvent.renderEventCall(rc,tableView,"pageUp"));
			rc.write("</anchor>"); 
		}

		rc.write(this.defaultTableColSeparator);       
		// The single-line back and forward navigators are written only in BYLINE mode.
		if (navByLine) {
			// render the navigator for 1 line back
			if (isFirstRowVisible) {
				rc.write("&lt;");
			} else {
				rc.write("<anchor>");
				rc.write("&lt;");
				rc.write(TableNavigationEvent.renderEventCall(rc,tableView,"lineUp"));
				rc.write("</anchor>");
			}

			rc.write(this.defaultTableColSeparator);       
			// render the navigator for 1 line forward 

			if (isLastRowVisible) {
				rc.write("&gt;");
			} else {
				rc.write("<anchor>");
				rc.write("&gt;");
				rc.write(TableNavigationEvent.renderEventCall(rc,tableView,"lineDown"));
				rc.write("</anchor>");
			}
		}

		rc.write(this.defaultTableColSeparator);       
		// render the navigator for the next page 

		if (isLastPage || isLastRowVisible) {
			rc.write("&gt;&gt;");
		} else {
			rc.write("<anchor>");
			rc.write("&gt;&gt;");
			rc.write(TableNavigationEvent.renderEventCall(rc,tableView,"pageDown"));
			rc.write("</anchor>"); 
		}

		rc.write(this.defaultTableColSeparator);       
		// render the navigator for last page 

		if (isLastPage || isLastRowVisible) {
			rc.write("&gt;&gt;&gt;");
		} else {
			rc.write("<anchor>");
			rc.write("&gt;&gt;&gt;");
			rc.write(TableNavigationEvent.renderEventCall(rc,tableView,"bottom"));
			rc.write("</anchor>");
		}


	}

	/**
	 * In BYLINE mode it writes firstRow/rowCount, or "0/" plus the row count for an empty table.
	 * Otherwise it writes currentPageIndex/pageCount, where pageCount is rounded up: 25 rows at 10
	 * per page gives 2 + 1 = 3. When visibleRowCount is 0 only the separator is written.
	 */
	public void renderFooterPositionIndicator(TableView tableView, IPageContext rc) {
		int visibleRowCount = tableView.getVisibleRowCount();
		int visibleFirstRow = tableView.getVisibleFirstRow();
		int pageCount;

		rc.getClientInfo();

		rc.write(this.defaultTableColSeparator);      

		TableNavigationMode navigationMode = tableView.getNavigationMode();
		if (navigationMode.equals(TableNavigationMode.BYLINE)) {
			if (tableView.getRowCount() != 0) {
				rc.write(visibleFirstRow);
			} else {
				rc.write("0");
			}

			rc.write("/"); 
			rc.write(tableView.getRowCount());
		} else {
			if (visibleRowCount != 0) {
				if (tableView.getRowCount() % visibleRowCount != 0) {
					pageCount = tableView.getRowCount() / visibleRowCount + 1;
				} else {
					pageCount = tableView.getRowCount() / visibleRowCount;
				}

				int currentPageIndex = tableView.getCurrentPageIndex();
				rc.write(currentPageIndex);
				rc.write("/");   
				rc.write(pageCount);
			} 
		}

	}
	/**
	 * Writes nothing, so an empty table without filler rows shows no text between the header and
	 * the footer.
	 */
	public void renderEmptyTableText(TableView tableView, IPageContext rc, String emptyTableText) {
	}

	/**
	 * Chooses the tag names table, tr and td when tables are supported, and br for all three
	 * otherwise.
	 */
	class MobileWmlTable {
		String tagTable;
		String tagTr;
		String tagTd;

		MobileWmlTable(IPageContext rc) {
			ClientInfo ci = rc.getClientInfo();
			if (ci.isTableSupported()){
				this.tagTable = "table";	 	
				this.tagTr = "tr";
				this.tagTd = "td";
			} else {
				this.tagTable = "br";	 	
				this.tagTr = "br";
				this.tagTd = "br";
			}
		}

	}
}
