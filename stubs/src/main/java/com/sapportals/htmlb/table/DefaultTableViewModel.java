// Stand-in for the web UI framework's DefaultTableViewModel (not available): rows of values and the columns
package com.sapportals.htmlb.table;

// (numbered from 1); visibleColumns are the ones a TableView shows.
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DefaultTableViewModel implements TableViewModel {
  protected Vector columns = new Vector();
  protected Vector visibleColumns = new Vector();
  private final List<Object[]> rows = new ArrayList<Object[]>();

  public DefaultTableViewModel() {
  }

  public DefaultTableViewModel(Vector data, Vector columnNames, boolean columnAutoCreated) {
    Object[][] array = new Object[data.size()][];
    for (int i = 0; i < array.length; i++) {
      array[i] = ((Vector) data.get(i)).toArray();
    }
    setDataVector(array, columnNames.toArray(), columnAutoCreated);
  }

  public DefaultTableViewModel(Object[][] data, Object[] columnNames) {
    setDataVector(data, columnNames);
  }

  public void setDataVector(Object[][] data, Object[] columnNames) {
    setDataVector(data, columnNames, true);
  }

  public void setDataVector(Object[][] data, Object[] columnNames, boolean columnAutoCreated) {
    rows.clear();
    for (Object[] row : data) {
      rows.add(row);
    }
    columns = new Vector();
    for (int i = 0; i < columnNames.length; i++) {
      columns.add(new TableColumn(this, String.valueOf(columnNames[i]), i));
    }
    visibleColumns = new Vector(columns);
  }

  public TableColumn getColumnAt(int index) {
    return (TableColumn) columns.get(index - 1);
  }

  int getRowCount() { return rows.size(); }
  Object getValue(int row, int column) { return rows.get(row - 1)[column]; }

  TableColumn getColumn(String identifier) {
    for (Object column : columns) {
      if (((TableColumn) column).getIdentifier().equals(identifier)) {
        return (TableColumn) column;
      }
    }
    return null;
  }
}
