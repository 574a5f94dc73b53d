// Stand-in for the web UI framework's TextViewLayout (not available); NATIVE (no wrapping element) is the default.
package com.sapportals.htmlb.enum_;

public enum TextViewLayout { NATIVE, PARAGRAPH, BLOCK }
