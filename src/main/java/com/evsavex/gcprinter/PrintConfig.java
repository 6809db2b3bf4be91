/*
 * Global switches held in static mutable fields shared by all code.
 */
package com.evsavex.gcprinter;

public class PrintConfig {
    public static boolean debugMode = false;
    public static boolean enabled = true;
}
