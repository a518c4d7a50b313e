package com.dalvolia.android;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

/**
 * Times the steps of one operation: each addSplit records the time since the previous split, and
 * dumpToLog writes them all under the tag, with the total.
 */
public class MTimer {
    public final String mTag;
    private final String label;
    private final ArrayList<Long> splits = new ArrayList<>();
    private final ArrayList<String> splitLabels = new ArrayList<>();

    public MTimer(String tag, String label) {
        this.mTag = tag;
        this.label = label;
        splits.add(SystemClock.elapsedRealtime());
        splitLabels.add(null);
    }

    public void addSplit(String splitLabel) {
        splits.add(SystemClock.elapsedRealtime());
        splitLabels.add(splitLabel);
    }

    public void dumpToLog() {
        Log.d(mTag, label + ": begin");
        long first = splits.get(0);
        long now = first;
        for (int i = 1; i < splits.size(); i++) {
            now = splits.get(i);
            Log.d(mTag, label + ":      " + (now - splits.get(i - 1)) + " ms, " + splitLabels.get(i));
        }
        Log.d(mTag, label + ": end, " + (now - first) + " ms");
    }
}
