/*
 * Stand-in for the maker's performance-tracing library (package com.sap.performance.android.lib),
 * which is not publicly available: only the members the parsers call.
 */
package com.sap.performance.android.lib;

import android.content.Context;

import com.sap.performance.android.lib.intervals.Interval;
import com.sap.performance.android.lib.intervals.IntervalsType;

/** Times named intervals; memory use is sampled too once enableMemoryTrace() is called. */
public interface PerformanceAgent {

    void setContext(Context context);

    void enableMemoryTrace();

    void startInterval(String name, IntervalsType type);

    void stopInterval(String name);

    /** The last interval started under this name, or null. */
    Interval getInterval(String name);
}
