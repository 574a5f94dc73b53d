/*
 * Exposes fixed build metadata for one component through static getters, and joins all of it into
 * one bracketed summary string.
 */
package com.sap.smp.client.version.common;

public final class ComponentVersion {
    private static final String GROUP = "com.sap.smp.sdk.android";
    private static final String ARTIFACT = "Common";
    private static final String VERSION = "3.16.9";
    private static final String BUILDTIME = "2018:03:26:16:01";
    private static final String GITCOMMIT = "e2dabf15bea28a1523488f2caac96c52f1dc8d9f";
    private static final String GITBRANCH = "n/a";

    /**
     * Each getter returns its constant unchanged, and getAllInfo reads the values through these
     * getters rather than the fields.
     */
    public static final String getGroup() {
        return GROUP;
    }

    public static final String getArtifact() {
        return ARTIFACT;
    }

    public static final String getVersion() {
        return VERSION;
    }

    public static final String getBuildTime() {
        return BUILDTIME;
    }

    public static final String getGitCommit() {
        return GITCOMMIT;
    }

    public static final String getGitBranch() {
        return GITBRANCH;
    }

    /**
     * Builds the summary in a fixed order (group, artifact, version, build time, commit, branch),
     * one space between the bracketed parts and none after the last, so the version part reads
     * "[version: 3.16.9]".
     */
    public static final String getAllInfo() {
        return "[group: " + getGroup() + "] "
                + "[artifact: " + getArtifact() + "] "
                + "[version: " + getVersion() + "] "
                + "[buildTime: " + getBuildTime() + "] "
                + "[gitCommit: " + getGitCommit() + "] "
                + "[gitBranch: " + getGitBranch() + "]";
    }
}
