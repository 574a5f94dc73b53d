/*
 * Renders a table view as HTML for mobile clients by overriding the begin, header, content-row,
 * content-cell, footer and end steps of the inherited NN4 table renderer. An outer one-cell table
 * frames an inner table. Each step writes opening tags that a later step closes, so the methods
 * rely on being called in rendering order, from renderBegin through the rows and footer to
 * renderEnd. Row and cell methods share their position through the TableView's current row index,
 * current column index and colspan-for-current-column, which each call reads and advances. Click
 * handlers are wrapped in htmlbSubmitPie calls on the current form, and footer navigation becomes
 * submit or image inputs depending on the client's media formats.
 */
package com.sap.mobile.htmlb.rendering.html;

import com.sap.mobile.clientinfo.ClientInfo;
import com.sap.mobile.htmlb.util.MobileUtil;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.enum_.CellHAlign;
import com.sapportals.htmlb.enum_.CellVAlign;
import com.sapportals.htmlb.enum_.DataType;
import com.sapportals.htmlb.enum_.TableCellStyle;
import com.sapportals.htmlb.enum_.TableColumnType;
import com.sapportals.htmlb.enum_.TableNavigationMode;
import com.sapportals.htmlb.enum_.TableSelectionMode;
import com.sapportals.htmlb.enum_.TableViewDesign;
import com.sapportals.htmlb.event.TableCellClickEvent;
import com.sapportals.htmlb.event.TableHeaderClickEvent;
import com.sapportals.htmlb.event.TableNavigationEvent;
import com.sapportals.htmlb.event.TableRowSelectionEvent;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.nn4.NN4TableViewRenderer;
import com.sapportals.htmlb.table.SpanInfo;
import com.sapportals.htmlb.table.TableColumn;
import com.sapportals.htmlb.table.TableView;

/**
 * Declares no fields, so all state between rendering calls lives in the TableView and the page
 * context.
 */
public class HtmlTableViewRenderer extends NN4TableViewRenderer
{

	/**
	 * This method prepares the table header
	 */
	public void renderBegin(TableView tv, IPageContext rc)
	{     
		// The design is read once and decides the background of both the outer and the inner
		// table.
		TableViewDesign design = tv.getDesign();

		rc.write("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\"");

		// ALTERNATING and the default branch write the same colour; TRANSPARENT writes only a
		// space, so that table has no background.
		if (design.equals(TableViewDesign.ALTERNATING))
		{
			rc.write(" bgcolor=\"#909CAE;\"");
		}
		else if (design.equals(TableViewDesign.TRANSPARENT))
		{
			rc.write(" ");     
		}
		else    //default, Standard
		{
			rc.write(" bgcolor=\"#909CAE;\"");   
		}

		// A null width leaves the attribute out and the table sizes to its content; the same value
		// is applied again to the inner table below.
		String width = tv.getWidth();
		if(width != null)
		{
			rc.write(" width=\"");
			rc.write(width);
			rc.write("\"");
		}
		// Opens the outer table's single row and cell, which renderEnd closes after closing the
		// inner table.
		rc.write("><tr><td>");

		// get Id that refers to an existing Form
		String formId = rc.getCurrentFormId();

		// The inner table's 1px cell spacing lets its own bgcolor show between the row-coloured
		// cells as grid lines.
		rc.write("<table cellspacing=\"1px\" cellpadding=\"0\" border=\"0\"");


		if (tv.getSummary() != null)
		{
			rc.write(" summary=\"" + tv.getSummary() + "\"");
		}

		// Table rows
		if (tableRequiresOnClickHandler(tv))
		{
			// The event call is placed inside a single-quoted JavaScript string argument, so its
			// single quotes are encoded first; the ')' written before the closing quote ends the
			// call's argument list inside that string.
			rc.write(" onClick=\"htmlbSubmitPie(" + formId + ", " + formId + ".htmlbSubmitElement,'");
			rc.write(MobileUtil.encodeSingleQuote(TableCellClickEvent.renderEventCall(rc, tv)));
			rc.write(")')\"");
		}
		// Table columns
		int columnCount = tv.getColumnCount();
		// Columns are numbered from 1; a column whose cell-click handler maps to event id 7 at
		// index 3 gives the attribute colEvt3="7", and columns with a null or empty handler add
		// nothing.
		for (int i = 1; i <= columnCount; i++)
		{
			String onCC = tv.getColumn(i).getOnCellClick();
			if (onCC != null && onCC.length() > 0 )
			{
				rc.write(" colEvt");
				rc.write(i);
				rc.write("=\"");
				rc.write(rc.getCurrentForm().getIdForEvent(onCC));
				rc.write("\"");
			}
	    }
	    
	// Repeats the outer table's background choice on the inner table.
	if (design.equals(TableViewDesign.ALTERNATING))
	{
	  rc.write(" bgcolor=\"#909CAE;\"");
	}
	else if (design.equals(TableViewDesign.TRANSPARENT))
	{
	  rc.write(" ");
	}
	else //STANDARD
	{
	  rc.write(" bgcolor=\"#909CAE;\"");
	}
	
	rc.write(" height=\"\"");

	if(width != null)
	{
	  rc.write(" width=\"");
	  rc.write(width);
	  rc.write("\"");
	}

    // Closes the inner table's opening tag; header and content rows are written into it by the
    // following methods.
    rc.write(">");
    // The returned id is not used here; later calls to the same method supply the names of the
    // selection inputs and the hidden keys field.
    rc.getParamIdForComponent(tv);
	}

