// Stand-in for the web UI framework's Document (not available): the page, made by IPageContext.createDocument.
package com.sapportals.htmlb;

public class Document extends Container {
  private final String title;

  public Document(String title) {
    this.title = title;
  }

  public String getTitle() { return title; }
  public String getDocumentId() { return "1"; }
}
