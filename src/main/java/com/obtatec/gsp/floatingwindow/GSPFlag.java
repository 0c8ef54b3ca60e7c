/*
 * Declares an empty public class with no fields or methods.
 */
package com.obtatec.gsp.floatingwindow;

public class GSPFlag {
}