	/**
	 * @see Renderer#renderHeadBeginTitle
	 */
	public void renderHeadBeginTitle(TableView tv, IPageContext rc)
	{
	  // Render the header area
	  rc.write("<tr>");
	  // An additional column has to be adjusted for row selection mode
	  rc.write("<td colspan=\"");

	  // The title cell spans every data column plus the selection column when one exists, e.g. 4
	  // columns with MULTISELECT give colspan 5.
	  if (tv.getSelectionMode().equals(TableSelectionMode.NONE) == true)
	  {
	    rc.write(tv.getColumnCount());
	  }
	  else
	  {
	    rc.write(tv.getColumnCount() + 1);
	  }

	  	  // Closes the colspan value and the td tag; the row and cell stay open for the title
	  	  // content.
	  	  TableViewDesign myDesign = tv.getDesign();
	      if (myDesign.equals(TableViewDesign.ALTERNATING))
	        rc.write("\" bgcolor=\"#EFF6FB\" align=\"left\">");
	      else if (myDesign.equals(TableViewDesign.TRANSPARENT))
	      {
	        rc.write("\" align=\"left\">");
	      }
	      else //STANDARD
	      {
	        rc.write("\" bgcolor=\"#EFF6FB\" align=\"left\">");
	      }   
	}

	/**
	* @see Renderer#renderBeginColumnHeaders
	*/
	public void renderBeginColumnHeaders(TableView tv, IPageContext rc)
	{
	    TableViewDesign myDesign = tv.getDesign();
	    if (myDesign.equals(TableViewDesign.ALTERNATING))
	        rc.write("<tr bgColor=\"#EFF6FB\">");
	    else if (myDesign.equals(TableViewDesign.TRANSPARENT))
	    {
	        rc.write("<tr >");
	    }
	    else //STANDARD
	    {
	        rc.write("<tr bgColor=\"#EFF6FB\">");
	    }
	    // Adds a blank header cell above the selection column under the same condition that
	    // renderContRowBegin uses to write the checkbox or radio cell, so header and body columns
	    // line up.
	    if (!tv.getSelectionMode().equals(TableSelectionMode.NONE) && (tv.getRowCount() != 0 || tv.isFillUpEmptyRows()))
	    {
	        // renderHeadCellBegin advances the current column index, so the blank cell also
	        // consumes an index.
	        this.renderHeadCellBegin(tv, rc);
	        rc.write("&nbsp;");
	        this.renderHeadCellEnd(tv, rc);
	    }
	    // Resetting to 0 after the blank cell makes the first real header cell's increment yield
	    // column 1.
	    tv.setCurrentColumnIndex(0);
	}

