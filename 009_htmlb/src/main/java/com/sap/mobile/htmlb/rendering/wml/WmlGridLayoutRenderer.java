/*
 * Lays out a GridLayout for WML as a single column. Cells are visited row by row, left to right,
 * and each non-empty cell is written and followed by a line break. Text content is written as
 * given and Component content renders itself. Any other content yields only the line break.
 */
package com.sap.mobile.htmlb.rendering.wml;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.rendering.HtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;

public class WmlGridLayoutRenderer implements HtmlbRenderer {

    public void render(Component component, int selector, IPageContext renderContext)
    {
    }


    protected void renderAsFlow(Component component, IPageContext renderContext)
    {
        GridLayout myGridLayout = (GridLayout) component;

        // render from left to right, top to bottom
        Object[][] cells = myGridLayout.getCells();

        // Row and column indexes start at 1, so index 0 of the cell array and of each row is never
        // visited; each row's own length bounds its columns.
        for (int rowIndex = 1; rowIndex < cells.length; rowIndex++) {
            Object[] row = cells[rowIndex];

            for (int columnIndex = 1; columnIndex < row.length; columnIndex++) {

                // render only cell elements in this row
                GridLayoutCell cell = myGridLayout.getCell(rowIndex, columnIndex);

                // if cell is not empty
                if (cell != null) {
                    Object object = cell.getContent();
                    if (object instanceof String) {
                        String cellString = (String) object;
                        renderContext.write(cellString);
                    }
                    if (object instanceof Component) {
                        Component cellComponent = (Component) object;
                        cellComponent.render(renderContext);
                    }
                    renderContext.write("<br/>");
                }
            }
        }
    }


    public void render(Component component, IPageContext renderContext)
    {
        if (component instanceof GridLayout) {
            renderAsFlow(component, renderContext);
        }
    }

}
