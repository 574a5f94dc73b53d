/*
 * Stand-in for the maker's performance-tracing library (package com.sap.performance.android.lib),
 * which is not publicly available: only the members the parsers and the request manager call.
 */
package com.sap.performance.android.lib.intervals;

/** Kind of work an interval measures. */
public enum IntervalsType {
    Parsing, HttpRequest
}