	/**
	 * @see Renderer#renderHeadCellBegin
	 */
	public void renderHeadCellBegin(TableView tv, IPageContext rc)
	{
	  String formId = rc.getCurrentFormId();
	  // Each header cell advances the shared column index by one, and that 1-based index goes into
	  // the header-click event so the handler knows which column was clicked.
	  int columnIndex = tv.getCurrentColumnIndex() + 1;
	  tv.setCurrentColumnIndex(columnIndex);
	  
	  rc.write("<td>");

		  String onHeaderClick = tv.getOnHeaderClick();
		  if (onHeaderClick != null)
		  {
		    // Wraps the header text in an anchor whose click submits the form with the
		    // header-click event call; only a null handler skips it.
		    rc.write("<a href=\"#\" onClick=\"htmlbSubmitPie(" + formId + ", " + formId + ".htmlbSubmitElement,'");
		    rc.write(MobileUtil.encodeSingleQuote(TableHeaderClickEvent.renderEventCall(rc, tv, columnIndex)));
		    rc.write("')");
		    rc.write("\">");
		  }
		  // Bold is opened here and closed in renderHeadCellEnd; the header text is written
		  // between the two calls.
		  rc.write("<b>");
	}

	/**
	 * @see Renderer#renderHeadCellEnd
	 */
	public void renderHeadCellEnd(TableView tv, IPageContext rc)
	{

		  rc.write("</b>");
		  // Reading the handler again makes the closing anchor appear exactly when
		  // renderHeadCellBegin opened one, as long as the handler does not change between the two
		  // calls.
		  String onHeaderClick = tv.getOnHeaderClick();
		  if (onHeaderClick != null)
		  {
		    rc.write("</a>");
		  }

	  rc.write("</td>");
	}

	/**
	 * @see Renderer#renderContRowBegin
	 */
	public void renderContRowBegin(TableView tv, IPageContext rc)
	{
	  // Advance to the next row and reset the column state
	  int rowIndex = tv.getCurrentRowIndex() + 1;
	  // The row index counts from 1 within the visible page; setting the column to 1 and the
	  // colspan to 0 makes the first renderContCellBegin compute column 1 + 0 = 1.
	  tv.setCurrentRowIndex(rowIndex);
	  tv.setCurrentColumnIndex(1);
	  tv.setColspanForCurrentColumn(0);
	  int visibleFirstRow = tv.getVisibleFirstRow();
	  
	  TableViewDesign myDesign = tv.getDesign();

	  if (myDesign.equals(TableViewDesign.ALTERNATING))
	  {
	    // Parity uses the page offset, so the stripe follows the absolute row: with
	    // visibleFirstRow 1, row 1 gives 2 (even, darker), and after scrolling one line the same
	    // data row, now rowIndex 1 with visibleFirstRow 2, gives 3 and keeps the lighter colour it
	    // had as rowIndex 2 before.
	    if (((rowIndex + visibleFirstRow) % 2) == 0)
	      rc.write("<TR bgcolor=\"#D4E2EE\"");
	    else
	      rc.write("<TR bgcolor=\"#EFF6FB\"");
	  }
	  else if (myDesign.equals(TableViewDesign.TRANSPARENT))
	    rc.write("<TR bgcolor=\"#EFF6FB\"");
	  else
	    rc.write("<TR bgcolor=\"#EFF6FB\"");

	  // Closes the TR tag after its bgcolor attribute.
	  rc.write(">");
	  TableSelectionMode mySelectionMode = tv.getSelectionMode();
	  int rowCount = tv.getRowCount();
	  // The selection cell is written only when data or filler rows are shown, matching the blank
	  // header cell.
	  if (rowCount != 0 || tv.isFillUpEmptyRows())
	  {
	    // Converts the page-relative row to the model's absolute row, e.g. visibleFirstRow 11 and
	    // rowIndex 3 give 13.
	    int currentRowIndex = rowIndex + visibleFirstRow - 1;
	    
	    if (mySelectionMode.equals(TableSelectionMode.MULTISELECT))
	    {
	    	// The checkbox name ends in the page-relative row number, e.g. "-chk3", so each
	    	// visible row submits its own parameter.
	    	String idForTable = rc.getParamIdForComponent(tv);
	    	
	    	rc.write("<td width=1>");
	      	rc.write("<input type='checkbox' name='");
	      	rc.write(idForTable);
	      	rc.write("-chk");
	      	rc.write(rowIndex);
	      	rc.write("'");

	      	// Filler rows past the end of the data, and rows that may not be selected, are
	      	// disabled; only enabled rows can be pre-checked.
	      	if (!tv.isRowSelectable(currentRowIndex) || currentRowIndex > rowCount)
	      	{
	      		rc.write(" disabled=\"\"");
	      	}
	      	else if (tv.isRowSelected(currentRowIndex))
	      	{
	          	rc.write(" checked=\"\"");
	      	}
	      	rc.write("></td>");
	    }
	    else if (mySelectionMode.equals(TableSelectionMode.SINGLESELECT))
	    {
	    	// All radios share one name so at most one row can be checked; the value carries the
	    	// page-relative row number.
	    	String idForTable = rc.getParamIdForComponent(tv);
	    	
	      	rc.write("<td width=1>");
	      	rc.write("<input type='radio' name='");
	      	rc.write(idForTable);
	      	rc.write("-chk' value='");
	      	rc.write(rowIndex);

	      	rc.write("'");
	      	if (!tv.isRowSelectable(currentRowIndex) || currentRowIndex > rowCount)
	      	{    
	        	rc.write(" disabled=\"\"");
	      	}
	      	else
	      	{
	      		String handler = tv.getOnRowSelection();
	      		// The row-selection event is attached only for a non-empty handler and only on
	      		// enabled rows.
	      		if (handler != null && handler.length() >0)
	      		{
				  rc.write(" onClick=");
				  rc.write(TableRowSelectionEvent.renderEventCall(rc, tv, rowIndex));
				}

	      		if (tv.isRowSelected(currentRowIndex))
	      		{
	          		rc.write(" checked=\"\"");
	      		}
	      	}
	      	rc.write("></td>");
	    }
	  }
	  rc.getCurrentForm().pushEventModifier(tv);
	}

