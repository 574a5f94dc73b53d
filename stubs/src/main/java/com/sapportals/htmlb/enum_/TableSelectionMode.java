// Stand-in for the web UI framework's TableSelectionMode (not available).
package com.sapportals.htmlb.enum_;

public enum TableSelectionMode { NONE, SINGLESELECT, MULTISELECT }
