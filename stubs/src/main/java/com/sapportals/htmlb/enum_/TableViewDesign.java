// Stand-in for the web UI framework's TableViewDesign (not available); STANDARD is the default.
package com.sapportals.htmlb.enum_;

public enum TableViewDesign { STANDARD, ALTERNATING, TRANSPARENT }
