// Stand-in for the web UI framework's TextEdit (not available).
package com.sapportals.htmlb;

public class TextEdit extends Component {
  private String text;

  public TextEdit(String id) {
    super(id);
  }

  public int getRows() { return 5; }
  public int getCols() { return 30; }
  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
}
