// Stand-in for the web UI framework's TableViewModel (not available).
package com.sapportals.htmlb.table;

public interface TableViewModel {
}
