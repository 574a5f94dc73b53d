// Stand-in for the web UI framework's GridLayout renderer (not available): a table, one cell per grid cell
package com.sapportals.htmlb.rendering.nn4;

// (renderCellBegin opens it), cells covered by a column span left out.
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.rendering.RenderUtil;

public class NN4GridLayoutRenderer extends AtomHtmlbRenderer {
  public void render(Component component, IPageContext pc) {
    GridLayout grid = (GridLayout) component;
    Object[][] cells = grid.getCells();
    pc.write("<table border=\"0\" cellpadding=\"" + grid.getCellPadding() + "\" cellspacing=\"" + grid.getCellSpacing()
        + "\">");
    for (int row = 1; row < cells.length; row++) {
      pc.write("<tr>");
      for (int column = 1; column < cells[row].length; column++) {
        GridLayoutCell cell = grid.getCell(row, column);
        renderCellBegin(grid, cell, pc);
        if (cell != null) {
          RenderUtil.renderContentObject(cell.getContent(), pc);
          column += cell.getColSpan() - 1;
        }
        pc.write("</td>");
      }
      pc.write("</tr>");
    }
    pc.write("</table>");
  }

  public void renderCellBegin(GridLayout grid, GridLayoutCell cell, IPageContext pc) {
    pc.write("<td>");
  }
}
