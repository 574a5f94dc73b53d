// Stand-in for the web UI framework's TableView (not available): rows and visible columns (from 1) of its model,
package com.sapportals.htmlb.table;

// shown visibleRowCount rows at a time from visibleFirstRow; with plain header cell, row, footer and cell renderers.
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Image;
import com.sapportals.htmlb.enum_.CellHAlign;
import com.sapportals.htmlb.enum_.CellVAlign;
import com.sapportals.htmlb.enum_.TableCellStyle;
import com.sapportals.htmlb.enum_.TableColumnType;
import com.sapportals.htmlb.enum_.TableNavigationMode;
import com.sapportals.htmlb.enum_.TableSelectionMode;
import com.sapportals.htmlb.enum_.TableViewDesign;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.PageContext;
import com.sapportals.htmlb.rendering.nn4.NN4TableViewRenderer;
import com.sapportals.htmlb.type.AbstractDataType;

public class TableView extends Component {
  private DefaultTableViewModel model;
  private TableNavigationMode navigationMode = TableNavigationMode.BYPAGE;
  private String onNavigate;
  private int visibleFirstRow = 1;
  private int visibleRowCount = 5;
  private int currentRowIndex;
  private int currentColumnIndex;
  private int colspanForCurrentColumn;
  private ICellRenderer cellRenderer = new ICellRenderer() {
    public void renderCell(int row, int column, TableView tv, IPageContext pc) {
      TableColumn tableColumn = tv.getColumn(column);
      if (tableColumn.getCellType(row) == TableColumnType.IMAGE) {
        new Image(tableColumn.getValueAt(row).toString(), null).render(pc);
      } else {
        pc.writeEncoded(tableColumn.getValueAt(row).toString(pc));
      }
    }
  };

  public TableView(String id) {
    super(id);
  }

  public void setModel(DefaultTableViewModel model) { this.model = model; }
  public int getColumnCount() { return model.visibleColumns.size(); }
  public TableColumn getColumn(int index) { return (TableColumn) model.visibleColumns.get(index - 1); }
  public int getRowCount() { return model.getRowCount(); }
  public AbstractDataType getValueAt(int row, String columnKey) { return model.getColumn(columnKey).getValueAt(row); }
  public TableViewDesign getDesign() { return TableViewDesign.STANDARD; }
  public String getWidth() { return null; }
  public String getSummary() { return null; }
  /**
   * Fixed at null in this stub, which has no setter, so the renderer's empty-table text step never
   * runs; the framework's TableView returns the text given to setEmptyTableText.
   */
  public String getEmptyTableText() { return null; }
  /**
   * Always NONE in this stub, which has no setter; the framework's TableView reports the mode
   * given to setSelectionMode.
   */
  public TableSelectionMode getSelectionMode() { return TableSelectionMode.NONE; }
  public boolean isRowSelectable(int row) { return true; }
  public boolean isRowSelected(int row) { return false; }
  public String getOnRowSelection() { return null; }
  public String getOnHeaderClick() { return null; }
  public TableNavigationMode getNavigationMode() { return navigationMode; }
  public void setNavigationMode(TableNavigationMode mode) { navigationMode = mode; }
  public String getOnNavigate() { return onNavigate; }
  public void setOnNavigate(String onNavigate) { this.onNavigate = onNavigate; }
  public int getVisibleFirstRow() { return visibleFirstRow; }
  public void setVisibleFirstRow(int row) { visibleFirstRow = row; }
  public int getVisibleLastRow() { return Math.min(visibleFirstRow + visibleRowCount - 1, getRowCount()); }
  public int getVisibleRowCount() { return visibleRowCount; }
  public void setVisibleRowCount(int count) { visibleRowCount = count; }
  public int getCurrentPageIndex() { return (visibleFirstRow - 1) / visibleRowCount + 1; }
  /** No title row: the samples set no title. */
  public boolean isHeaderVisible() { return false; }
  public boolean isCellHeaderVisible() { return true; }
  /**
   * Fixed true in this stub; the framework's TableView follows setFooterVisible.
   */
  public boolean isFooterVisible() { return true; }
  public boolean isFillUpEmptyRows() { return false; }

  public IHeaderRenderer getHeaderRenderer() {
    return new IHeaderRenderer() {
      public boolean willRenderHeader(TableView tv, IPageContext pc) { return false; }
      public void renderHeader(TableView tv, IPageContext pc) { }
    };
  }

  public IHeaderCellRenderer getHeaderCellRenderer(int column) {
    return (col, tv, pc) -> pc.writeEncoded(tv.getColumn(col).getIdentifier());
  }

  /** Each visible column's cell between the table renderer's cell hooks. */
  public IRowRenderer getRowRenderer(int row) {
    return (r, tv, pc) -> {
      NN4TableViewRenderer renderer = ((PageContext) pc).getTableRenderer();
      for (int column = 1; column <= tv.getColumnCount(); column++) {
        renderer.renderContCellBegin(tv, pc);
        cellRenderer.renderCell(r, column, tv, pc);
        renderer.renderContCellEnd(tv, pc);
      }
    };
  }

  public IFooterRenderer getFooterRenderer() {
    return (tv, pc) -> {
      NN4TableViewRenderer renderer = ((PageContext) pc).getTableRenderer();
      renderer.renderFooterNavigation(tv, pc);
      renderer.renderFooterPositionIndicator(tv, pc);
    };
  }

  public void setCellRenderer(ICellRenderer cellRenderer) { this.cellRenderer = cellRenderer; }
  public int getCurrentRowIndex() { return currentRowIndex; }
  public void setCurrentRowIndex(int index) { currentRowIndex = index; }
  public int getCurrentColumnIndex() { return currentColumnIndex; }
  public void setCurrentColumnIndex(int index) { currentColumnIndex = index; }
  public int getColspanForCurrentColumn() { return colspanForCurrentColumn; }
  public void setColspanForCurrentColumn(int colspan) { colspanForCurrentColumn = colspan; }
  public int getColspanForCell(int row, int column) { return 1; }
  public int getRowspanForCell(int row, int column) { return 1; }
  public SpanInfo getSpanInfoForCell(int row, int column) { return null; }
  public void prepareSpanInfoBuffer() { }
  public CellHAlign getCellHAlignment(int row, int column) { return null; }
  public CellVAlign getCellVAlignment(int row, int column) { return null; }
  public TableCellStyle getStyleForCell(int row, int column) { return null; }
  /** The first visible row, posted back as <paramId>-keys. */
  public String encodeInternalData() { return String.valueOf(visibleFirstRow); }
}
