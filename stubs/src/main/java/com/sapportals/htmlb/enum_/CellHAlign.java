// Stand-in for the web UI framework's CellHAlign (not available): no cell of the samples is aligned.
package com.sapportals.htmlb.enum_;

public enum CellHAlign { }
