// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Drives the view of a screen. Created by ViewControllerInflater with its public no-argument
 * constructor. While its view is attached to a window it is "attached": on attach its views are
 * bound with ButterKnife and onAttach runs; on detach onDetach runs. The views stay bound after
 * detach, so work the controller started while leaving can still read them.
 */
public abstract class ViewController {

    private Scoop scoop;
    private View view;

    /** True between onAttach and onDetach. */
    protected boolean attached;

    protected abstract int layoutId();

    public void onAttach() {
    }

    public void onDetach() {
    }

    public View getView() {
        return view;
    }

    protected Scoop getScoop() {
        return scoop;
    }

    void bindTo(Scoop scoop, View view) {
        this.scoop = scoop;
        this.view = view;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ButterKnife.bind(ViewController.this, v);
                attached = true;
                onAttach();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onDetach();
                attached = false;
            }
        });
    }
}