	/**
	 * @see Renderer#renderContCellBegin
	 */
	public void renderContCellBegin(TableView tv, IPageContext rc)
	{
	  // The column index advances by the span stored from the previous cell in this row, so
	  // columns covered by a colspan are skipped.
	  int colIndex = tv.getCurrentColumnIndex() + tv.getColspanForCurrentColumn();
	  tv.setCurrentColumnIndex(colIndex);
	  // Same absolute row computation as in renderContRowBegin.
	  int rowIndex = (tv.getCurrentRowIndex() + tv.getVisibleFirstRow())  - 1;
	  int colspan = tv.getColspanForCell(rowIndex, colIndex); 
	  int rowspan = tv.getRowspanForCell(rowIndex, colIndex);	  
	  SpanInfo spaninfo = tv.getSpanInfoForCell(rowIndex, colIndex);
	  CellHAlign halign = tv.getCellHAlignment(rowIndex, colIndex);
	  
	  // A cell covered by a span without its own horizontal alignment takes the alignment of the
	  // cell where the span starts.
	  if (halign == null && spaninfo != null) {
		  halign = tv.getCellHAlignment(spaninfo.originalRow, spaninfo.originalColumn);
	  }
	  CellVAlign valign = tv.getCellVAlignment(rowIndex, colIndex);
	  tv.setColspanForCurrentColumn(colspan);
	  
	  TableColumn column = tv.getColumn(colIndex);
	  rc.write("<td ");
	  if (!column.isWrapping())
	  {
		  rc.write("nowrap=\"\" ");
	  }

	  TableColumnType columnType = column.getType();
	  DataType dataType = column.getDataType();
	  // An explicit alignment wins; otherwise non-USER columns holding BCD or INTEGER data are
	  // right-aligned and all others left-aligned.
	  if (halign != null)
	  {
		  rc.write("align=\"" + halign + "\" ");
	  }
	  else if (columnType != TableColumnType.USER && dataType.equals(DataType.BCD))
	  {
		  rc.write("align=\"right\" ");
	  }
	  else if (columnType != TableColumnType.USER && dataType.equals(DataType.INTEGER))
	  {
		  rc.write("align=\"right\" ");
	  }
	  else
	  {
		  rc.write("align=\"left\" ");
	  }

	  if (valign != null)
	  {
		  rc.write("valign=\"" + valign + "\" ");
	  }

	  // The span info's colspan is used only on the first visible row and only when the cell
	  // reports no colspan above 1 itself.
	  if (colspan > 1)
	  {
		  rc.write("colspan=\"" + colspan + "\"");
	  }
	  else if (spaninfo != null && spaninfo.colspan > 1 && rowIndex == tv.getVisibleFirstRow())
	  {
		  rc.write("colspan=\"" + spaninfo.colspan + "\"");
	  }	  
	  // The leading space is needed because the colspan attribute is written without a trailing
	  // one.
	  if (rowspan > 1)
	  {
		  rc.write(" rowspan=\"" + rowspan + "\"");
	  }
	  else if (spaninfo != null && spaninfo.rowspan > 1 && rowIndex == tv.getVisibleFirstRow())
	  {
		  rc.write(" rowspan=\"" + spaninfo.rowspan + "\"");
	  }
		  
	  // Only NEGATIVE, POSITIVE, SUBTOTAL and TOTAL styles colour the cell; any other style leaves
	  // the row colour.
	  TableCellStyle style = tv.getStyleForCell(rowIndex,colIndex);
	  if (TableCellStyle.NEGATIVE.equals(style))
	  {
	          rc.write(" bgcolor=\"#FF3333\"");
	  }
	  else if (TableCellStyle.POSITIVE.equals(style))
	  {
	          rc.write(" bgcolor=\"#99FF99\"");
	  }
	  else if (TableCellStyle.SUBTOTAL.equals(style))
	  {
	          rc.write(" bgcolor=\"#F5FF7F\"");
	  }
	  else if (TableCellStyle.TOTAL.equals(style))
	  {
	          rc.write(" bgcolor=\"#FFFF00\"");
	  }

	  String onClick = column.getOnCellClick();
	  String width   = column.getWidth();
	  // With a click handler the width goes into the style attribute and the cc attribute carries
	  // the column index; image columns are always narrowed to width 1.
	  if (onClick != null)
	  {
	    rc.write(" style=\"cursor:hand;");
	    if (columnType == TableColumnType.IMAGE || columnType == TableColumnType.IMAGELINK)
	    {
	      rc.write(" width=1");
	    }
	    else
	    {
	        if (width != null && width.length() > 0)
	           rc.write(" width=" + width);
	    }

	    rc.write("\" cc=\"");
	    rc.write(colIndex);
	    rc.write("\"");
	  }
	  else
	  {
	    if (columnType == TableColumnType.IMAGE || columnType == TableColumnType.IMAGELINK)
	    {
	      rc.write(" width=1");
	    }
	    else
	    {
	        // Without a handler the width is written as a plain attribute, and image columns still
	        // get width 1.
	        if (width != null && !width.equals(""))
	           rc.write(" width=" + width);
	    }
	  }

	  // Closes the td tag; for clickable columns an anchor follows and stays open for the cell
	  // content.
	  rc.write(">");

	  if (onClick != null)
	  {
      	String formId = rc.getCurrentFormId();
      	rc.write("<a href=\"#\" onClick=\"");
      	
      	// Builds the cell-click call from column, absolute row, form id, the table's index among
      	// the form elements, the cell-click event id and the column's own event id, e.g.
      	// "htmlbTbvCellClick(2, 13, 'f', 4, 9, 12" before the closing parenthesis is added.
      	String funcCall = "htmlbTbvCellClick(" + colIndex + ", " + rowIndex + ", '" + rc.getCurrentFormId() +"', ";
      	Form myForm = rc.getCurrentForm();
      	funcCall += myForm.getIndexOfElement(tv) + ", "  + myForm.getIdForEvent(TableCellClickEvent.class.getName()) + ", ";
		String onCC = tv.getColumn(colIndex).getOnCellClick();
		if (onCC != null)
		{
		   int onCCid = rc.getCurrentForm().getIdForEvent(onCC);
		   funcCall += onCCid;
		}
		
		
        // The built call contains single quotes around the form id and sits inside a single-quoted
        // argument, so it is encoded before writing.
        rc.write("htmlbSubmitPie(" + formId + ", " + formId + ".htmlbSubmitElement,'");
        rc.write(MobileUtil.encodeSingleQuote(funcCall));
		
		rc.write(")')");
		rc.write("\">");			
	  }
	}


