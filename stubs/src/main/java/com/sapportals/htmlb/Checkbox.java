// Stand-in for the web UI framework's Checkbox (not available).
package com.sapportals.htmlb;

public class Checkbox extends StatefulButtonBase {
  private boolean checked;

  public Checkbox(String id) {
    super(id);
    key = id;
  }

  public boolean isChecked() { return checked; }
  public void setChecked(boolean checked) { this.checked = checked; }
}
