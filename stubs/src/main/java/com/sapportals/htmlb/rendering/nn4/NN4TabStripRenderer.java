// Stand-in for the web UI framework's TabStrip renderer (not available): the mobile renderers render tab strips
package com.sapportals.htmlb.rendering.nn4;

// themselves.
import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;

public abstract class NN4TabStripRenderer extends AtomHtmlbRenderer {
}