	/**
	 * @see Renderer#renderFooterBegin
	 */
	public void renderFooterBegin(TableView tv, IPageContext rc)
	{
	  TableViewDesign myDesign = tv.getDesign();

	  		// All three designs write the same footer cell markup.
	  		if (myDesign.equals(TableViewDesign.ALTERNATING))
	        {
	          rc.write("<tr><td align=\"left\" bgcolor=\"#EFF6FB\" colspan=\"");
	        }
	        else if (myDesign.equals(TableViewDesign.TRANSPARENT))
	        {
	          rc.write("<tr><td align=\"left\" bgcolor=\"#EFF6FB\" colspan=\"");     
	        }
	        else //STANDARD
	        {
	          rc.write("<tr><td align=\"left\" bgcolor=\"#EFF6FB\" colspan=\"");   
	        }

	  // The footer cell spans the same columns as the title cell.
	  if (tv.getSelectionMode().equals(TableSelectionMode.NONE))
	  {
	    rc.write(tv.getColumnCount()); 
	  }
	  else
	  {
	    rc.write(tv.getColumnCount() + 1);       
	  }

	  rc.write("\" nowrap>");

	      // A full-width strip holding a 1x1 image separates the content rows from the navigation
	      // row.
	      rc.write("<table cellSpacing=0 cellPadding=0 width=\"100%\" border=0><tbody><tr><td bgColor=#EFF6FB><img src=\"" + rc.getMimePath() + "1x1.gif\"></td></tr></tbody></table>");

	  // Opens the row that the navigation and position cells are written into; renderFooterEnd
	  // closes it.
	  rc.write("<table border=\"0\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr>");
	}

