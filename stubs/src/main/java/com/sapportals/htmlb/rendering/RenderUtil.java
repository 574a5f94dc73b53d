// Stand-in for the web UI framework's RenderUtil (not available).
package com.sapportals.htmlb.rendering;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import java.util.Iterator;

public class RenderUtil {
  public static void renderContainerContent(Container container, IPageContext pc) {
    for (Iterator it = container.iterator(); it.hasNext();) {
      renderContentObject(it.next(), pc);
    }
  }

  /** A component renders itself; other content is written as it is. */
  public static void renderContentObject(Object content, IPageContext pc) {
    if (content instanceof Component) {
      ((Component) content).render(pc);
    } else if (content != null) {
      pc.write(content.toString());
    }
  }

  public static void renderGif(IPageContext pc, String dir, String file, String id, String tooltip) {
    pc.write("<img border=\"0\" src=\"" + pc.getMimePath() + dir + "/" + file + "\" id=\"" + id + "\"");
    if (tooltip != null && tooltip.length() > 0) {
      pc.write(" alt=\"" + tooltip + "\" title=\"" + tooltip + "\"");
    }
    pc.write(">");
  }

  public static void renderPixelGifSpan(String width, IPageContext pc, int height) {
    pc.write("<img border=\"0\" src=\"" + pc.getMimePath() + "1x1.gif\" width=\"" + width + "\" height=\""
        + Math.max(height, 1) + "\">");
  }
}
