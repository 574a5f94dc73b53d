// Stand-in for the web UI framework's GridLayout (not available): cells numbered from 1, growing as they are filled.
package com.sapportals.htmlb;

public class GridLayout extends Component {
  private GridLayoutCell[][] cells;
  private int cellPadding;
  private int cellSpacing;

  public GridLayout() {
    this(1, 1);
  }

  public GridLayout(int rows, int columns) {
    cells = new GridLayoutCell[rows + 1][columns + 1];
  }

  public void addComponent(int row, int column, Component c) { cell(row, column).content = c; }
  public void addText(int row, int column, String text) { cell(row, column).content = text; }

  public void addColSpanComponent(int row, int column, Component c, int colSpan) {
    GridLayoutCell cell = cell(row, column);
    cell.content = c;
    cell.colSpan = colSpan;
  }

  public GridLayoutCell getCell(int row, int column) {
    return row < cells.length && column < cells[row].length ? cells[row][column] : null;
  }

  /** Rows and columns from index 1; index 0 stays empty. */
  public Object[][] getCells() { return cells; }
  public int getCellPadding() { return cellPadding; }
  public void setCellPadding(int cellPadding) { this.cellPadding = cellPadding; }
  public int getCellSpacing() { return cellSpacing; }
  public void setCellSpacing(int cellSpacing) { this.cellSpacing = cellSpacing; }

  private GridLayoutCell cell(int row, int column) {
    if (row >= cells.length || column >= cells[0].length) {
      GridLayoutCell[][] grown = new GridLayoutCell[Math.max(row + 1, cells.length)][Math.max(column + 1, cells[0].length)];
      for (int r = 0; r < cells.length; r++) {
        System.arraycopy(cells[r], 0, grown[r], 0, cells[r].length);
      }
      cells = grown;
    }
    if (cells[row][column] == null) {
      cells[row][column] = new GridLayoutCell();
    }
    return cells[row][column];
  }
}
