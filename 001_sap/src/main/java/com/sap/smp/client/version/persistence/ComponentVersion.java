/*
 * Supplies fixed build identifiers for the Persistence artifact as static strings, and getAllInfo
 * joins them into one bracketed line.
 */
package com.sap.smp.client.version.persistence;

final public class ComponentVersion {

	final public static String getGroup() {
		return "com.sap.smp.client.android";
	}
	final public static String getArtifact() {
		return "Persistence";
	}
	final public static String getVersion() {
		return "3.12.9";
	}
	final public static String getBuildTime() {
		return "2016-07-14 16:13";
	}
	final public static String getGitCommit() {
		return "${ldi.scm.revision}";
	}
	final public static String getGitBranch() {
		return "${env.SCM_REVISION}";
	}
	final public static String getAllInfo() {
		// The group is written out here rather than read from getGroup, so changing getGroup alone
		// leaves this output unchanged.
		return "[group: com.sap.smp.client.android] [artifact: " + getArtifact() + "] [version: " + getVersion() + "] [buildTime: " + getBuildTime() + "] [gitCommit: " + getGitCommit() + "] [gitBranch: " + getGitBranch() + "]";
	}
}
