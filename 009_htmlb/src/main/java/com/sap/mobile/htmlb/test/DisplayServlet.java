/*
 * Serves a file from inside the web application as an HTML page: doGet maps the "src" request
 * parameter to a real file path, lets isPublicResource decide whether that file may be shown, and
 * then writes the escaped parameter as the page title and the file's contents inside a pre block.
 * Every character of both the title and the body goes through encodeForHtml, so markup in the file
 * is displayed as text rather than interpreted. A request that cannot be mapped, names no regular
 * file or points outside the allowed area gets a 404 and no page.
 */
package com.sap.mobile.htmlb.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DisplayServlet extends HttpServlet {

    protected void doGet(HttpServletRequest request,
                         HttpServletResponse response)
                         throws ServletException, IOException {
        String parameter = request.getParameter("src");
        // getRealPath returns null when the container cannot turn the path into a file-system
        // path, which the check below turns into a 404.
        String from = getServletContext().getRealPath(parameter);
        String root = getServletContext().getRealPath("/");
        // All four conditions must pass; for example a directory such as "/images" fails isFile,
        // and "/WEB-INF/web.xml" fails isPublicResource, both giving the same 404.
        if (from == null || root == null || !new File(from).isFile()
                || !isPublicResource(new File(root), new File(from))) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // FileReader decodes the file with the platform's default charset, so a file in another
        // encoding can show wrong characters.
        BufferedReader in = new BufferedReader(new FileReader(from));
        PrintWriter out = response.getWriter();
        // The title holds the escaped request parameter.
        response.setContentType("text/html");
        out.println("<html><head><title>");
        // the request parameter is escaped before it is echoed into the page
        for (int i = 0; parameter != null && i < parameter.length(); i++)
            out.print(encodeForHtml(parameter.charAt(i)));
        out.println();
        out.println("</title></head><body>");
        out.println("<pre>");
        int read;
        // The file is copied one character at a time so that each character can be escaped on its
        // own.
        while ((read = in.read()) != -1)
            out.print(encodeForHtml((char) read));
        out.println("</pre>");
        in.close();
    }

    /**
     * Returns true only for a file whose canonical path lies under the canonical root and whose
     * first path segment below the root is neither WEB-INF nor META-INF. Canonical paths resolve
     * "..", "." and symbolic links first, so "/x/../WEB-INF/web.xml" is judged by where it really
     * lands. Example: root "/srv/app" and file "/srv/app/WEB-INF/web.xml" give relative
     * "WEB-INF/web.xml" and first segment "WEB-INF", so the result is false.
     */
    private static boolean isPublicResource(File root, File file)
            throws IOException {
        String base = root.getCanonicalPath();
        // The trailing separator stops a sibling such as "/srv/app2/x" from matching the prefix
        // "/srv/app".
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        String path = file.getCanonicalPath();
        if (!path.startsWith(base))
            return false;
        String relative = path.substring(base.length());
        // A file directly under the root has no separator in its relative path, so the whole name
        // is the first segment.
        int end = relative.indexOf(File.separatorChar);
        String first = end == -1 ? relative : relative.substring(0, end);
        // The comparison ignores case so that "web-inf" is also refused.
        return !first.equalsIgnoreCase("WEB-INF")
                && !first.equalsIgnoreCase("META-INF");
    }

    /**
     * Maps one character to the text written into the page: the HTML special characters and the
     * listed accented letters and symbols become named entities, and any other character is
     * returned unchanged as a one-character string.
     */
    public static String encodeForHtml(final char c) {
        switch (c) {
        case '&':
            return "&amp;";
        case '"':
            return "&quot;";
        case '<':
            return "&lt;";
        case '>':
            return "&gt;";
        case '\t':
            // A tab is widened to four spaces rather than escaped.
            return "    ";
        case '\u20ac':
            return "&euro;";
        case '\u00a9':
            return "&copy;";
        case '\u00ae':
            return "&reg;";
        // The numeric cases are code points, each of which is returned as the named entity written
        // beside it.
        case 196:
            return "&Auml;";
        case 197:
            return "&Aring;";
        case 198:
            return "&AElig;";
        case 199:
            return "&Ccedil;";
        case 201:
            return "&Eacute;";
        case 214:
            return "&Ouml;";
        case 216:
            return "&Oslash;";
        case 220:
            return "&Uuml;";
        case 224:
            return "&agrave;";
        case 192:
            return "&Agrave;";
        case 226:
            return "&acirc;";
        case 194:
            return "&Acirc;";
        case 228:
            return "&auml;";
        case 229:
            return "&aring;";
        case 230:
            return "&aelig;";
        case 231:
            return "&ccedil;";
        case 232:
            return "&egrave;";
        case 200:
            return "&Egrave;";
        case 233:
            return "&eacute;";
        case 234:
            return "&ecirc;";
        case 202:
            return "&Ecirc;";
        case 235:
            return "&euml;";
        case 203:
            return "&Euml;";
        case 239:
            return "&iuml;";
        case 207:
            return "&Iuml;";
        case 244:
            return "&ocirc;";
        case 212:
            return "&Ocirc;";
        case 246:
            return "&ouml;";
        case 248:
            return "&oslash;";
        case 249:
            return "&ugrave;";
        case 217:
            return "&Ugrave;";
        case 251:
            return "&ucirc;";

        case 219:
            return "&Ucirc;";
        case 252:
            return "&uuml;";
        case 223:
            return "&szlig;";

        default:
            return "" + c;
        }
    }
}
