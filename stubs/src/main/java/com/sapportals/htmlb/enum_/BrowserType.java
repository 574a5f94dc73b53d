// Stand-in for the web UI framework's BrowserType (not available): the two mobile markups.
package com.sapportals.htmlb.enum_;

public enum BrowserType { MOBILE_HTML, MOBILE_WML }
