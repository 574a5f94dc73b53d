// Stand-in for the web UI framework's TextViewDesign (not available).
package com.sapportals.htmlb.enum_;

public enum TextViewDesign { STANDARD, EMPHASIZED, HEADER1, HEADER2, HEADER3, LABEL, LABELSMALL, LEGEND, REFERENCE }
