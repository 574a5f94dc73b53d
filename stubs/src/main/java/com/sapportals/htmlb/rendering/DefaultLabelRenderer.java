// Stand-in for the web UI framework's DefaultLabelRenderer (not available).
package com.sapportals.htmlb.rendering;

public abstract class DefaultLabelRenderer extends AtomHtmlbRenderer {
}
