// Stand-in for the web UI framework's hidden WML card (not available): on entering it posts its fields to the page.
package com.sapportals.htmlb.rendering;

import java.util.LinkedHashMap;
import java.util.Map;

public class MobileWmlCard {
  private final String id;
  private String action;
  private final Map<String, String> fields = new LinkedHashMap<String, String>();

  MobileWmlCard(String id, String action) {
    this.id = id;
    this.action = action;
  }

  public String getId() { return id; }
  public void addPostField(String name, String value) { fields.put(name, value); }
  public void putAction(String url) { action = url; }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("<card id=\"").append(id).append("\"><onevent type=\"onenterforward\"><go href=\"")
        .append(PageContext.encode(action, false)).append("\" method=\"post\">");
    for (Map.Entry<String, String> field : fields.entrySet()) {
      sb.append("<postfield name=\"").append(field.getKey()).append("\" value=\"")
          .append(PageContext.encode(field.getValue(), false)).append("\"/>");
    }
    return sb.append("</go></onevent><onevent type=\"onenterbackward\"><prev/></onevent></card>").toString();
  }
}
