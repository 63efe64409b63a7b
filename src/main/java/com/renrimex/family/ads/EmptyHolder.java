/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.renrimex.family.ads;

public class EmptyHolder {
}
