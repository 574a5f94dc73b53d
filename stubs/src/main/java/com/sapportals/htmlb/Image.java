// Stand-in for the web UI framework's Image (not available).
package com.sapportals.htmlb;

public class Image extends Component {
  private final String src;
  private final String alt;

  public Image(String src, String alt) {
    this.src = src;
    this.alt = alt;
  }

  public String getSrc() { return src; }
  public String getAlt() { return alt; }
  public String getWidth() { return null; }
  public String getHeight() { return null; }
}
