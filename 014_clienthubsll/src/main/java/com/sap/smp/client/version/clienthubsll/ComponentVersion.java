package com.sap.smp.client.version.clienthubsll;

/**
 * Information about this component's version
 */
public final class ComponentVersion {

    /**
     * Returns group identifier
     * @return group identifier
     */
    public static final String getGroup() {
        // Every getter returns a fixed literal, so each call yields the same text.
        return "com.sap.smp.sdk.android";
    }

    /**
     * Returns artifact identifier
     * @return artifact identifier
     */
    public static final String getArtifact() {
        return "ClientHubSLL";
    }

    /**
     * Returns component version number
     * @return component version number
     */
    public static final String getVersion() {
        return "3.15.0";
    }

    /**
     * Returns component build time
     * @return component build time
     */
    public static final String getBuildTime() {
        return "2017:05:12:12:14";
    }

    /**
     * Returns git last commit info
     * @return git last commit info
     */
    public static final String getGitCommit() {
        return "8a701b3520b54c1d4cb192fc408bbfec8a48682b";
    }

    /**
     * Returns current git branch info
     * @return current git branch info
     */
    public static final String getGitBranch() {
        // Returns the literal "n/a" instead of null, so getAllInfo never shows "null" for the
        // branch.
        return "n/a";
    }

    /**
     * Returns all info about this component version
     * @return all info about this component version
     */
    public static final String getAllInfo() {
        // Each value is wrapped as "[name: value]" in a fixed order with single spaces between
        // fields and no trailing space, so any change to the getters changes this string.
        return "[group: " + getGroup() + "] " +
               "[artifact: " + getArtifact() + "] " +
               "[version: " + getVersion() + "] " + 
               "[buildTime: " + getBuildTime() + "] " +
               "[gitCommit: " + getGitCommit() + "] " +
               "[gitBranch: " + getGitBranch() + "]";
    }
}
