// Stand-in for the web UI framework's TableColumn (not available): one column of a DefaultTableViewModel.
package com.sapportals.htmlb.table;

import com.sapportals.htmlb.enum_.DataType;
import com.sapportals.htmlb.enum_.TableColumnType;
import com.sapportals.htmlb.type.AbstractDataType;
import com.sapportals.htmlb.type.DataString;

public class TableColumn {
  private final DefaultTableViewModel model;
  private final String identifier;
  private final int index;
  private TableColumnType type = TableColumnType.TEXT;

  TableColumn(DefaultTableViewModel model, String identifier, int index) {
    this.model = model;
    this.identifier = identifier;
    this.index = index;
  }

  public String getIdentifier() { return identifier; }
  public TableColumnType getType() { return type; }
  public void setType(TableColumnType type) { this.type = type; }
  public TableColumnType getCellType(int row) { return type; }
  public DataType getDataType() { return DataType.STRING; }

  /** The value of the row (from 1), a DataString unless it is a data type already. */
  public AbstractDataType getValueAt(int row) {
    Object value = model.getValue(row, index);
    return value instanceof AbstractDataType ? (AbstractDataType) value : new DataString(String.valueOf(value));
  }

  public String getWidth() { return null; }
  public boolean isWrapping() { return false; }
  public boolean isEncode() { return true; }
  /**
   * Always null in this stub, which has no setter; the framework's TableColumn returns the event
   * name given to setOnCellClick.
   */
  public String getOnCellClick() { return null; }
  public String getOnItemClick() { return null; }
  public String getLinkColumnKey() { return null; }
  public String getLinkClickTarget() { return null; }
  public String getTooltipColumnKey() { return null; }
  public boolean isCellDisabled(int row) { return false; }
  public boolean isCellInvalid(int row) { return false; }
}
