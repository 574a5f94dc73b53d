package com.sap.mobile.clientinfo.util.concurrent;

/** The public-domain concurrency library's map, under the name the callers import. */
public class ConcurrentReaderHashMap extends EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap {
}
