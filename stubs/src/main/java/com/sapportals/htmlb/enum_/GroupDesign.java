// Stand-in for the web UI framework's GroupDesign (not available).
package com.sapportals.htmlb.enum_;

public enum GroupDesign { PRIMARYCOLOR, SECONDARYCOLOR, SAPCOLOR, SECONDARYBOX, SECONDARYBOXCOLOR }
