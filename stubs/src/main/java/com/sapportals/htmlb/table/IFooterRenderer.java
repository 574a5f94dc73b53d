// Stand-in for the web UI framework's IFooterRenderer (not available).
package com.sapportals.htmlb.table;

import com.sapportals.htmlb.rendering.IPageContext;

public interface IFooterRenderer {
  void renderFooter(TableView tv, IPageContext pc);
}
