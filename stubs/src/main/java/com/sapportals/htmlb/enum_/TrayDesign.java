// Stand-in for the web UI framework's TrayDesign (not available).
package com.sapportals.htmlb.enum_;

public enum TrayDesign { BORDER, BORDERLESS, FORM, TEXT }
