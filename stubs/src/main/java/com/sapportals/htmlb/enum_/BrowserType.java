// Stand-in for the web UI framework's BrowserType (not available): the two mobile markups and a desktop browser's HTML.
package com.sapportals.htmlb.enum_;

public enum BrowserType { MOBILE_HTML, MOBILE_WML, DESKTOP_HTML }
