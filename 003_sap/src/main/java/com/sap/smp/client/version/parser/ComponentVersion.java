/*
 * Reports fixed build metadata for this component as constant strings, with one static getter per
 * field plus a combined bracketed summary.
 */
package com.sap.smp.client.version.parser;

public final class ComponentVersion {

    public static final String getGroup() { return "com.sap.smp.client.android"; }
    public static final String getArtifact() { return "Parser"; }
    public static final String getVersion() { return "3.14.0"; }
    public static final String getBuildTime() { return "2016-10-18 15:50"; }
    public static final String getGitCommit() { return "3fa17768480f898bb4f9c09021103cc3be15a5d8"; }
    public static final String getGitBranch() { return "origin/rel-3.14"; }
    /**
     * Builds the summary from its own literals rather than by calling the getters above, so a
     * changed value must be edited here too to keep both in step.
     */
    public static final String getAllInfo() {
        return "[group: com.sap.smp.client.android]" +
               " [artifact: Parser]" +
               " [version: 3.14.0]" +
               " [buildTime: 2016-10-18 15:50]" +
               " [gitCommit: 3fa17768480f898bb4f9c09021103cc3be15a5d8]" +
               " [gitBranch: origin/rel-3.14]";
    }
}
