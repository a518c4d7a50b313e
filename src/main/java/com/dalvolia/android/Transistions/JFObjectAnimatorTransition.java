package com.dalvolia.android.Transistions;

import com.lyft.scoop.ScreenTransition;

/**
 * Base of the app's animated transitions: a subclass moves the old and new views in
 * performTranslate and removes the old one when done.
 */
public abstract class JFObjectAnimatorTransition implements ScreenTransition {
}
