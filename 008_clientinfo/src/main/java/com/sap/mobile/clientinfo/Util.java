package com.sap.mobile.clientinfo;

import com.sap.mobile.htmlb.util.MobileUtil;

/** The trace helpers of MobileUtil, under the name the loader and cache call. */
class Util extends MobileUtil {
}
