// Stand-in part of the web UI framework (not available): text added to a container, written encoded or as is.
package com.sapportals.htmlb;

import com.sapportals.htmlb.rendering.IPageContext;

class Text extends Component {
  private final String text;
  private final boolean encode;

  Text(String text, boolean encode) {
    this.text = text;
    this.encode = encode;
  }

  public void render(IPageContext pc) {
    if (encode) {
      pc.writeEncoded(text);
    } else {
      pc.write(text);
    }
  }
}
