/*
 * Exposes fixed build metadata for a client component through static getters that each return a
 * constant string; getAllInfo joins them into one labelled summary line.
 */
package com.sap.smp.client.version.clienthubsll;

/**
 * <p>Compiled version information for ClientHubSLL.</p>
 */
public final class ComponentVersion
{
  public static final String getGroup()
  {
    return "com.sap.smp.client.android";
  }

  public static final String getArtifact()
  {
    return "ClientHubSLL";
  }

  public static final String getVersion()
  {
    return "3.14.0";
  }

  public static final String getBuildTime()
  {
    return "2016-10-18 15:45";
  }

  public static final String getGitCommit()
  {
    return "6b9d67163a83097905a565dbe00f1369c8ad55a2";
  }

  public static final String getGitBranch()
  {
    return "origin/rel-3.14";
  }

  /**
   * Builds the summary by calling each getter in a fixed order, so changing a constant updates it
   * too; output reads "[group: g] [artifact: a] [version: v] ...".
   */
  public static final String getAllInfo()
  {
    final StringBuilder buf = new StringBuilder();

    buf.append("[group: ").append(getGroup()).append("] [artifact: ").append(getArtifact()).append("] ");
    buf.append("[version: ").append(getVersion()).append("] ");
    buf.append("[buildTime: ").append(getBuildTime()).append("] ");
    buf.append("[gitCommit: ").append(getGitCommit()).append("] ");
    // The last segment gets no trailing space, unlike the earlier ones.
    buf.append("[gitBranch: ").append(getGitBranch()).append("]");
    return buf.toString();
  }
}
