/*
 * Declares a public class with no fields or methods.
 */
package com.obtatec.gsp.standalone;

public class AmigoPayerForStandalone {
}
