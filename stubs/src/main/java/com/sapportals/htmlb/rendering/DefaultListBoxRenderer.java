// Stand-in for the web UI framework's DefaultListBoxRenderer (not available).
package com.sapportals.htmlb.rendering;

public abstract class DefaultListBoxRenderer extends AtomHtmlbRenderer {
}
