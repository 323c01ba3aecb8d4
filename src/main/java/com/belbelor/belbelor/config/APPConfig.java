/*
 * Holds a single app-wide compile-time constant, IS_TEST, fixed to false.
 */
package com.belbelor.belbelor.config;

public class APPConfig {
    public static final boolean IS_TEST = false;
}
