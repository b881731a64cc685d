/*
 * Declares a class with no fields, methods or behavior.
 */
package com.wellevel.misc;

public class EmptyHolder {}