	/**
	 * @see Renderer#renderFooterNavigation
	 */
	public void renderFooterNavigation(TableView tv, IPageContext rc)
	{

	  boolean navByLine = tv.getNavigationMode().equals(TableNavigationMode.BYLINE);
	  int rowCount = tv.getRowCount();
	  int pageSize = tv.getVisibleRowCount();
	  // True when the visible row count equals the total, e.g. 10 rows with 10 visible, which
	  // disables page down and bottom.
	  boolean onLastPage = (pageSize == rowCount);
	  boolean onFirstRow = (tv.getVisibleFirstRow() == 1);
	  // visibleLastRow at or past rowCount means no later rows exist.
	  boolean onLastRow  = (tv.getVisibleLastRow() >= rowCount);
	  ClientInfo ci = rc.getClientInfo();

	  // Table navigation

	  rc.write("<td><table cellspacing=\"0\" cellpadding=\"2\" border=\"0\"><tr>");

	  // TOP
	  rc.write("<td>");
	  if (onFirstRow)
	  {
	    // When the client's media formats contain '-', buttons are rendered as text labels instead
	    // of images.
	    if (ci.getMediaFormats().indexOf('-') != -1)
	    {
	      rc.write("<<<");
	    }
	    else
	    {
	      rc.write("<img src=\"" + rc.getMimePath() + "tableview/top_off.gif\">");
	    }
	  }
	  else
	  {
	    // Enabled buttons are submit or image inputs whose name carries the navigation event call,
	    // so the clicked input's name identifies the event on submit.
	    if (ci.getMediaFormats().indexOf('-') != -1)
	    {
	      rc.write("<input type=\"submit\" name=\"");
	      rc.write(TableNavigationEvent.renderEventCall(rc, tv, "top"));
	      rc.write("\" value=\"<<<\">");
	    }
	    else
	    {
	      rc.write("<input type=\"image\" name=\"");
	      rc.write(TableNavigationEvent.renderEventCall(rc, tv, "top"));
	      rc.write("\" src=\"" + rc.getMimePath() + "tableview/top.gif\">");
	    }
	  }
	  rc.write("</td>");

	  // Page UP
	  rc.write("<td>");
	  if (onFirstRow)
	  {
	    if (ci.getMediaFormats().indexOf('-') != -1)
	    {
	      rc.write("<<");
	    }
	    else
	    {
	      rc.write("<img src=\"" + rc.getMimePath() + "tableview/pageup_off.gif\">");
	    }
	  }
	  else
	  {
	    if (ci.getMediaFormats().indexOf('-') != -1)
	    {
	      rc.write("<input type=\"submit\" name=\"");
	      rc.write(TableNavigationEvent.renderEventCall(rc, tv, "pageUp"));
	      rc.write("\" value=\"<<\">");
	    }
	    else
	    {
	      rc.write("<input type=\"image\" name=\"");
	      rc.write(TableNavigationEvent.renderEventCall(rc, tv, "pageUp"));
	      rc.write("\" src=\"" + rc.getMimePath() + "tableview/pageup.gif\">");
	    }
	  }
	  rc.write("</td>");

	  // LINE UP
	  rc.write("<td>");

	  // Line up and line down buttons exist only in BYLINE navigation mode.
	  if (navByLine)
	  {
	    if (onFirstRow)
	    {
	      if (ci.getMediaFormats().indexOf('-') != -1)
	      {
	        rc.write("<");
	      }
	      else
	      {
	        rc.write("<img src=\"" + rc.getMimePath() + "tableview/up_off.gif\">");
	      }
	    }
	    else
	    {
	      if (ci.getMediaFormats().indexOf('-') != -1)
	      {
	        rc.write("<input type=\"submit\" name=\"");
	        rc.write(TableNavigationEvent.renderEventCall(rc, tv, "lineUp"));
	        rc.write("\" value=\"<\">");
	      }
	      else
	      {
	        rc.write("<input type=\"image\" name=\"");
	        rc.write(TableNavigationEvent.renderEventCall(rc, tv, "lineUp"));
	        rc.write("\" src=\"" + rc.getMimePath() + "tableview/up.gif\">");
	      }
	    }

	    rc.write("</td>");

	    // LINE DOWN
	    rc.write("<td>");
	    if (onLastRow)
	    {
	      if (ci.getMediaFormats().indexOf('-') != -1)
	      {
	        rc.write(">");
	      }
	      else
	      {
	        rc.write("<img src=\"" + rc.getMimePath() + "tableview/down_off.gif\">");
	      }
	    }
	    else
	    {
	      if (ci.getMediaFormats().indexOf('-')  != -1)
	      {
	        rc.write("<input type=\"submit\" name=\"");
	        rc.write(TableNavigationEvent.renderEventCall(rc, tv, "lineDown"));
	        rc.write("\" value=\">\">");
	      }
	      else
	      {
	        rc.write("<input type=\"image\" name=\"");
	        rc.write(TableNavigationEvent.renderEventCall(rc, tv, "lineDown"));
	        rc.write("\" src=\"" + rc.getMimePath() + "tableview/down.gif\">");
	      }
	    }
	  }

	  // In BYLINE mode this closes the line-down cell; otherwise it closes the line-up cell opened
	  // above, which then stays empty.
	  rc.write("</td>");

	  // Page DOWN
	  rc.write("<td>");
	  // Page down and bottom are disabled when all rows fit on one page or the last row is already
	  // visible.
	  if (!onLastPage && !onLastRow)
	  {
	    if (ci.getMediaFormats().indexOf('-') != -1)
	    {
	      rc.write("<input type=\"submit\" name=\"");
	      rc.write(TableNavigationEvent.renderEventCall(rc, tv, "pageDown"));

	      rc.write("\" value=\">>\">");
	    }
	    else
	    {
	      rc.write("<input type=\"image\" name=\"");
	      rc.write(TableNavigationEvent.renderEventCall(rc, tv, "pageDown"));
	      rc.write("\" src=\"" + rc.getMimePath() + "tableview/pagedown.gif\">");
	    }
	  }
	  else
	  {
	      if (ci.getMediaFormats().indexOf('-') != -1)
	      {
	         rc.write(">>");
	      }
	      else
	      {
	         rc.write("<img src=\"" + rc.getMimePath() + "tableview/pagedown_off.gif\">");
	      }
	  }
	  rc.write("</td>");

	  // BOTTOM
	  rc.write("<td>");
	  if (!onLastPage && !onLastRow)
	  {
	    if (ci.getMediaFormats().indexOf('-') != -1)
	    {
	      rc.write("<input type=\"submit\" name=\"");
	      rc.write(TableNavigationEvent.renderEventCall(rc, tv, "bottom"));
	      rc.write("\" value=\">>>\">");
	    }
	    else
	    {
	      rc.write("<input type=\"image\" name=\"");
	      rc.write(TableNavigationEvent.renderEventCall(rc, tv, "bottom"));
	      rc.write("\" src=\"" + rc.getMimePath() + "tableview/bottom.gif\">");
	    }
	  }
	  else
	  {
	      if (ci.getMediaFormats().indexOf('-') != -1)
	      {
	         rc.write(">>>");
	      }
	      else
	      {
	         rc.write("<img src=\"" + rc.getMimePath() + "tableview/bottom_off.gif\">");
	      }
	  }
	  // Closes the bottom cell and the button table.
	  rc.write("</td></table>");
	}

