/*
 * Holds fixed build metadata for the request component; each getter returns a constant string, and
 * getAllInfo joins them as space-separated "[key: value]" pairs in the order group, artifact,
 * version, build time, commit, branch.
 */
package com.sap.smp.client.version.request;

public final class ComponentVersion {

	public static final String getGroup() {
		return "com.sap.smp.client.android";
	}
	
	public static final String getArtifact() {
		return "Request";
	}
	
	public static final String getVersion() {
		return "3.13.4";
	}
	
	public static final String getBuildTime() {
		return "2016-09-15 13:45";
	}
	
	public static final String getGitCommit() {
		return "da16946ddad5958f9cd36d6871f7ee9095f5144a";
	}
	
	public static final String getGitBranch() {
		return "origin/rel-3.13";
	}
	
	public static final String getAllInfo(){
		return "[group: "+getGroup()+"] [artifact: "+getArtifact()+"] [version: "+getVersion()+"] [buildTime: "+getBuildTime()+"] [gitCommit: "+getGitCommit()+"] [gitBranch: "+getGitBranch()+"]";
	}
}
