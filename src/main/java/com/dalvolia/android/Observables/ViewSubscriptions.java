/*
 * BaseSubscriptions under its own type; it adds no members.
 */
package com.dalvolia.android.Observables;

public class ViewSubscriptions extends BaseSubscriptions {
}
