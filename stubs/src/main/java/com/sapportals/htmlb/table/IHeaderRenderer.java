// Stand-in for the web UI framework's IHeaderRenderer (not available).
package com.sapportals.htmlb.table;

import com.sapportals.htmlb.rendering.IPageContext;

public interface IHeaderRenderer {
  boolean willRenderHeader(TableView tv, IPageContext pc);
  void renderHeader(TableView tv, IPageContext pc);
}
