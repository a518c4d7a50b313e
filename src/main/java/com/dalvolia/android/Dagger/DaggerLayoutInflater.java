/*
 * Scoop layout inflater subclass whose only override forwards to the parent implementation with
 * the same arguments, so inflation behaves like the base inflater.
 */
package com.dalvolia.android.Dagger;

import android.view.View;
import android.view.ViewGroup;

import com.lyft.scoop.LayoutInflater;
import com.lyft.scoop.Scoop;
import com.lyft.scoop.Screen;

public class DaggerLayoutInflater extends LayoutInflater {

    @Override
    public View inflateView(Scoop scoop, Screen screen, ViewGroup container) {
        return super.inflateView(scoop, screen, container);
    }
}
