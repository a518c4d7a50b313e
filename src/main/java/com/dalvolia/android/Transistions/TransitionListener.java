/*
 * Callback interface signalling that a screen transition has finished.
 */
package com.dalvolia.android.Transistions;

public interface TransitionListener {
    void onTransitionCompleted();
}
