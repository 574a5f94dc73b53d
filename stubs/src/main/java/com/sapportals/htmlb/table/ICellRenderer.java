// Stand-in for the web UI framework's ICellRenderer (not available).
package com.sapportals.htmlb.table;

import com.sapportals.htmlb.rendering.IPageContext;

public interface ICellRenderer {
  void renderCell(int row, int column, TableView tv, IPageContext pc);
}
