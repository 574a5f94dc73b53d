/*
 * Renders one WML table cell by building a temporary component that fits the column's cell type
 * for that row and rendering it. The tooltip comes from another column named by the column's
 * tooltip key. Buttons, images, links, image links and input fields go through their own component
 * renderers, text and user cells are written directly, and any other type writes nothing.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.EventValidationComponent;
import com.sapportals.htmlb.Image;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Link;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TableColumnType;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.table.ICellRenderer;
import com.sapportals.htmlb.table.TableColumn;
import com.sapportals.htmlb.table.TableView;
import com.sapportals.htmlb.type.AbstractDataType;
import com.sapportals.htmlb.type.DataString;

import java.util.Hashtable;

public class WmlCellRenderer implements ICellRenderer {
  private static final Hashtable table = new Hashtable();

  public void renderCell(int row, int column, TableView tableView, IPageContext rendererContext) {
    TableColumn myTableColumn = tableView.getColumn(column);
    TableColumnType colType = myTableColumn.getCellType(row);
    String colKey = myTableColumn.getIdentifier();
    String tooltipColumn = myTableColumn.getTooltipColumnKey();
    String tooltip = null;
    boolean wrapping = myTableColumn.isWrapping();

    // A null or empty tooltip key leaves the tooltip null for every cell in the column.
    if(tooltipColumn!=null && !tooltipColumn.equals("")){
      tooltip = tableView.getValueAt(row, tooltipColumn).toString();
    }

    if (colType == TableColumnType.BUTTON){
      String value = myTableColumn.getValueAt(row).toString();
      Button myButton = new Button(colKey, value);
      String linkClickHandler = myTableColumn.getOnItemClick();
      myButton.setOnClick(linkClickHandler);
      myButton.setWidth("100%");
      myButton.setTooltip(tooltip);
      ((EventValidationComponent) myButton).setEnabled(!myTableColumn.isCellDisabled(row));
      ((Component) myButton).render(rendererContext);
    } else if (colType == TableColumnType.IMAGE) {
      String name = myTableColumn.getValueAt(row).toString();
      // An empty image name writes nothing for the cell.
      if (name != null && !"".equals(name)) {
        Image myImage = new Image(name, tooltip);
        ((Component) myImage).render(rendererContext);
      }
    } else if (colType == TableColumnType.LINK || colType == TableColumnType.IMAGELINK){
      String name  = myTableColumn.getValueAt(row).toString();
      // The link column key names another column whose value in this row becomes the link's
      // reference.
      String columnKey  = myTableColumn.getLinkColumnKey();
      String linkReference = null;
      if (columnKey != null) {
        linkReference  = tableView.getValueAt(row, columnKey).toString();
      }
      String itemClick = myTableColumn.getOnItemClick();
      // With neither a reference nor an item-click handler there is nothing to link to: LINK cells
      // fall back to a text view and IMAGELINK cells to a plain image.
      if ((linkReference == null || linkReference.length() == 0) && (itemClick == null || itemClick.length() == 0)) {
          if (colType == TableColumnType.LINK) {
            TextView myTextView = new TextView();
            AbstractDataType myValue = myTableColumn.getValueAt(row);
            if (myValue instanceof DataString) {
              DataString stringValue = (DataString) myValue;
              // The text view keeps the DataString's own encode flag; other data types use the
              // text view's default.
              myTextView.setEncode(stringValue.isEncode());
            }
            myTextView.setText(myValue.toString(rendererContext));
            myTextView.setTooltip(tooltip);
            myTextView.setWrapping(wrapping);
            ((Component) myTextView).render(rendererContext);
          } else {
            if (colType == TableColumnType.IMAGELINK && name != null && !"".equals(name)) {
              Image myImage = new Image(name, tooltip);
              ((Component) myImage).render(rendererContext);
            }
          }
      } else {
        String linkTarget = myTableColumn.getLinkClickTarget();
        Link myLink = new Link(colKey);

        if (colType == TableColumnType.LINK) {
          boolean encode = myTableColumn.isEncode();
          // If the column turns encoding off, the name is added as raw markup.
          if (!encode) {
            ((Container) myLink).addRawText(name);
          } else {
            myLink.addText(name);
          }
        } else {
          Image linkImage = new Image(name, null);
          linkImage.setTooltip(tooltip);
          myLink.addComponent(linkImage);
        }
        myLink.setReference(linkReference);
        String myClick = myTableColumn.getOnItemClick();
        myLink.setOnClick(myClick);
        if (myClick==null && columnKey==null) {
          myLink.setReference(name);
        }
        if (linkTarget != null && linkTarget.length() != 0) {
          myLink.setTarget(linkTarget);
        }
        myLink.setTooltip(tooltip);
        ((Component) myLink).render(rendererContext);
      }
    } else if (colType == TableColumnType.INPUT) {
      InputField myInputField = new InputField(colKey);
      myInputField.setValue(myTableColumn.getValueAt(row).toString());
      myInputField.setWidth("100%");
      myInputField.setTooltip(tooltip);
      // Enabled and valid flags come from the per-row cell state.
      myInputField.setEnabled(!myTableColumn.isCellDisabled(row));
      myInputField.setValid(!myTableColumn.isCellInvalid(row));
      ((Component) myInputField).render(rendererContext);
    } else if (colType == TableColumnType.TEXT || colType == TableColumnType.USER) {
      AbstractDataType myValue = myTableColumn.getValueAt(row);
      if (myValue instanceof DataString) {
        DataString stringValue = (DataString) myValue;
        // DataString values are HTML-encoded; other types are written unencoded after
        // locale-dependent formatting.
        String result = stringValue.toString();
        rendererContext.writeEncoded(result);
      } else {
        rendererContext.write(myValue.toString(rendererContext.getLocale()));
      }
    } 
  }
}
