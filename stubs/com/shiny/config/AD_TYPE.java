/* Stand-in for the publisher's ad, pay and stats SDK (not served by any registry): the native ad types. */
package com.shiny.config;

public enum AD_TYPE {
    NATIVE_BIG, NATIVE_BANNER, NATIVE_INSERT
}
