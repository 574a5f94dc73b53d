// Stand-in for the web UI framework's Tray renderer (not available): the mobile renderers render trays themselves.
package com.sapportals.htmlb.rendering.nn4;

import com.sapportals.htmlb.rendering.AtomHtmlbRenderer;

public abstract class NN4TrayRenderer extends AtomHtmlbRenderer {
}
