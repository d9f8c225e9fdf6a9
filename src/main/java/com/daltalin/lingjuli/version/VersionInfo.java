/*
 * Publishes two fixed version strings as public compile-time constants.
 */
package com.daltalin.lingjuli.version;

public class VersionInfo {

    public final static String V_NUM = "1";
    /**
     * Java inlines these literals into callers, so recompile callers after changing.
     */
    public final static String V_SN = "1.0.09";

}
