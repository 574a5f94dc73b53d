package com.sap.smp.client.version.common;

/**
 * Gives access to the version information of this component
 */
public final class ComponentVersion {
    /**
     * Gets the group
     *
     * @return group
     */
    public final static String getGroup() {

        return "com.sap.smp.sdk.android";
    }

    /**
     * Gets the artifact
     *
     * @return artifact
     */
    public final static String getArtifact() {

        return "Common";
    }

    /**
     * Gets the version
     *
     * @return version
     */
    public final static String getVersion() {

        return "3.15.0";
    }

    /**
     * Gets the build time
     *
     * @return build time
     */
    public final static String getBuildTime() {

        // Fields are colon-separated throughout, not an ISO-8601 timestamp.
        return "2017:05:12:12:14";
    }

    /**
     * Gets the git commit id
     *
     * @return git commit id
     */
    public final static String getGitCommit() {

        return "8a701b3520b54c1d4cb192fc408bbfec8a48682b";
    }

    /**
     * Gets the git branch name
     *
     * @return git branch name
     */
    public final static String getGitBranch() {

        // Returns a placeholder string rather than null, so getAllInfo shows "n/a" instead of
        // "null".
        return "n/a";
    }

    /**
     * Gets all info
     *
     * @return all info
     */
    public final static String getAllInfo() {

        // Fields always appear in this fixed order, each as "[name: value]" and separated by
        // single spaces; reordering changes the combined string.
        return "[group: "     + getGroup()
               + "] [artifact: " + getArtifact()
               + "] [version: "  + getVersion()
               + "] [buildTime: "+ getBuildTime()
               + "] [gitCommit: "+ getGitCommit()
               + "] [gitBranch: "+ getGitBranch()
               +"]";
    }
}
