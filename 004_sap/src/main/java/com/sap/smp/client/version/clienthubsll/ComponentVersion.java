package com.sap.smp.client.version.clienthubsll;

/**
 * Build metadata held as fixed literals; nothing here is computed at runtime.
 */
public final class ComponentVersion {

    /**
     * Returns the maven group name
     * @return the maven group name
     */
    public static final String getGroup() {
        return "com.sap.smp.sdk.android";
    }

    /**
     * Returns the maven artifact name
     * @return the maven artifact name
     */
    public static final String getArtifact() {
        return "ClientHubSLL";
    }

    /**
     * Returns the maven version number
     * @return the maven version number
     */
    public static final String getVersion() {
        return "3.16.17";
    }

    /**
     * Returns the build time in the format yyyy:MM:dd:HH:mm.
     * @return the build time
     */
    public static final String getBuildTime() {
        // Colon-separated fields with no seconds.
        return "2018:12:14:08:54";
    }

    /**
     * Returns the git commit id.
     * @return the git commit id
     */
    public static final String getGitCommit() {
        return "4f41d7e06f332d1b0cfbd4513bcb533538530faf";
    }

    /**
     * Returns the git branch name.
     * @return the git branch name
     */
    public static final String getGitBranch() {
        return "n/a";
    }

    /**
     * Returns a human readable representation of the version information.
     * @return the version information
     */
    public static final String getAllInfo() {
        // This string repeats every getter's literal by hand. Change it together with them, or the
        // two will disagree.
        return "[group: com.sap.smp.sdk.android] [artifact: ClientHubSLL] [version: 3.16.17] [buildTime: 2018:12:14:08:54] [gitCommit: 4f41d7e06f332d1b0cfbd4513bcb533538530faf] [gitBranch: n/a]";
    }

}
