// Stand-in for the web UI framework's Resource (not available): a script include.
package com.sapportals.htmlb;

public class Resource {
  public String getOptionalAttributes() { return null; }
}
