// Stand-in for the web UI framework's TableCellStyle (not available).
package com.sapportals.htmlb.enum_;

public enum TableCellStyle { NEGATIVE, POSITIVE, SUBTOTAL, TOTAL }
