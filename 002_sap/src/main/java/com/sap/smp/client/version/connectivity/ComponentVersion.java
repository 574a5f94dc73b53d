/*
 * Exposes fixed build metadata for the Connectivity component as static string getters, and
 * getAllInfo joins all six into one bracketed line.
 */
package com.sap.smp.client.version.connectivity;

/**
 * Version information for the Connectivity component
 */
public final class ComponentVersion {

    public static final String getGroup() {
        return "com.sap.smp.sdk.android";
    }

    public static final String getArtifact() {
        return "Connectivity";
    }

    public static final String getVersion() {
        return "3.16.17";
    }

    public static final String getBuildTime() {
        return "2018:12:14:08:54";
    }

    public static final String getGitCommit() {
        return "4f41d7e06f332d1b0cfbd4513bcb533538530faf";
    }

    public static final String getGitBranch() {
        return "n/a";
    }

    /**
     * Calls each getter and joins the results as "[key: value]" pairs separated by spaces, in the
     * order group, artifact, version, buildTime, gitCommit, gitBranch.
     */
    public static final String getAllInfo() {
        return "[group: " + getGroup() + "] [artifact: " + getArtifact()
            + "] [version: " + getVersion() + "] [buildTime: "
            + getBuildTime() + "] [gitCommit: " + getGitCommit() + "] [gitBranch: " + getGitBranch() + "]";
    }
}
