package com.sap.mobile.lib.request;

/**
 * Protocol of a request URL; toString() gives the scheme name.
 */
enum ConnectionProtocolEnum {
    HTTP, HTTPS;

    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