	/**
	 * @see Renderer#renderFooterPositionIndicator
	 */
	public void renderFooterPositionIndicator(TableView tv, IPageContext rc)
	{
	  // Position indicator
	  int pageSize = tv.getVisibleRowCount();
	  int visibleFirstRow = tv.getVisibleFirstRow();

	  TableViewDesign myDesign = tv.getDesign();

	  		if (myDesign.equals(TableViewDesign.ALTERNATING))
	        {
	          rc.write("<td align=\"right\" bgcolor=\"#EFF6FB\">");
	        }
	        else if (myDesign.equals(TableViewDesign.TRANSPARENT))
	        {
	          rc.write("<td align=\"right\" bgcolor=\"#EFF6FB\">");     
	        }
	        else //STANDARD
	        {
	          rc.write("<td align=\"right\" bgcolor=\"#EFF6FB\">");   
	        }

	  rc.write("<b>");

	  TableNavigationMode navMode = tv.getNavigationMode();
	  // BYLINE shows first visible row over the total, e.g. "11/45"; an empty table shows "0/0".
	  if (navMode.equals(TableNavigationMode.BYLINE))
	  {
	    if (tv.getRowCount() != 0)
	    {
	      rc.write(visibleFirstRow);
	    }
	    else
	    {
	      rc.write("0");
	    }
	    rc.write("/");
	    rc.write(tv.getRowCount());
	  }
	  else
	  {
	    // Page count rounds up: 45 rows with page size 10 give 45 % 10 = 5, so 4 + 1 = 5 pages. A
	    // page size of 0 writes nothing between the bold tags and avoids dividing by zero.
	    if (pageSize != 0)
	    {
	      int pages = 0;
	      if ((tv.getRowCount() % pageSize) != 0)
	      {

	          pages = (tv.getRowCount() / pageSize) + 1;
	      }
	      else
	      {
	          pages = tv.getRowCount() / pageSize;
	      }

	      int currentPage = tv.getCurrentPageIndex();
	      rc.write(currentPage);
	      rc.write("/");
	      rc.write(pages);
	    }
	  }

	  rc.write("</b>");

	  rc.write("</td>");
	}

