// Stand-in for the web UI framework's DataType (not available); STRING is the type of text cells.
package com.sapportals.htmlb.enum_;

public enum DataType { STRING, BCD, INTEGER }
