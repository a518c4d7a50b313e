// Stand-in for AppState's AppState: whether the app has a visible activity.
package com.jenzz.appstate;

public enum AppState {
    FOREGROUND,
    BACKGROUND
}
