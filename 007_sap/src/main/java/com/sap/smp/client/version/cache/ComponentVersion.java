package com.sap.smp.client.version.cache;

/**
 * Provides build-time component version information that was provided during library build.
 */
public final class ComponentVersion {

	/**
	 *
	 * @return group identifier
	 */
	public static final String getGroup(){
		// Each getter returns a fixed literal, so the values change only when the library is
		// rebuilt.
		return "com.sap.smp.client.android";
	}

	/**
	 *
	 * @return artifact identifier
	 */
	public static final String getArtifact() {
		return "Cache";
	}

	/**
	 *
	 * @return version identifier
	 */
	public static final String getVersion() {
		return "3.12.9";
	}

	/**
	 *
	 * @return build time
	 */
	public static final String getBuildTime() {
		return "2016-07-14 16:13";
	}

	/**
	 *
	 * @return commit hash
	 */
	public static final String getGitCommit() {
		return "${ldi.scm.revision}";
	}

	/**
	 *
	 * @return branch name
	 */
	public static final String getGitBranch() {
		return "${env.SCM_REVISION}";
	}

	/**
	 *
	 * @return All the build related information included in the following order:
	 * GroupId, ArtifactId, Version, BuildTime, GitCommit, GitBranch  
	 */
	public static final String getAllInfo() {
		// Fields appear as "[name: value]" in the order the Javadoc lists, joined by single spaces
		// with none after the last, giving six bracketed groups built from the six getters above.
		return "[group: " + getGroup() + "] " +
			   "[artifact: " + getArtifact() + "] " +
			   "[version: " + getVersion() + "] " +
			   "[buildTime: " + getBuildTime() + "] " +
			   "[gitCommit: " + getGitCommit() + "] " +
			   "[gitBranch: " + getGitBranch() + "]";
	}
	
}
