/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.renrimex.family.ads;

public class PlaceholderHolder {
}
