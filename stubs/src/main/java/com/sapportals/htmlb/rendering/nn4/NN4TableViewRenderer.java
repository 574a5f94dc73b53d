// Stand-in for the web UI framework's TableView renderer (not available): the template that calls the hooks, in
package com.sapportals.htmlb.rendering.nn4;

// the order the WML table renderer also follows; the table's row and footer renderers call back into it.
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.table.TableView;

public abstract class NN4TableViewRenderer extends AtomHtmlbRenderer {
  public void render(Component component, IPageContext pc) {
    TableView tv = (TableView) component;
    renderBegin(tv, pc);
    renderHeadBegin(tv, pc);
    if (tv.isHeaderVisible() && tv.getHeaderRenderer().willRenderHeader(tv, pc)) {
      renderHeadBeginTitle(tv, pc);
      tv.getHeaderRenderer().renderHeader(tv, pc);
      renderHeadEndTitle(tv, pc);
    }
    if (tv.isCellHeaderVisible()) {
      renderBeginColumnHeaders(tv, pc);
      for (int column = 1; column <= tv.getColumnCount(); column++) {
        renderHeadCellBegin(tv, pc);
        tv.getHeaderCellRenderer(column).renderHeaderCell(column, tv, pc);
        renderHeadCellEnd(tv, pc);
      }
      renderEndColumnHeaders(tv, pc);
    }
    renderHeadEnd(tv, pc);
    renderContentBegin(tv, pc);
    if (tv.getRowCount() == 0) {
      if (tv.getEmptyTableText() != null && tv.getEmptyTableText().length() > 0) {
        renderEmptyTableText(tv, pc, tv.getEmptyTableText());
      }
    }
    for (int row = tv.getVisibleFirstRow(); row <= tv.getVisibleLastRow(); row++) {
      renderContRowBegin(tv, pc);
      tv.getRowRenderer(row).renderRow(row, tv, pc);
      renderContRowEnd(tv, pc);
    }
    renderContentEnd(tv, pc);
    if (tv.isFooterVisible()) {
      renderFooterBegin(tv, pc);
      tv.getFooterRenderer().renderFooter(tv, pc);
      renderFooterEnd(tv, pc);
    }
    renderEnd(tv, pc);
  }

  public abstract void renderBegin(TableView tv, IPageContext pc);
  public abstract void renderHeadBeginTitle(TableView tv, IPageContext pc);
  public abstract void renderBeginColumnHeaders(TableView tv, IPageContext pc);
  public abstract void renderHeadCellBegin(TableView tv, IPageContext pc);
  public abstract void renderHeadCellEnd(TableView tv, IPageContext pc);
  public abstract void renderContRowBegin(TableView tv, IPageContext pc);
  public abstract void renderContCellBegin(TableView tv, IPageContext pc);
  public abstract void renderFooterBegin(TableView tv, IPageContext pc);
  public abstract void renderFooterNavigation(TableView tv, IPageContext pc);
  public abstract void renderFooterPositionIndicator(TableView tv, IPageContext pc);
  public abstract void renderFooterEnd(TableView tv, IPageContext pc);
  public abstract void renderEnd(TableView tv, IPageContext pc);
  public abstract void renderEmptyTableText(TableView tv, IPageContext pc, String emptyTableText);

  public void renderHeadBegin(TableView tv, IPageContext pc) {
  }

  public void renderHeadEndTitle(TableView tv, IPageContext pc) {
    pc.write("</td></tr>");
  }

  public void renderEndColumnHeaders(TableView tv, IPageContext pc) {
    pc.write("</tr>");
  }

  public void renderHeadEnd(TableView tv, IPageContext pc) {
  }

  public void renderContentBegin(TableView tv, IPageContext pc) {
    tv.setCurrentRowIndex(0);
    tv.setCurrentColumnIndex(0);
    tv.setColspanForCurrentColumn(1);
  }

  /** Closes the link a column's cell click opened, then the cell. */
  public void renderContCellEnd(TableView tv, IPageContext pc) {
    String onCellClick = tv.getColumn(tv.getCurrentColumnIndex()).getOnCellClick();
    pc.write(onCellClick != null ? "</a></td>" : "</td>");
  }

  public void renderContRowEnd(TableView tv, IPageContext pc) {
    pc.write("</tr>");
    pc.getCurrentForm().popEventModifier();
  }

  public void renderContentEnd(TableView tv, IPageContext pc) {
  }

  protected boolean tableRequiresOnClickHandler(TableView tv) {
    for (int column = 1; column <= tv.getColumnCount(); column++) {
      if (tv.getColumn(column).getOnCellClick() != null) {
        return true;
      }
    }
    return false;
  }
}
