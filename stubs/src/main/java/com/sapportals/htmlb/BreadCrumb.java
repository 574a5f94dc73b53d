// Stand-in for the web UI framework's BreadCrumb (not available).
package com.sapportals.htmlb;

import com.sapportals.htmlb.enum_.BreadCrumbBehavior;
import java.util.Iterator;

public class BreadCrumb extends Component {
  private final ListModel model = new ListModel();

  public BreadCrumb(String id) {
    super(id);
  }

  public void addItem(String key, String text) { model.items.put(key, text); }
  public Iterator getKeys() { return model.keys(); }
  public String getTextForKey(String key) { return model.items.get(key); }
  public ListModel getModel() { return model; }
  public int getSize() { return model.size(); }
  public String getOnClick() { return null; }
  /** null: one link per entry. */
  public BreadCrumbBehavior getBehavior() { return null; }
}
