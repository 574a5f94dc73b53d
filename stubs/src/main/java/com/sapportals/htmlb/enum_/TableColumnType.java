// Stand-in for the web UI framework's TableColumnType (not available).
package com.sapportals.htmlb.enum_;

public enum TableColumnType { TEXT, USER, BUTTON, IMAGE, LINK, IMAGELINK, INPUT }
