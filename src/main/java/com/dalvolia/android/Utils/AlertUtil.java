/*
 * Declares a class with no fields or methods.
 */
package com.dalvolia.android.Utils;

public class AlertUtil {
}
