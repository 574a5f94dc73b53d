// Stand-in for the web UI framework's CellVAlign (not available): no cell of the samples is aligned.
package com.sapportals.htmlb.enum_;

public enum CellVAlign { }
