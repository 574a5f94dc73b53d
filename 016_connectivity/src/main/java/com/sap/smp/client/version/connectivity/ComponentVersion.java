package com.sap.smp.client.version.connectivity;

/**
 * All methods are static and return fixed strings.
 */
public final class  ComponentVersion {

    /**
     * get the current build version group
     * @return version group.
     */
    public static final String getGroup(){
        return "com.sap.smp.sdk.android";
    }

    /**
     * get the current build version artifact
     * @return version artifact.
     */
    public static final String getArtifact(){
        return "Connectivity";
    }

    /**
     * get the current build version id
     * @return version.
     */
    public static final String getVersion(){
        return "3.15.0";
    }

    /**
     * get the current build time
     * @return buildTime.
     */
    public static final String getBuildTime(){
        return "2017:05:12:12:14";
    }

    /**
     * get the current build git commit id
     * @return git commit id.
     */
    public static final String getGitCommit(){
        return "8a701b3520b54c1d4cb192fc408bbfec8a48682b";
    }

    /**
     * get the current build git branch
     * @return git branch.
     */
    public static final String getGitBranch(){
        // Returns "n/a" rather than null, so callers need no null check but shouldn't treat it as
        // a real branch.
        return "n/a";
    }

    /**
     * get all build info
     * @return group, artifact, version, buildTime, gitCommit, gitBranch.
     */
    public static final String getAllInfo(){
        // Values repeat the getters' literals instead of calling them, so changing any getter's
        // value needs the same edit here or the two will disagree.
        return "[group: com.sap.smp.sdk.android]"
                +" [artifact: Connectivity]"
                +" [version: 3.15.0]"
                +" [buildTime: 2017:05:12:12:14]"
                +" [gitCommit: 8a701b3520b54c1d4cb192fc408bbfec8a48682b]"
                +" [gitBranch: n/a]";
    }
}
