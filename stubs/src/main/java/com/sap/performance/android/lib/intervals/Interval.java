/*
 * Stand-in for the maker's performance-tracing library (package com.sap.performance.android.lib),
 * which is not publicly available: only the members the parsers call.
 */
package com.sap.performance.android.lib.intervals;

/** One timed interval: wall time and, if traced, the change of used heap. */
public class Interval {

    private final String name;
    private final IntervalsType type;
    private final boolean memoryTrace;
    private final long startNanos;
    private final long startMemory;
    private long durationNanos = -1L;
    private long memoryDelta;

    public Interval(String name, IntervalsType type, boolean memoryTrace) {
        this.name = name;
        this.type = type;
        this.memoryTrace = memoryTrace;
        this.startMemory = memoryTrace ? usedMemory() : 0L;
        this.startNanos = System.nanoTime();
    }

    public void stop() {
        durationNanos = System.nanoTime() - startNanos;
        if (memoryTrace) {
            memoryDelta = usedMemory() - startMemory;
        }
    }

    /** Column names matching getIntervalDataAsString(). */
    public String getIntervalDescriptionAsString() {
        return memoryTrace ? "name;type;duration ms;memory delta bytes" : "name;type;duration ms";
    }

    /** The readings; the duration is -1 while the interval runs. */
    public String getIntervalDataAsString() {
        String data = name + ";" + type + ";" + (durationNanos < 0 ? -1L : durationNanos / 1000000L);
        return memoryTrace ? data + ";" + memoryDelta : data;
    }

    private static long usedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
