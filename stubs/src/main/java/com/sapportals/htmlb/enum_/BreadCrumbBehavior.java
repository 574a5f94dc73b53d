// Stand-in for the web UI framework's BreadCrumbBehavior (not available).
package com.sapportals.htmlb.enum_;

public enum BreadCrumbBehavior { SINGLELINK }
