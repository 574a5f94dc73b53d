// Stand-in for the web UI framework's TableNavigationMode (not available); BYPAGE is the default.
package com.sapportals.htmlb.enum_;

public enum TableNavigationMode { BYPAGE, BYLINE }
