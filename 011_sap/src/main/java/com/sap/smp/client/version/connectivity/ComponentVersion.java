/*
 * Reports fixed build metadata for the connectivity component through static getters that each
 * return a constant string, with getAllInfo joining them into one bracketed summary line.
 */
package com.sap.smp.client.version.connectivity;

public final class ComponentVersion
{
	public static final String getGroup() {
		return "com.sap.smp.client.android" ;
	}
	public static final String getArtifact() {
		return "Connectivity" ;
	}
	public static final String getVersion() {
		return "3.14.0" ;
	}
	public static final String getBuildTime() {
		return "2016-10-18 15:50" ;
	}
	public static final String getGitCommit() {
		return "3fa17768480f898bb4f9c09021103cc3be15a5d8" ;
	}
	public static final String getGitBranch() {
		return "origin/rel-3.14" ;
	}
	/**
	 * Builds the summary by calling every other getter in a fixed order, so a change to any
	 * getter's value also shows up here.
	 */
	public static final String getAllInfo() {
		return "[group: " + getGroup() + "] [artifact: " + getArtifact() + "] [version: " + getVersion() + "] [buildTime: " + getBuildTime() + "] [gitCommit: " + getGitCommit() + "] [gitBranch: " + getGitBranch() + "]" ;
	}
}