	/**
	 * @see Renderer#renderFooterEnd
	 */
	public void renderFooterEnd(TableView tv, IPageContext rc)
	{
	  // Closes the navigation row and table opened in renderFooterBegin.
	  rc.write("</tr></table>");

	    // The same strip as in renderFooterBegin closes the footer visually.
	    rc.write("<table cellSpacing=0 cellPadding=0 width=\"100%\" border=0><tbody><tr><td bgColor=#EFF6FB><img src=\"" + rc.getMimePath() +  "1x1.gif\"></td></tr></tbody></table>");

	  // Closes the footer cell and row.
	  rc.write("</td></tr>");
	}


	/**
	 * @see Renderer#renderEnd
	 */
	public void renderEnd(TableView tv, IPageContext rc)
	{
	  // Closes the inner table, then the outer cell, row and table opened in renderBegin.
	  rc.write("</table></td></tr></table>");

	  String internalData = tv.encodeInternalData();

	  // The hidden field is named after the table's parameter id with "-keys", so the encoded
	  // internal data is posted back with the form.
	  rc.write("<input type=\"hidden\" name=\"");
	  rc.write( rc.getParamIdForComponent(tv));
	  rc.write("-keys\" value=\"");
	  rc.write(internalData);
	  rc.write("\">");
	}


	/**
	 * Writes one row spanning all data columns, plus the selection column when selection is on,
	 * with the given text as its only content.
	 */
	public void renderEmptyTableText(TableView tv, IPageContext rc, String emptyTableText)
	{
	  rc.write("<tr>");
	  rc.write("<td colspan=\"");
	  if (tv.getSelectionMode().equals(TableSelectionMode.NONE))
	  {
	    rc.write(tv.getColumnCount());
	  }
	  else
	  {
	    rc.write(tv.getColumnCount() + 1);       
	  }
	  rc.write("\">");

	  rc.write(emptyTableText);

	  rc.write("</td></tr>");
	}
}
