/*
 * Stand-in for the maker's performance-tracing library (package com.sap.performance.android.lib),
 * which is not publicly available: only the members the parsers call.
 */
package com.sap.performance.android.lib;

import android.content.Context;

import com.sap.performance.android.lib.intervals.Interval;
import com.sap.performance.android.lib.intervals.IntervalsType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The single agent; intervals are kept by name in memory. */
public final class PerformanceAgentImpl implements PerformanceAgent {

    private static final PerformanceAgentImpl INSTANCE = new PerformanceAgentImpl();

    private final Map<String, Interval> intervals = new ConcurrentHashMap<String, Interval>();
    private volatile boolean memoryTrace;
    private Context context;

    private PerformanceAgentImpl() {
    }

    public static PerformanceAgentImpl getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void enableMemoryTrace() {
        memoryTrace = true;
    }

    public void startInterval(String name, IntervalsType type) {
        intervals.put(name, new Interval(name, type, memoryTrace));
    }

    public void stopInterval(String name) {
        Interval interval = intervals.get(name);
        if (interval != null) {
            interval.stop();
        }
    }

    public Interval getInterval(String name) {
        return intervals.get(name);
    }
}
