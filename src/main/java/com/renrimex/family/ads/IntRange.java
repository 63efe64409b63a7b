package com.renrimex.family.ads;

/**
 * Plain holder for two bounds; nothing enforces min <= max.
 */
public class IntRange {
    public int min;
    public int max;
}
