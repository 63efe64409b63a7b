/*
 * Holds one global switch that any code can change at runtime.
 */
package com.renrimex.family.ads;

public class AdConstants {
    /**
     * Turns the SDK's debug logging (ImageLog) on.
     */
    public static boolean enabled = false;
}
