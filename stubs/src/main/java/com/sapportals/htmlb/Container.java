// Stand-in for the web UI framework's Container (not available): an ordered list of components and texts.
package com.sapportals.htmlb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Container extends Component {
  private final List<Component> items = new ArrayList<Component>();

  public Container() {
  }

  public Container(String id) {
    super(id);
  }

  public void addComponent(Component c) { items.add(c); }
  public void addText(String text) { items.add(new Text(text, true)); }
  public void addRawText(String text) { items.add(new Text(text, false)); }
  public Iterator iterator() { return items.iterator(); }

  void clear() { items.clear(); }
}
